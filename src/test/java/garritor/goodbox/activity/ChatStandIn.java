package garritor.goodbox.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import garritor.goodbox.StandIns;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.utility.PrefManager;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The business side of a chat for the chat tests: what the broker received from the app, and messages published as a
 * business would (chats/&lt;to&gt;/&lt;from&gt;, dr/&lt;sender&gt;/&lt;receiver&gt;, the app's own topic shapes).
 */
public final class ChatStandIn {

    /** topic -> payloads the broker received, in order */
    public static final Map<String, List<String>> published = new ConcurrentHashMap<>();
    /** "clientId topicFilter" of every subscription */
    public static final Set<String> subscribed = ConcurrentHashMap.newKeySet();

    private static boolean watching;

    private ChatStandIn() {
    }

    public static synchronized void start() throws Exception {
        StandIns.start();
        if (watching) {
            return;
        }
        watching = true;
        StandIns.broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "ChatStandIn";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                byte[] bytes = new byte[msg.getPayload().readableBytes()];
                msg.getPayload().getBytes(msg.getPayload().readerIndex(), bytes);
                List<String> list = published.get(msg.getTopicName());
                if (list == null) {
                    list = new java.util.concurrent.CopyOnWriteArrayList<>();
                    published.put(msg.getTopicName(), list);
                }
                list.add(new String(bytes, StandardCharsets.UTF_8));
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribed.add(msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
    }

    /** Starts the chat connection the sign-in asked Android to start, and waits until the user's chats are subscribed. */
    public static ChatConnectionService connect() throws Exception {
        Intent intent;
        ChatConnectionService service = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && ChatConnectionService.class.getName().equals(intent.getComponent().getClassName())
                    && "registerAndConnect".equals(intent.getStringExtra("reason"))) {
                service = Robolectric.buildService(ChatConnectionService.class, intent).create().startCommand(0, 1).get();
                break;
            }
        }
        final String expected = credentials().getClientId() + " chats/+/" + credentials().getUserId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subscribed.contains(expected);
            }
        });
        return service;
    }

    /** Waits for the app to publish on the topic; returns the last payload the broker received there. */
    public static String awaitLast(final String topic) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return published.containsKey(topic) && !published.get(topic).isEmpty();
            }
        });
        List<String> payloads = published.get(topic);
        return payloads.get(payloads.size() - 1);
    }

    /** The business publishes on the broker, as it would, to the signed-in user. */
    public static void businessSends(String businessId, String topic, String payload) throws Exception {
        MqttClient business = new MqttClient(StandIns.brokerUri, businessId + "-" + System.nanoTime(), new MemoryPersistence());
        business.connect();
        MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
        message.setQos(1);
        business.publish(topic, message);
        business.disconnect();
        business.close();
    }

    /** A chat text from the business to the signed-in user, in the shape the app publishes its own. */
    public static void businessChats(String businessId, String nick, String messageId, String text) throws Exception {
        businessSends(businessId, "chats/" + credentials().getUserId() + "/" + businessId,
                "{\"id\":\"" + messageId + "\",\"type\":\"chat\",\"message\":\"" + text + "\",\"published\":"
                        + System.currentTimeMillis() + ",\"nick\":\"" + nick + "\"}");
    }

    /** The intent the home screen opens the business's chat with, on the tab. */
    public static Intent chatIntent(String businessId, BaseUserChatMessageActivity.Tab tab) {
        return BaseUserChatMessageActivity.createChatIntentForUser(RuntimeEnvironment.getApplication(),
                new PrefManager(RuntimeEnvironment.getApplication()).getAddress(), businessId, null, tab,
                BaseUserChatMessageActivity.Source.HOME);
    }

    /** Opens the business's chat as the home screen does and returns its chat page once it shows. */
    public static ChatPaymentFragment openChat(String businessId) throws Exception {
        final UserChatMessageActivity activity = Robolectric.buildActivity(UserChatMessageActivity.class,
                chatIntent(businessId, BaseUserChatMessageActivity.Tab.CHAT)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPaymentFragment chat = find(activity.getSupportFragmentManager(), ChatPaymentFragment.class);
                return chat != null && chat.getView() != null;
            }
        });
        return find(activity.getSupportFragmentManager(), ChatPaymentFragment.class);
    }

    /** The texts of the shown TextViews under root. */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The delivery marks (content descriptions) the chat page's message list shows. */
    public static List<String> statuses(ChatPaymentFragment chat) {
        List<String> found = new ArrayList<>();
        collectStatuses(chat.getView().findViewById(R.id.chat_list_recycler_view), found);
        return found;
    }

    private static void collectStatuses(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getContentDescription() != null) {
            found.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectStatuses(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
