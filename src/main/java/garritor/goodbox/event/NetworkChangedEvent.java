package garritor.goodbox.event;

public class NetworkChangedEvent {
}
