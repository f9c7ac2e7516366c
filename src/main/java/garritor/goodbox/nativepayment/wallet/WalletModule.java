/*
 * Supplies the wallet presenter, binding the attempt id and ApiCallListener fixed at construction
 * to the dependencies passed in.
 */
package garritor.goodbox.nativepayment.wallet;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public class WalletModule {
    ApiCallListener listener;
    String attemptId;

    public WalletModule(String attemptId, ApiCallListener listener) {
        this.attemptId = attemptId;
        this.listener = listener;
    }

    /**
     * The parameter named listener is the PaymentListener and shadows the field, so this.listener
     * is needed to pass the ApiCallListener.
     */
    WalletPresenter providePresenter(PaymentRepository repository, JuspayService walletService, GoodBoxPaymentApi.PaymentService paymentApi, PaymentListener listener) {
        return new WalletPresenterImpl(attemptId, this.listener, repository, walletService, paymentApi, listener);
    }
}
