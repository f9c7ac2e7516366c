package garritor.goodbox.model;

/**
 * A quick order cached for a business, stored in the QuickOrder table: name is the business, email
 * the order details JSON, avatarUrl the cached file path and verified whether caching is in
 * progress.
 */
public class ContactInfo {

    private long userId;
    private String name;
    private String email;
    private String avatarUrl;
    private boolean verified;

    public ContactInfo() {
    }

    public ContactInfo(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

}
