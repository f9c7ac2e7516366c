package garritor.goodbox.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.fragment.ChatPaymentFragment;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A business shares its live location into the chat: the location message shows in the chat and, tapped, opens the
 * live map (LocationActivity), which follows the shared topic and moves its marker with each fix; from there the
 * person shares the live location on to a phone number, a job the app sends to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLocationTest {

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
    public void sharedLiveLocationOpensTheMapAndIsSharedOn() throws Exception {
        signIn("9876500081");
        ChatStandIn.connect();
        final String uid = credentials().getUserId();

        // the business shares its rider's live location into the chat
        String shared = new JSONObject().put("type", "live").put("title", "Rider on the way")
                .put("topic", "live/biz-1/order-7").put("validity", 900).toString();
        ChatStandIn.businessSends("biz-1", "chats/" + uid + "/biz-1", new JSONObject().put("id", "msg-live-1").put("type", "location")
                .put("message", shared).put("published", System.currentTimeMillis()).put("nick", "Summer King Cafe")
                .toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserChatListData.getInstance(RuntimeEnvironment.getApplication()).queryMessageForUser("msg-live-1") != null;
            }
        });

        // it shows in the business's chat; tapping it opens the live map
        final ChatPaymentFragment chat = ChatStandIn.openChat("biz-1");
        final View[] bubble = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                bubble[0] = withText(chat.getView(), "Rider on the way");
                return bubble[0] != null;
            }
        });
        ((View) bubble[0].getParent()).findViewById(R.id.location_image).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the live map is opened", opened);
        assertEquals(LocationActivity.class.getName(), opened.getComponent().getClassName());

        // the map follows the shared topic: each fix there moves the marker
        final LocationActivity map = Robolectric.buildActivity(LocationActivity.class, opened).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatStandIn.subscribed.contains(credentials().getClientId() + " live/biz-1/order-7");
            }
        });
        long seconds = System.currentTimeMillis() / 1000;
        ChatStandIn.businessSends("biz-1", "live/biz-1/order-7", new JSONObject().put("latitude", 12.9716).put("longitude", 77.5946)
                .put("timestamp", seconds).put("speed", 4).put("source", "rider").toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) map.findViewById(R.id.gtime)).getText().toString().startsWith("Last Updated: ");
            }
        });
        List<Marker> markers = googleMap(map).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(12.9716, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(77.5946, markers.get(0).getPosition().longitude, 1e-6);

        // shared on to a phone number: the share job goes to the server with the shared location
        map.findViewById(R.id.location_share_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText number = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        number.setText("9123456780");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String shareTopic = "system/" + credentials().getId() + "/in/sharemessage";
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatStandIn.published.containsKey(shareTopic);
            }
        });
        JSONObject share = new JSONObject(ChatStandIn.published.get(shareTopic).get(0));
        assertEquals("location", share.getString("type"));
        assertEquals("9123456780", share.getString("to"));
        assertEquals("live/biz-1/order-7", new JSONObject(share.getString("message")).getString("topic"));
    }

    /** The map the screen shows. */
    private static GoogleMap googleMap(LocationActivity activity) throws Exception {
        Field field = LocationActivity.class.getDeclaredField("googleMap");
        field.setAccessible(true);
        return (GoogleMap) field.get(activity);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
