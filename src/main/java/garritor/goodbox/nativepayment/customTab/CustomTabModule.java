/*
 * Supplies the wallet payment presenter for one custom tab, combining the transaction id and
 * timing listener given at construction with the injected repository, API services and analytics.
 */
package garritor.goodbox.nativepayment.customTab;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public class CustomTabModule {

    ApiTimingListener listener;
    String transactionId;

    public CustomTabModule(String transactionId, ApiTimingListener listener) {
        this.transactionId = transactionId;
        this.listener = listener;
    }

    /**
     * Each call builds a new presenter; in the fragment's use the listener is the fragment itself,
     * so timing reports return to it.
     */
    WalletPaymentListener providePresenter(PaymentRepository paymentManager,
                                           JuspayApi.JuspayService walletApi,
                                           GoodBoxPaymentApi.PaymentService paymentApi,
                                           PaymentListener analytics) {
        return new WalletPaymentPresenter(transactionId, listener,
                paymentManager, walletApi, paymentApi, analytics);
    }

}
