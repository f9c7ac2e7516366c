package garritor.goodbox.event;

/**
 * Presence of the user with userId.
 */
public class PresenceEvent {
    private String userId;

    public PresenceEvent() {
    }

    public PresenceEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
