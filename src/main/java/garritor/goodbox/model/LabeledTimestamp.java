package garritor.goodbox.model;

/**
 * One line of a chat ticker list: the text and how long it shows (ms).
 */
public class LabeledTimestamp {
    private String label;
    private Long interval;

    public LabeledTimestamp(String label, Long interval) {
        this.label = label;
        this.interval = interval;
    }

    public String getLabel() {
        return label;
    }

    public Long getInterval() {
        return interval;
    }

}
