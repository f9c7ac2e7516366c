/*
 * Declares the single entry point that fills a PaymentIntermediateFragment's injected fields.
 */
package garritor.goodbox.nativepayment.webfragment;

public interface PaymentComponent {
     void inject(PaymentIntermediateFragment paymentIntermediateFragment);
}
