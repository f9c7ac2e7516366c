package garritor.goodbox.model;

import android.database.Cursor;

import java.util.Map;

/**
 * A page of chat messages: the cursor over them, whether older messages remain to be fetched, and
 * the order chats of the conversation by order id.
 */
public class ChatListing {
    private Cursor cursor;
    private boolean hasMore;
    private Map<String, OrderChatInfo> chatInfo;

    public ChatListing(Cursor cursor, boolean hasMore, Map<String, OrderChatInfo> chatInfo) {
        this.cursor = cursor;
        this.hasMore = hasMore;
        this.chatInfo = chatInfo;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public Map<String, OrderChatInfo> getChatInfo() {
        return chatInfo;
    }
}
