package garritor.goodbox.event;

public class ActionBarTextChangeEvent {
    public String title;
    public String subtitle;
    public boolean enabled, selected;
    public boolean pinned = false, muted = false, visible = true;
    public boolean highlighted = false;

    public ActionBarTextChangeEvent(String title, String subtitle, boolean enabled, boolean selected, boolean highlighted) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.selected = selected;
        this.highlighted = highlighted;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ActionBarTextChangeEvent)) {
            return false;
        }

        ActionBarTextChangeEvent lhs = (ActionBarTextChangeEvent) o;

        // highlighted is not part of the comparison
        return !(this.title == null ? lhs.title != null : !this.title.equals(lhs.title))
                && !(this.subtitle == null ? lhs.subtitle != null : !this.subtitle.equals(lhs.subtitle))
                && this.enabled == lhs.enabled
                && this.selected == lhs.selected
                && this.pinned == lhs.pinned
                && this.muted == lhs.muted
                && this.visible == lhs.visible;
    }
}
