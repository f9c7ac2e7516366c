package garritor.goodbox.nativepayment.upi;

/**
 * Interface to bind presenter, repository and service with fragment
 */
public interface UpiComponent {
    /**
     * Sets presenter, dataManager, paymentApi and tracker on the given fragment.
     */
    void injectMembers(UpiFragment upiFragment);
}
