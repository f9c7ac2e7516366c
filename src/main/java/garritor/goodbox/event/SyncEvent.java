package garritor.goodbox.event;

public class SyncEvent {
}
