package garritor.goodbox.event;

/**
 * Posted when the React Native bundle at bundlePath threw; tabName is the module (tab) that
 * was running it, such as "Menu" or "Profile", or null.
 */
public class ReactNativeExceptionEvent {
    private String bundlePath;
    private String tabName;

    public ReactNativeExceptionEvent(String bundlePath, String tabName) {
        this.bundlePath = bundlePath;
        this.tabName = tabName;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public String getTabName() {
        return tabName;
    }
}
