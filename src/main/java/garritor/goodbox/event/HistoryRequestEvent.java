package garritor.goodbox.event;

public class HistoryRequestEvent {
}
