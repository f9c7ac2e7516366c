package garritor.goodbox.event;

/**
 * Posted when a banner text arrived for the chat with userId.
 */
public class GotBannerTextEvent {
    private String userId;
    private String text;

    public GotBannerTextEvent(String userId, String text) {
        this.userId = userId;
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }
}
