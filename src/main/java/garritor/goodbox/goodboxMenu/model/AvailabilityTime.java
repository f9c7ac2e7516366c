package garritor.goodbox.goodboxMenu.model;

/**
 * A daily window, start and end as "HH:mm", in which an item can be ordered.
 */
public class AvailabilityTime {
    String start;
    String end;

    public AvailabilityTime(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
