package garritor.goodbox.event;

public class VolleyErrorEvent {

  String first;
  String second;

  public VolleyErrorEvent(final String first, final String second) {
    this.first = first;
    this.second = second;
  }

  public String getSecond() {
    return second;
  }

  public String getFirst() {
    return first;
  }
}
