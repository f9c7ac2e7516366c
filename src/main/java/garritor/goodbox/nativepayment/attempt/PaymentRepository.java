/*
 * Contract for storing and reading payment attempts and their order, coupon, loyalty and wallet
 * data, mostly keyed by an attempt id string. Reads of whole attempts, the wallet options and the
 * validation come back as RxJava Observables, while most writes are void calls. Several reads come
 * in pairs, one taking no argument and one taking an id. A few lookups return a plain String or
 * PaymentAttempt synchronously. Two methods take a PaymentAttempt object instead of an id.
 */
package garritor.goodbox.nativepayment.attempt;

import rx.Observable;

import garritor.goodbox.nativepayment.coupon.CouponEntity;
import garritor.goodbox.nativepayment.model.CouponCodeResult;
import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.LoyaltyPointsResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.PaymentOrderValidation;
import garritor.goodbox.nativepayment.model.WalletOptions;

public interface PaymentRepository {

    Observable<PaymentAttempt> getPaymentAttempt();

    Observable<PaymentAttempt> getPaymentAttemptById(String id);

    /**
     * This method and saveDisplayMessage are the only writes that return Observable<Boolean>, so a
     * caller can subscribe and act once the value arrives.
     */
    Observable<Boolean> saveWalletDeficit(String attemptId, double deficitAmount, double walletBalance,
                                               String customSchema);

    Observable<Boolean> saveDisplayMessage(String attemptId, String comments,
                                               String displayMessage);

    /**
     * The writes from here on return void, so nothing tells the caller when or whether the value
     * was stored.
     */
    void saveOrderField(String attemptId, String transactionError);

    void saveTransactionError(String attemptId, String transactionError, boolean cancelToInit);

    void saveWebPayment(String attemptId, String webPaymentUrl, boolean postUrl, String postParams);

    void saveCouponResult(String attemptId, CouponCodeResult couponResult, String couponCode);

    void saveOrderResult(String attemptId, CreateOrderResult createOrderResult);

    void saveOrderResultWithAmount(String attemptId, CreateOrderResult orderData, double moneyToAdd);

    void saveLoyaltyResult(String attemptId, LoyaltyPointsResult loyaltyPointsResult);

    void savePaymentAttemptState(String attemptId, PaymentAttempt.CouponsFetchState couponsFetchState);

    void savePaymentAttemptDetails(String attemptId, PaymentAttempt.CouponState couponState);

    void savePaymentAttemptDetailsWithNote(String attemptId, PaymentAttempt.CouponState couponState, String note);

    void savePaymentAttemptStatus(String attemptId, PaymentAttempt.OrderState orderState);

    void savePaymentAttemptResult(String attemptId, PaymentAttempt.PaymentStep step);

    /**
     * Records the step together with the payment mode and the chosen card or bank row id.
     */
    void savePaymentAttemptResultWithEntityId(String id, PaymentAttempt.PaymentStep step, PaymentAttempt.PaymentMode paymentMode, long paymentAttemptEntityId);

    void setFlagForOrder(String attemptId, boolean addCardWallet);

    void saveCoupons(String attemptId, CouponEntity[] coupons);

    /**
     * Takes the order result first and the attempt id second, the reverse of saveOrderResult.
     */
    void saveOrderResultForId(CreateOrderResult orderResult, String attemptId);

    /**
     * Takes the PaymentAttempt object itself rather than its id, as applyCouponToAttempt does.
     */
    void updateAttemptAmount(PaymentAttempt attempt, double amount);

    void applyCouponToAttempt(PaymentAttempt attempt, CouponCodeResult coupon);

    void savePaymentConfig(WalletOptions walletOptions);

    Observable<PaymentAttempt> getPendingAttempt();

    Observable<PaymentAttempt> getPendingAttemptById(String id);

    void setPendingFlag(String id, boolean pending);

    Observable<PaymentAttempt> getLastAttempt();

    Observable<PaymentAttempt> getLastAttemptById(String id);

    String getOrderId(String id);

    Observable<WalletOptions> getPaymentConfig();

    String getWebPaymentUrl(String id);

    Observable<PaymentOrderValidation> getValidation();

    /**
     * Returns the attempt directly instead of through an Observable, so the lookup runs on the
     * caller's thread.
     */
    PaymentAttempt getCachedAttempt(String id);

    void clearAttempts();

    void removeAttempt(String id);

    String getMerchantId(String id);

    Observable<PaymentAttempt> watchPaymentAttempt(String id);

    void clearPendingOrder(String orderId);

    Observable<PaymentAttempt> watchAttemptStatus(String id);

    void deleteAttempt(String id);

    void deleteOrderData(String orderToDelete);
}
