package garritor.goodbox;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

import garritor.goodbox.application.AppConfig2;
import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import standin.api.ApiServer;

/**
 * Starts the stand-ins the app talks to, on this machine only: the REST API stand-in (stubs/standin/api) and an
 * MQTT broker (moquette) on loopback, and points the app's one server setting at them.
 */
public final class StandIns {

    public static ApiServer api;
    public static Server broker;
    public static String brokerUri;

    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        if (api != null) {
            // another Robolectric sandbox (other test settings) may have started its own stand-ins and moved the setting
            System.setProperty(AppConfig2.SERVER_PROPERTY, api.url());
            return;
        }
        api = ApiServer.start();
        System.setProperty(AppConfig2.SERVER_PROPERTY, api.url());
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        config.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        config.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        config.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        config.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        broker = new Server();
        broker.startServer(config);
        brokerUri = "tcp://127.0.0.1:" + port;
        api.setChatServer(brokerUri);
    }
}
