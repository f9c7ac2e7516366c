/*
 * Holds one business group: its identifiers, name, member count, link and description, plus a sort
 * key, a sync state, a privacy value and a handle. It is Parcelable: writeToParcel and the Parcel
 * constructor share one field order, and CREATOR routes each parcel to that constructor.
 * getDisplayName supplies a fallback label when the name is missing.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.utility.GsonSerializable;

public class BusinessGroup implements Parcelable, GsonSerializable {

    long id;
    String groupId;
    String name;
    int count;
    String referLink;
    String description;
    int mainSortKey;
    SyncStatus syncStatus;
    /**
     * Stored as an int rather than a boolean. The class gives its values no meaning and passes
     * them through unchanged.
     */
    int isPrivate;
    String groupHandle;

    public BusinessGroup() {

    }

    /**
     * Leaves id and mainSortKey at 0, and syncStatus and groupHandle at null.
     */
    public BusinessGroup(String groupId, String name, int count, String referLink, String description) {
        this.groupId = groupId;
        this.name = name;
        this.count = count;
        this.referLink = referLink;
        this.description = description;
    }

    /**
     * Reads in the same order writeToParcel writes. A syncStatus of -1 becomes null, and any other
     * value becomes the constant at that ordinal.
     */
    protected BusinessGroup(Parcel in) {
        id = in.readLong();
        groupId = in.readString();
        name = in.readString();
        count = in.readInt();
        referLink = in.readString();
        description = in.readString();
        mainSortKey = in.readInt();
        int tmpSyncStatus = in.readInt();
        syncStatus = tmpSyncStatus == -1 ? null : SyncStatus.values()[tmpSyncStatus];
        isPrivate = in.readInt();
        groupHandle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(groupId);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeString(referLink);
        dest.writeString(description);
        dest.writeInt(mainSortKey);
        // A null syncStatus is written as -1. The SyncStatus constant order must stay fixed,
        // because parcels carry the ordinal.
        dest.writeInt(syncStatus == null ? -1 : syncStatus.ordinal());
        dest.writeInt(isPrivate);
        dest.writeString(groupHandle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns name whenever it is non-null, even if it is empty. Otherwise it labels the group
     * with the last three characters of groupId, so G12345 gives Business Group 345. An id of
     * three or fewer characters is used whole, and a null id gives Business Group null.
     */
    public String getDisplayName() {
        if (name != null) {
            return name;
        }
        String id = groupId != null && groupId.length() > 3 ? groupId.substring(groupId.length() - 3, groupId.length()) : groupId;
        return "Business Group " + id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getReferLink() {
        return referLink;
    }

    public void setReferLink(String referLink) {
        this.referLink = referLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMainSortKey() {
        return mainSortKey;
    }

    public void setMainSortKey(int mainSortKey) {
        this.mainSortKey = mainSortKey;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int aPrivate) {
        isPrivate = aPrivate;
    }

    public String getGroupHandle() {
        return groupHandle;
    }

    public void setGroupHandle(String groupHandle) {
        this.groupHandle = groupHandle;
    }

    @Override
    public String toString() {
        // Each label follows the previous value with no separator, as in businessGroupId : G1name
        // : Shop..., and only five fields appear.
        StringBuilder builder = new StringBuilder(128);
        builder.append("businessGroupId : ").append(groupId);
        builder.append("name : ").append(name);
        builder.append("count : ").append(count);
        builder.append("refer : ").append(referLink);
        builder.append("description : ").append(description);
        return builder.toString();
    }

    public static transient final Parcelable.Creator<BusinessGroup> CREATOR = new Creator<BusinessGroup>() {
        @Override
        public BusinessGroup createFromParcel(Parcel source) {
            return new BusinessGroup(source);
        }

        @Override
        public BusinessGroup[] newArray(int size) {
            return new BusinessGroup[size];
        }
    };

    /**
     * Declaration order fixes the ordinals carried in parcels: complete is 0 and incomplete is 1.
     */
    public enum SyncStatus {
        complete, incomplete
    }

}
