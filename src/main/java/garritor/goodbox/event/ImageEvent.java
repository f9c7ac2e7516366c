package garritor.goodbox.event;

import garritor.goodbox.model.ExpiringValue;

public class ImageEvent {

  private String name;
  private ExpiringValue chatModel;

  public ImageEvent(String name, ExpiringValue chatModel) {
    this.name = name;
    this.chatModel = chatModel;
  }

  public String getName() {
    return name;
  }

  public ExpiringValue getChatModel() {
    return chatModel;
  }
}
