package garritor.goodbox.event;

public class BusinessSelectedEvent {

    private String value;

    public BusinessSelectedEvent(String value) {
        this.setValue(value);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
