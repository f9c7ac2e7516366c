/*
 * Lets an item report whether it is currently selected.
 */
package garritor.goodbox.listeners;

public interface Selectable {
    boolean isSelected();
}
