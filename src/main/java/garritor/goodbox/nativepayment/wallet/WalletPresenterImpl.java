/*
 * Starts a wallet payment for an attempt and records its outcome in PaymentRepository.
 * startPayment saves the chosen wallet to preferences, then waits for the attempt from the
 * repository. Wallets other than GBWALLET go through a Juspay transaction request, while GBWALLET
 * pays through the app's own payment API. Both paths end in handleTransactionResult or
 * handleError. These log timing through PaymentListener and ApiCallListener and write a redirect,
 * a deficit, an error or a message to the repository.
 */
package garritor.goodbox.nativepayment.wallet;

import android.text.TextUtils;
import android.webkit.URLUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.MakeGBTxnResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.TxnRequestResult;
import garritor.goodbox.nativepayment.model.Wallet;
import garritor.goodbox.nativepayment.utils.OverrideUrlHelper;

public class WalletPresenterImpl implements WalletPresenter {
    ApiCallListener listener;
    PaymentRepository repository;
    JuspayService walletService;
    /**
     * Fixed by WalletModule; the result and error handlers write to this id, not to startPayment's
     * argument.
     */
    String attemptId;
    private GoodBoxPaymentApi.PaymentService paymentApi;
    private PaymentListener logger;

    /**
     * listener is the ApiCallListener callback; listener1 is the PaymentListener, stored as
     * logger.
     */
    public WalletPresenterImpl(String attemptId, ApiCallListener listener, PaymentRepository repository, JuspayService walletService, GoodBoxPaymentApi.PaymentService paymentApi, PaymentListener listener1) {
        this.attemptId = attemptId;
        this.listener = listener;
        this.repository = repository;
        this.walletService = walletService;
        this.paymentApi = paymentApi;
        this.logger = listener1;
    }

    @Override
    public void startPayment(final String attemptIdentifier, final Wallet wallet) {
        // commit writes synchronously and apply writes in the background; the two keys hold the
        // chosen wallet's identifier and name.
        PaymentApplication.getInstance().getPreferences().edit().putString("lastUsedWalletAttempt", wallet.getIdentifier()).commit();
        PaymentApplication.getInstance().getPreferences().edit().putString("lastAttemptedWalletName", wallet.getName()).apply();
        // Every attempt emitted here starts a request, and the subscription is not stored, so
        // nothing here stops it. A null attempt is ignored.
        repository.watchPaymentAttempt(attemptIdentifier).subscribe(new Action1<PaymentAttempt>() {
            @Override
            public void call(PaymentAttempt data) {
                handleAttempt(data);
            }

            public void handleAttempt(final PaymentAttempt attempt) {
                if (attempt != null) {
                    // Marks the attempt intermediate in wallet mode before any network call.
                    repository.savePaymentAttemptResultWithEntityId(attemptIdentifier, PaymentAttempt.PaymentStep.intermediate, PaymentAttempt.PaymentMode.wallet, 0L);

                    // One start time shared by both paths, used for every logged duration.
                    final long firstStartTime = System.currentTimeMillis();
                    if (!wallet.getIdentifier().equals("GBWALLET")) {
                        // doOnError does the failure handling; the empty error subscriber below
                        // only keeps RxJava from throwing for a missing onError.
                        createTransactionRequest(attempt, wallet).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onError(throwable);
                            }

                            public void onError(Throwable throwable) {
                                handleError(throwable, firstStartTime);
                            }
                        }).subscribeOn(Schedulers.io()).subscribe(new Action1<TxnRequestResult>() {
                            @Override
                            public void call(TxnRequestResult data) {
                                onResult(data);
                            }

                            // There is no observeOn on this path, so this runs on the thread that
                            // emits the result, unlike the GBWALLET path.
                            public void onResult(TxnRequestResult response) {
                                if (response != null) {
                                    // Form params are kept only for POST authentication; for any
                                    // other method only the URL is saved.
                                    boolean isPost = "POST".equalsIgnoreCase(response.getPayment().getAuthentication().getMethod());
                                    String formData = isPost ? response.getPayment().getAuthentication().getParams() : null;
                                    String clientRedirectUrl = response.getPayment().getAuthentication().getUrl();

                                    // Success code 0 sends this through the redirect branch of
                                    // handleTransactionResult; no balances or message apply.
                                    handleTransactionResult(firstStartTime, 0, isPost, formData, clientRedirectUrl, wallet.getIdentifier(), 0.0, 0.0, null);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Already handled in doOnError.
                            }
                        });

                    } else {
                        logger.onUrlLoaded(attempt.getBusinessId());
                        // The bill id alone identifies the GBWALLET payment; results are observed
                        // on the main thread.
                        paymentApi.payFromWallet(new GoodBoxPaymentApi.GBWalletTransactionRequest(attempt.getBillId()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<MakeGBTxnResult>() {
                                    @Override
                                    public void call(MakeGBTxnResult data) {
                                        onResult(data);
                                    }

                                    public void onResult(MakeGBTxnResult response) {
                                        if (response != null) {
                                            String clientRedirectUrl = response.getUrl();
                                            // The response's error code picks the branch in
                                            // handleTransactionResult, and its balances and
                                            // message are passed along.
                                            handleTransactionResult(firstStartTime, response.getError(), false, null, clientRedirectUrl,
                                                    wallet.getIdentifier(), response.getDeficitBalance(), response.getCurrentBalance(), response.getMessage());
                                        } else {
                                            // A null response stores a generic message and logs no
                                            // timing.
                                            repository.saveOrderField(attemptIdentifier, "Something went wrong. Please try again later");
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        onError(throwable);
                                    }

                                    public void onError(Throwable throwr) {
                                        handleError(throwr, firstStartTime);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Logs success for any response, then picks one repository write by code. A code of -1 saves
     * the deficit and current balance, 0 or -2 saves the redirect and hands it to
     * OverrideUrlHelper, and any other code saves message as a transaction error; for example,
     * code 3 with message m stores m.
     */
    private void handleTransactionResult(long firstStartTime, int success, boolean isPost, String formData, String clientRedirectUrl, String type,
                                         double deficitBalance, double currentBalance, String message) {
        logger.onAmountUpdated(true, firstStartTime);
        listener.logApiCall("juspay", "Wallet", firstStartTime, true);

        if (-1 == success) {
            // The result is subscribed with no callbacks, only so that the save runs.
            repository.saveWalletDeficit(attemptId, deficitBalance, currentBalance, null).subscribe();
        } else if (success == 0 || success == -2) {
            repository.saveWebPayment(attemptId, clientRedirectUrl, isPost, formData);
            OverrideUrlHelper.handleUrl(attemptId, repository, paymentApi, "wallet", type);
        } else {
            repository.saveTransactionError(attemptId, message, true);
        }
    }

    /**
     * Logs a failure, then stores a user message only for a RetrofitError: the NETWORK kind gives
     * "Network unavailable" and every other kind gives the generic message. Other throwables, and
     * null, are only logged.
     */
    private void handleError(Throwable error, long firstStartTime) {
        logger.onAmountUpdated(false, firstStartTime);
        listener.logApiCall("juspay", "Wallet", firstStartTime, false);
        if (error != null) {
            if (error instanceof RetrofitError) {
                if (((RetrofitError) error).getKind() == RetrofitError.Kind.NETWORK)
                    repository.saveOrderField(attemptId, "Network unavailable");
                else repository.saveOrderField(attemptId, "Something went wrong. Please try again later");
            }
        }
    }

    /**
     * Builds a fresh Juspay service from the wallet's own URL when that URL is non-empty and
     * URLUtil accepts it, otherwise uses the injected service. Both calls get the same order id,
     * merchant id, WALLET type and wallet identifier.
     */
    private Observable<TxnRequestResult> createTransactionRequest(PaymentAttempt attempt, Wallet wallet) {
        return !TextUtils.isEmpty(wallet.getUrl()) && URLUtil.isValidUrl(wallet.getUrl())
                ? JuspayApi.createService(wallet.getUrl()).createPaymentTxnAlt(repository.getOrderId(attemptId),
                repository.getMerchantId(attemptId), "WALLET", wallet.getIdentifier(), false, "json") :
                walletService.createPaymentTxnAlt(repository.getOrderId(attemptId), repository.getMerchantId(attemptId), "WALLET", wallet.getIdentifier(), false, "json");
    }
}
