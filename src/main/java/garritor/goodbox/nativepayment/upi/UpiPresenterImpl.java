/*
 * Drives a UPI payment for a transaction id. It watches the stored payment attempt, marks it
 * intermediate, requests the UPI transaction from the payment service and hands the result to the
 * parent screen. Success and failure are both reported to the listener with the start time.
 * Retrofit failures are also recorded as a readable message on the order.
 */
package garritor.goodbox.nativepayment.upi;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.TransactionData;
import garritor.goodbox.nativepayment.attempt2.ParentPaymentView;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public class UpiPresenterImpl implements UpiPresenter {

    private final PaymentListener tracker;
    private final PaymentRepository dataManager;
    private final UpiView view;
    private final JuspayService paymentApi;
    private final GoodBoxPaymentApi.PaymentService apiService;
    private final String transactionId;
    private final ParentPaymentView router;

    public UpiPresenterImpl(String transactionId, UpiView view, PaymentRepository dataManager, JuspayService paymentApi, GoodBoxPaymentApi.PaymentService apiService, PaymentListener tracker, ParentPaymentView router) {
        this.transactionId = transactionId;
        this.dataManager = dataManager;
        this.paymentApi = paymentApi;
        this.apiService = apiService;
        this.tracker = tracker;
        this.view = view;
        this.router = router;
    }

    @Override
    public void pay(final String transactionId) {
        // Every non-null attempt the repository emits starts its own save and fetch; a null
        // attempt is skipped.
        dataManager.watchPaymentAttempt(transactionId).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onAttempt((PaymentAttempt) o);
            }

            public void onAttempt(PaymentAttempt attempt) {
                if (attempt != null) {

                    // The attempt is saved as an intermediate upi step with entity id 0 before the
                    // request goes out.
                    dataManager.savePaymentAttemptResultWithEntityId(transactionId, PaymentAttempt.PaymentStep.intermediate, PaymentAttempt.PaymentMode.upi, 0L);
                    // Captured before the request and passed to the listener on both success and
                    // failure.
                    final long currentTimeMillis = System.currentTimeMillis();
                    fetchTransaction(attempt)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Action1() {
                                @Override
                                public void call(Object o) {
                                    onPaymentError((Throwable) o);
                                }

                                public void onPaymentError(Throwable error) {
                                    tracker.onAmountUpdated(false, currentTimeMillis);
                                    // Only a RetrofitError leaves a message on the order: the
                                    // NETWORK kind gives the offline text and any other kind the
                                    // generic one. Any other error type reaches only the listener.
                                    if (error != null && error instanceof RetrofitError) {
                                        if (((RetrofitError) error).getKind() == RetrofitError.Kind.NETWORK) {
                                            dataManager.saveOrderField(transactionId, "Network unavailable");
                                        } else {
                                            dataManager.saveOrderField(transactionId, "Something went wrong. Please try again later");
                                        }
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    onTransactionData((TransactionData) o);
                                }

                                public void onTransactionData(TransactionData data) {
                                    // Runs on the main thread because of observeOn, so the router
                                    // may touch views; null data is dropped without a listener
                                    // call.
                                    if (data != null) {
                                        tracker.onAmountUpdated(true, currentTimeMillis);
                                        router.showTransactionData(data);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable error) {
                                    // Errors are handled in doOnError above
                                }
                            });
                }
            }
        });
    }

    private Observable<TransactionData> fetchTransaction(PaymentAttempt attempt) {

        // Both the order id and the last argument depend on one test. An attempt whose step is
        // walletPay sends getGbWalletOrderId() with "1", and any other step sends getOrderId()
        // with "0". The bill id and the "json" value are the same either way.
        return apiService.upiTransaction(PaymentAttempt.PaymentStep.walletPay.equals(attempt.getStep()) ? attempt.getGbWalletOrderId() : attempt.getOrderId(),
                attempt.getBillId(), "json", PaymentAttempt.PaymentStep.walletPay.equals(attempt.getStep()) ? String.valueOf(1) : String.valueOf(0)).subscribeOn(Schedulers.io());
    }
}
