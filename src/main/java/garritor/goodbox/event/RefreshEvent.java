package garritor.goodbox.event;

public class RefreshEvent {
    boolean enabled;

    public RefreshEvent() {

    }

    public RefreshEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
