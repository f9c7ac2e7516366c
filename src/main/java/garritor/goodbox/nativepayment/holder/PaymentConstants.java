/*
 * Declares an empty class with no fields or methods.
 */
package garritor.goodbox.nativepayment.holder;

public class PaymentConstants {
}
