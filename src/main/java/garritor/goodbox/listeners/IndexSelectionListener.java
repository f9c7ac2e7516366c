/*
 * Callback for a position becoming the current index or being clicked.
 */
package garritor.goodbox.listeners;

public interface IndexSelectionListener {
    void onIndexChanged(int position);
    void onClick(int position);
}
