/*
 * Empty type that UpiFragment implements and UpiModule passes to the presenter.
 */
package garritor.goodbox.nativepayment.upi;

public interface UpiView {
}
