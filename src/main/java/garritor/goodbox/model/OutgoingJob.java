package garritor.goodbox.model;

/**
 * An MQTT message queued for publishing, stored in the MqttMsg table until it is sent. endpoint is
 * the topic, level the QoS and retries the time it was last tried.
 */
public class OutgoingJob {

    private long id;
    private String endpoint;
    private String payload;
    private boolean active;
    private JobLevel level;
    private JobState state;
    private long retries;

    public OutgoingJob() {
    }

    public OutgoingJob(String endpoint, String payload, boolean active, JobLevel level, JobState state) {
        this.endpoint = endpoint;
        this.payload = payload;
        this.active = active;
        this.level = level;
        this.state = state;
    }

    /** MQTT quality of service the job is published with. */
    public enum JobLevel {
        zero, one
    }

    /** Whether the job still waits in the queue or has been published. */
    public enum JobState {
        inQueue, sent
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public JobLevel getLevel() {
        return level;
    }

    public void setLevel(JobLevel level) {
        this.level = level;
    }

    public JobState getState() {
        return state;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    public long getRetries() {
        return retries;
    }

    public void setRetries(long retries) {
        this.retries = retries;
    }

}
