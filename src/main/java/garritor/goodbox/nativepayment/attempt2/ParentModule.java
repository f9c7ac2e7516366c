/*
 * Holds the per-screen values that the attempt handler needs but the shared modules cannot supply:
 * the view, the attempt id and the starting attempt.
 */
package garritor.goodbox.nativepayment.attempt2;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.PaymentAttempt;

public class ParentModule {
    String attemptId;
    ParentPaymentView fragment;
    private PaymentAttempt paymentAttempt;

    public ParentModule(ParentPaymentView parentFragment, String attemptId, PaymentAttempt paymentAttempt) {
        this.fragment = parentFragment;
        this.attemptId = attemptId;
        this.paymentAttempt = paymentAttempt;
    }


    /**
     * Called by the handler factory with the component's providers; each call builds a new
     * PaymentAttemptProcessor bound to this module's view and attempt.
     */
    PaymentAttemptHandler createPresenter(PaymentRepository transactionStore, SavedCardsRepository walletRepository, GoodBoxPaymentApi.PaymentService api, PaymentListener loader){
        return new PaymentAttemptProcessor(fragment,transactionStore,walletRepository,attemptId,api,paymentAttempt,loader);
    }

}
