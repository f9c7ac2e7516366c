package garritor.goodbox.goodboxMenu.address.view.addressLocality;

/**
 * Only a holder for the ActionListener interface; it has no members itself.
 */
public class LocalityEvents {

    /**
     * Interface definition for a callback to be invoked when the locality layout is
     * clicked.
     *
     * @see AddressLocalityLayout
     */
    public interface ActionListener {

        /**
         * Called when the calling activity has to perform action when layout is clicked
         */
        void onClick();

    }
}
