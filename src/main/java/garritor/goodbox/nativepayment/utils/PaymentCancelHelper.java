package garritor.goodbox.nativepayment.utils;

import android.app.Activity;

import org.json.JSONObject;

import rx.functions.Action1;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.Logger;

/**
 * Reports that the user gave up a payment. The report goes through the payment logger as a
 * "cancel" response, which the application turns into the payment-cancelled message.
 */
public class PaymentCancelHelper {

    /**
     * Reports the cancel of the attempt; the caller closes its screen.
     */
    public static void cancelPayment(Activity activity, PaymentAttempt attempt) {
        if (attempt == null || PaymentApplication.getInstance() == null) {
            return;
        }
        PaymentRepository repository = PaymentApplication.getInstance().dataModule.getAnalytics();
        PaymentApplication.getInstance()
                .createPaymentRequest("PaymentCancelHelper", repository, attempt.getAttemptId(), null)
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject payment) {
                        PaymentApplication.getInstance().getLogger().onPaymentResponse(payment, "cancel", null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logError("PaymentCancelHelper", "Exception " + throwable.getMessage());
                    }
                });
    }

    /**
     * Reports the cancel of the attempt and closes the payment screen.
     */
    public static void handleCancel(Activity activity, PaymentAttempt attempt) {
        cancelPayment(activity, attempt);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
