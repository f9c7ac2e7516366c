package garritor.goodbox.event;

public class ChatStateEvent {
    public String title;
    public boolean unread = false, pinned = false, muted = false;


    public ChatStateEvent(String title, boolean unread) {
        this.title = title;
        this.unread = unread;
    }

    public ChatStateEvent(String title, boolean unread, boolean pinned, boolean muted) {
        this.title = title;
        this.pinned = pinned;
        this.unread = unread;
        this.muted = muted;
    }
}
