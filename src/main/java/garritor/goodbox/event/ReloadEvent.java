package garritor.goodbox.event;

public class ReloadEvent {
}
