package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.model.Address;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the screens' job tests share besides ChatStandIn's broker recorder: the last payloads on topics, drawer taps, started screens. */
final class Screens {

    private Screens() {
    }

    /** Signs the phone in on "another phone" (straight to the API stand-in) and saves an address there; returns the user id. */
    static String savedOnAnotherPhone(String phone, Address address) throws Exception {
        JSONObject who = new JSONObject().put("phone", phone);
        post("/goodbox/otp", who);
        String userId = post("/goodbox/newuser", who.put("code", StandIns.api.otpFor(phone))).getString("username");
        JSONObject create = address.toJsonObject();
        create.put("userId", userId);
        create.put("requestType", "create");
        assertEquals(0, post("/api/user_details/", create).getInt("status"));
        return userId;
    }

    /** The last payload the broker received on a topic starting with the text, waiting for one that contains the other. */
    static String lastOn(final String topic, final String containing) throws Exception {
        final String[] found = new String[1];
        try {
            waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map.Entry<String, List<String>> e : ChatStandIn.published.entrySet()) {
                    if (e.getValue().isEmpty()) {
                        continue;
                    }
                    String last = e.getValue().get(e.getValue().size() - 1);
                    if (e.getKey().startsWith(topic) && last.contains(containing)) {
                        found[0] = last;
                        return true;
                    }
                }
                return false;
            }
        });
        } catch (AssertionError e) {
            throw new AssertionError("nothing on " + topic + " with " + containing + " in " + ChatStandIn.published, e);
        }
        return found[0];
    }

    /** Taps the drawer entry with the text, as a person does once the drawer is open. */
    static void tapDrawerItem(RecyclerView drawer, String text) {
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 2400);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView label = (TextView) drawer.getChildAt(i).findViewById(R.id.nav_item_text);
            if (label != null && text.contentEquals(label.getText())) {
                drawer.getChildAt(i).findViewById(R.id.nav_item_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + text);
    }

    /** Taps the entry of the popup menu last shown (the support library's PopupMenu), by the menu item's id. */
    static void tapPopupItem(int itemId) {
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such menu entry");
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The screen the activity asked Android to start last, built and shown as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A request to the API stand-in, as another of the user's phones would make it. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.api.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
