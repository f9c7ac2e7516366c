/*
 * Follows chat messages through delivery stages as events in the "MessageFunnel" group. The stages
 * are entering the funnel, a delivery report, and an "sr" record for a batch of chat ids. Each
 * call builds one event and passes it to the logger that BaseTracker injects.
 */
package garritor.goodbox.analytics;

import android.content.Context;
import android.util.Pair;

import garritor.goodbox.analytics2.EventFactory;
import garritor.goodbox.model.MqttItem;
import garritor.goodbox.model.OutgoingMessage;

/**
 * Tracker class for message funnel events.
 */
public class MessageFunnelTracker extends BaseTracker {

    /**
     * Constructs an {@link MessageFunnelTracker}.
     */
    public MessageFunnelTracker(final Context context) {
        super(context);
    }

    public void trackMqttItem(MqttItem item) {
    }

    public void trackMqttItemFlag(MqttItem item, boolean isFlagged) {
    }

    /**
     * Keys the event by chat id and the message's sender id, both read at call time.
     */
    public void trackMessageEntersFunnel(OutgoingMessage message) {
        logger.logEvent(EventFactory.create("MessageFunnel", "chatMessageEntersFunnel",
                new Pair<String, Object>("chatID", message.getChatMessageId()),
                new Pair<String, Object>("senderId", message.getFromUserId())
        ));
    }

    public void trackDeliveryReport(OutgoingMessage message) {
        logger.logEvent(EventFactory.create("MessageFunnel", "deliveryReportGenerated",
                new Pair<String, Object>("chatID", message.getChatMessageId()),
                new Pair<String, Object>("receiverId", message.getFromUserId())
        ));
    }

    /**
     * chatIds is a single string passed through unchanged, and senderId is written under the key
     * "receiverId".
     */
    public void trackSrGenerated(String chatIds, String senderId) {
        logger.logEvent(EventFactory.create("MessageFunnel", "srGenerated",
                new Pair<String, Object>("chatIds", chatIds),
                new Pair<String, Object>("receiverId", senderId)));
    }
}
