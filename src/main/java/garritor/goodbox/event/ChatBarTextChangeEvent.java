package garritor.goodbox.event;

/**
 * Asks the chat screen to show a new title and ticker line in its bar.
 */
public class ChatBarTextChangeEvent {
    private String title;
    private String ticker;

    public ChatBarTextChangeEvent(String title, String ticker) {
        this.title = title;
        this.ticker = ticker;
    }

    public String getTitle() {
        return title;
    }

    public String getTicker() {
        return ticker;
    }
}
