package garritor.goodbox.nativepayment;


import com.google.gson.JsonArray;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.ChatStandIn;
import garritor.goodbox.fragment.ChatPaymentFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.bill.PaymentLogStore;
import garritor.goodbox.model.PendingRequest;
import garritor.goodbox.nativepayment.dialogFragment.BankRetryDialogFragment;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.cardentry2.CardDialogFragment;
import garritor.goodbox.nativepayment.savedcards.CardTabFragment;
import garritor.goodbox.nativepayment.webPayment.WebPaymentFragment;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying by card on the pay screen: a new card (checked, then saved at the gateway) and a saved one, to the gateway's page;
 * a business's bill in the chat, downloaded and paid by card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    @org.junit.After
    public void closeScreens() throws Exception {
        PaySteps.closeAll();
        StandIns.freshProcess();
    }

    @BeforeClass
    public static void startStandIns() throws Exception {
        ChatStandIn.start();
    }

    @Test
    public void aNewCardIsCheckedPaidAndSavedThenTheSavedCardPaysWithItsToken() throws Exception {
        PaySteps screen = PaySteps.signIn("9876500031");
        final NativePaymentActivity pay = screen.openPayScreen(150.0);
        String firstOrder = StandIns.api.lastOrderId(screen.customer);
        int txns = PaySteps.count("POST /txns");
        // the options hide the action bar, the card form shows it
        assertFalse(pay.getSupportActionBar().isShowing());
        final garritor.goodbox.nativepayment.cardentry.CardEntryFragment entry = PaySteps.openCardEntry(pay);
        assertTrue(pay.getSupportActionBar().isShowing());

        // a number failing the Luhn check is refused on the form: no CVV prompt, nothing sent to the gateway
        PaySteps.fillCard(entry, "4111 1111 1111 1112", "12", "30", "Asha Rao", true);
        entry.getView().findViewById(R.id.proceed_layout).performClick();
        Ui.settle();
        assertNull(entry.getChildFragmentManager().findFragmentByTag("cvv"));
        // an expired year is refused too
        PaySteps.fillCard(entry, "4111 1111 1111 1111", "12", "19", "Asha Rao", true);
        entry.getView().findViewById(R.id.proceed_layout).performClick();
        Ui.settle();
        assertNull(entry.getChildFragmentManager().findFragmentByTag("cvv"));
        assertEquals(txns, PaySteps.count("POST /txns"));

        PaySteps.fillCard(entry, "4111 1111 1111 1111", "12", "30", "Asha Rao", true);
        entry.getView().findViewById(R.id.proceed_layout).performClick();
        CardDialogFragment cvv = PaySteps.waitForDialog(entry, "cvv");
        // a short CVV is refused before any request
        PaySteps.payWithCvv(cvv, "12");
        Ui.settle();
        assertEquals(txns, PaySteps.count("POST /txns"));
        PaySteps.payWithCvv(cvv, "123");
        WebPaymentFragment page = PaySteps.waitForGatewayPage(pay);
        assertEquals(PaySteps.txnUrl(firstOrder), PaySteps.pageUrl(page));
        assertFalse(pay.getSupportActionBar().isShowing());

        JsonArray saved = StandIns.api.savedCards(screen.customer);
        assertEquals(1, saved.size());
        assertEquals("411111XXXXXX1111", saved.get(0).getAsJsonObject().get("card_number").getAsString());
        assertEquals("Asha Rao", saved.get(0).getAsJsonObject().get("name_on_card").getAsString());
        assertEquals("CREATED", StandIns.api.order(firstOrder).get("status").getAsString());

        // the next payment lists the saved card; PAY asks for its CVV and pays with its token
        final NativePaymentActivity again = screen.openPayScreen(80.0);
        String secondOrder = StandIns.api.lastOrderId(screen.customer);
        final CardTabFragment cards = Ui.find(again.getSupportFragmentManager(), CardTabFragment.class);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) cards.getView().findViewById(R.id.card_list);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2; // the card and "add a card"
            }
        });
        again.findViewById(R.id.proceed_layout).performClick();
        CardDialogFragment savedCvv = PaySteps.waitForDialog(cards, "savedcvv");
        PaySteps.payWithCvv(savedCvv, "321");
        page = PaySteps.waitForGatewayPage(again);
        assertEquals(PaySteps.txnUrl(secondOrder), PaySteps.pageUrl(page));
        assertEquals(1, StandIns.api.savedCards(screen.customer).size());
    }

    @Test
    public void aCardThatExpiredEarlierThisYearIsRefusedOnTheForm() throws Exception {
        PaySteps screen = PaySteps.signIn("9876500035");
        NativePaymentActivity pay = screen.openPayScreen(90.0);
        garritor.goodbox.nativepayment.cardentry.CardEntryFragment entry = PaySteps.openCardEntry(pay);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // last month of this year (in January, month 00, which is refused as a month as well)
        String mm = String.format("%02d", now.get(java.util.Calendar.MONTH));
        String yy = String.format("%02d", now.get(java.util.Calendar.YEAR) % 100);
        PaySteps.fillCard(entry, "4111 1111 1111 1111", mm, yy, "Asha Rao", false);
        entry.getView().findViewById(R.id.proceed_layout).performClick();
        Ui.settle();
        assertNull(entry.getChildFragmentManager().findFragmentByTag("cvv"));
    }

    @Test
    public void theGatewaysAnswerIsKeptOnTheAttemptAndShownBackOffersExitOrContinueAndThePaymentLogIsUploaded() throws Exception {
        final PaySteps screen = PaySteps.signIn("9876500032");

        // unpaid: the gateway page answers FAILURE; Back asks whether to exit or continue
        final NativePaymentActivity pay = screen.openPayScreen(60.0);
        String order = StandIns.api.lastOrderId(screen.customer);
        WebPaymentFragment page = PaySteps.payWithNewCard(pay);
        PaymentAttempt stored = PaySteps.storedAttempt(PaySteps.attemptId(pay));
        assertEquals(PaymentAttempt.PaymentStep.webView, stored.getStep());
        assertEquals(PaymentAttempt.PaymentMode.card, stored.getPaymentMode());
        assertEquals(PaySteps.pageUrl(page), stored.getWebPaymentUrl());
        assertEquals(order, stored.getOrderId());
        assertEquals(StandIns.api.order(order).get("billId").getAsString(), stored.getBillId());

        WebPaymentFragment.PaymentWebAppInterface gateway = PaySteps.gateway(page);
        // a page of another site (the bank's) can neither read nor overwrite what the gateway's page stored
        gateway.dumpJson("gatewayState", "{\"step\":1}");
        PaySteps.showPage(page, "https://bank.example/acs");
        assertEquals("{}", gateway.loadJson("gatewayState"));
        gateway.dumpJson("gatewayState", "{\"step\":2}");
        gateway = PaySteps.gateway(page);
        assertEquals("{\"step\":1}", gateway.loadJson("gatewayState"));
        gateway.handlePaymentResponse("FAILURE", StandIns.api.order(order).get("lastTxnId").getAsString());
        Ui.idle();
        pay.onBackPressed();
        BankRetryDialogFragment dialog = waitForRetryDialog(page, null);
        assertTrue(NativePaymentTest.texts(dialog.getView()).contains("Do you want to exit the payment?"));
        dialog.getView().findViewById(R.id.ok_button).performClick();
        Ui.idle();
        assertFalse(pay.isFinishing());
        assertSame(page, Ui.find(pay.getSupportFragmentManager(), WebPaymentFragment.class));
        pay.onBackPressed();
        dialog = waitForRetryDialog(page, dialog);
        dialog.getView().findViewById(R.id.cancel).performClick();
        Ui.settle();
        assertTrue(pay.isFinishing());
        assertEquals("CREATED", StandIns.api.order(order).get("status").getAsString());

        // unpaid again, offline: the page closes, its log stays in the store for later
        final NativePaymentActivity offline = screen.openPayScreen(65.0);
        final String session = PaySteps.sessionId(offline);
        page = PaySteps.payWithNewCard(offline);
        PaySteps.setOnline(false);
        PaySteps.gateway(page).closePayments();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<PendingRequest> logs = PaymentLogStore.getInstance(offline).getPendingLogs().toBlocking().first();
                return logs.size() == 1 && logs.get(0).getRequestBody().contains(session);
            }
        });
        Ui.settle(); // the upload attempt the save starts finds no network
        assertTrue(StandIns.api.dumps().isEmpty());
        PaySteps.setOnline(true);

        // paid: the test gives the gateway's word, the page answers SUCCESS and closes; the chat shows and both logs go up
        NativePaymentActivity paid = screen.openPayScreen(70.0);
        String paidOrder = StandIns.api.lastOrderId(screen.customer);
        String paidSession = PaySteps.sessionId(paid);
        page = PaySteps.payWithNewCard(paid);
        StandIns.api.markPaid(paidOrder);
        gateway = PaySteps.gateway(page);
        gateway.handlePaymentResponse("SUCCESS", StandIns.api.order(paidOrder).get("lastTxnId").getAsString());
        gateway.closePayments();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.api.dumps().size() == 2
                        && PaymentLogStore.getInstance(screen.main).getPendingLogs().toBlocking().first().isEmpty();
            }
        });
        // each log goes up once, in whichever order the uploads end
        List<String> dumps = StandIns.api.dumps();
        assertTrue(dumps.get(0).contains(session) ? dumps.get(1).contains(paidSession)
                : dumps.get(0).contains(paidSession) && dumps.get(1).contains(session));
        assertEquals("CHARGED", StandIns.api.order(paidOrder).get("status").getAsString());
        Ui.settle();
        assertTrue(paid.isFinishing());
        Intent chat = shadowOf(paid).getNextStartedActivity();
        assertEquals(UserChatMessageActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void aBillInTheChatShowsPayOnlineOnceDownloadedAndPaidOnceTheCardPaymentGoesThrough() throws Exception {
        PaySteps screen = PaySteps.signIn("9876500033");
        ChatStandIn.connect();
        ActivityController<UserChatMessageActivity> chatScreen = Robolectric.buildActivity(UserChatMessageActivity.class,
                ChatStandIn.chatIntent("biz-1", BaseUserChatMessageActivity.Tab.CHAT)).setup();
        final ChatPaymentFragment chat = Ui.find(chatScreen.get().getSupportFragmentManager(), ChatPaymentFragment.class);

        // the cafe sends a bill in the chat; Download shows it with Pay Online
        String billId = StandIns.api.createBill("biz-1", screen.customer, 90, "Two cold coffees");
        ChatStandIn.businessSends("biz-1", "chats/" + Ui.credentials().getUserId() + "/biz-1", new JSONObject().put("id", "msg-bill-1")
                .put("type", "bill").put("message", new JSONObject().put("billId", billId).toString())
                .put("published", System.currentTimeMillis()).toString());
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View download = chat.getView().findViewById(R.id.download_btn);
                return download != null && download.isShown();
            }
        });
        chat.getView().findViewById(R.id.download_btn).performClick();
        waitForBillButton(chat, "Pay Online");

        // Pay Online, by card; the gateway takes it and the pay screen closes: the row shows PAID
        chat.getView().findViewById(R.id.pr_button).performClick();
        Intent started = shadowOf(chatScreen.get()).getNextStartedActivity();
        chatScreen.pause().stop();
        NativePaymentActivity pay = PaySteps.open(started);
        WebPaymentFragment page = PaySteps.payWithNewCard(pay);
        String order = StandIns.api.lastOrderId(screen.customer);
        assertEquals(billId, StandIns.api.order(order).get("billId").getAsString());
        StandIns.api.markPaid(order);
        WebPaymentFragment.PaymentWebAppInterface gateway = PaySteps.gateway(page);
        gateway.handlePaymentResponse("SUCCESS", StandIns.api.order(order).get("lastTxnId").getAsString());
        gateway.closePayments();
        Ui.settle();
        chatScreen.start().resume();
        waitForBillButton(chat, "PAID");
    }

    private static void waitForBillButton(final ChatPaymentFragment chat, final String text) throws Exception {
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView button = (TextView) chat.getView().findViewById(R.id.pr_button);
                return button != null && button.isShown() && text.equals(button.getText().toString());
            }
        });
    }

    private static BankRetryDialogFragment waitForRetryDialog(final WebPaymentFragment page, final BankRetryDialogFragment before) throws Exception {
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                BankRetryDialogFragment d = Ui.find(page.getChildFragmentManager(), BankRetryDialogFragment.class);
                return d != null && d != before && d.getView() != null && d.isResumed();
            }
        });
        return Ui.find(page.getChildFragmentManager(), BankRetryDialogFragment.class);
    }
}
