package garritor.goodbox.nativepayment.utils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.utility.Logger;

/**
 * Tells the server which payment option and instrument an order is about to be paid with, once
 * the gateway redirect of that order has been saved. The server answers nothing the app reads, so
 * the call is fire-and-forget: a failure is only logged and never stops the payment.
 */
public class OverrideUrlHelper {

    /**
     * @param payOption  "savedCard", "newCard", "netBanking", "wallet" or "overRideUrl"
     * @param instrument the card brand, bank code, wallet code or override URL used
     */
    public static void handleUrl(String attemptId, PaymentRepository repository, GoodBoxPaymentApi.PaymentService api,
                                 String payOption, String instrument) {
        String orderId = repository.getOrderId(attemptId);
        if (orderId == null) {
            return;
        }
        api.addPaymentCallback(payOption, instrument, orderId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Logger.logDebug("OverrideUrlHelper", "payment callback added");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logError("OverrideUrlHelper", "Exception " + throwable.getMessage());
                    }
                });
    }
}
