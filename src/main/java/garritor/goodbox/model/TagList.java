package garritor.goodbox.model;

import garritor.goodbox.utility.GsonSerializable;

/**
 * The tags of a service area of a store, shown as one line.
 */
public class TagList implements GsonSerializable {

    private String tags;

    public TagList() {
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

}
