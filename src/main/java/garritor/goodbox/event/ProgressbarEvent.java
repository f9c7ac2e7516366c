package garritor.goodbox.event;

public class ProgressbarEvent {
  boolean flag;
  String text;

  public ProgressbarEvent(String text, boolean flag) {
    this.text = text;
    this.flag = flag;
  }

  public String getText() {
    return text;
  }

  public boolean getFlag() {
    return flag;
  }
}
