package garritor.goodbox.model;

/**
 * A chat notification held back until its time, stored in the DelayedMessage table. createdAt is
 * when it is due, updatedAt how long after that it stays valid (ms); title is the topic and body
 * the message it was built from.
 */
public class ChatNotification {

    private long messageId;
    private long createdAt;
    private long updatedAt;
    private String title;
    private String body;
    private NotificationKind kind;
    private String chatId;

    public ChatNotification() {
    }

    public ChatNotification(long createdAt, long updatedAt, String title, String body, NotificationKind kind, String chatId) {
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.title = title;
        this.body = body;
        this.kind = kind;
        this.chatId = chatId;
    }

    /** What the delayed notification is about. */
    public enum NotificationKind {
        chat,
        specialNotification
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public NotificationKind getKind() {
        return kind;
    }

    public void setKind(NotificationKind kind) {
        this.kind = kind;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

}
