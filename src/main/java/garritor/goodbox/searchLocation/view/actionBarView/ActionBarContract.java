package garritor.goodbox.searchLocation.view.actionBarView;

/**
 * What the location action bar reports to its host.
 */
public interface ActionBarContract {

    interface ActionListener {
        /**
         * The location area was tapped; the host opens the location chooser.
         */
        void onChangeLocationClicked();

        void onBackClicked();
    }
}
