package garritor.goodbox.model;

/**
 * Membership of a user in a business group, stored in the BusinessGrpMapping table.
 */
public class BusinessGrpMapping {

    private long id;
    private String userId;
    private String businessGroupId;
    private boolean visible;

    public BusinessGrpMapping() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBusinessGroupId() {
        return businessGroupId;
    }

    public void setBusinessGroupId(String businessGroupId) {
        this.businessGroupId = businessGroupId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
