package garritor.goodbox.model;

/**
 * A chat history link pushed by the server: payload is the link, sender the local file it was
 * downloaded to (null until downloaded).
 */
public class PushMessage {

    private long id;
    private String payload;
    private String sender;

    public PushMessage() {
    }

    public PushMessage(String payload) {
        this.payload = payload;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

}
