package garritor.goodbox.event;

public class UnusedEvent {
}
