package garritor.goodbox.event;

public class ClearHomeDataEvent {
}
