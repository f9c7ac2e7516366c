package garritor.goodbox.event;

public class VolleySuccessEvent {
    String text;
    public VolleySuccessEvent(String text) {
        this.text = text;
    }
}
