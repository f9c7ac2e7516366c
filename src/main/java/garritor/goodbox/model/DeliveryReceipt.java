package garritor.goodbox.model;

/**
 * A delivery report for the message messageId of the conversation, sent to userId at published.
 */
public class DeliveryReceipt {
    private String messageId;
    private String conversationId;
    private String userId;
    private long published;

    public DeliveryReceipt(String messageId, String conversationId, String userId, long published) {
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.userId = userId;
        this.published = published;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getUserId() {
        return userId;
    }

    public long getPublished() {
        return published;
    }

}
