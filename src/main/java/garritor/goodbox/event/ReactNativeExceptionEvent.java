package garritor.goodbox.event;

/**
 * Posted when the React Native bundle at bundlePath threw; errorInfo describes the failure.
 */
public class ReactNativeExceptionEvent {
    private String bundlePath;
    private String errorInfo;

    public ReactNativeExceptionEvent(String bundlePath, String errorInfo) {
        this.bundlePath = bundlePath;
        this.errorInfo = errorInfo;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
