package garritor.goodbox.event;

public class HistorySyncStarted {
    public int value = 0;

    public HistorySyncStarted() {

    }
    public HistorySyncStarted(int value) {
        this.value = value;
    }
}
