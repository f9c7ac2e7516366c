package garritor.goodbox.nativepayment;


import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.nativepayment.cardentry2.CardDialogFragment;
import garritor.goodbox.nativepayment.savedcards.CardTabFragment;
import garritor.goodbox.nativepayment.webPayment.WebPaymentFragment;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Paying by card on the pay screen: a new card (checked, then saved at the gateway) and a saved one, to the gateway's page. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void aNewCardIsCheckedPaidAndSavedThenTheSavedCardPaysWithItsToken() throws Exception {
        PaySteps screen = PaySteps.signIn("9876500031");
        final NativePaymentActivity pay = screen.openPayScreen(150.0);
        String firstOrder = StandIns.api.lastOrderId(screen.customer);
        final garritor.goodbox.nativepayment.cardentry.CardEntryFragment entry = PaySteps.openCardEntry(pay);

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
        assertFalse(StandIns.api.requests().contains("POST /txns"));

        PaySteps.fillCard(entry, "4111 1111 1111 1111", "12", "30", "Asha Rao", true);
        entry.getView().findViewById(R.id.proceed_layout).performClick();
        CardDialogFragment cvv = PaySteps.waitForDialog(entry, "cvv");
        // a short CVV is refused before any request
        PaySteps.payWithCvv(cvv, "12");
        Ui.settle();
        assertFalse(StandIns.api.requests().contains("POST /txns"));
        PaySteps.payWithCvv(cvv, "123");
        WebPaymentFragment page = PaySteps.waitForGatewayPage(pay);
        assertEquals(PaySteps.txnUrl(firstOrder), PaySteps.pageUrl(page));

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
}
