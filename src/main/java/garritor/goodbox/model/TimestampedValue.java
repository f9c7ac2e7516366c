package garritor.goodbox.model;

/**
 * A push notification id already seen, stored in the GcmNotificationPush table; timestamp is the
 * row id.
 */
public class TimestampedValue {

    private long timestamp;
    private String value;

    public TimestampedValue() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
