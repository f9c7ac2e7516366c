/*
 * Runs the add-money flow for one stored payment attempt. addMoney watches the attempt in
 * PaymentRepository, reports its business id to PaymentListener and deletes the stored attempt. It
 * then calls the payment API with the attempt's bill id and customer id and the chosen amount. The
 * API outcome is written back under the same attempt id as a web payment URL, an error message or
 * an order result, and any returned cards are synced into SavedCardsRepository. refreshAttempt
 * only re-reads the attempt to send a tracking event.
 */
package garritor.goodbox.nativepayment.addMoney;

import retrofit.RetrofitError;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.AddMoneyRequest;
import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.StringUtils;

public class AddMoneyPresenterImpl implements AddMoneyPresenter {

    private String attemptId;
    private final AddMoneyView view;
    private final PaymentRepository dataSource;
    private SavedCardsRepository walletStore;
    private GoodBoxPaymentApi.PaymentService api;
    private PaymentListener attemptTracker;

    public AddMoneyPresenterImpl(String attemptId, AddMoneyView view, PaymentRepository dataSource, SavedCardsRepository walletStore, GoodBoxPaymentApi.PaymentService api, PaymentListener attemptTracker) {
        this.attemptId = attemptId;
        this.view = view;
        this.dataSource = dataSource;
        this.walletStore = walletStore;
        this.api = api;
        this.attemptTracker = attemptTracker;
    }

    @Override
    public void addMoney(final double amount, final String customSchema) {
        // handleAttempt runs once for each attempt that watchPaymentAttempt emits.
        dataSource.watchPaymentAttempt(attemptId).subscribe(new Action1() {
            @Override
            public void call(Object value) {
                handleAttempt((PaymentAttempt) value);
            }

            // A null attempt stops the flow before any tracking, deletion or request. The stored
            // attempt is deleted before the order is requested, and the request uses values
            // already read from it.
            public void handleAttempt(PaymentAttempt attempt) {
                if (attempt == null) {
                    return;
                }
                attemptTracker.onMessage(attempt.getBusinessId());
                dataSource.deleteAttempt(attemptId);
                createOrder(attempt, amount, customSchema);
            }
        });
    }

    private void createOrder(PaymentAttempt attempt, final double amount, String customSchema) {
        // subscribeOn moves the subscription, and so the API call, onto the io scheduler. No
        // observeOn is applied, so both handlers run on whichever thread emits the result.
        requestOrder(attempt, amount, customSchema)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1() {
                        @Override
                        public void call(Object value) {
                            handleResult((CreateOrderResult) value);
                        }

                    // Error code -2 stores the returned URL as a web payment. Any other non-zero
                    // code stores the server message as the order failure text. Code 0 stores the
                    // result together with the requested amount. A null result writes nothing.
                    public void handleResult(CreateOrderResult result) {
                        if (result != null) {
                            if (result.getError() == -2) {
                                dataSource.saveWebPayment(attemptId, result.getUrl(), false, null);
                            } else if(result.getError()!=0){
                                dataSource.saveOrderField(attemptId,result.getMessage());
                            }
                            else {
                                dataSource.saveOrderResultWithAmount(attemptId, result, amount);
                                // Cards are synced only on success, and only when the result
                                // carries a cards object.
                                if (result.getCards() != null) {
                                    walletStore.syncCards(result.getCards().getCards());
                                }
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object value) {
                        handleError((Throwable) value);
                    }

                    public void handleError(Throwable throwable) {
                        // A RetrofitError of kind NETWORK stores a connectivity message, and any
                        // other RetrofitError stores a generic retry message. Throwables of other
                        // types write nothing.
                        if (throwable != null && throwable instanceof RetrofitError) {
                            if(((RetrofitError) throwable).getKind() == RetrofitError.Kind.NETWORK)    {
                                dataSource.saveOrderField(attemptId, "Network unavailable");
                            }
                            else {
                                dataSource.saveOrderField(attemptId, "Something went wrong. Please try again later");
                            }
                        }
                    }
                });
    }

    private rx.Observable<CreateOrderResult> requestOrder(PaymentAttempt attempt, double amount, String customSchema) {
        AddMoneyRequest addMoneyRequest = new AddMoneyRequest(attempt.getBillId(), amount, attempt.getCustomerId());
        // A blank or null path calls addWalletMoney. Any other path calls addMoneyWithPath with
        // that path and the same request body.
        return (StringUtils.isBlank(customSchema)) ? api.addWalletMoney(addMoneyRequest) : api.addMoneyWithPath(customSchema, addMoneyRequest);
    }

    @Override
    public void refreshAttempt() {
        dataSource.watchPaymentAttempt(attemptId).subscribe(new Action1() {
            @Override
            public void call(Object value) {
                handleRefreshedAttempt((PaymentAttempt) value);
            }

            // Unlike addMoney, this leaves the stored attempt in place and calls onEventTracked
            // instead of onMessage.
            public void handleRefreshedAttempt(PaymentAttempt attempt) {
                if (attempt != null) {
                    attemptTracker.onEventTracked(attempt.getBusinessId());
                }
            }
        });
    }
}
