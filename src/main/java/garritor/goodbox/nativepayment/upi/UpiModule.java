/*
 * Holds the values one fragment's presenter needs: the transaction id, the view and the router.
 * providePresenter combines them with the injected dependencies and returns a new UpiPresenterImpl
 * on each call, so nothing is cached here.
 */
package garritor.goodbox.nativepayment.upi;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt2.ParentPaymentView;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public class UpiModule {

    /**
     * The parent screen that receives fetched transaction data through showTransactionData.
     */
    private final ParentPaymentView router;
    String transactionId;
    UpiView view;

    public UpiModule(String transactionId, UpiView view, ParentPaymentView router) {
        this.transactionId = transactionId;
        this.view = view;
        this.router = router;
    }

    UpiPresenter providePresenter(PaymentRepository dataManager,
                                  JuspayService paymentApi,
                                  GoodBoxPaymentApi.PaymentService apiService,
                                  PaymentListener tracker) {
        return new UpiPresenterImpl(transactionId, view, dataManager, paymentApi, apiService, tracker, router);
    }
}
