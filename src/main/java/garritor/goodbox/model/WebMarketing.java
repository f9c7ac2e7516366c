/*
 * Holds one web marketing entry: its id, title, page url, description, label, action url, start
 * and end times, and a CycleStatus. The Parcelable members copy all of these, encoding the status
 * as its enum ordinal with -1 for null. The Parcel constructor is private, so instances come from
 * a Parcel only through CREATOR.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.utility.GsonSerializable;

public class WebMarketing implements Parcelable {

    long marketingId;
    String title;
    String url;
    /**
     * Unset start and end times stay 0 and the description stays null.
     */
    String description = null ;
    long startTime = 0;
    CycleStatus status;
    String label;
    String actionUrl;
    long endTime = 0;

    public WebMarketing() {
    }

    public long getMarketingId() {
        return marketingId;
    }

    public void setMarketingId(long marketingId) {
        this.marketingId = marketingId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public CycleStatus getStatus() {
        return status;
    }

    public void setStatus(CycleStatus status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The order of these constants is part of the Parcel format, because writeToParcel stores
     * ordinal(); seen, for example, is written as 3. Reordering or inserting constants makes a
     * parcel written under one order decode to a different status under another.
     */
    public enum CycleStatus implements GsonSerializable {
        created, downloaded, unzipped, seen;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(marketingId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeLong(startTime);
        dest.writeString(label);
        dest.writeString(actionUrl);
        dest.writeLong(endTime);
        // The status is written last and read last. A null status becomes -1 because a null enum
        // has no ordinal.
        dest.writeInt(status == null?-1: status.ordinal());
    }

    public static final transient Creator<WebMarketing> CREATOR = new Creator<WebMarketing>() {
        @Override
        public WebMarketing createFromParcel(Parcel in) {
            return new WebMarketing(in);
        }

        @Override
        public WebMarketing[] newArray(int size) {
            return new WebMarketing[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel. An index of -1 restores null; any other value
     * indexes CycleStatus.values(), so downloaded, written as 1, comes back as downloaded.
     */
    private WebMarketing(Parcel in) {
        marketingId = in.readLong();
        title = in.readString();
        url = in.readString();
        description = in.readString();
        startTime = in.readLong();
        label = in.readString();
        actionUrl = in.readString();
        endTime = in.readLong();
        int index = in.readInt();
        status = index == -1?null: CycleStatus.values()[index];
    }
}
