package garritor.goodbox.event;

import java.util.ArrayList;

import garritor.goodbox.model.LabeledTimestamp;

/**
 * Posted when a list of ticker lines arrived for the chat with userId; interval is how long each
 * line shows.
 */
public class TickerListEvent {
    private String userId;
    private ArrayList<LabeledTimestamp> tickers;
    private Long interval;

    public TickerListEvent(String userId, ArrayList<LabeledTimestamp> tickers, Long interval) {
        this.userId = userId;
        this.tickers = tickers;
        this.interval = interval;
    }

    public String getUserId() {
        return userId;
    }

    public ArrayList<LabeledTimestamp> getTickers() {
        return tickers;
    }

    public Long getInterval() {
        return interval;
    }
}
