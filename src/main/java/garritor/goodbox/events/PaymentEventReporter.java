/*
 * Turns payment-flow callbacks into analytics. Each PaymentListener method sends a
 * Payment-category AnalyticsHit through the tracker, and some also push CleverTap events. Timed
 * callbacks send the milliseconds elapsed since the given start time. A true sessionEnded puts
 * session id "1" on the hit, which buildParams sends as dimension 11 in the consumer role. Integer
 * payment types are turned into names by indexing BillingController.PaymentMode.values(), so they
 * must be valid ordinals.
 */
package garritor.goodbox.events;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.utility.AnalyticsTracker;

public class PaymentEventReporter implements PaymentListener {
    private Context context;
    private AnalyticsTracker tracker;

    public PaymentEventReporter(Context context, AnalyticsTracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    public void onStatusChanged(int paymentType, boolean sessionEnded) {
        // The label is the PaymentMode name at that ordinal, so 1 gives BIP; an index outside the
        // enum throws.
        AnalyticsHit.AnalyticsHitBuilder builder =
                new AnalyticsHit.AnalyticsHitBuilder(
                        new AnalyticsHit("Payment", "Pay Screen Load", BillingController.PaymentMode.values()[paymentType].toString()));
        if (sessionEnded) builder.withSessionId("1");
        tracker.sendHit(builder.build());
    }

    @Override
    public void onBalanceUpdated(boolean success, long startTime, boolean sessionEnded) {
        AnalyticsHit.AnalyticsHitBuilder builder =
                new AnalyticsHit.AnalyticsHitBuilder(
                        new AnalyticsHit("Payment", "Create Order", success?"SUCCESS":"FAILED"))
                        .withDuration(System.currentTimeMillis() - startTime);
        if (sessionEnded) builder.withSessionId("1");
        tracker.sendHit(builder.build());
    }

    @Override
    public void onPaymentStarted() {
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit("Payment", "Add Card Enter", null));
        tracker.sendHit(builder.build());
    }

    @Override
    public void onPaymentCancelled() {
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit("Payment", "Add Card Exit", null));
        tracker.sendHit(builder.build());
    }

    @Override
    public void onError(String action) {
        // Sends the hit directly, without the builder, using the action as its label.
        tracker.sendHit(new AnalyticsHit("Payment", "Click Pay", action));
    }

    @Override
    public void onAmountUpdated(boolean success, long startTime) {
        AnalyticsHit.AnalyticsHitBuilder builder =
                new AnalyticsHit.AnalyticsHitBuilder(
                        new AnalyticsHit("Payment", "JusPay API", success?"SUCCESS":"FAILED"))
                        .withDuration(System.currentTimeMillis() - startTime);
        tracker.sendHit(builder.build());
    }

    @Override
    public void onTransactionStarted(String action, long webviewStartTime, HashMap<String, Object> props,
                  Context context, int cardType, String userId, HashMap<String, Object> chargeDetails, boolean sessionEnded) {
        // The elapsed webview time is stored as the start time, so buildParams divides it by 1000:
        // 4500 ms becomes custom metric 1 = 4.
        AnalyticsHit.AnalyticsHitBuilder builder =
                new AnalyticsHit.AnalyticsHitBuilder(
                        new AnalyticsHit("Payment", "Webview callback", action))
                        .withStartTime(System.currentTimeMillis() - webviewStartTime)
                        .withUserId(userId);
        if (sessionEnded) builder.withSessionId("1");
        tracker.sendHit(builder.build());

        // The context parameter, not the field, gates and carries the CleverTap pushes; props is
        // changed in place by adding Payment Type.
        if (context != null) {
            props.put("Payment Type", BillingController.PaymentMode.values()[cardType].toString());
            CleverTapUtils.pushEvent(context, "Payment", props);
            // The item list is always empty, so the charge carries only chargeDetails.
            ArrayList<HashMap<String, Object>> custAttributes = new ArrayList<>();
            // the charge is only reported for successful payments
            if (ChatConstants.PaymentStatus.SUCCESS.name().equalsIgnoreCase(action)
                    && chargeDetails != null) {
                // The action is compared with the SUCCESS constant's name ignoring case, and a
                // null chargeDetails skips the charge.
                CleverTapUtils.pushCharged(context, chargeDetails, custAttributes);
            }
        }
    }

    @Override
    public void onUrlLoaded(String origin) {
        // Each of these three callbacks sends a named CleverTap event with its argument as the Id.
        sendEvent("Click on wallet from tab", origin, null);
    }

    @Override
    public void onEventTracked(String name) {
        sendEvent("AddMoney Screen Loaded", name, null);
    }

    @Override
    public void onMessage(String accountId) {
        sendEvent("Add Money Continue Clicked", accountId, null);
    }

    /**
     * Every caller passes a null orig, so Origin stays Payments. A null id is dropped by
     * putAttribute, and any exception stops only this event.
     */
    private void sendEvent(String name, String id, String orig){
        try {
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder(name)
                    .withAttribute("Id", id).withAttribute("Origin", "Payments").build();
            if (orig != null) event.putAttribute("Origin", orig);
            CleverTapUtils.pushAnalyticsEvent(context, event);
        } catch (Exception e){

        }
    }
}
