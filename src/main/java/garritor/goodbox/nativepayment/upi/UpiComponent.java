package garritor.goodbox.nativepayment.upi;

/**
 * Interface to bind presenter, repository and service with fragment
 */
public interface UpiComponent {
    /**
     * Sets presenter, dataManager, paymentApi and tracker2 on the given fragment.
     */
    void injectMembers(UpiFragment upiFragment);
}
