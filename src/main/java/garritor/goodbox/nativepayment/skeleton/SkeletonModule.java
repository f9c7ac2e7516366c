/*
 * Carries the attempt id and status view for one screen, and builds a presenter bound to both from
 * the repository, saved cards store, API service and listener it is given.
 */
package garritor.goodbox.nativepayment.skeleton;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public class SkeletonModule {
    PaymentStatusView view;
    String paymentId;

    public SkeletonModule(String paymentId, PaymentStatusView view) {
        this.paymentId = paymentId;
        this.view = view;
    }

    /**
     * Returns a new presenter on every call; SkeletonModule_ProvidePresenterFactory calls it on
     * each get.
     */
    PaymentPresenter providePresenter(PaymentRepository dataStore, SavedCardsRepository redirector, GoodBoxPaymentApi.PaymentService apiService, PaymentListener timingTracker) {
        return new PaymentPresenterImpl(view, dataStore, redirector, paymentId, apiService, timingTracker);
    }
}
