/*
 * Carries the summary of one order's chat thread between Android components as a Parcelable:
 * title, sender, image, message text, unread count, token and a download status. writeToParcel and
 * the protected Parcel constructor must keep the same field order, with the enum status encoded as
 * its ordinal or -1 for null. parseMenuOrderId is a standalone helper that pulls a menuOrderId out
 * of the JSON body of an outgoing message.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderChatInfo implements Parcelable {

    /**
     * Not set by the full constructor, so it is 0 unless setTimestamp is called.
     */
    long timestamp;
    String orderId;
    String chatTitle;
    String senderName;
    String imageUrl;
    String message;
    int unreadCount;
    String token;
    DownloadState status;
    String lastMessage;

    /**
     * Parcels carry status as the constant's position, so writing and reading rely on this
     * declaration order.
     */
    public enum DownloadState {inQueue, downloading, downloaded, error}
    public OrderChatInfo(){
    }

    public OrderChatInfo(String orderId, String chatTitle, String senderName, String imageUrl, String message, DownloadState status, int unreadCount, String lastMessage, String token) {
        this.orderId = orderId;
        this.chatTitle = chatTitle;
        this.senderName = senderName;
        this.imageUrl = imageUrl;
        this.message = message;
        this.status = status;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.token = token;
    }

    public String getChatTitle() {
        return chatTitle;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public DownloadState getStatus() {
        return status;
    }

    public void setStatus(DownloadState status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns null when the message body is not valid JSON, after printing the stack trace, and an
     * empty string when the body parses but has no menuOrderId.
     */
    public static String parseMenuOrderId(OutgoingMessage message) {
        String menuOrderId = null;
        try {
            JSONObject serviceJson = new JSONObject(message.getMessage());
            menuOrderId = serviceJson.optString("menuOrderId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuOrderId;
    }

    /**
     * Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeString(this.orderId);
        dest.writeString(this.chatTitle);
        dest.writeString(this.senderName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.message);
        dest.writeInt(this.unreadCount);
        // -1 is the marker for a null status, since every real ordinal is 0 or more.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.lastMessage);
        dest.writeString(this.token);
    }

    public static final transient Creator<OrderChatInfo> CREATOR = new Creator<OrderChatInfo>() {
        public OrderChatInfo createFromParcel(Parcel in) {
            return new OrderChatInfo(in);
        }
        public OrderChatInfo[] newArray(int size) {
            return new OrderChatInfo[size];
        }
    };

    protected OrderChatInfo(Parcel in) {
        this.timestamp = in.readLong();
        this.orderId = in.readString();
        this.chatTitle = in.readString();
        this.senderName = in.readString();
        this.imageUrl = in.readString();
        this.message = in.readString();
        this.unreadCount = in.readInt();
        int tmpStatus = in.readInt();
        // The ordinal is mapped back through values(); for example, downloaded is written as 2 and
        // read back as values()[2]. A -1 restores null.
        this.status = tmpStatus == -1 ? null : DownloadState.values()[tmpStatus];
        this.lastMessage = in.readString();
        this.token = in.readString();
    }
}
