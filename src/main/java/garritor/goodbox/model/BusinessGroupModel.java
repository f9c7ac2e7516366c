package garritor.goodbox.model;

import garritor.goodbox.utility.GsonSerializable;
import java.util.List;

/**
 * A business group as the server describes it (business group details API): its id, name, handle,
 * description, refer link, privacy, type, how many businesses it has and their ids. Gson fills it
 * from the JSON keys of the same names.
 */
public class BusinessGroupModel implements GsonSerializable {

    private String businessGroupId;
    private String businessGroupName;
    private String businessGroupHandle;
    private String description;
    private String referLink;
    private int isPrivate;
    private int groupType;
    private int businessCount;
    private List<String> businessIds;
    private String groupId;

    public BusinessGroupModel() {
    }

    public String getBusinessGroupId() {
        return businessGroupId;
    }

    public void setBusinessGroupId(String businessGroupId) {
        this.businessGroupId = businessGroupId;
    }

    public String getBusinessGroupName() {
        return businessGroupName;
    }

    public void setBusinessGroupName(String businessGroupName) {
        this.businessGroupName = businessGroupName;
    }

    public String getBusinessGroupHandle() {
        return businessGroupHandle;
    }

    public void setBusinessGroupHandle(String businessGroupHandle) {
        this.businessGroupHandle = businessGroupHandle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReferLink() {
        return referLink;
    }

    public void setReferLink(String referLink) {
        this.referLink = referLink;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getBusinessCount() {
        return businessCount;
    }

    public void setBusinessCount(int businessCount) {
        this.businessCount = businessCount;
    }

    public List<String> getBusinessIds() {
        return businessIds;
    }

    public void setBusinessIds(List<String> businessIds) {
        this.businessIds = businessIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
