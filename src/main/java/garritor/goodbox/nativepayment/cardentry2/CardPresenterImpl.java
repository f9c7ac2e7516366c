/*
 * Runs a card payment attempt for the CVV dialog. It checks the CVV against the card brand,
 * records the attempt as an intermediate card step, and calls the Juspay service with either a
 * saved card token or full new-card details. On success the authentication data is written to the
 * PaymentRepository and passed to OverrideUrlHelper; a Retrofit failure writes a user-facing
 * message to the order. Meanwhile it watches the stored attempt and reports a pay click for each
 * emitted attempt that has no wallet merchant id. The timing and outcome of each call go to both
 * the PaymentListener and the application logger.
 */
package garritor.goodbox.nativepayment.cardentry2;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.Card;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.SavedCard;
import garritor.goodbox.nativepayment.model.TxnRequestResult;
import garritor.goodbox.nativepayment.utils.OverrideUrlHelper;
import garritor.goodbox.utility.StringUtils;

public class CardPresenterImpl implements CardPresenter {

    CardView view;
    PaymentRepository paymentSession;
    private JuspayApi.JuspayService paymentApi;
    private GoodBoxPaymentApi.PaymentService txnApi;
    String paymentAttemptId;
    /**
     * True selects the saved-card token path in payWithCard. The module fills it from its
     * saved-card flag.
     */
    private boolean storeCard;
    /**
     * Passed through to createCardTxn on the new-card path only.
     */
    private boolean saveCard;
    Context context;
    private PaymentListener metrics;


    public CardPresenterImpl(Context context, CardView view, PaymentRepository paymentSession,
                             JuspayApi.JuspayService paymentApi,
                             GoodBoxPaymentApi.PaymentService txnApi, String paymentAttemptId, boolean storeCard, boolean saveCard, PaymentListener metrics) {
        this.view = view;
        this.paymentSession = paymentSession;
        this.paymentApi = paymentApi;
        this.txnApi = txnApi;
        this.paymentAttemptId = paymentAttemptId;
        this.storeCard = storeCard;
        this.saveCard = saveCard;
        this.context = context;
        this.metrics = metrics;
    }

    @Override
    public void payWithCard(Card.CardType cardType) {
        String cvv = view.getCvv();
        if(isValidCard(cvv,cardType)){
            // Reports which path is taken, "savedCard" or "newCard", through the listener's
            // onError method before any network call is made.
            metrics.onError(storeCard?"savedCard":"newCard");
            paymentSession.clearAttempts();
            if (storeCard) {
                final SavedCard savedCard = view.getSavedCard();
                // The saved card's id becomes the attempt's entity id.
                paymentSession.savePaymentAttemptResultWithEntityId(paymentAttemptId, PaymentAttempt.PaymentStep.intermediate, PaymentAttempt.PaymentMode.card, savedCard.getId());
                // Captured before the request is built, so the success and failure handlers both
                // measure the full round trip from this moment.
                final long startTime = System.currentTimeMillis();
                // Pays with the saved card's token plus the typed CVV. The order and merchant ids
                // come from the repository entry for this attempt.
                paymentApi.createTokenTxn(paymentSession.getOrderId(paymentAttemptId), paymentSession.getMerchantId(paymentAttemptId), "CARD", savedCard.getCardToken(), cvv, "json", false)
                        .subscribeOn(Schedulers.io())

                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                handleError(error);
                            }

                            public void handleError(Throwable error) {
                                metrics.onAmountUpdated(false, startTime);
                                logMetrics("juspay", "savedCard", startTime, false);
                                // Only Retrofit errors produce an order message: the NETWORK kind
                                // gets the connectivity text and every other kind gets the generic
                                // retry text. Any other throwable is only timed and logged.
                                if (error != null && error instanceof RetrofitError) {
                                    if (((RetrofitError) error).getKind() == RetrofitError.Kind.NETWORK) {
                                        paymentSession.saveOrderField(paymentAttemptId, "Network unavailable");
                                    } else {
                                        paymentSession.saveOrderField(paymentAttemptId, "Something went wrong. Please try again later");
                                    }
                                }
                            }
                        }).subscribe(new Action1<TxnRequestResult>() {
                    @Override
                    public void call(TxnRequestResult result) {
                        handleResult(result);
                    }
                    public void handleResult(TxnRequestResult result) {
                        // A null result is skipped entirely: no metrics are recorded and no web
                        // payment is saved.
                        if (result != null) {
                            metrics.onAmountUpdated(true, startTime);
                            logMetrics("juspay", "savedCard", startTime, true);
                            // A browser step is needed only when the authentication method equals
                            // "POST", ignoring case. In that case params become the redirect data;
                            // otherwise redirectUrl is null. The url is saved either way. For
                            // example, "post" gives true and the params, while "GET" gives false
                            // and null.
                            boolean needWebAuth = "POST".equalsIgnoreCase(result.getPayment().getAuthentication().getMethod());
                            String redirectUrl = needWebAuth ? result.getPayment().getAuthentication().getParams() : null;
                            String reason = result.getPayment().getAuthentication().getUrl();
                            paymentSession.saveWebPayment(paymentAttemptId, reason, needWebAuth, redirectUrl);
                            // The path label and the saved card's brand name are passed as plain
                            // strings, matching the labels used for metrics.
                            OverrideUrlHelper.handleUrl(paymentAttemptId, paymentSession, txnApi, "savedCard", savedCard.getCardBrand().toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    // The empty error action is still required, because in RxJava 1 a subscription
                    // without one throws OnErrorNotImplementedException when the call fails.
                    @Override
                    public void call(Throwable error) {
                        // Already handled in doOnError.
                    }
                });
            } else {
                // New cards have no stored id yet, so 0L is recorded as the entity id.
                paymentSession.savePaymentAttemptResultWithEntityId(paymentAttemptId, PaymentAttempt.PaymentStep.intermediate, PaymentAttempt.PaymentMode.card, 0L);
                final Card card = view.getCard();
                final long startTime = System.currentTimeMillis();
                // Unlike the saved-card call, this one also observes on an io scheduler, so both
                // of its handlers run on a background thread.
                paymentApi.createCardTxn(paymentSession.getOrderId(paymentAttemptId), paymentSession.getMerchantId(paymentAttemptId), "CARD", card.getNumber(), card.getExpiryMonth(),  card.getExpiryYear(), card.getNameOnCard(), cvv, saveCard, false, "json").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                handleError(error);
                            }

                            public void handleError(Throwable error) {
                                metrics.onAmountUpdated(false, startTime);
                                logMetrics("juspay", "newCard", startTime, false);
                                // Same error mapping as the saved-card path, but timed and logged
                                // under "newCard".
                                if (error != null && error instanceof RetrofitError) {
                                    if (((RetrofitError) error).getKind() == RetrofitError.Kind.NETWORK) {
                                        paymentSession.saveOrderField(paymentAttemptId, "Network unavailable");
                                    } else {
                                        paymentSession.saveOrderField(paymentAttemptId, "Something went wrong. Please try again later");
                                    }
                                }
                            }
                        }).subscribe(new Action1<TxnRequestResult>() {
                    @Override
                    public void call(TxnRequestResult result) {
                        handleResult(result);
                    }
                    public void handleResult(TxnRequestResult result) {
                        if (result != null) {
                            metrics.onAmountUpdated(true, startTime);
                            logMetrics("juspay", "newCard", startTime, true);
                            boolean needWebAuth = "POST".equalsIgnoreCase(result.getPayment().getAuthentication().getMethod());
                            String redirectUrl = needWebAuth ? result.getPayment().getAuthentication().getParams() : null;
                            String reason = result.getPayment().getAuthentication().getUrl();
                            paymentSession.saveWebPayment(paymentAttemptId, reason, needWebAuth, redirectUrl);
                            // The brand here comes from the new card's own type, not from the
                            // cardType argument.
                            OverrideUrlHelper.handleUrl(paymentAttemptId, paymentSession, txnApi, "newCard", card.getType().toString());

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // Already handled in doOnError.
                    }
                });
            }

            // The watch starts as soon as the payment call is issued, whatever its outcome, and
            // every attempt it emits goes through handleAttempt.
            paymentSession.watchPaymentAttempt(paymentAttemptId)
                    .subscribe(new Action1<PaymentAttempt>() {
                        @Override
                        public void call(PaymentAttempt paymentAttempt) {
                            handleAttempt(paymentAttempt);
                        }
                        public void handleAttempt(final PaymentAttempt attempt) {
                            // A pay click is sent only for a non-null attempt whose
                            // gbWalletMerchantId StringUtils.isBlank reports as blank. Every other
                            // emission is ignored.
                            if(attempt!=null && StringUtils.isBlank(attempt.getGbWalletMerchantId())){
                                txnApi.payClick(attempt.getInvoiceNumber(), attempt.getCustomerId(), attempt.getBusinessId(),
                                        PaymentAttempt.PaymentMode.card.toString(), attempt.getOrderId()).subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        handlePaymentResult(aVoid);
                                    }

                                    public void handlePaymentResult(Void aVoid) {
                                        // The SMS listener is registered only after payClick
                                        // succeeds and only when the build's default role is
                                        // consumer. It receives the attempt's amount and order id.
                                        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                                            BaseApplication.from(context).registerSmsListener(attempt.getAmount(), attempt.getOrderId());
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    // Pay-click failures are dropped. The empty action still keeps
                                    // RxJava from raising OnErrorNotImplementedException.
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                });
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }
                        // Errors from the attempt watch are ignored.
                        public void handleError(Throwable throwable) {

                        }
                    });

        }else{
            // An invalid CVV stops here: no attempt is recorded and no request is sent.
            view.showCvvError();
        }
    }

    // Maestro cards are accepted whatever the CVV
    public boolean isValidCard(String cvv, Card.CardType brand){
        // The CVV is trimmed before its length is measured, so " 123 " counts as 3 digits. Since
        // ?: binds after &&, a null cvv falls through to the Maestro test instead of throwing. A
        // null brand throws NullPointerException.
        return cvv!=null && brand.supportsCvvLength(cvv.trim().length()) ? true : brand.equals(Card.CardType.MAESTRO);
    }

    /**
     * Builds the base payment request JSON for this attempt asynchronously. It then adds the API
     * name, the pay option, the elapsed time and the success flag, and passes the record to the
     * application logger.
     */
    private void logMetrics(final String apiType, final String payOption, final long startTime, final boolean apiSuccess) {

        PaymentApplication.getInstance().getLogger().showMessage("SkeletonPresenterImpl", "Jordan 1 ");
        PaymentApplication.getInstance().createPaymentRequest("SkeletonPresenterImpl", paymentSession, paymentAttemptId, null).subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject jsonObject) {
                PaymentApplication.getInstance().getLogger().showMessage("SkeletonPresenterImpl", "Jordan 4 ");
                try {
                    jsonObject.put("apiType", apiType);
                    jsonObject.put("payOption", payOption);
                    // Elapsed time is taken when the request JSON arrives, not when logMetrics is
                    // called. With startTime 1000 and the clock at 1350 at that point, timeTaken
                    // is 350 ms.
                    jsonObject.put("timeTaken", System.currentTimeMillis() - startTime);
                    jsonObject.put("apiSuccess", apiSuccess);
                    PaymentApplication.getInstance().getLogger().onResponse(jsonObject);
                } catch (JSONException e) {
                    PaymentApplication.getInstance().getLogger().showMessage("SkeletonPresenterImpl", "Exception " + e.getMessage());
                }
            }
        });
    }
}
