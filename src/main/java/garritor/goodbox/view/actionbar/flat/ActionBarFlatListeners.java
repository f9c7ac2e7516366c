/*
 * Callback through which ActionBarFlat reports back-button clicks.
 */
package garritor.goodbox.view.actionbar.flat;

public class ActionBarFlatListeners {
    public interface ActionListener {
        public void onBackClick();
    }
}
