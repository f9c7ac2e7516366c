/*
 * Empty interface implemented by the payment component; no members.
 */
package garritor.goodbox.nativepayment.di;

public interface PaymentComponent {
}
