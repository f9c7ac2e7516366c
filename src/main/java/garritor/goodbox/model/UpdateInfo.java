package garritor.goodbox.model;

/**
 * An app update announcement: the message to show, the version code it is for and its id.
 */
public class UpdateInfo {
    private String message;
    private int versionCode;
    private String id;

    public UpdateInfo(String message, int versionCode, String id) {
        this.message = message;
        this.versionCode = versionCode;
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getId() {
        return id;
    }

}
