package garritor.goodbox.model;

/**
 * An app update announcement: the message to show, the version code it is for and the name (id)
 * of that version.
 */
public class UpdateInfo {
    private String message;
    private int versionCode;
    private String versionName;

    public UpdateInfo(String message, int versionCode, String versionName) {
        this.message = message;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public String getMessage() {
        return message;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

}
