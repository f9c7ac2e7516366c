package garritor.goodbox.event;

public class OtpEvent {
    private String value;

    public OtpEvent(String value) {
        this.value = value;
    }
}
