/*
 * Flattens several per-subcategory menu item cursors into one list of rows. Each subcategory
 * contributes a title row, followed by its items only when it is open. The constructor requires
 * one cursor per subcategory and then precomputes the title row positions. Every lookup uses those
 * positions to map a flat position back to a cursor index and an offset within that cursor.
 * Replacing a subcategory item recomputes the positions, so changing open state changes the
 * layout.
 */
package garritor.goodbox.goodboxMenu.model;

import android.util.Pair;

import java.util.ArrayList;

public class SuperMenuItemsCursorImpl implements SuperMenuItemsCursor {
    ArrayList<SubCategoryItem> subCategoryItems = new ArrayList<>();
    ArrayList<MenuItemsCursor> menuItemsCursors = new ArrayList<>();
    /**
     * Ascending flat positions of the title rows, one per subcategory; rebuilt whenever a
     * subcategory item is replaced.
     */
    ArrayList<Integer> subCategoryTitlePositions = new ArrayList<>();

    public SuperMenuItemsCursorImpl(ArrayList<SubCategoryItem> subCategoryItems, ArrayList<MenuItemsCursor> menuItemsCursors) {
        this.subCategoryItems = subCategoryItems;
        this.menuItemsCursors = menuItemsCursors;

        if(subCategoryItems.size() != menuItemsCursors.size()) {
            throw new UnsupportedOperationException("Cursors for all subcategories not provided");
        }
        calculateSubCategoryTitlePositions();
    }

    /**
     * Example: two sections of sizes 3 and 2, first open and second closed, put titles at 0 and 4
     * (0 + 3 items + 1 title), giving 5 rows in total.
     */
    private void calculateSubCategoryTitlePositions() {
        subCategoryTitlePositions = new ArrayList<>();
        int supPosition = 0;
        if(subCategoryItems.size() > 0) {
            int j = 0;
            for (int i = 0; i < menuItemsCursors.size(); i++) {
                int k;
                if (i == 0) {
                    k = i;
                } else {
                    // j counts the items of earlier open sections and supPosition counts the
                    // earlier titles, so their sum is this title's row.
                    k = j + supPosition;
                }
                subCategoryTitlePositions.add(k);
                if (subCategoryItems.get(i).isOpen()) {
                    j += menuItemsCursors.get(i).getSize();
                }
                supPosition++;
            }
        }
    }

    @Override
    public int getSuperCount() {
        int sum = 0;
        for(int i = 0; i < menuItemsCursors.size(); i++) {
            if(subCategoryItems.get(i).isOpen()) {
                sum += menuItemsCursors.get(i).getSize();
            }
        }
        // One row per title plus the items of each open section; the example above gives 2 + 3 =
        // 5.
        return subCategoryItems.size() + sum;
    }

    @Override
    public boolean isSubCategoryTitlePosition(int position) {
        return subCategoryTitlePositions.contains(position);
    }

    @Override
    public MenuItem getMenuItem(int position) {
        Pair<Integer, Integer> pair = getPositionAtSthCursor(position);
        return menuItemsCursors.get(pair.first).getItem(pair.second);
    }

    /**
     * Example: with titles at 0 and 4, position 2 finds title 0, so the result is cursor 0 and
     * offset 2 - 0 - 1 = 1. Passing a title position itself gives offset -1.
     */
    private Pair<Integer, Integer> getPositionAtSthCursor(int supPosition) {
        int referencePosition = getDetectedSubCategoryTitlePosition(supPosition);
        Integer maybeFirst = subCategoryTitlePositions.indexOf(referencePosition);
        Integer maybeSecond = supPosition - referencePosition - 1;
        return new Pair<>(maybeFirst, maybeSecond);
    }

    /**
     * Returns the last title position not greater than supPosition, relying on the list being
     * ascending. It returns -1 when no title qualifies, which with a first title at 0 happens only
     * for a negative position.
     */
    private int getDetectedSubCategoryTitlePosition(int supPosition) {
        int referencePosition = -1;
        for(int i = 0; i < subCategoryTitlePositions.size(); i++) {
            int subCategoryTitlePosition = subCategoryTitlePositions.get(i);
            if(subCategoryTitlePosition > supPosition) {
                break;
            } else {
                referencePosition = subCategoryTitlePosition;
            }
        }
        return referencePosition;
    }

    @Override
    public SubCategoryItem getSubcategoryItem(int supPosition) {
        // Works for both title and item positions, returning the subcategory whose section
        // contains the row.
        int index = subCategoryTitlePositions.indexOf(getDetectedSubCategoryTitlePosition(supPosition));
        return subCategoryItems.get(index);
    }

    @Override
    public void setSubCategoryItem(int position, SubCategoryItem subCategoryItem) {
        // position is a subcategory index here, not a flat row position.
        subCategoryItems.set(position, subCategoryItem);
        calculateSubCategoryTitlePositions();
    }

    @Override
    public void closeCursor() {
        if(menuItemsCursors != null) {
            for (MenuItemsCursor menuItemsCursor : menuItemsCursors) {
                if (menuItemsCursor != null) {
                    menuItemsCursor.closeCursor();
                }
            }
        }
    }
}
