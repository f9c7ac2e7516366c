/*
 * Holds the payment attempt id and view for one add-money screen, and hands them to a new
 * AddMoneyPresenterImpl along with the repositories, API service and listener that the caller
 * supplies.
 */
package garritor.goodbox.nativepayment.addMoney;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public class AddMoneyModule {

    private AddMoneyView view;
    String paymentAttemptId;

    public AddMoneyModule(String paymentAttemptId, AddMoneyView view) {
        this.paymentAttemptId = paymentAttemptId;
        this.view = view;
    }

    /**
     * Builds a new presenter on every call; nothing is cached here.
     */
    AddMoneyPresenter providePresenter(PaymentRepository dataSource, SavedCardsRepository walletStore, GoodBoxPaymentApi.PaymentService api, PaymentListener attemptTracker) {
        return new AddMoneyPresenterImpl(paymentAttemptId, view, dataSource, walletStore, api, attemptTracker);
    }
}
