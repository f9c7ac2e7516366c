/*
 * Contract the fragment calls to start paying for a transaction id.
 */
package garritor.goodbox.nativepayment.upi;

public interface UpiPresenter {
    void pay(String txnId);
}
