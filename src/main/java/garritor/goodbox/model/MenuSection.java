package garritor.goodbox.model;

import java.util.ArrayList;

/**
 * A section of a business menu with its sub-sections (id and title each).
 */
public class MenuSection {
    private String id;
    private String title;
    private ArrayList<KeyValuePair> items;

    public MenuSection(String id, String title, ArrayList<KeyValuePair> items) {
        this.id = id;
        this.title = title;
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<KeyValuePair> getItems() {
        return items;
    }

}
