package garritor.goodbox.model;

/**
 * A store category of the explore grid: the name shown, its icon and the label it searches for.
 */
public class Category {
    private String name;
    private int iconRes;
    private String title;

    public Category(String name, int iconRes, String title) {
        this.name = name;
        this.iconRes = iconRes;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
