/*
 * Starts a net banking payment when the user picks a bank option. It records the choice, marks the
 * payment attempt as intermediate, and requests a transaction from apiService. On success it
 * stores the authentication URL and optional form data for the web view, then passes control to
 * OverrideUrlHelper. Request failures are reported to the timer and analytics and leave a
 * user-facing message under the attempt id.
 */
package garritor.goodbox.nativepayment.netbanking;

import android.content.Context;

import retrofit.RetrofitError;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.NetBankingOption;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.TxnRequestResult;
import garritor.goodbox.nativepayment.utils.OverrideUrlHelper;

public class NetBankingPresenter implements NetBankingOptionListener {

    ApiCallLogger analytics;
    PaymentRepository repository;
    NetBankingRepository cache;
    JuspayApi.JuspayService apiService;
    GoodBoxPaymentApi.PaymentService paymentApi;
    Context context;
    String paymentId;
    private PaymentListener timer;

    public NetBankingPresenter(Context context, String paymentId, ApiCallLogger analytics,
                               PaymentRepository repository, NetBankingRepository cache, JuspayApi.JuspayService apiService,
                               GoodBoxPaymentApi.PaymentService paymentApi, PaymentListener timer) {
        this.context = context;
        this.paymentId = paymentId;
        this.analytics = analytics;
        this.repository = repository;
        this.cache = cache;
        this.apiService = apiService;
        this.paymentApi = paymentApi;
        this.timer = timer;
    }

    @Override
    public void onOptionSelected(final String attemptId, final NetBankingOption option) {
        // The chosen option's code is saved as the last used net banking option before anything
        // else; commit writes it synchronously.
        PaymentApplication.getInstance().getPreferences().edit()
                .putString("LAST_USED_NB_ATTEMPT", option.getCode()).commit();
        // The body runs for each non-null attempt the repository emits for this id; a null
        // emission does nothing.
        repository.watchPaymentAttempt(attemptId).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt attempt) {
                if (attempt != null) {
                    // The attempt moves to the intermediate step with the option's id before the
                    // request goes out, so it already reflects the choice while the transaction is
                    // pending.
                    repository.savePaymentAttemptResultWithEntityId(attemptId,
                            PaymentAttempt.PaymentStep.intermediate, PaymentAttempt.PaymentMode.netBanking, option.getId());
                    final long startTime = System.currentTimeMillis();
                    // The order and merchant ids are read from the repository by attempt id, and
                    // the option's code is sent with the request.
                    apiService.createPaymentTxn(repository.getOrderId(attemptId),
                            repository.getMerchantId(attemptId),"NB", option.getCode(), false, "json")
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    timer.onAmountUpdated(false, startTime);
                                    analytics.logApiCall("juspay", option.getCode(), startTime, false);
                                    if (throwable != null && (throwable instanceof RetrofitError)) {
                                        if (((RetrofitError) throwable).getKind() == RetrofitError.Kind.NETWORK) {
                                            repository.saveOrderField(attemptId, "Network unavailable");
                                        } else {
                                            repository.saveOrderField(attemptId, "Something went wrong. Please try again later");
                                        }
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<TxnRequestResult>() {
                                @Override
                                public void call(TxnRequestResult txnRequestResult) {
                                    if (txnRequestResult != null) {
                                        timer.onAmountUpdated(true, startTime);
                                        analytics.logApiCall("juspay", option.getCode(), startTime, true);
                                        // Form data is kept only for a POST authentication; for
                                        // any other method formData stays null and only the URL is
                                        // stored. Example: a method of "post" counts as POST
                                        // because the check ignores case.
                                        boolean isPost = "POST".equalsIgnoreCase(txnRequestResult.getPayment().getAuthentication().getMethod());
                                        String formData = null;
                                        if (isPost) {
                                            formData = txnRequestResult.getPayment().getAuthentication().getParams();
                                        }
                                        String url = txnRequestResult.getPayment().getAuthentication().getUrl();
                                        repository.saveWebPayment(attemptId, url, isPost, formData);
                                        // Runs after saveWebPayment, so the URL and form data are
                                        // already stored when the helper acts on this attempt.
                                        OverrideUrlHelper.handleUrl(attemptId, repository, paymentApi, "netBanking", option.getCode().toString());
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Already handled in doOnError.
                                }
                            });
                }
            }
        });
    }
}
