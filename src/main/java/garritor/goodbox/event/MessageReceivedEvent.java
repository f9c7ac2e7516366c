package garritor.goodbox.event;

import garritor.goodbox.model.MqttItem;

public class MessageReceivedEvent {
    public MqttItem item;

    public MessageReceivedEvent(MqttItem item) {
        this.item = item;
    }
}
