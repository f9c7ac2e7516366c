package garritor.goodbox.nativepayment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.nativepayment.addMoney.WalletAddMoneyFragment;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.netbanking.NetBankingFragment;
import garritor.goodbox.nativepayment.netbanking.NetBankingListDialog;
import garritor.goodbox.nativepayment.walletPay.WalletPayFragment;
import garritor.goodbox.nativepayment.webPayment.WebPaymentFragment;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Net banking, wallet and UPI on the pay screen, each from sign-in to what the stand-ins received and what shows. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsTest {

    @org.junit.After
    public void closeScreens() {
        PaySteps.closeAll();
    }

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void netBankingListsTheStandInsBanksAndPaysAtThePickedOne() throws Exception {
        PaySteps screen = PaySteps.signIn("9876500041");
        final NativePaymentActivity pay = screen.openPayScreen(90.0);
        String order = StandIns.api.lastOrderId(screen.customer);
        PaySteps.selectTab(pay, PaymentAttempt.PaymentMode.netBanking);
        final NetBankingFragment banks = Ui.find(pay.getSupportFragmentManager(), NetBankingFragment.class);
        banks.getView().findViewById(R.id.choose_bank_layout).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NetBankingListDialog d = (NetBankingListDialog) banks.getChildFragmentManager().findFragmentByTag("nbs");
                return d != null && d.getView() != null;
            }
        });
        NetBankingListDialog dialog = (NetBankingListDialog) banks.getChildFragmentManager().findFragmentByTag("nbs");
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.list_view);
        layOut(list);
        // the banks the stand-in serves (synced at sign-in from /get_nb_codes), all of them
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(NativePaymentTest.texts(list).containsAll(java.util.Arrays.asList("State Bank of India", "HDFC Bank", "ICICI Bank", "Axis Bank")));
        // the system rebuilds the chooser (as after a rotation) from its class and arguments; a tap there still pays
        dialog.dismiss();
        NetBankingListDialog rebuilt = (NetBankingListDialog) android.support.v4.app.Fragment.instantiate(pay, NetBankingListDialog.class.getName(), dialog.getArguments());
        rebuilt.show(banks.getChildFragmentManager(), "nbs");
        Ui.idle();
        list = (RecyclerView) rebuilt.getView().findViewById(R.id.list_view);
        layOut(list);
        rowWithText(list, "HDFC Bank").performClick();

        WebPaymentFragment page = PaySteps.waitForGatewayPage(pay);
        assertEquals(PaySteps.txnUrl(order), PaySteps.pageUrl(page));
        JsonObject txn = StandIns.api.txn(StandIns.api.order(order).get("lastTxnId").getAsString());
        assertEquals("NB", txn.get("payment_method_type").getAsString());
        assertEquals("NB_HDFC", txn.get("payment_method").getAsString());
        assertEquals(PaymentAttempt.PaymentMode.netBanking, PaySteps.storedAttempt(PaySteps.attemptId(pay)).getPaymentMode());
        assertEquals("CREATED", StandIns.api.order(order).get("status").getAsString());
    }

    @Test
    public void theWalletPaysWhenItsBalanceCoversTheAmountElseAsksToAddMoney() throws Exception {
        PaySteps screen = PaySteps.signIn("9876500042");
        StandIns.api.setWalletBalance(screen.customer, "GBWALLET", 150.0);

        // enough balance: paid from the wallet, the receipt page shows
        NativePaymentActivity pay = screen.openPayScreen(100.0);
        String order = StandIns.api.lastOrderId(screen.customer);
        PaySteps.selectTab(pay, PaymentAttempt.PaymentMode.wallet);
        pay.findViewById(R.id.proceed_layout).performClick();
        WebPaymentFragment page = PaySteps.waitForGatewayPage(pay);
        assertEquals("CHARGED", StandIns.api.order(order).get("status").getAsString());
        assertEquals(50.0, StandIns.api.walletBalance(screen.customer, "GBWALLET"), 0.001);
        String receipt = StandIns.api.order(order).get("receiptId").getAsString();
        assertEquals(StandIns.api.url() + "/store/paid?receiptId=" + receipt, PaySteps.pageUrl(page));

        // too little: the add-money screen asks for the shortfall, and adding it leads to paying the top-up
        final NativePaymentActivity short_ = screen.openPayScreen(80.0);
        String shortOrder = StandIns.api.lastOrderId(screen.customer);
        PaySteps.selectTab(short_, PaymentAttempt.PaymentMode.wallet);
        short_.findViewById(R.id.proceed_layout).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WalletAddMoneyFragment f = Ui.find(short_.getSupportFragmentManager(), WalletAddMoneyFragment.class);
                return f != null && f.getView() != null && f.isResumed();
            }
        });
        WalletAddMoneyFragment addMoney = Ui.find(short_.getSupportFragmentManager(), WalletAddMoneyFragment.class);
        assertEquals("CREATED", StandIns.api.order(shortOrder).get("status").getAsString());
        assertEquals(50.0, StandIns.api.walletBalance(screen.customer, "GBWALLET"), 0.001);
        EditText amount = (EditText) addMoney.getView().findViewById(R.id.edt_amount);
        assertEquals(30.0, Double.parseDouble(amount.getText().toString()), 0.001);
        assertTrue(addMoney.getView().findViewById(R.id.insufficient_tag).isShown());
        addMoney.getView().findViewById(R.id.continue_button).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WalletPayFragment f = Ui.find(short_.getSupportFragmentManager(), WalletPayFragment.class);
                return f != null && f.getView() != null && f.isResumed();
            }
        });
        String topUp = StandIns.api.lastOrderId(screen.customer);
        JsonObject topUpOrder = StandIns.api.order(topUp);
        assertEquals("addmoney", topUpOrder.get("kind").getAsString());
        assertEquals(30.0, topUpOrder.get("amount").getAsDouble(), 0.001);
        assertEquals(StandIns.api.order(shortOrder).get("billId").getAsString(), topUpOrder.get("billId").getAsString());
        assertEquals(PaymentAttempt.PaymentStep.walletPay, PaySteps.storedAttempt(PaySteps.attemptId(short_)).getStep());
    }

    @Test
    public void aLoneDecimalPointOnTheAddMoneyScreenIsRefusedWithAMessage() throws Exception {
        PaySteps screen = PaySteps.signIn("9876500046");
        StandIns.api.setWalletBalance(screen.customer, "GBWALLET", 10.0);
        final NativePaymentActivity pay = screen.openPayScreen(60.0);
        PaySteps.selectTab(pay, PaymentAttempt.PaymentMode.wallet);
        pay.findViewById(R.id.proceed_layout).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WalletAddMoneyFragment f = Ui.find(pay.getSupportFragmentManager(), WalletAddMoneyFragment.class);
                return f != null && f.getView() != null && f.isResumed();
            }
        });
        WalletAddMoneyFragment addMoney = Ui.find(pay.getSupportFragmentManager(), WalletAddMoneyFragment.class);
        String order = StandIns.api.lastOrderId(screen.customer);
        ((EditText) addMoney.getView().findViewById(R.id.edt_amount)).setText(".");
        addMoney.getView().findViewById(R.id.continue_button).performClick();
        Ui.settle();
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
        assertEquals(order, StandIns.api.lastOrderId(screen.customer));
    }

    @Test
    public void upiHandsTheStandInsPaymentToAUpiAppAndLoadsItsAnswer() throws Exception {
        PaySteps screen = PaySteps.signIn("9876500043");
        NativePaymentActivity pay = screen.openPayScreen(45.0);
        String order = StandIns.api.lastOrderId(screen.customer);
        PaySteps.selectTab(pay, PaymentAttempt.PaymentMode.upi);
        pay.findViewById(R.id.proceed_layout).performClick();
        final ShadowActivity shadow = shadowOf(pay);
        final ShadowActivity.IntentForResult[] upiApp = new ShadowActivity.IntentForResult[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                if (next != null && next.intent.getData() != null && "upi".equals(next.intent.getData().getScheme())) {
                    upiApp[0] = next;
                }
                return upiApp[0] != null;
            }
        });
        ShadowActivity.IntentForResult upi = upiApp[0];
        String txnId = StandIns.api.order(order).get("lastTxnId").getAsString();
        Uri uri = upi.intent.getData();
        assertEquals(txnId, uri.getQueryParameter("tr"));
        assertEquals("45.00", uri.getQueryParameter("am"));

        // the UPI app answers; the app posts its answer to the stand-in's callback page
        Intent answer = new Intent().putExtra("Status", "SUBMITTED").putExtra("txnRef", txnId);
        shadow.receiveResult(upi.intent, Activity.RESULT_OK, answer);
        WebPaymentFragment page = PaySteps.waitForGatewayPage(pay);
        PaymentAttempt stored = PaySteps.storedAttempt(PaySteps.attemptId(pay));
        assertEquals(PaymentAttempt.PaymentMode.upi, stored.getPaymentMode());
        assertTrue(stored.getWebPaymentUrl(), stored.getWebPaymentUrl().startsWith(StandIns.api.url() + "/store/upi-callback?txn_id=" + txnId + "&resp="));
        assertTrue(stored.getWebPaymentUrl().contains("SUBMITTED"));
        assertTrue("the callback page is POSTed", stored.isPostUrl());
        assertNotNull(page.getWebView());
        assertEquals("PENDING", StandIns.api.txn(txnId).get("status").getAsString());
    }

    static void layOut(RecyclerView list) {
        Ui.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (NativePaymentTest.texts(row).contains(text)) {
                return row.findViewById(R.id.parent_layout) != null ? row.findViewById(R.id.parent_layout) : row;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
