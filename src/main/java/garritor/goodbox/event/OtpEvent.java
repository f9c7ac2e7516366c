package garritor.goodbox.event;

public class OtpEvent {
    private int value;

    public OtpEvent(int value) {
        this.value = value;
    }
}
