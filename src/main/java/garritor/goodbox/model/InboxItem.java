package garritor.goodbox.model;

/**
 * A system message received on a system topic, kept in the SystemMessage table for the inbox.
 */
public class InboxItem {

    private long id;
    private String topic;
    private String message;

    public InboxItem() {
    }

    public InboxItem(String topic, String message) {
        this.topic = topic;
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
