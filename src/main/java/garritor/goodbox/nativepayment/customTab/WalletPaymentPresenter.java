/*
 * Runs a wallet payment for a transaction and records its outcome in the payment repository.
 * payWithWallet stores the chosen wallet in preferences and watches the payment attempt; each
 * non-null attempt is marked intermediate and sent either to paymentApi for custom-schema wallets
 * with a URL, or to a createPaymentTxnAlt call. Both network paths run on the IO scheduler and
 * deliver on the Android main thread, where onTransactionResult or onTransactionError report
 * timing, then save a deficit, a web payment, a transaction error or an order message.
 */
package garritor.goodbox.nativepayment.customTab;

import android.webkit.URLUtil;

import retrofit.RetrofitError;

import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.model.MakeGBTxnResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.TxnRequestResult;
import garritor.goodbox.nativepayment.model.Wallet;
import garritor.goodbox.nativepayment.utils.OverrideUrlHelper;
import garritor.goodbox.utility.StringUtils;

public class WalletPaymentPresenter implements WalletPaymentListener {

    ApiTimingListener listener;
    String transactionId;
    PaymentRepository paymentManager;
    JuspayApi.JuspayService walletApi;
    private GoodBoxPaymentApi.PaymentService paymentApi;
    private PaymentListener analytics;

    public WalletPaymentPresenter(String transactionId, ApiTimingListener listener,
                                  PaymentRepository paymentManager,
                                  JuspayApi.JuspayService walletApi,
                                  GoodBoxPaymentApi.PaymentService paymentApi,
                                  PaymentListener  analytics) {
        this.transactionId = transactionId;
        this.listener = listener;
        this.paymentManager = paymentManager;
        this.walletApi = walletApi;
        this.paymentApi = paymentApi;
        this.analytics = analytics;
    }

    @Override
    public void payWithWallet(String attemptId, final Wallet wallet) {
        // The identifier is written with commit, which waits for the write, while the name uses
        // apply, which writes in the background.
        PaymentApplication.getInstance().getPreferences().edit()
                    .putString("lastUsedWalletAttempt", wallet.getIdentifier())
                    .commit();
        PaymentApplication.getInstance().getPreferences().edit()
                .putString("lastAttemptedWalletName", wallet.getName())
                .apply();
        // Only the watch uses the attemptId argument; every later repository update uses the
        // transactionId given at construction, and handleAttempt runs once per emitted attempt.
        paymentManager.watchPaymentAttempt(attemptId)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onAttempt((PaymentAttempt) o);
                    }

                    public void onAttempt(PaymentAttempt attempt) {
                        handleAttempt(attempt, wallet);
                    }
                });
    }

    private void handleAttempt(PaymentAttempt attempt, Wallet wallet) {
        // A null attempt is ignored, so nothing is marked or requested.
        if (attempt != null) {
            paymentManager.savePaymentAttemptResultWithEntityId(transactionId,
                    PaymentAttempt.PaymentStep.intermediate,
                    PaymentAttempt.PaymentMode.custom, 0L);
            // The start time is taken before either request is built, so the recorded duration
            // runs from here to the delivered result or error.
            long apiRequestTime = System.currentTimeMillis();
            // Only a custom-schema wallet with a non-blank schema URL goes to paymentApi; a
            // flagged wallet with a blank URL falls back to the createPaymentTxnAlt call.
            if (wallet.isGbCustomSchema() && !StringUtils.isBlank(wallet.getGbCustomSchemaUrl())) {
                submitGbTransaction(attempt, wallet, apiRequestTime);
            } else {
                requestTransaction(wallet, apiRequestTime);
            }
        }
    }

    private void requestTransaction(final Wallet wallet, final long apiRequestTime) {
        // The call runs on the IO scheduler and its callbacks on the main thread, so repository
        // and listener updates happen there.
        buildTransactionCall(wallet)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                           @Override
                           public void call(Object o) {
                               onResult((TxnRequestResult) o);
                           }

                           public void onResult(TxnRequestResult result) {
                               // A null result is dropped without saving anything or logging
                               // timing.
                               if (result != null) {
                                   // The method test ignores case: for method post with url U,
                                   // isPost is true and both postUrl and redirectUrl are U, while
                                   // for GET postUrl is null and only redirectUrl is U.
                                   boolean isPost = "POST".equalsIgnoreCase(result.getPayment().getAuthentication().getMethod());
                                   String postUrl = isPost ? result.getPayment().getAuthentication().getUrl() : null;
                                   String redirectUrl = result.getPayment().getAuthentication().getUrl();
                                   // Error code 0 is passed, so this path always takes the
                                   // web-payment branch; deficit and balance are zero and no
                                   // message or schema URL is given.
                                   onTransactionResult(apiRequestTime, 0, isPost, postUrl, redirectUrl,
                                           wallet.getIdentifier(), 0.0, 0.0, null, null);
                               }
                           }
                       },
                        new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onFailure((Throwable) o);
                            }

                            public void onFailure(Throwable error) {
                                onTransactionError(error, apiRequestTime);
                            }
                        });
    }

    private void submitGbTransaction(PaymentAttempt attempt, final Wallet wallet,
                                     final long apiRequestTime) {
        // Analytics receives the attempt's business id before the request is sent.
        analytics.onUrlLoaded(attempt.getBusinessId());
        paymentApi.payWithWallet(wallet.getGbCustomSchemaUrl(),
                new GoodBoxPaymentApi.GBWalletTransactionRequest(attempt.getBillId()))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((MakeGBTxnResult) o);
                    }

                    public void onResult(MakeGBTxnResult result) {
                        if (result != null) {
                            String url = result.getUrl();
                            // The server's error code and balances pass through, and the schema
                            // URL is handed on as the attempt id saved with a deficit.
                            onTransactionResult(apiRequestTime, result.getError(), false, null, url,
                                    wallet.getIdentifier(), result.getDeficitBalance(), result.getCurrentBalance(),
                                    result.getMessage(), wallet.getGbCustomSchemaUrl());
                        } else {
                            // A null result here saves a generic order message, and no timing is
                            // logged.
                            paymentManager.saveOrderField(transactionId,
                                    "Something went wrong. Please try again later");
                        }
                    }
                },
                new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onFailure((Throwable) o);
                    }

                    public void onFailure(Throwable error) {
                        onTransactionError(error, apiRequestTime);
                    }
                });
    }

    /**
     * Reached only after a network call succeeded, so timing is logged as success even when error
     * reports a failure. Codes: -1 saves deficit and current balance, 0 and -2 save the redirect
     * as a web payment and pass control to OverrideUrlHelper, and any other code saves message as
     * a transaction error; for example error 3 with message M records M.
     */
    private void onTransactionResult(long apiRequestTime,
                                     int error,
                                     boolean isPost, String postUrl,
                                     String redirectUrl, String type,
                                     double deficit,
                                     double currentBalance,
                                     String message,
                                     String buildServerAttemptId) {
        analytics.onAmountUpdated(true, apiRequestTime);
        // Both request paths report under the same apiType and payOption labels.
        listener.logApiTiming("juspay", "Wallet",
                apiRequestTime, true);
        if (-1 == error) {
            // The result of saveWalletDeficit is subscribed with no callbacks, so its outcome is
            // not handled here.
            paymentManager.saveWalletDeficit(transactionId, deficit, currentBalance, buildServerAttemptId).subscribe();
        } else if (error == 0 || error == -2) {
            paymentManager.saveWebPayment(transactionId, redirectUrl, isPost, postUrl);
            OverrideUrlHelper.handleUrl(transactionId,
                    paymentManager, paymentApi, "wallet", type);
        } else {
            paymentManager.saveTransactionError(transactionId, message, true);
        }
    }

    private void onTransactionError(Throwable error, long apiRequestTime) {
        analytics.onAmountUpdated(false, apiRequestTime);
        listener.logApiTiming("juspay", "Wallet",
                apiRequestTime, false);
        // Only Retrofit errors update the order: a network failure saves Network unavailable and
        // any other kind a generic retry message, while other throwables are logged as failed
        // timing and leave the order unchanged.
        if (error != null && error instanceof RetrofitError) {
            if (((RetrofitError) error).getKind() == RetrofitError.Kind.NETWORK) {
                paymentManager.saveOrderField(transactionId, "Network unavailable");
            } else {
                paymentManager.saveOrderField(transactionId,
                        "Something went wrong. Please try again later");
            }
        }
    }

    /**
     * A wallet with its own non-blank, valid URL gets a service created for that base URL;
     * otherwise the injected walletApi is used. Both send the order and merchant ids from the
     * repository, the wallet identifier twice, false and json.
     */
    private rx.Observable<TxnRequestResult> buildTransactionCall(Wallet wallet) {
        return !StringUtils.isBlank(wallet.getUrl()) &&
                URLUtil.isValidUrl(wallet.getUrl()) ?
                JuspayApi.createService(wallet.getUrl())
                        .createPaymentTxnAlt(
                                paymentManager.getOrderId(transactionId),
                                paymentManager.getMerchantId(transactionId),
                                wallet.getIdentifier(), wallet.getIdentifier(), false, "json") :
                walletApi.createPaymentTxnAlt(
                        paymentManager.getOrderId(transactionId),
                        paymentManager.getMerchantId(transactionId),
                        wallet.getIdentifier(), wallet.getIdentifier(), false, "json");
    }

}
