/*
 * Gives positional access to orders and their count, plus closeCursor to end use of the source.
 */
package garritor.goodbox.goodboxMenu.model;

public interface MenuOrderCursor {
    MenuOrder getOrder(int position);
    int getSize();
    public void closeCursor();
}
