package garritor.goodbox;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.Properties;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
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
            // another sandbox (other @Config or graphics mode) may have pointed the JVM-wide setting at its own stand-in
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

    /**
     * A fresh process, as on a device: the app's stores are singletons holding the application they were first made
     * with, and Robolectric keeps static fields from test to test while it gives each test a new application.
     */
    public static void freshProcess() throws Exception {
        // the process ends: its chat connection goes, and nothing of it touches the stores made afresh below
        MqttAsyncClient client = ((BaseApplication) RuntimeEnvironment.getApplication()).mqttClient;
        if (client != null) {
            client.disconnectForcibly(0, 1000);
            client.close(true);
            Thread.sleep(500);
        }
        String[] stores = {"bill.UserRepository", "bill.ReceiptRepository", "bill.HistorySyncMaster", "bill.GeofenceManager",
                "bill.BillRepository", "bill.SystemMessageHandler", "bill.PaymentLogStore", "bill.AddressRepository",
                "bill.WebMarketingRepository", "bill.UserChatListData", "bill.OrderChatStore", "bill.EntryStore",
                "bill.NotificationStore", "bill.BusinessGroupStore", "bill.DelayedNotificationMaster", "bill.MessageMaster",
                "bill.AutoTextManager", "bill.BusinessManager", "bill.MqttConnection", "bill.PendingMessageSender",
                "bill.GroupMembershipManager", "bill.SubscriptionRepository", "network.ImageUploadManager"};
        for (String name : stores) {
            Class<?> type = Class.forName("garritor.goodbox." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        garritor.goodbox.deeplink.DeeplinkMaster.releaseInstance();
    }
}
