/*
 * Type the fragment implements; it declares no methods.
 */
package garritor.goodbox.nativepayment.addMoney;

public interface AddMoneyView {
}
