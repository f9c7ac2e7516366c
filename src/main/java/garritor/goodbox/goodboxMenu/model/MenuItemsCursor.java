/*
 * Gives positional access to menu items and their count, with closeCursor to call once reading is
 * finished.
 */
package garritor.goodbox.goodboxMenu.model;

public interface MenuItemsCursor {
    public MenuItem getItem(int position);
    public int getSize();
    public void closeCursor();
}
