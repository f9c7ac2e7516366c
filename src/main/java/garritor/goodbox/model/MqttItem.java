package garritor.goodbox.model;

/**
 * An MQTT message: the topic and its payload.
 */
public class MqttItem {

    private String topic;
    private String payload;

    public MqttItem() {
    }

    public MqttItem(String topic, String payload) {
        this.topic = topic;
        this.payload = payload;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

}
