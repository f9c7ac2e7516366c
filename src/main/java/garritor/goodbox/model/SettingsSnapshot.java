package garritor.goodbox.model;

import java.util.Map;

/**
 * Whether each business (by user id) is open, and the message it shows while closed.
 */
public class SettingsSnapshot {
    private Map<String, Boolean> contactFlags;
    private Map<String, String> contactLabels;

    public SettingsSnapshot(Map<String, Boolean> contactFlags, Map<String, String> contactLabels) {
        this.contactFlags = contactFlags;
        this.contactLabels = contactLabels;
    }

    public Map<String, Boolean> getContactFlags() {
        return contactFlags;
    }

    public Map<String, String> getContactLabels() {
        return contactLabels;
    }

}
