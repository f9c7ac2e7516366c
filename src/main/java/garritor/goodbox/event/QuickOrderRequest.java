package garritor.goodbox.event;

public class QuickOrderRequest {
  String text;

  public QuickOrderRequest(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
