/*
 * Stores payment attempts in the local database through PaymentAttemptDao and announces changes on
 * BehaviorSubjects, which hand the latest value to each new subscriber. A typical write loads the
 * stored attempt by its attemptId, changes a few fields, writes the row back and then pushes it
 * onto one or more subjects. The subject chosen decides who hears: step changes go to
 * attemptUpdates, order states and amounts to statusUpdates, coupon and loyalty results to
 * discountUpdates and loyaltyUpdates, and transaction errors to pendingAttempts. The stream
 * getters ignore their id argument and return the shared subject, so a listener hears about
 * whichever attempt was pushed last. Some writes run at once on the caller's thread, while others
 * go through watchPaymentAttempt and finish later on an io thread, so returning from such a method
 * does not mean the change is stored yet.
 */
package garritor.goodbox.nativepayment.attempt;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.coupon.CouponEntity;
import garritor.goodbox.nativepayment.holder.PaymentPlaceholder;
import garritor.goodbox.nativepayment.model.CouponCodeResult;
import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.LoyaltyPointsResult;
import garritor.goodbox.nativepayment.model.NetBankingOption;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.PaymentOrderValidation;
import garritor.goodbox.nativepayment.model.SavedCard;
import garritor.goodbox.nativepayment.model.WalletOptions;
import garritor.goodbox.nativepayment.model.db.NetBankingOptionDao;
import garritor.goodbox.nativepayment.model.db.PaymentAttemptDao;
import garritor.goodbox.nativepayment.model.db.SavedCardDao;
import garritor.goodbox.nativepayment.utils.PagerUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

public class PaymentAttemptStoreImpl implements PaymentRepository {
    /**
     * Carries step changes. saveOrderResult, removeAttempt, setFlagForOrder, the
     * savePaymentAttemptResult methods and saveWebPayment feed it, and getPaymentAttemptById hands
     * it out.
     */
    public rx.subjects.BehaviorSubject<PaymentAttempt> attemptUpdates = rx.subjects.BehaviorSubject.create();
    /**
     * Carries order state, amount, coupon and loyalty changes. getPendingAttemptById hands it out.
     */
    public rx.subjects.BehaviorSubject<PaymentAttempt> statusUpdates = rx.subjects.BehaviorSubject.create();
    /**
     * Only saveTransactionError feeds it, and getLastAttempt hands it out. setPendingFlag swaps in
     * a fresh subject, so this field is reassigned.
     */
    public rx.subjects.BehaviorSubject<PaymentAttempt> pendingAttempts = rx.subjects.BehaviorSubject.create();
    /**
     * Holds the latest WalletOptions given to savePaymentConfig. Nothing here writes that value to
     * the database.
     */
    public rx.subjects.BehaviorSubject<WalletOptions> paymentEvents = rx.subjects.BehaviorSubject.create();
    /**
     * Coupon and loyalty writes feed it, and getPaymentAttempt hands it out.
     */
    public rx.subjects.BehaviorSubject<PaymentAttempt> discountUpdates = rx.subjects.BehaviorSubject.create();
    /**
     * The same coupon and loyalty writes as discountUpdates feed it, plus saveOrderResult when
     * points were used. getPendingAttempt hands it out.
     */
    public rx.subjects.BehaviorSubject<PaymentAttempt> loyaltyUpdates = rx.subjects.BehaviorSubject.create();
    /**
     * Carries each order result passed to saveOrderResultForId, paired with its attempt id.
     * getValidation hands it out.
     */
    public rx.subjects.BehaviorSubject<PaymentOrderValidation> orderValidations = rx.subjects.BehaviorSubject.create();
    /**
     * Only savePaymentAttemptState feeds it, so its listeners learn about coupon fetch state
     * changes. getLastAttemptById hands it out.
     */
    public rx.subjects.BehaviorSubject<PaymentAttempt> channelUpdates = rx.subjects.BehaviorSubject.create();
    /**
     * Only saveCoupons feeds it, and watchAttemptStatus hands it out.
     */
    public rx.subjects.BehaviorSubject<PaymentAttempt> couponListUpdates = rx.subjects.BehaviorSubject.create();


    /**
     * One DAO, built in the constructor from the PaymentApplication instance, serves every
     * instance read and write.
     */
    PaymentAttemptDao attemptDao;
    /**
     * clearAttempts sets it to the current time in milliseconds.
     */
    long lastRefreshTime;

    public PaymentAttemptStoreImpl() {
        attemptDao = new PaymentAttemptDao(PaymentApplication.getInstance());
    }

    @Override
    public Observable<PaymentAttempt> getPaymentAttemptById(String attemptId) {
        // The id is not used. The caller gets the shared attemptUpdates subject: first the most
        // recent attempt pushed for any id, then every later one.
        return attemptUpdates;
    }

    @Override
    public Observable<PaymentAttempt> getPendingAttemptById(String attemptId) {
        // The id is not used. The caller gets the shared statusUpdates subject, starting with its
        // latest value.
        return statusUpdates;
    }

    /**
     * Runs on the caller's thread and reads and writes the database there. The attempt must
     * already be stored, since the loaded copy is used without a null check. The order result
     * supplies the order id, merchant id, amount, invoice and bill id, and the step and order
     * state go back to init and created.
     */
    @Override
    public void saveOrderResult(String attemptId, CreateOrderResult orderResult) {
        final String TAG = "TransactionAttemptImpl";
        boolean couponApplied = false;
        boolean loyaltyApplied = false;

        // displayId holds the order's merchant id. It is stored by setMerchantId below and also
        // gates the broadcasts at the end.
        String orderId = orderResult.getOrder().getOrderId();
        String displayId = orderResult.getOrder().getMerchantId();

        PaymentAttempt attempt = getCachedAttempt(attemptId);
        attempt.setOrderId(orderId);
        attempt.setBillId(orderResult.getBillId());
        Logger.logDebug("zazazaza", "abbbilllid: " + orderResult.getBillId());

        // Only a positive old amount replaces the stored original amount. Zero or a negative value
        // leaves whatever was stored before.
        if (orderResult.getOrder().getOldAmount() > 0) {
            attempt.setOriginalAmount(orderResult.getOrder().getOldAmount());
        }


        // a coupon on the result itself wins over the one on the order details
        if (orderResult.getOrder() != null) {
            if (!StringUtils.isBlank(orderResult.getAppliedCoupon())) {
                attempt.setAppliedCouponCode(orderResult.getAppliedCoupon());
                attempt.setCouponState(PaymentAttempt.CouponState.applied);
                couponApplied = true;
            } else if (!StringUtils.isBlank(orderResult.getOrder().getAppliedCoupon())) {
                attempt.setAppliedCouponCode(orderResult.getOrder().getAppliedCoupon());
                attempt.setCouponState(PaymentAttempt.CouponState.applied);
                couponApplied = true;
            }
        }

        // Points count only when the result says loyalty was applied and more than zero points
        // were used. For example, 120 used points are stored as the text "120". Otherwise the
        // stored points and loyalty state are left alone.
        boolean hasLoyaltyBenefits = orderResult.isAppliedLoyaltyPoints();
        long usedPoints = orderResult.getPtsUsed();

        if (hasLoyaltyBenefits && usedPoints > 0) {
            String loyaltyPoints = String.valueOf(usedPoints);
            if (!StringUtils.isBlank(loyaltyPoints)) {
                attempt.setRedeemedPoints(loyaltyPoints);
                attempt.setLoyaltyState(PaymentAttempt.CouponState.applied);
                loyaltyApplied = true;
            }
        }


        attempt.setMerchantId(displayId);

        // Each new order result puts the attempt back at the first step with a created order,
        // whatever step it had reached.
        attempt.setStep(PaymentAttempt.PaymentStep.init);
        attempt.setOrderState(PaymentAttempt.OrderState.created);
        attempt.setAmount(orderResult.getOrder().getAmount());
        attempt.setInvoiceNumber(orderResult.getInvoiceNo());

        attempt.setAdditionalComment(orderResult.getAdditionalComment());
        attempt.setBanner(orderResult.getBannerText());
        if (!StringUtils.isBlank(orderResult.getBillId())) {
            attempt.setBillId(orderResult.getBillId());
        }

        attempt.setBannerColor(orderResult.getBannerColor());
        attempt.setJuspayWebView(orderResult.isJuspayBrowser());


        // Loyalty point entries are stored as one JSON string, and only when the list has at least
        // one entry. If serialising fails, the failure is logged and the attempt is still saved
        // without them.
        try {

            if (orderResult.getLoyaltyPoints()!=null && orderResult.getLoyaltyPoints().size() > 0)
                attempt.setLoyaltyPoints(new Gson().toJson(orderResult.getLoyaltyPoints()));

        } catch (Exception ex) {
            Logger.logError(TAG, "Exception " + ex.getMessage());
        }

        // The row is written before the checks below, so it is stored even when no broadcast
        // follows.
        saveAttempt(attempt);
        Logger.logDebug(TAG, attempt.toDebugString(null));

        // Listeners are told only when both ids came back. The loyalty and discount streams also
        // need the flags set above.
        if (orderId != null && displayId != null) {
            attemptUpdates.onNext(attempt);
            statusUpdates.onNext(attempt);

            if (loyaltyApplied)
                loyaltyUpdates.onNext(attempt);

            if (couponApplied)
                discountUpdates.onNext(attempt);
        }
    }

    /**
     * Wraps saveAttempt in a cold Observable. Nothing is written until something subscribes; then
     * the write runs on an io thread and true is emitted once before completion.
     */
    private Observable<Boolean> persistAttempt(final PaymentAttempt attempt) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                saveAttempt(attempt);

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Every update of an attempt row in this class goes through here. Only loadOrCreateAttempt
     * inserts instead.
     */
    private void saveAttempt(PaymentAttempt attempt) {

        attemptDao.update(attempt);
    }

    @Override
    public PaymentAttempt getCachedAttempt(String attemptId) {
        // Queries by example: a blank attempt with only the attemptId set, so any stored row with
        // that id matches. The first match is returned, or null when none exists, and the read
        // happens on the calling thread.
        PaymentAttempt attempt = new PaymentAttempt();
        attempt.setAttemptId(attemptId);

        List<PaymentAttempt> list = attemptDao.listByExample(attempt);

        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public void removeAttempt(String attemptId) {

        // Nothing is deleted. The stored attempt is reset to the creating order state and the init
        // step, then broadcast on both the step and status streams. The attempt must already
        // exist.
        PaymentAttempt attempt = getCachedAttempt(attemptId);

        attempt.setOrderState(PaymentAttempt.OrderState.creating);
        attempt.setStep(PaymentAttempt.PaymentStep.init);

        saveAttempt(attempt);

        attemptUpdates.onNext(attempt);
        statusUpdates.onNext(attempt);
    }


    /**
     * Moves the attempt to the add-card step, or to the add-card-with-wallet step when
     * addCardWallet is true. The load happens now on the caller's thread; the write and the
     * attemptUpdates broadcast happen later on an io thread through persistAttempt.
     */
    @Override
    public void setFlagForOrder(final String attemptId, boolean addCardWallet) {

        final PaymentAttempt attempt = getCachedAttempt(attemptId);


        if (addCardWallet) {
            attempt.setStep(PaymentAttempt.PaymentStep.addCardWallet);
        } else {
            attempt.setStep(PaymentAttempt.PaymentStep.addCard);
        }

        persistAttempt(attempt).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

                attemptUpdates.onNext(attempt);
            }
        });
    }

    @Override
    public String getMerchantId(String attemptId) {

        PaymentAttempt attempt = getCachedAttempt(attemptId);

        // The GB wallet merchant id, when present, wins over the Juspay one.
        return (attempt != null)?
               ( (attempt.getGbWalletMerchantId() != null)? attempt.getGbWalletMerchantId() : attempt.getMerchantId())
               : null;
    }

    /**
     * Sets the step and payment mode and, for a positive id, the payment entity id. It then saves,
     * reports the mode to PagerUtils and pushes to attemptUpdates.
     */
    @Override
    public void savePaymentAttemptResultWithEntityId(final String attemptId, final PaymentAttempt.PaymentStep step, final PaymentAttempt.PaymentMode paymentMode, final long paymentAttemptEntityId) {

        // toBlocking makes the caller wait while the io thread loads, changes and saves the
        // attempt. savePaymentAttemptStatus and savePaymentAttemptResult use the same source but
        // return at once.
        watchPaymentAttempt(attemptId).toBlocking().forEach(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {

                if (attempt != null) {
                    attempt.setStep(step);
                    attempt.setPaymentMode(paymentMode);
                    // An id of zero or less keeps the stored entity id.
                    if (paymentAttemptEntityId > 0)
                        attempt.setPaymentAttemptEntityId(paymentAttemptEntityId);
                    saveAttempt(attempt);

                    PagerUtils.trackPaymentMode(paymentMode);

                    attemptUpdates.onNext(attempt);
                }
            }
        });
    }

    @Override
    public void savePaymentAttemptStatus(final String attemptId, final PaymentAttempt.OrderState orderState) {

        // Returns before the change is stored: the load, the write and the statusUpdates broadcast
        // happen on an io thread. A missing attempt is skipped without any signal.
        watchPaymentAttempt(attemptId).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {

                if (attempt != null) {
                    attempt.setOrderState(orderState);

                    saveAttempt(attempt);

                    statusUpdates.onNext(attempt);
                }
            }
        });
    }

    @Override
    public Observable<PaymentAttempt> watchPaymentAttempt(final String attemptId) {
        // Cold source: each subscription does one fresh database read on an io thread, emits that
        // copy (or null when no row matches) and completes. Each caller gets its own object, and
        // changes to it are kept only once saveAttempt writes it back.
        return Observable.create(new Observable.OnSubscribe<PaymentAttempt>() {

            @Override
            public void call(Subscriber<? super PaymentAttempt> subscriber) {

                subscriber.onNext(getCachedAttempt(attemptId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<PaymentAttempt> getPaymentAttempt() {
        // subscribeOn only moves the act of subscribing. The replayed latest attempt arrives on an
        // io thread, while later ones arrive on whichever thread calls onNext.
        return discountUpdates
                .subscribeOn(Schedulers.io());
    }


    @Override
    public void saveCouponResult(final String attemptId, final CouponCodeResult result, final String couponCode) {

        // Runs on the caller's thread and needs the attempt to be stored. The return URL from the
        // result replaces overrideUrl on success and on failure alike.
        PaymentAttempt attempt = getCachedAttempt(attemptId);

        attempt.setOverrideUrl(result.getReturnUrl());

        // On success both amounts come from the result. If it reports an old amount of 500 and a
        // new amount of 450, originalAmount becomes 500 and amount becomes 450.
        if (result.isSuccess()) {
            attempt.setCouponState(PaymentAttempt.CouponState.applied);
            attempt.setOriginalAmount(result.getOldAmount());
            attempt.setAmount(result.getNewAmount());

            if (result.getAdditionalComment() != null)
                attempt.setAdditionalComment(result.getAdditionalComment());

            attempt.setAppliedCouponCode(couponCode);

            // Loyalty fields change only when the result says points changed. A nonzero count is
            // stored as the display text, or as the bare number when that text is blank, so 75
            // points with no display text become "75". A zero count clears the points and sets the
            // loyalty state to none.
            if (result.isPtsChanged()) {
                if (result.getPtsUsed() != 0) {
                    String pointsText = result.getDisplayPoints();

                    if (StringUtils.isBlank(pointsText))
                        pointsText = String.valueOf(result.getPtsUsed());

                    attempt.setLoyaltyState(PaymentAttempt.CouponState.applied);
                    attempt.setRedeemedPoints(pointsText);
                } else {
                    attempt.setRedeemedPoints(null);
                    attempt.setLoyaltyState(PaymentAttempt.CouponState.none);
                }
            }

            saveAttempt(attempt);

            discountUpdates.onNext(attempt);
            loyaltyUpdates.onNext(attempt);
            statusUpdates.onNext(attempt);
        } else {
            // On failure only the message and the error state are stored; the amounts and any
            // earlier applied code stay as they were. The same three streams are told either way.
            attempt.setCouponMessage(result.getMessage());
            attempt.setCouponState(PaymentAttempt.CouponState.error);

            saveAttempt(attempt);

            discountUpdates.onNext(attempt);
            loyaltyUpdates.onNext(attempt);
            statusUpdates.onNext(attempt);
        }
    }


    @Override
    public Observable<PaymentAttempt> getLastAttemptById(String attemptId) {
        // Returns channelUpdates whatever the id, so listeners hear the coupon fetch state changes
        // made by savePaymentAttemptState.
        return channelUpdates;
    }

    /**
     * Returns the stream fed by saveTransactionError. setPendingFlag replaces it, so fetch it again after
     * that call.
     */
    @Override
    public Observable<PaymentAttempt> getLastAttempt() {
        return pendingAttempts;
    }

    @Override
    public Observable<PaymentAttempt> watchAttemptStatus(String attemptId) {
        // Returns couponListUpdates, which saveCoupons feeds. The id is not used.
        return couponListUpdates;
    }

    @Override
    public Observable<Boolean> saveWalletDeficit(final String attemptId, final double deficitAmount, final double walletBalance, final String customSchema) {
        // Lazy: the work happens on the subscriber's thread at subscribe time, since no scheduler
        // is set here. If no attempt is stored under the id, nothing is emitted and the stream
        // does not complete.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                PaymentAttempt attempt = getCachedAttempt(attemptId);

                if (attempt != null) {
                    // The deficit, the wallet balance and the custom path prefix are stored. The
                    // attempt then moves to the addMoney step.
                    attempt.setDeficitAmount(deficitAmount);
                    attempt.setWalletBalance(walletBalance);
                    attempt.setCustomSchema(customSchema);
                    saveAttempt(attempt);

                    // The step change goes through savePaymentAttemptResult. That method reads the
                    // row again on an io thread after the save above, sets addMoney and pushes to
                    // attemptUpdates. true is emitted here before that finishes.
                    savePaymentAttemptResult(attemptId, PaymentAttempt.PaymentStep.addMoney);

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public void deleteAttempt(String attemptId) {
        // Does not remove the row. It only moves the attempt to the intermediate step, later on an
        // io thread, through savePaymentAttemptResult.
        savePaymentAttemptResult(attemptId, PaymentAttempt.PaymentStep.intermediate);
    }

    @Override
    public void saveOrderResultWithAmount(final String attemptId, final CreateOrderResult orderResult, final double moneyToAdd) {

        // The callback runs on an io thread after this method has returned.
        watchPaymentAttempt(attemptId).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {

                if (attempt != null) {
                    // When the result has an error message, only the transaction error is saved and
                    // the cancel-to-init flag is cleared. The order ids, money to add, UPI flag and step are
                    // then left untouched.
                    if(!TextUtils.isEmpty(orderResult.getErrorMessage()))
                        saveOrderField(attemptId,orderResult.getErrorMessage());
                    else {
                        // The wallet order ids go into their own fields. getOrderId and
                        // getMerchantId prefer them while they are set, and deleteOrderData can
                        // clear them without touching the first order's ids.
                        attempt.setGbWalletOrderId(orderResult.getOrder().getOrderId());
                        attempt.setGbWalletMerchantId(orderResult.getOrder().getMerchantId());
                        attempt.setMoneyToAdd(moneyToAdd);
                        attempt.setUpiWalletRecharge(orderResult.isUpiEnabled());
                        attempt.setJuspayWebView(orderResult.isJuspayBrowser());

                        saveAttempt(attempt);

                        // Saving first matters. savePaymentAttemptResult loads a fresh copy from
                        // the database and writes it back, so the wallet fields above must already
                        // be stored or that write would drop them.
                        savePaymentAttemptResult(attemptId, PaymentAttempt.PaymentStep.walletPay);
                    }
                }
            }
        });
    }

    @Override
    public void deleteOrderData(final String attemptId) {

        // Undoes the wallet order fields set by saveOrderResultWithAmount and resets the wallet
        // balance to zero, on an io thread.
        watchPaymentAttempt(attemptId).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {
                if (attempt != null) {

                    attempt.setGbWalletOrderId(null);
                    attempt.setGbWalletMerchantId(null);
                    attempt.setWalletBalance(0.0);

                    saveAttempt(attempt);

                    // With no bill id, the app event bus gets a PaymentPlaceholder. The post is
                    // moved to the main looper because this callback runs on an io thread. With a
                    // bill id, the attempt instead returns to the init step.
                    if (attempt.getBillId() == null) {

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                BaseApplication.getInjectedInstance().appEventBus.post(new PaymentPlaceholder());
                            }
                        });
                    } else {
                        savePaymentAttemptResult(attemptId, PaymentAttempt.PaymentStep.init);
                    }
                }
            }
        });
    }

    @Override
    public void setPendingFlag(String attemptId, boolean pending) {
        // Runs on the caller's thread, and the pending argument is not used. The cancel-to-init
        // flag and the transaction error are cleared before saving.
        PaymentAttempt attempt = getCachedAttempt(attemptId);

        if (attempt != null) {
            attempt.setCancelToInit(false);
            attempt.setTransactionError(null);
            // Replacing the stream means later pending updates from saveTransactionError reach only
            // callers that fetch getLastAttempt after this point. Anyone holding the earlier
            // stream hears nothing more.
            pendingAttempts = rx.subjects.BehaviorSubject.create();
            saveAttempt(attempt);
        }
    }


    @Override
    public void saveCoupons(final String attemptId, final CouponEntity[] coupons) {

        // observeOn adds a second hop: the read already happens on an io thread, and the callback
        // is then delivered on another io worker. The given coupon array replaces whatever the
        // attempt held.
        watchPaymentAttempt(attemptId).observeOn(Schedulers.io()).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {
                if (attempt != null) {
                    attempt.setCoupons(coupons);

                    saveAttempt(attempt);

                    couponListUpdates.onNext(attempt);
                }
            }
        });
    }

    @Override
    public void savePaymentAttemptState(final String attemptId, final PaymentAttempt.CouponsFetchState couponsFetchState) {

        // Only the coupons fetch state changes, and listeners on channelUpdates hear of it.
        watchPaymentAttempt(attemptId).observeOn(Schedulers.io()).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {
                if (attempt != null) {
                    attempt.setCouponsFetchState(couponsFetchState);

                    saveAttempt(attempt);

                    channelUpdates.onNext(attempt);
                }
            }
        });
    }

    @Override
    public void applyCouponToAttempt(final PaymentAttempt attempt, final CouponCodeResult couponCodeResult) {

        // Only the id of the given attempt is used. The callback's parameter of the same name is a
        // fresh copy from the database, and that copy is what gets changed and saved.
        watchPaymentAttempt(attempt.getAttemptId()).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {
                if (attempt != null) {
                    // Removes the coupon: the state becomes none and the code is cleared. The
                    // amount becomes the result's new amount, while originalAmount is left as it
                    // was.
                    attempt.setCouponState(PaymentAttempt.CouponState.none);
                    attempt.setAmount(couponCodeResult.getNewAmount());

                    if (couponCodeResult.getAdditionalComment() != null)
                        attempt.setAdditionalComment(couponCodeResult.getAdditionalComment());

                    attempt.setAppliedCouponCode(null);

                    // Points follow the same rule as in saveCouponResult: they change only when
                    // the result says so, and a zero count clears them.
                    if (couponCodeResult.isPtsChanged()) {
                        if (couponCodeResult.getPtsUsed() != 0) {
                            String pointsText = couponCodeResult.getDisplayPoints();

                            if (StringUtils.isBlank(pointsText))
                                pointsText = String.valueOf(couponCodeResult.getPtsUsed());

                            attempt.setLoyaltyState(PaymentAttempt.CouponState.applied);
                            attempt.setRedeemedPoints(pointsText);
                        } else {
                            attempt.setRedeemedPoints(null);
                            attempt.setLoyaltyState(PaymentAttempt.CouponState.none);
                        }
                    }

                    saveAttempt(attempt);

                    discountUpdates.onNext(attempt);
                    loyaltyUpdates.onNext(attempt);
                    statusUpdates.onNext(attempt);
                }
            }
        });
    }

    @Override
    public void saveOrderField(String attemptId, final String value) {
        // Always stores the attempt with cancelToInit false.
        saveTransactionError(attemptId, value, false);
    }

    @Override
    public void saveTransactionError(String attemptId, final String transactionError, final boolean cancelToInit) {
        // Stores the error and the flag on an io thread, then pushes to pendingAttempts. The field
        // is read when the callback runs, so after setPendingFlag swaps the subject, the update
        // goes to the new one.
        watchPaymentAttempt(attemptId).observeOn(Schedulers.io()).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {

                if (attempt != null) {

                    attempt.setTransactionError(transactionError);
                    attempt.setCancelToInit(cancelToInit);

                    saveAttempt(attempt);

                    pendingAttempts.onNext(attempt);
                }
            }
        });
    }

    @Override
    public Observable<WalletOptions> getPaymentConfig() {
        // Returns the shared paymentEvents subject, so a new listener first gets the last config
        // saved.
        return paymentEvents;
    }

    @Override
    public void savePaymentConfig(WalletOptions config) {

        // Only broadcasts; the config is not written to the database.
        paymentEvents.onNext(config);
    }

    @Override
    public void savePaymentAttemptDetailsWithNote(String attemptId, final PaymentAttempt.CouponState couponState, final String note) {
        // Only the coupon state is stored; the note argument is not saved. Listeners on
        // discountUpdates and statusUpdates are told.
        watchPaymentAttempt(attemptId).observeOn(Schedulers.io()).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {

                if (attempt != null) {
                    attempt.setCouponState(couponState);

                    saveAttempt(attempt);

                    discountUpdates.onNext(attempt);
                    statusUpdates.onNext(attempt);
                }

            }
        });
    }

    @Override
    public Observable<Boolean> saveDisplayMessage(final String attemptId, String comments, final String displayMessage) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                PaymentAttempt attempt = getCachedAttempt(attemptId);
                // The attempt must already be stored. The comments argument is not saved.
                attempt.setDisplayMessage(displayMessage);
                // Both the read and the write happen on an io thread once subscribed; nothing runs
                // before that.
                saveAttempt(attempt);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void saveOrderResultForId(CreateOrderResult orderResult, String attemptId) {
        // No database access: the result and the id are paired in a PaymentOrderValidation and
        // pushed to orderValidations.
        PaymentOrderValidation validation = new PaymentOrderValidation(orderResult, attemptId);

        orderValidations.onNext(validation);
    }

    @Override
    public Observable<PaymentOrderValidation> getValidation() {
        return orderValidations;
    }

    @Override
    public void clearPendingOrder(String attemptId) {
        // Runs on an io thread after return. Nothing happens unless the attempt exists and has a
        // payment mode. It then does up to three things in turn: records the mode on the linked
        // menu order, stamps the card or bank used as last used, and copies the remembered wallet
        // or bank choice in preferences.
        watchPaymentAttempt(attemptId).subscribeOn(Schedulers.io()).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {

                if (attempt != null && attempt.getPaymentMode() != null) {

                    if (attempt.getMenuOrderId() != null) {
                        String modeOfPayment = null;

                        // Builds a label such as "Card (" plus the masked number plus ")" from the
                        // saved card, the bank or the wallet name. It falls back to the bare mode
                        // name when that record is missing. Modes not listed, such as custom,
                        // leave the label null.
                        switch (attempt.getPaymentMode()) {
                            case card:
                                SavedCard savedCard = new SavedCardDao(PaymentApplication.getInstance()).get(attempt.getPaymentAttemptEntityId());

                                modeOfPayment = (savedCard != null) ? "Card (" + savedCard.getMaskedNumber() + ")" : "Card";
                                break;

                            case netBanking:
                                NetBankingOption bankOption = new NetBankingOptionDao(PaymentApplication.getInstance()).get(attempt.getPaymentAttemptEntityId());

                                modeOfPayment = (bankOption != null) ? "NetBanking (" + bankOption.getName() + ")" : "NetBanking";
                                break;

                            case wallet:
                                String walletName = PaymentApplication.getInstance().getPreferences().getString("lastAttemptedWalletName", null);

                                modeOfPayment = (walletName != null) ? "Wallet (" + walletName + ")" : "Wallet";
                                break;

                            case cash:
                                modeOfPayment = "Cash";
                                break;

                        }

                        // mark the stored menu order as no longer pending
                        ContentValues cv = new ContentValues();
                        cv.put("modeOfPayment", modeOfPayment);
                        cv.put("isPending", false);

                        // The menu order update is started but not waited on; its result and any
                        // error are not observed.
                        MenuDbHelper.getInstance(PaymentApplication.getInstance())
                                .updateOrder(attempt.getMenuOrderId(), cv)
                                .subscribeOn(Schedulers.io()).subscribe();
                    }

                    // Only a positive entity id points at a stored card or bank option, and that
                    // record's last-used time is set to now.
                    if (attempt.getPaymentAttemptEntityId() > 0) {
                        if (attempt.getPaymentMode().equals(PaymentAttempt.PaymentMode.card)) {

                            SavedCardDao savedCardDao = new SavedCardDao(PaymentApplication.getInstance());

                            SavedCard card = savedCardDao.get(attempt.getPaymentAttemptEntityId());
                            if (card != null) {
                                card.setLastUsedTime(System.currentTimeMillis());
                                savedCardDao.update(card);
                            }
                        } else if (attempt.getPaymentMode().equals(PaymentAttempt.PaymentMode.netBanking)) {
                            NetBankingOptionDao bankOptionDao = new NetBankingOptionDao(PaymentApplication.getInstance());

                            NetBankingOption bankOption = bankOptionDao.get(attempt.getPaymentAttemptEntityId());
                            if (bankOption != null) {
                                bankOption.setLastUsedTime(System.currentTimeMillis());
                                bankOptionDao.update(bankOption);
                            }
                        }
                    }

                    // The value kept under the attempt preference key is copied to the last-used
                    // key. commit writes to disk synchronously, here on the io thread.
                    if (attempt.getPaymentMode().equals(PaymentAttempt.PaymentMode.wallet) ||
                            attempt.getPaymentMode().equals(PaymentAttempt.PaymentMode.custom)) {

                        final String lastUsedWallet = PaymentApplication.getInstance().getPreferences().getString("lastUsedWalletAttempt", null);

                        if (lastUsedWallet != null)
                            PaymentApplication.getInstance().getPreferences().edit().putString("lastUsedWallet", lastUsedWallet).commit();

                    } else if (attempt.getPaymentMode().equals(PaymentAttempt.PaymentMode.netBanking)) {

                        final String lastUsedNB = PaymentApplication.getInstance().getPreferences().getString("LAST_USED_NB_ATTEMPT", null);

                        if (lastUsedNB != null)
                            PaymentApplication.getInstance().getPreferences().edit().putString("LAST_USED_NB", lastUsedNB).commit();
                    }

                }
            }
        });
    }

    @Override
    public void savePaymentAttemptResult(final String attemptId, final PaymentAttempt.PaymentStep step) {

        // Shared step setter used by several methods here. It loads a fresh copy on an io thread,
        // sets the step, saves and pushes to attemptUpdates, and it returns before any of that
        // happens.
        watchPaymentAttempt(attemptId).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {

                if (attempt != null) {

                    attempt.setStep(step);

                    saveAttempt(attempt);

                    attemptUpdates.onNext(attempt);
                }
            }
        });
    }

    @Override
    public void clearAttempts() {
        // Only stamps lastRefreshTime. No stored attempt or stream is changed.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public String getOrderId(String attemptId) {
        PaymentAttempt attempt = getCachedAttempt(attemptId);
        // The GB wallet order id, when present, wins over the Juspay one.
        return (attempt != null) ? ((attempt.getGbWalletOrderId() != null) ?
                attempt.getGbWalletOrderId() : attempt.getOrderId()) : null;
    }

    @Override
    public void saveWebPayment(String attemptId, final String webPaymentUrl, final boolean postUrl, final String postParams) {

        // Runs on the caller's thread; the attempt must already be stored.
        PaymentAttempt attempt = getCachedAttempt(attemptId);

        // The step always moves to webView, but the attempt stream hears about it only when a
        // web payment URL is given.
        attempt.setWebPaymentUrl(webPaymentUrl);
        attempt.setPostUrl(postUrl);
        attempt.setPostParams(postParams);
        attempt.setStep(PaymentAttempt.PaymentStep.webView);

        saveAttempt(attempt);

        if (webPaymentUrl != null)
            attemptUpdates.onNext(attempt);
    }

    @Override
    public String getWebPaymentUrl(String attemptId) {

        // A direct database read on the caller's thread; the attempt must already be stored.
        PaymentAttempt attempt = getCachedAttempt(attemptId);

        return attempt.getWebPaymentUrl();
    }

    /**
     * Static, so it needs no store instance and builds its own DAO from the given context. It
     * looks the attempt up by id on an io thread. If none exists, the passed attempt is inserted
     * and gets the new row id; otherwise the stored copy is emitted and the passed one is ignored.
     * The result is delivered on the main thread.
     */
    public static Observable<PaymentAttempt> loadOrCreateAttempt(final Context context, final PaymentAttempt attempt) {
        return Observable.create(new Observable.OnSubscribe<PaymentAttempt>() {
            @Override
            public void call(Subscriber<? super PaymentAttempt> subscriber) {

                PaymentAttempt findAttempt = new PaymentAttempt();
                findAttempt.setAttemptId(attempt.getAttemptId());

                PaymentAttemptDao dao = new PaymentAttemptDao(context);

                List<PaymentAttempt> list = dao.listByExample(findAttempt);

                if (list.size() <= 0) {
                    long id = dao.insert(attempt);

                    attempt.setId(id);

                    subscriber.onNext(attempt);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(list.get(0));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }




    /*================================================================
    * Loyalty Points
    *================================================================*/

    @Override
    public Observable<PaymentAttempt> getPendingAttempt() {
        // Returns loyaltyUpdates. As with getPaymentAttempt, only the replayed latest value is
        // moved to an io thread.
        return loyaltyUpdates
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void saveLoyaltyResult(final String attemptId, final LoyaltyPointsResult result) {

        // Runs on the caller's thread and needs a stored attempt. The return URL replaces
        // overrideUrl whether the result succeeded or not.
        PaymentAttempt attempt = getCachedAttempt(attemptId);

        attempt.setOverrideUrl(result.getReturnUrl());

        if (result.isSuccess()) {
            attempt.setLoyaltyState(PaymentAttempt.CouponState.applied);
            attempt.setOriginalAmount(result.getOldAmount());
            attempt.setAmount(result.getNewAmount());

            // Blank display text falls back to the used count, so 200 points with no display text
            // are stored as "200".
            String pointsText = result.getDisplayPoints();
            attempt.setRedeemedPoints((StringUtils.isBlank(pointsText)) ? String.valueOf(result.getPtsUsed()) : pointsText);

            if (result.getAdditionalComment() != null)
                attempt.setAdditionalComment(result.getAdditionalComment());

            saveAttempt(attempt);

            loyaltyUpdates.onNext(attempt);
            discountUpdates.onNext(attempt);
            statusUpdates.onNext(attempt);
        } else {
            // The failure text goes into the coupon message field, the same field coupon failures
            // use. The amounts stay as they were.
            attempt.setCouponMessage(result.getMessage());
            attempt.setLoyaltyState(PaymentAttempt.CouponState.error);

            saveAttempt(attempt);

            loyaltyUpdates.onNext(attempt);
            discountUpdates.onNext(attempt);
            statusUpdates.onNext(attempt);
        }
    }

    @Override
    public void updateAttemptAmount(final PaymentAttempt attempt, final double amount) {
        // Undoes loyalty on an io thread: the state becomes none, the points are cleared and the
        // given amount becomes the attempt's amount. The passed attempt only supplies the id.
        watchPaymentAttempt(attempt.getAttemptId()).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt att) {
                if (att != null) {
                    att.setLoyaltyState(PaymentAttempt.CouponState.none);
                    att.setAmount(amount);
                    att.setRedeemedPoints(null);

                    saveAttempt(att);

                    loyaltyUpdates.onNext(att);
                    discountUpdates.onNext(att);
                    statusUpdates.onNext(att);
                }
            }
        });

    }

    @Override
    public void savePaymentAttemptDetails(String attemptId, final PaymentAttempt.CouponState couponState) {

        // Despite the parameter name, the value set is the loyalty state, not the coupon state.
        // All three coupon and loyalty streams are told.
        watchPaymentAttempt(attemptId).observeOn(Schedulers.io()).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {

                if (attempt != null) {
                    attempt.setLoyaltyState(couponState);

                    saveAttempt(attempt);

                    loyaltyUpdates.onNext(attempt);
                    discountUpdates.onNext(attempt);
                    statusUpdates.onNext(attempt);
                }

            }
        });
    }

}
