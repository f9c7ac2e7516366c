package garritor.goodbox.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.model.User;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.reactNative.reactNativeModule.ReactImagePickerModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native modules the app registers besides those ReactNativeBridgeTest covers, each called as JavaScript
 * calls them on a screen the app opens (BasicReactNativeActivity with the app's packages): the menu module's order
 * and payment calls, the order module's fetch of an order, the image picker's pick-and-crop with its events, the chat module's order card, and the basic
 * and memory modules' answers.
 * The basic module's place picker needs Play services' picker screen, which is not on this host.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeModulesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    /** What JS got back through a callback. */
    static final class Answer implements Callback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        Object first() {
            assertEquals("the JS callback ran once", 1, calls.size());
            return calls.get(0)[0];
        }
    }

    @Test
    public void menuModuleKeepsOrderDetailsAndOpensPayment() throws Exception {
        Ui.signIn("9876500071");
        User cafe = UserRepository.getInstance(RuntimeEnvironment.getApplication()).getOrCreateUser("biz-1", "Summer King Cafe")
                .toBlocking().first();
        final BasicReactNativeActivity activity = open(cafe);
        final ReactContext context = activity.reactInstanceManager.getCurrentReactContext();

        // the business the menu is for
        final Answer business = new Answer();
        context.callNativeModule("MenuModule", "getBusinessDetails", business);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return business.calls.size() > 0;
            }
        });
        assertEquals("Summer King Cafe", new JSONObject((String) business.first()).getString("businessName"));

        // the order JS keeps for this business between visits
        Answer saved = new Answer();
        context.callNativeModule("MenuModule", "saveOrderDetails", map("order", "{\"cafe-1\":2}"), saved);
        assertEquals(true, ((ReadableMap) saved.first()).getBoolean("success"));
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "{\"cafe-1\":2}".equals(orderDetails(context)); // stored in the background
            }
        });
        Answer deleted = new Answer();
        context.callNativeModule("MenuModule", "deleteOrderDetails", deleted);
        assertEquals(true, ((ReadableMap) deleted.first()).getBoolean("success"));
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderDetails(context) == null;
            }
        });

        // JS asks to pay: the payment screen for the business opens
        context.callNativeModule("MenuModule", "openPayment", map("amount", "150", "message", "Two filter coffees"));
        final Intent[] next = new Intent[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(NativePaymentActivity.class.getName(), next[0].getComponent().getClassName());
        PaymentAttempt attempt = next[0].getParcelableExtra("paymentAttempt");
        assertEquals("biz-1", attempt.getBusinessId());
    }

    @Test
    public void orderModuleFetchesTheOrderForJs() throws Exception {
        Ui.signIn("9876500075");
        GoodBoxApi.getService().putOrder(new GoodBoxApi.PutOrderRequest("mo-75", "{\"cafe-1\":2}", "biz-1",
                Ui.credentials().getUsername(), null)).toBlocking().first();
        ReactContext context = open(null).reactInstanceManager.getCurrentReactContext();

        final Answer order = new Answer();
        context.callNativeModule("OrderModule", "getOrder", "mo-75", order);
        final Answer unknown = new Answer();
        context.callNativeModule("OrderModule", "getOrder", "mo-none", unknown);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.calls.size() > 0 && unknown.calls.size() > 0;
            }
        });
        assertEquals(null, order.calls.get(0)[0]);
        JSONObject got = new JSONObject((String) order.calls.get(0)[1]);
        assertEquals("mo-75", got.getString("menuOrderId"));
        assertEquals("{\"cafe-1\":2}", got.getString("orderDump"));
        assertNotNull("an unknown order gives JS the error", unknown.first());
    }

    @Test
    public void imagePickerPicksCropsAndTellsJs() throws Exception {
        Ui.signIn("9876500072");
        BasicReactNativeActivity activity = open(null);
        ReactContext context = activity.reactInstanceManager.getCurrentReactContext();

        // JS asks for a square picture: the chooser opens
        context.callNativeModule("ImagePickerModule", "launchImagePicker",
                map("id", "avatar", "crop", true, "aspectRatioX", 1, "aspectRatioY", 1));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the chooser is opened", picker);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        // a picture is picked: the crop screen opens for it, square
        File picked = picture("picked.png", 300, 200);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final ShadowActivity shadow = shadowOf(activity);
        final ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                crop[0] = shadow.getNextStartedActivityForResult(); // (the screen's own start is on the list too)
                return crop[0] != null && crop[0].requestCode == ReactImagePickerModule.CROP_IMAGE_REQUEST_CODE;
            }
        });
        assertEquals(Uri.fromFile(picked), crop[0].intent.getData());
        assertEquals(1, crop[0].intent.getIntExtra("aspectX", 0));

        // the crop comes back: JS gets the cropped picture with its size and its id
        File cropped = picture("cropped.png", 200, 200);
        int before = context.getJSCalls().size();
        shadowOf(activity).receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        ReadableMap event = event(context, before, "onImagePicked");
        assertEquals(Uri.fromFile(cropped).toString(), event.getString("imageUri"));
        assertEquals(200, event.getInt("width"));
        assertEquals("avatar", event.getString("id"));

        // a pick given up: JS is told, with its id
        context.callNativeModule("ImagePickerModule", "launchImagePicker", map("id", "banner"));
        picker = shadowOf(activity).getNextStartedActivityForResult();
        before = context.getJSCalls().size();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("banner", event(context, before, "onImagePickCancelled").getString("id"));
    }

    @Test
    public void basicAndMemoryModulesAnswerJs() throws Exception {
        Ui.signIn("9876500073");
        BasicReactNativeActivity activity = open(null);
        ReactContext context = activity.reactInstanceManager.getCurrentReactContext();

        Answer headers = new Answer();
        context.callNativeModule("BasicModule", "getAuthenticatedHeaders", headers);
        ReadableMap h = (ReadableMap) headers.first();
        assertEquals("android-consumer", h.getString("X-GDBX-CLIENT"));
        assertEquals(Ui.credentials().getAuthToken(), h.getString("X-GDBX-AUTHTOKEN"));

        Answer user = new Answer();
        context.callNativeModule("BasicModule", "getUserInfo", user);
        assertEquals(Ui.credentials().getUsername(), ((ReadableMap) user.first()).getString("userId"));

        Answer copied = new Answer();
        context.callNativeModule("BasicModule", "copyToClipboard", "CAFE10", copied);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CAFE10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, copied.calls.size());

        Answer put = new Answer();
        context.callNativeModule("MemoryModule", "putBoolean", map("key", "menuTourSeen", "value", true), put);
        assertEquals(1, put.calls.size());
        Answer got = new Answer();
        context.callNativeModule("MemoryModule", "getBoolean", "menuTourSeen", got);
        assertEquals(true, got.first());
    }

    @Test
    public void chatModuleGivesTheOrderCardItsDataAndTellsItOfChanges() throws Exception {
        Ui.signIn("9876500074");
        OrderChatInfo card = new OrderChatInfo("order-9", "Your order", "Summer King Cafe", null,
                "{\"items\":2}", null, 1, "Order placed", "tok-1");
        BasicReactNativeActivity.startWithRenderable(RuntimeEnvironment.getApplication(), "OrderCard", null, "gdbx://order",
                card, null, "biz-1");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BasicReactNativeActivity activity = Robolectric.buildActivity(BasicReactNativeActivity.class, started).setup().get();
        Ui.idle();
        final ReactContext context = activity.reactInstanceManager.getCurrentReactContext();
        // the card finds its data by the id the screen gave it at launch
        String id = activity.getLaunchOptions().getString("id");
        assertNotNull(id);

        Answer data = new Answer();
        context.callNativeModule("ChatModule", "getChatData", map("id", id), data);
        ReadableMap shown = (ReadableMap) data.first();
        assertEquals("order-9", shown.getString("orderId"));
        assertEquals("{\"items\":2}", shown.getString("message"));

        // JS changes the order: the card keeps it, and the host takes it
        final Answer updated = new Answer();
        context.callNativeModule("ChatModule", "updateOrderData", map("id", id, "orderData", "{\"items\":3}"), updated);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updated.calls.size() > 0;
            }
        });
        assertEquals(null, updated.calls.get(0)[0]);
        assertEquals(true, updated.calls.get(0)[1]);

        // a state change with refresh is sent back to the card as an event
        int before = context.getJSCalls().size();
        context.callNativeModule("ChatModule", "updateStateData", map("id", id, "newData", "Out for delivery", "isRefresh", true));
        ReadableMap changed = event(context, before, "onDataChanged_" + id);
        assertEquals("Out for delivery", changed.getString("lastMessage"));
        assertEquals("{\"items\":3}", changed.getString("message"));
    }

    /** The order JS reads back through MenuModule.getOrderDetails. */
    private static String orderDetails(ReactContext context) {
        Answer read = new Answer();
        context.callNativeModule("MenuModule", "getOrderDetails", read);
        assertEquals(true, ((ReadableMap) read.first()).getBoolean("success"));
        return ((ReadableMap) read.first()).getString("order");
    }

    /** Opens a React Native screen as the app does (for a business's user, or none) and waits for its React context. */
    private static BasicReactNativeActivity open(User target) throws Exception {
        if (target == null) {
            BasicReactNativeActivity.start(RuntimeEnvironment.getApplication(), "Menu", null, "gdbx://menu");
        } else {
            BasicReactNativeActivity.startWithOptions(RuntimeEnvironment.getApplication(), "Menu", null, "gdbx://menu",
                    null, null, target.getPhone(), null, target);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BasicReactNativeActivity activity = Robolectric.buildActivity(BasicReactNativeActivity.class, started).setup().get();
        Ui.idle();
        assertNotNull("the React context is made", activity.reactInstanceManager.getCurrentReactContext());
        return activity;
    }

    /** The event of that name JS was sent after the first `from` calls, waiting for the app's background work. */
    private static ReadableMap event(final ReactContext context, final int from, final String name) throws Exception {
        final ReadableMap[] found = new ReadableMap[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<ReactContext.JSCall> calls = context.getJSCalls();
                for (int i = from; i < calls.size(); i++) {
                    if ("emit".equals(calls.get(i).getMethod()) && name.equals(calls.get(i).getArgs()[0])) {
                        found[0] = (ReadableMap) calls.get(i).getArgs()[1];
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A picture in the device's storage (Robolectric's MediaStore decodes any uri to a picture of the size given here). */
    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(file), width, height);
        return file;
    }
}
