package garritor.goodbox.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.bill.UserChatListData;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo shared into the app from the gallery: the app's share screen lists the person's businesses, one is picked,
 * the send confirmed, and the photo is uploaded and sent in that business's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        ChatStandIn.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    /** The gallery's media store as another app offers it: one photo, id 42, with its file. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            if ("42".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{42, path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoSharedFromTheGalleryIsSentToThePickedBusiness() throws Exception {
        Ui.signIn("9876500044");
        assertNotNull("sign-in asks for the chat connection", ChatStandIn.connect());
        final String uid = Ui.credentials().getUserId();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared-photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getAbsolutePath();
        // the person has a chat with Summer King Cafe: the cafe wrote first
        ChatStandIn.businessSends("biz-1", "chats/" + uid + "/biz-1", new JSONObject().put("id", "msg-share-1").put("type", "chat")
                .put("message", "Welcome to Summer King Cafe").put("published", System.currentTimeMillis()).toString());
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserChatListData.getInstance(RuntimeEnvironment.getApplication()).queryMessageForUser("msg-share-1") != null;
            }
        });
        Robolectric.setupContentProvider(Gallery.class, "media");

        // the gallery shares the photo; Android picks the app's screen that takes it
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/42"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        Class<? extends ImageShareMainActivity> screen = Class.forName(target.activityInfo.name).asSubclass(ImageShareMainActivity.class);
        send.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        final ImageShareMainActivity share = Robolectric.buildActivity(screen, send).setup().get();

        // picks Summer King Cafe from the list and taps share
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(share.getWindow().getDecorView(), "Summer King Cafe") != null;
            }
        });
        View item = shown(share.getWindow().getDecorView(), "Summer King Cafe");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_button).getVisibility());
        share.findViewById(R.id.share_button).performClick();
        Ui.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the chat with the business opens and the photo goes out in it, as uploaded to the server
        final String topic = "chats/biz-1/" + uid;
        JSONObject sent = new JSONObject(ChatStandIn.awaitLast(topic));
        assertEquals("picture", sent.getString("type"));
        assertTrue(sent.toString(), sent.getString("message").startsWith(StandIns.api.url() + "/media/"));
        assertTrue(StandIns.api.requests().contains("POST /api/image_resize/"));
        Intent chat = shadowOf(share).getNextStartedActivity();
        assertEquals(UserChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("biz-1", chat.getStringExtra("targetUserId"));
    }

    static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
