package garritor.goodbox.nativepayment;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.ChatStandIn;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.OrderItem;
import garritor.goodbox.goodboxMenu.model.OrderItemList;
import garritor.goodbox.nativepayment.fragment.DeliveryErrorDialog;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.PrefManager;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cash on delivery for a menu order: the order the menu in biz-1's chat hands to payment (what the React Native
 * menu's openPayment passes, played here since its engine cannot run) is priced by the stand-in, offered cash, placed
 * as cash there, and the chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CashOnDeliveryTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void closeScreens() {
        PaySteps.closeAll();
    }

    @Test
    public void aMenuOrderPaidByCashIsPlacedWithTheStandInAndTheChatOpens() throws Exception {
        MainActivity main = Ui.signIn("9876500071");
        String customer = new PrefManager(main).getAddress();
        final UserChatMessageActivity chat = (UserChatMessageActivity) ChatStandIn.openChat("biz-1").getActivity();

        // the menu hands over two filter coffees to pay for; the chat takes it as a delivery order, so the stand-in
        // prices it 50 each, packaging 10 and delivery 30
        MenuOrder order = MenuOrder.CREATE("mo-cod-71", "biz-1", "mo-cod-71", System.currentTimeMillis(), true,
                new OrderItemList(new OrderItem[]{new OrderItem("cafe-1", "Filter Coffee", 2, 50.0, null, null, null)}), null,
                MenuOrderProps.OrderType.takeAway, null, 110.0, null, null, null, "2 x Filter Coffee", null, null, "biz-1_71", null);
        JSONObject payload = new JSONObject();
        payload.put("amount", "140");
        payload.put("message", "2 x Filter Coffee");
        payload.put("order", new JSONObject(GsonFactory.createGson().toJson(order)));
        chat.onDataReceived(payload);
        Ui.idle();

        final Intent[] next = new Intent[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && NativePaymentActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
                return next[0] != null;
            }
        });
        final NativePaymentActivity pay = PaySteps.open(next[0]);
        final String[] orderId = new String[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                orderId[0] = StandIns.api.lastOrderId(customer);
                return orderId[0] != null && NativePaymentTest.texts(pay.getWindow().getDecorView()).contains("Cash");
            }
        });
        JsonObject placed = StandIns.api.order(orderId[0]);
        assertEquals(140.0, placed.get("amount").getAsDouble(), 0.001);
        assertEquals("mo-cod-71", placed.get("menuOrderId").getAsString());
        assertTrue(placed.get("cod").getAsBoolean());

        PaySteps.selectTab(pay, PaymentAttempt.PaymentMode.cash);
        pay.findViewById(R.id.proceed_layout).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "COD".equals(StandIns.api.order(orderId[0]).get("status").getAsString());
            }
        });
        assertEquals("CASH", StandIns.api.bill(placed.get("billId").getAsString()).get("supportedModesOfPayment").getAsString());

        // the app's own copy of the order is settled as cash, and the chat shows
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MenuOrder saved = MenuDbHelper.getInstance(pay).findOrder("mo-cod-71").toBlocking().first();
                return saved != null && "Cash".equals(saved.modeOfPayment()) && !saved.isPending();
            }
        });
        final Intent[] shown = new Intent[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && UserChatMessageActivity.class.getName().equals(i.getComponent().getClassName())) shown[0] = i;
                return shown[0] != null;
            }
        });
    }

    @Test
    public void aMenuOrderOutsideTheDeliveryAreaIsRefusedWithAMessageItsButtonCloses() throws Exception {
        Ui.signIn("9876500072");
        UserChatMessageActivity chat = (UserChatMessageActivity) ChatStandIn.openChat("biz-1").getActivity();
        // delivery to an address far outside biz-1's 5 km: the stand-in refuses the order with code -1
        MenuOrder order = MenuOrder.CREATE("mo-far-72", "biz-1", "mo-far-72", System.currentTimeMillis(), true,
                new OrderItemList(new OrderItem[]{new OrderItem("cafe-1", "Filter Coffee", 2, 50.0, null, null, null)}), null,
                MenuOrderProps.OrderType.homeDelivery, null, 110.0, null, null, null, "2 x Filter Coffee",
                "{\"latitude\":0.0,\"longitude\":0.0}", null, "biz-1_72", null);
        JSONObject payload = new JSONObject();
        payload.put("amount", "140");
        payload.put("order", new JSONObject(GsonFactory.createGson().toJson(order)));
        chat.onDataReceived(payload);
        final Intent[] next = new Intent[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && NativePaymentActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
                return next[0] != null;
            }
        });
        final NativePaymentActivity pay = PaySteps.open(next[0]);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DeliveryErrorDialog d = Ui.find(pay.getSupportFragmentManager(), DeliveryErrorDialog.class);
                return d != null && d.getView() != null;
            }
        });
        DeliveryErrorDialog refused = Ui.find(pay.getSupportFragmentManager(), DeliveryErrorDialog.class);
        assertTrue(NativePaymentTest.texts(refused.getView()).contains("We do not deliver to this address"));
        refused.getView().findViewById(R.id.busy_button).performClick();
        Ui.idle();
        assertFalse(refused.isAdded());
    }
}
