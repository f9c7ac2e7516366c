package garritor.goodbox.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import garritor.goodbox.StandIns;
import garritor.goodbox.bill.HistorySyncMaster;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.utility.PrefManager;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A business's message over MQTT: stored and shown in the open chat; with the chat closed a notification is posted,
 * and tapping it opens that chat. A chat history sync fetches and imports its files, each once.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        ChatStandIn.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    @Test
    public void messageShowsInOpenChatElseNotifiesAndTheNotificationOpensTheChat() throws Exception {
        signIn("9876500061");
        ChatStandIn.connect();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<UserChatMessageActivity> chatScreen = Robolectric.buildActivity(UserChatMessageActivity.class,
                ChatStandIn.chatIntent("biz-1", BaseUserChatMessageActivity.Tab.CHAT)).setup();
        final UserChatMessageActivity chat = chatScreen.get();

        ChatStandIn.businessChats("biz-1", "Summer King Cafe", "msg-recv-1", "Your table is ready");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(chat).contains("Your table is ready");
            }
        });
        assertNotNull("stored", UserChatListData.getInstance(app).queryMessageForUser("msg-recv-1"));

        // a banner for this chat shows its text; an empty one hides it
        final View bannerLayout = find(chat.getSupportFragmentManager(), ChatPaymentFragment.class).getView().findViewById(R.id.banner_layout);
        final TextView bannerText = (TextView) bannerLayout.findViewById(R.id.banner_text);
        banner("Happy hour till seven");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bannerLayout.getVisibility() == View.VISIBLE && "Happy hour till seven".equals(bannerText.getText().toString());
            }
        });
        banner("");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bannerLayout.getVisibility() == View.GONE;
            }
        });
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("no notification while the chat is open", 0, shadowOf(notifications).size());

        // the person leaves the chat; the business writes again
        chatScreen.pause().stop();
        ChatStandIn.businessChats("biz-1", "Summer King Cafe", "msg-recv-2", "We saved you a window seat");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() > 0;
            }
        });
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Summer King Cafe", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("We saved you a window seat", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // tapping it opens the business's chat
        Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
        Intent target = tapped[tapped.length - 1];
        assertEquals(UserChatMessageActivity.class.getName(), target.getComponent().getClassName());
        final UserChatMessageActivity reopened = Robolectric.buildActivity(UserChatMessageActivity.class, target).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = shown(reopened);
                return texts.contains("Your table is ready") && texts.contains("We saved you a window seat");
            }
        });
    }

    @Test
    public void aSecondHistorySyncFetchesOnlyItsOwnLinks() throws Exception {
        signIn("9876500064");
        ChatStandIn.connect();
        final Context app = RuntimeEnvironment.getApplication();
        final Map<String, Integer> fetched = new ConcurrentHashMap<>();
        HttpServer files = historyFiles(fetched);
        try {
            String base = "http://127.0.0.1:" + files.getAddress().getPort();
            historySync(base + "/h1.gz", 1);
            HistorySyncMaster.getInstance(app).importHistoryAsync().subscribe(); // the history prompt's OK
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return UserChatListData.getInstance(app).queryMessageForUser("msg-h1") != null;
                }
            });

            // a later sync brings a new file; the imported one is not fetched again
            historySync(base + "/h2.gz", 2);
            assertEquals(Integer.valueOf(1), fetched.get("/h2.gz"));
            assertEquals("the imported file is not fetched again", Integer.valueOf(1), fetched.get("/h1.gz"));
            HistorySyncMaster.getInstance(app).importHistoryAsync().subscribe();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return UserChatListData.getInstance(app).queryMessageForUser("msg-h2") != null;
                }
            });
        } finally {
            files.stop(0);
        }
    }

    /** The server's chat history sync with one link; waits until the app has sent count success receipts in all. */
    static void historySync(String link, final int count) throws Exception {
        ChatStandIn.businessSends("server", "system/" + credentials().getUserId() + "/" + credentials().getClientId()
                + "/out/chatHistorySync", "{\"links\":[\"" + link + "\"]}");
        final String topic = MqttMessageFactory.buildSystemTopic(new PrefManager(RuntimeEnvironment.getApplication()), "chatHistorySync", true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int receipts = 0;
                List<String> sent = ChatStandIn.published.get(topic);
                for (String p : sent != null ? sent : new java.util.ArrayList<String>()) {
                    receipts += p.contains("\"receipt\"") && p.contains("\"isSuccess\":true") ? 1 : 0;
                }
                return receipts >= count;
            }
        });
    }

    /** Serves /h1.gz and /h2.gz, each a gzip history of one business chat (msg-h1, msg-h2), counting fetches. */
    static HttpServer historyFiles(final Map<String, Integer> fetched) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                fetched.merge(path, 1, Integer::sum);
                String id = path.startsWith("/h1") ? "msg-h1" : "msg-h2";
                String chat = "{\"id\":\"" + id + "\",\"type\":\"chat\",\"message\":\"Earlier " + id + "\",\"published\":"
                        + System.currentTimeMillis() + ",\"nick\":\"Summer King Cafe\"}";
                String history = "[{\"topic\":\"chats/" + credentials().getUserId() + "/biz-1\",\"message\":"
                        + org.json.JSONObject.quote(chat) + "}]";
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                GZIPOutputStream zip = new GZIPOutputStream(bytes);
                zip.write(history.getBytes(StandardCharsets.UTF_8));
                zip.close();
                exchange.sendResponseHeaders(200, bytes.size());
                OutputStream out = exchange.getResponseBody();
                out.write(bytes.toByteArray());
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** The business's banner for its chat with the signed-in user, on the app's system topic. */
    static void banner(String text) throws Exception {
        ChatStandIn.businessSends("biz-1", "system/" + credentials().getUserId() + "/out/chatBanner",
                "{\"targetUserName\":\"biz-1\",\"message\":\"" + text + "\"}");
    }

    /** The texts the chat page shows in its message list. */
    static List<String> shown(UserChatMessageActivity activity) {
        ChatPaymentFragment chat = find(activity.getSupportFragmentManager(), ChatPaymentFragment.class);
        if (chat == null || chat.getView() == null) {
            return new java.util.ArrayList<>();
        }
        return ChatStandIn.shownTexts(chat.getView().findViewById(R.id.chat_list_recycler_view));
    }
}
