package garritor.goodbox.model;

/**
 * A business offered in a recommendation list; selected marks it as new to the user.
 */
public class BusinessChoice {
    private Business business;
    private boolean selected;

    public BusinessChoice(Business business, boolean selected) {
        this.business = business;
        this.selected = selected;
    }

    public Business getBusiness() {
        return business;
    }

    public boolean isSelected() {
        return selected;
    }
}
