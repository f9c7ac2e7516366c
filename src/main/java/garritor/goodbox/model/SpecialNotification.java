/*
 * Carries the data for one app notification (texts, image and icon links, timing, action buttons
 * and a few extra values) and moves it between forms. fromJson builds an instance from a JSON
 * object and fills missing keys with defaults. The Parcelable pair, writeToParcel and the Parcel
 * constructor, carries an instance between Android components. The public string constants are
 * fixed names for other code; nothing in this class reads them. Most fields are package-private,
 * so code in the same package can read or set them directly as well as through the getters and
 * setters.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import garritor.goodbox.utility.GsonSerializable;

public class SpecialNotification implements Parcelable, GsonSerializable {

    public static final String SPECIAL_NOTIFICATION = "SpecialNotification";
    public static final String POSITIVE_ACTION_CLICKED = "positiveActionClicked";
    public static final String NEGATIVE_ACTION_CLICKED = "negativeActionClicked";
    public static final String HAS_NOTIFICATION_ACTION = "HAS_NOTIFICATION_ACTION";
    public static final String NOTIFICATION_ACTION_TYPE = "NOTIFICATION_ACTION_TYPE";
    public static final String FAV = "fav";
    public static final String FAV_DIALOG = "favDialog";
    public static final String EULA_UPDATE = "eula_update";

    /**
     * Unset fields keep these defaults: null strings, false flags and 0 times.
     */
    String id = null;
    String notificationType = null;
    boolean isBigPicture;
    String imageUrl = null;
    String contentTitle = null;
    String contentText = null;
    String bigContentTitle = null;
    String bigSummaryText = null;
    String onClickAction = null;
    boolean isSound;
    boolean showDialog = false;
    /**
     * A value of 0 means no scheduled time, which is what hasNotifyAt tests; expiresAt uses the
     * same 0 default.
     */
    long notifyAt = 0;
    long expiresAt = 0;
    private String iconUrl;
    /**
     * published is not a constructor argument; fromJson assigns it afterwards, and it does travel
     * through the Parcel.
     */
    long published;
    String positiveActionText, negativeActionText;

    public static final String USER = "USER";
    public static final String USER_NAME = "USER_NAME";
    private int notificationOverrideId;
    private String userName;
    String clientId;

    public static final String URL = "url";

    public static final String BUSINESS = "BUSINESS";
    /**
     * Neither fromJson nor the full constructor sets isBusiness, so it stays false unless it is
     * set directly or read back from a Parcel.
     */
    public boolean isBusiness;
    String extraParam;
    /**
     * type, soundType, homeData, duration and amount are set by the full constructor and the
     * setters but are neither written to nor read from the Parcel, so a parcelled copy has them at
     * 0 or null.
     */
    int type;
    int soundType;
    String homeData;
    /**
     * Android calls this to rebuild instances and arrays from a Parcel; createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<SpecialNotification> CREATOR = new Creator<SpecialNotification>() {
        @Override
        public SpecialNotification createFromParcel(Parcel in) {
            return new SpecialNotification(in);
        }

        @Override
        public SpecialNotification[] newArray(int size) {
            return new SpecialNotification[size];
        }
    };
    long duration;
    double amount;

    public SpecialNotification() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change on one side must be
     * mirrored on the other, or every later value is read from the wrong position. Booleans travel
     * as one byte, where nonzero means true.
     */
    protected SpecialNotification(Parcel in) {
        id = in.readString();
        notificationType = in.readString();
        isBigPicture = in.readByte() != 0;
        imageUrl = in.readString();
        contentTitle = in.readString();
        contentText = in.readString();
        bigContentTitle = in.readString();
        bigSummaryText = in.readString();
        onClickAction = in.readString();
        isSound = in.readByte() != 0;
        showDialog = in.readByte() != 0;
        notifyAt = in.readLong();
        published = in.readLong();
        expiresAt = in.readLong();
        positiveActionText = in.readString();
        negativeActionText = in.readString();
        userName = in.readString();
        notificationOverrideId = in.readInt();
        iconUrl = in.readString();
        clientId = in.readString();
        isBusiness = in.readByte() != 0;
        extraParam = in.readString();
    }

    /**
     * published, iconUrl, clientId and isBusiness are not among the arguments and keep their
     * defaults.
     */
    public SpecialNotification(String id, String notificationType, boolean isBigPicture,
                               String imageUrl, String contentTitle, String contentText,
                               String bigContentTitle, String bigSummaryText, String onClickAction,
                               boolean isSound, boolean showDialog, long notifyAt, long expiresAt,
                               String positiveActionText, String negativeActionText, String userName,
                               int notificationOverrideId, String homeData, int type, int soundType,
                               double amount, long duration, String extraParam) {
        this.id = id;
        this.notificationType = notificationType;
        this.isBigPicture = isBigPicture;
        this.imageUrl = imageUrl;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.bigContentTitle = bigContentTitle;
        this.bigSummaryText = bigSummaryText;
        this.onClickAction = onClickAction;
        this.isSound = isSound;
        this.showDialog = showDialog;
        this.notifyAt = notifyAt;
        this.expiresAt = expiresAt;
        this.positiveActionText = positiveActionText;
        this.negativeActionText = negativeActionText;
        this.userName = userName;
        this.notificationOverrideId = notificationOverrideId;
        this.type = type;
        this.duration = duration;
        this.soundType = soundType;
        this.homeData = homeData;
        this.amount = amount;
        this.extraParam = extraParam;
    }

    /**
     * Missing keys fall back to the defaults given here; notably isSound defaults to true. Keys
     * read with the one-argument optString (homeData, extraParam, iconUrl, clientId) become an
     * empty string rather than null when absent.
     */
    public static SpecialNotification fromJson(JSONObject jsonObject) {
        // The key must be present: with a null fallback a missing key yields null, and equals is
        // then called on that value.
        String notificationType = jsonObject.optString("notificationType", null);
        // isBigPicture is derived, not read from the JSON: it is true only for the exact,
        // case-sensitive value "bigPicture", so "BigPicture" gives false.
        boolean isBigPicture = notificationType.equals("bigPicture");

        SpecialNotification notification = new SpecialNotification(
                jsonObject.optString("id", null),
                notificationType,
                isBigPicture,
                jsonObject.optString("imageUrl", null),
                jsonObject.optString("contentTitle", null),
                jsonObject.optString("contentText", null),
                jsonObject.optString("bigContentTitle", null),
                jsonObject.optString("bigSummaryText", null),
                jsonObject.optString("onClickAction", null),
                jsonObject.optBoolean("isSound", true),
                jsonObject.optBoolean("showDialog", false),
                jsonObject.optLong("notifyAt", 0),
                jsonObject.optLong("expiresAt", 0),
                jsonObject.optString("positiveActionText", null),
                jsonObject.optString("negativeActionText", null),
                jsonObject.optString("userName", null),
                jsonObject.optInt("notificationOverrideId", 0),
                jsonObject.optString("homeData"),
                jsonObject.optInt("type", 0),
                jsonObject.optInt("soundType", 0),
                jsonObject.optDouble("amount", 0),
                jsonObject.optLong("duration", 0),
                jsonObject.optString("extraParam")
        );

        // These three are not constructor arguments, so they are assigned after construction.
        notification.published = jsonObject.optLong("published", 0);
        notification.iconUrl = jsonObject.optString("iconUrl");
        notification.clientId = jsonObject.optString("clientId");
        return notification;
    }

    public String getHomeData() {
        return homeData;
    }

    public void setHomeData(String homeData) {
        this.homeData = homeData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public int getSoundType() {
        return soundType;
    }

    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public boolean isBigPicture() {
        return isBigPicture;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public String getBigContentTitle() {
        return bigContentTitle;
    }

    public String getBigSummaryText() {
        return bigSummaryText;
    }

    public String getOnClickAction() {
        return onClickAction;
    }

    public void setOnClickAction(String onClickAction) {
        this.onClickAction = onClickAction;
    }

    public boolean isSound() {
        return isSound;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public long getNotifyAt() {
        return notifyAt;
    }

    /**
     * Zero is the not-scheduled value; a JSON object without notifyAt yields 0, so this returns
     * false.
     */
    public boolean hasNotifyAt() {
        return notifyAt != 0;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public int getNotificationOverrideId() {
        return notificationOverrideId;
    }

    public String getPositiveActionText() {
        return positiveActionText;
    }

    public String getNegativeActionText() {
        return negativeActionText;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setSound(boolean sound) {
        isSound = sound;
    }

    public void setNotificationOverrideId(int notificationOverrideId) {
        this.notificationOverrideId = notificationOverrideId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(notificationType);
        dest.writeByte((byte) (isBigPicture ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeString(contentTitle);
        dest.writeString(contentText);
        dest.writeString(bigContentTitle);
        dest.writeString(bigSummaryText);
        dest.writeString(onClickAction);
        dest.writeByte((byte) (isSound ? 1 : 0));
        dest.writeByte((byte) (showDialog ? 1 : 0));
        dest.writeLong(notifyAt);
        dest.writeLong(published);
        dest.writeLong(expiresAt);
        dest.writeString(positiveActionText);
        dest.writeString(negativeActionText);
        dest.writeString(userName);
        dest.writeInt(notificationOverrideId);
        dest.writeString(iconUrl);
        dest.writeString(clientId);
        dest.writeByte((byte) (isBusiness ? 1 : 0));
        dest.writeString(extraParam);
    }


}
