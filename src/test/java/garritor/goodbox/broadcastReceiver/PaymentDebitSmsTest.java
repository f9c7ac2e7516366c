package garritor.goodbox.broadcastReceiver;

import android.content.Intent;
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

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.ChatStandIn;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utils.BlockDialog;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * While a payment is pending (pay pressed on the pay screen, the gateway not yet answered) a bank SMS debiting that
 * amount is detected, with the server's debit pattern, and reported to the server with the order it pays; an SMS for another amount is not.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentDebitSmsTest {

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
    public void debitSmsForThePendingAmountIsReported() throws Exception {
        MainActivity main = Ui.signIn("9876500042");
        assertNotNull("sign-in asks for the chat connection", ChatStandIn.connect());
        final PrefManager prefs = new PrefManager(main);
        // the debit pattern of the config fetched at sign-in
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.getString("regexExpression", null) != null;
            }
        });
        Business business = BusinessManager.getInstance(main).observeBusinessByUserId("biz-1").toBlocking().first();
        new BlockDialog(main).launchNativePayment(business, prefs, 120.0, "coffee", null, BillingController.PaymentMode.QO_CIP.ordinal());
        Intent intent = shadowOf(main).getNextStartedActivity();
        final NativePaymentActivity pay = Robolectric.buildActivity(NativePaymentActivity.class, intent).setup().get();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.api.lastOrderId(prefs.getAddress()) != null && shown(pay.getWindow().getDecorView(), "PAY") != null;
            }
        });
        final String orderId = StandIns.api.lastOrderId(prefs.getAddress());

        // pays by net banking: the bank's page would open now, the payment stays pending
        clickable(shown(pay.getWindow().getDecorView(), "Net Banking")).performClick();
        Ui.idle();
        pay.findViewById(R.id.proceed_layout).performClick();
        final BaseApplication app = BaseApplication.from(main);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getPendingAmount() == 120.0;
            }
        });

        final String topic = "system/" + prefs.getAddress() + "/in/debitSmsTrigger/" + prefs.getSession().getSessionId();
        receiveSms("VM-HDFCBK", "Your a/c XX1234 is debited with INR 75.00 on 12-Dec. Avl bal INR 900.00 ");
        Ui.settle();
        assertFalse(ChatStandIn.published.containsKey(topic));

        receiveSms("VM-HDFCBK", "Your a/c XX1234 is debited with INR 120.00 on 12-Dec towards Summer King Cafe. ");
        JSONObject report = new JSONObject(ChatStandIn.awaitLast(topic));
        assertEquals(orderId, report.getString("orderId"));
    }

    /** The SMS as the phone broadcasts it on arrival: one GSM deliver PDU with 7-bit text. */
    static void receiveSms(String from, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        sms.putExtra("format", "3gpp");
        BaseApplication.getInjectedInstance().sendBroadcast(sms);
        Ui.idle();
    }

    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        // alphanumeric sender, 7-bit packed
        byte[] sender = pack(from);
        pdu.write((from.length() * 7 + 3) / 4); // length in semi-octets
        pdu.write(0xD0);
        pdu.write(sender, 0, sender.length);
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit
        pdu.write(new byte[]{0x62, 0x21, 0x21, 0x01, 0x00, 0x00, 0x0A}, 0, 7); // time stamp
        byte[] body = pack(text);
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /** Packs ASCII letters, digits and plain punctuation (the same in the GSM alphabet) seven bits each. */
    static byte[] pack(String text) {
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int septet = text.charAt(i) & 0x7F;
            int bit = i * 7;
            out[bit / 8] |= (byte) (septet << (bit % 8));
            if (bit % 8 > 1 && bit / 8 + 1 < out.length) {
                out[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return out;
    }

    static TextView shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
