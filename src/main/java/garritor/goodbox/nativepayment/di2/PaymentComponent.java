/*
 * Creates one PaymentAttemptStoreImpl, one SavedCardsRepositoryImpl and one
 * NetBankingRepositoryImpl per instance and keeps the application and listener it is given. The
 * provider factories in this package read these through the getters, so every factory built on the
 * same component hands out the same instances.
 */
package garritor.goodbox.nativepayment.di2;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentAttemptStoreImpl;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepositoryImpl;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.netbanking.NetBankingRepositoryImpl;

public class PaymentComponent {

    /**
     * Created once per component and final, so getAnalytics, getLogger and getReporter can never
     * return null.
     */
    final PaymentAttemptStoreImpl analytics = new PaymentAttemptStoreImpl();
    final SavedCardsRepositoryImpl logger = new SavedCardsRepositoryImpl();
    final NetBankingRepository reporter = new NetBankingRepositoryImpl();

    PaymentApplication config;
    /**
     * Whatever listener the constructor receives, including null, is returned unchanged by
     * getListener.
     */
    private PaymentListener emptyListener;

    public PaymentComponent(PaymentApplication config, PaymentListener listener) {
        this.config = config;
        this.emptyListener = listener;
    }

    public SavedCardsRepository getLogger() {
        return logger;
    }

    public PaymentRepository getAnalytics() {
        return analytics;
    }

    public NetBankingRepository getReporter() {
        return reporter;
    }

    public PaymentListener getListener() {
        return emptyListener;
    }
}
