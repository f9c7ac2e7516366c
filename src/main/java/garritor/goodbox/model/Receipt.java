package garritor.goodbox.model;

import java.util.List;

/**
 * A seen report for the messages messageIds of the conversation, sent to userId at published.
 */
public class Receipt {
    private List<String> messageIds;
    private long published;
    private String conversationId;
    private String userId;

    public Receipt(List<String> messageIds, long published, String conversationId, String userId) {
        this.messageIds = messageIds;
        this.published = published;
        this.conversationId = conversationId;
        this.userId = userId;
    }

    public List<String> getMessageIds() {
        return messageIds;
    }

    public long getPublished() {
        return published;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getUserId() {
        return userId;
    }

}
