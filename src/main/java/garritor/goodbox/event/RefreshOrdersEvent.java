package garritor.goodbox.event;

public class RefreshOrdersEvent {
}
