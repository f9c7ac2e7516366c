/*
 * Holds order and customer identifiers and provides two API services: the JuspayApi service is
 * fetched once when the module is created, while provideApi calls GoodBoxPaymentApi.getService()
 * anew on each call.
 */
package garritor.goodbox.nativepayment.di2;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;

public class PaymentModule {

    /**
     * Field initializers run before the constructor body, so the session already exists before any
     * identifier is stored.
     */
    JuspayApi.JuspayService session = JuspayApi.getService();

    String orderId;
    String merchantId;
    String customerId;
    private String email;
    private String mobile;

    public PaymentModule(String orderId, String merchantId, String customerId, String email, String mobile) {
        this.orderId = orderId;
        this.merchantId = merchantId;
        this.customerId = customerId;
        this.email = email;
        this.mobile = mobile;
    }

    GoodBoxPaymentApi.PaymentService provideApi() {
        return GoodBoxPaymentApi.getService();
    }

    JuspayApi.JuspayService getSession() {
        return session;
    }
}
