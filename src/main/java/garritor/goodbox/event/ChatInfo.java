package garritor.goodbox.event;

public class ChatInfo {
    public String id, name;
    public boolean active;
}
