/*
 * Logs the life of the connection service as events in the "ConnectionServiceInfo" group: start,
 * stop, MQTT setup, connection attempts, successes, failures and losses. Each method builds one
 * event with EventFactory and passes it to the logger that BaseTracker injects on construction.
 * Non-string values become strings before they are stored: booleans become "true" or "false", and
 * the session number becomes its decimal text.
 */
package garritor.goodbox.analytics;

import android.content.Context;
import android.util.Pair;

import garritor.goodbox.analytics2.EventFactory;
import garritor.goodbox.chat.LoginCredentials;

/**
 * Tracker class for connection service events.
 */

public class ConnectionServiceTracker extends BaseTracker{

    /**
     * Constructs an {@link ConnectionServiceTracker}.
     */
    public ConnectionServiceTracker(final Context context) {
        super(context);
    }

    public void trackServiceStarted() {
        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "chatServiceStarted"));
    }

    public void trackServiceDestroyed() {
        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "chatServiceDestroyed"));
    }

    public void trackMqttInit(LoginCredentials credentials) {

        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "initialiseMqtt"));
    }

    /**
     * Both flags are spelled out as strings; for example, MQTT down on a live network gives
     * isMqttConnected "false" and isNetworkConnected "true".
     */
    public void trackConnectionInternal(boolean isMqttConnected, boolean isNetworkConnected, String reason) {
        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "connectionInternal",
                new Pair<String, Object>("reason", reason),
                new Pair<String, Object>("isMqttConnected", isMqttConnected ? "true" : "false"),
                new Pair<String, Object>("isNetworkConnected", isNetworkConnected ? "true" : "false")));
    }

    public void trackConnectionReason(String reason) {

    }

    /**
     * A null cause is logged as a null connectionLossReason; otherwise the field holds the
     * Throwable's toString, which is normally its class name and message.
     */
    public void trackConnectionLost(Throwable cause) {

        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "connectionLost",
                new Pair<String, Object>("connectionLossReason", cause != null ? cause.toString() : null)
        ));
    }

    public void trackConnectToServerOnLost(Throwable th) {
        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "connectToServerOnConnectionLost",
                new Pair<String, Object>("connectionLossReason", th != null ? th.toString() : null)));
    }

    public void trackNewRegMessage(Long messageId) {
        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "newRegMessageAdded"));
    }

    public void trackAttemptConnection(String reason) {
        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "attemptConnection",
                new Pair<String, Object>("reason", reason)));
    }


    /**
     * The session number is turned into text by concatenation, so session 3 is logged as "3";
     * afterConnectionSuccess and failedToConnect use the same pattern.
     */
    public void trackConnectionSuccess(String reason, int session) {
        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "onConnectionSuccess",
                new Pair<String, Object>("reason", reason),
                new Pair<String, Object>("session", "" + session)));
    }

    public void trackAfterConnectionSuccess(String reason, int session) {
        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "afterConnectionSuccess",
                new Pair<String, Object>("reason", reason),
                new Pair<String, Object>("session", "" + session)));
    }

    /**
     * Unlike connectionLost, a null Throwable here becomes an empty errorReason string, not null.
     */
    public void trackConnectionFailed(Throwable th, String reason, int session) {

        logger.logEvent(EventFactory.create("ConnectionServiceInfo", "failedToConnect",
                new Pair<String, Object>("errorReason", th == null ? "" : th.toString()),
                new Pair<String, Object>("reason", reason),
                new Pair<String, Object>("session", "" + session)));
    }
}
