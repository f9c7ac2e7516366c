package garritor.goodbox.model;

/**
 * A temporary ticker line for a chat: the text and how long it shows (ms).
 */
public class LabeledCount {
    private String text;
    private long timeout;

    public LabeledCount(String text, long timeout) {
        this.text = text;
        this.timeout = timeout;
    }

    public String getText() {
        return text;
    }

    public long getTimeout() {
        return timeout;
    }

}
