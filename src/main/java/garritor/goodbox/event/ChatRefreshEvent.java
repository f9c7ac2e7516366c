package garritor.goodbox.event;

public class ChatRefreshEvent {
  public String text;

  public ChatRefreshEvent(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
