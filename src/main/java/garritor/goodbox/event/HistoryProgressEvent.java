package garritor.goodbox.event;

public class HistoryProgressEvent {
    int value;
    public HistoryProgressEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
