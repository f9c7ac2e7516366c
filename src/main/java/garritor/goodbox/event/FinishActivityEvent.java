package garritor.goodbox.event;

public class FinishActivityEvent {
}
