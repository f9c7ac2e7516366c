package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.reactNative.reactNativeModule.ReactFilePickerModule;
import garritor.goodbox.utility.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A React Native screen as the app opens it (BasicReactNativeActivity.start, which builds its instance through
 * ReactInstanceFactory with the app's packages): JavaScript's calls reach the native modules and their work shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeBridgeTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void javaScriptCallsNativeModulesAndReceivesTheirEvents() throws Exception {
        Ui.signIn("9876500011");
        BasicReactNativeActivity.start(RuntimeEnvironment.getApplication(), "Menu", null, "gdbx://menu");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BasicReactNativeActivity activity = Robolectric.buildActivity(BasicReactNativeActivity.class, started).setup().get();
        Ui.idle();
        ReactContext context = activity.reactInstanceManager.getCurrentReactContext();
        assertNotNull("the React context is made", context);

        // JS stores a setting through the prefs module; the app's PrefManager reads it
        assertTrue(new PrefManager(activity).isDownloadImagesByDefault());
        final AtomicBoolean saved = new AtomicBoolean();
        Map<String, Object> args = new HashMap<>();
        args.put("key", "is_download_images_by_default");
        args.put("value", false);
        context.callNativeModule("SharedPrefModule", "putBoolean", args, new Callback() {
            @Override
            public void invoke(Object... result) {
                saved.set(true);
            }
        });
        assertTrue("the JS callback ran", saved.get());
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isDownloadImagesByDefault());

        // JS opens the file picker; the picked file comes back to JS as an event with JS's id
        Map<String, Object> options = new HashMap<>();
        options.put("id", "order-7");
        context.callNativeModule("FilePickerModule", "launchFilePicker", options);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the picker is opened", picker);
        assertEquals(ReactFilePickerModule.FILE_PICKER_REQUEST_CODE, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Download/bill.pdf")));
        ReactContext.JSCall last = context.getJSCalls().get(context.getJSCalls().size() - 1);
        assertEquals("emit", last.getMethod());
        assertEquals("onFilePicked", last.getArgs()[0]);
        ReadableMap params = (ReadableMap) last.getArgs()[1];
        assertEquals("order-7", params.getString("id"));
        assertEquals("bill.pdf", params.getString("fileName"));
    }
}
