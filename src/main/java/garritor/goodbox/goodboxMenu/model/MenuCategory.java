package garritor.goodbox.goodboxMenu.model;

/**
 * One page of the menu pager. eor ("end of records") turns true once the server has sent the
 * category's last items, after which no more pages are fetched for it.
 */
public class MenuCategory {

    public enum DisplayType {
        itemList, subCategoryList
    }

    String id;
    String categoryName;
    boolean eor;
    DisplayType displayType;

    public MenuCategory(String id, String categoryName, boolean eor, DisplayType displayType) {
        this.id = id;
        this.categoryName = categoryName;
        this.eor = eor;
        this.displayType = displayType;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isEor() {
        return eor;
    }

    public void setEor(boolean eor) {
        this.eor = eor;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }
}
