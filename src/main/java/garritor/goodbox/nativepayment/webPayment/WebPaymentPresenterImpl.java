/*
 * Turns the repository's stream of payment attempts for one order into calls on a
 * WebPaymentCallback. fetchPaymentAttempt subscribes to watchPaymentAttempt on the IO scheduler
 * and delivers results on the Android main thread, so callback methods run on the UI thread.
 * submitPayment is separate and only clears a pending order in the repository.
 */
package garritor.goodbox.nativepayment.webPayment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

/**
 * Implementation of {@link WebPaymentPresenter}
 */
public class WebPaymentPresenterImpl implements WebPaymentPresenter {

    PaymentRepository repository;
    private final SavedCardsRepository api;
    private final NetBankingRepository preferences;

    WebPaymentCallback callback;
    private String orderId;

    public WebPaymentPresenterImpl(
            WebPaymentCallback callback, String orderId,
            PaymentRepository repository,
            SavedCardsRepository api,
            NetBankingRepository preferences) {

        this.callback = callback;
        this.orderId = orderId;
        this.repository = repository;
        this.api = api;
        this.preferences = preferences;
    }

    /**
     * Each emitted attempt triggers one callback, so a stream that emits several times yields
     * several onSuccess or onFailure calls. Example: an attempt with isPostUrl() true gives
     * onSuccess(url, postParams); a later null emission gives onFailure(url).
     */
    @Override
    public void fetchPaymentAttempt() {
        repository.watchPaymentAttempt(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PaymentAttempt>() {
                    @Override
                    public void call(PaymentAttempt attempt) {
                        handleAttempt(attempt);
                    }

                    // A null attempt, or one not to be POSTed, reports failure. Both branches
                    // look up the web payment URL for this presenter's orderId.
                    public void handleAttempt(PaymentAttempt attempt) {
                        if (attempt != null && attempt.isPostUrl()) {
                            callback.onSuccess(
                                    repository.getWebPaymentUrl(orderId),
                                    attempt.getPostParams()
                            );
                        } else {
                            callback.onFailure(repository.getWebPaymentUrl(orderId));
                        }
                    }
                }, new Action1<Throwable>() {
                    // A stream error also ends in onFailure with the same order URL, so the caller
                    // sees one failure path whether the attempt was missing, not to be POSTed, or
                    // the fetch failed; the throwable is not passed on.
                    @Override
                    public void call(Throwable throwable) {
                        callback.onFailure(repository.getWebPaymentUrl(orderId));
                    }
                });
    }

    /**
     * Clears by the id passed in, not the orderId held by this presenter, so the caller decides
     * which pending order is dropped.
     */
    @Override
    public void submitPayment(String pendingOrderId) {
        repository.clearPendingOrder(pendingOrderId);
    }
}
