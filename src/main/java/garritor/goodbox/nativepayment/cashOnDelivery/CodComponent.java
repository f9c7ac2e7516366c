/*
 * Injection entry point that fills a CashOnDeliveryFragment's repository and payment service
 * fields.
 */
package garritor.goodbox.nativepayment.cashOnDelivery;

public interface CodComponent {
    void inject(CashOnDeliveryFragment fragment);

}
