/*
 * Reports a published outgoing chat message through the logger that BaseTracker injects. The
 * message becomes a "userChatPublished" event in the "chatInfo" group, keyed by its chat id and
 * its receiver.
 */
package garritor.goodbox.analytics;

import android.content.Context;
import android.util.Pair;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import garritor.goodbox.analytics2.EventFactory;
import garritor.goodbox.model.OutgoingMessage;

/**
 * Each instance receives its logger from the application's injector during construction.
 */
public class ChatTracker extends BaseTracker {
    public ChatTracker(Context context) {
        super(context);
    }

    public void trackChatFlag(String chatMsg, boolean isFlagged) {
    }

    public void trackMqttToken(IMqttToken token) {

    }

    public void trackMqttTokenFailure(IMqttToken token, Throwable th) {

    }

    public void trackMqttMessage(String topic, MqttMessage msg, MqttAsyncClient client, String chatMessage) {
    }

    public void trackMqttMessageFailure(String topic, MqttMessage msg, IMqttToken token, Throwable th, String chatMessage) {
    }

    public void trackMqttMessageError(String topic, MqttMessage msg, IMqttToken token, Throwable th) {
    }

    public void trackMqttMessageToken(String topic, MqttMessage msg, IMqttToken token, String chatMessage) {

    }

    public void trackMqttMessageFlag(String msgId, MqttMessage msg, boolean isFlagged, String chatMessage) {
    }


    /**
     * Reads the chat id and the recipient user id from the message at call time, so a null message
     * throws before anything is logged; both values are stored as Objects, unconverted.
     */
    public void trackUserChatPublished(OutgoingMessage message) {
        logger.logEvent(EventFactory.create("chatInfo", "userChatPublished",
                new Pair<String, Object>("chatId", message.getChatMessageId()),
                new Pair<String, Object>("receiverId", message.getToUserId())
        ));
    }

}
