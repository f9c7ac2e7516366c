package garritor.goodbox.model;

/**
 * A cached explore response, stored in the Explore table under its key with the time it was
 * fetched and the location (JSON) it was fetched for.
 */
public class TrackedEntry {

    private long id;
    private String key;
    private String data;
    private long timestamp;
    private String location;

    public TrackedEntry() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
