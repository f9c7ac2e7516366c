package garritor.goodbox.event;

public class RefreshLoginEvent {
}
