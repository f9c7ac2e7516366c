/*
 * Holds one push or in-app notification and builds it from two sources: a Bundle of string extras
 * through fromBundle, and a JSONObject through fromJsonObject. Both factories require a non-blank
 * notificationId, title and text, and stamp createdAt with the current time. Both turn "-brk"
 * markers into newlines. Each either keeps a supplied "json" payload or assembles a replacement
 * object from the individual fields, and returns null when parsing fails. The object then moves
 * between components through writeToParcel and the private Parcel constructor, which must read the
 * fields in exactly the order they are written.
 */
package garritor.goodbox.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.utility.GsonSerializable;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

import static android.text.format.DateUtils.DAY_IN_MILLIS;

public class Notifications implements Parcelable, GsonSerializable {

    /**
     * Neither factory nor the long constructor sets id, so it stays 0 until setId is called, yet
     * it is still written to and read from the Parcel.
     */
    long id;
    String notificationId;
    int type;
    int openType;
    int sound;
    int overrideId;
    String title;
    String text;
    String bigSummary;
    String icon;
    String image;
    String html;
    String deeplink;
    String leftBtn;
    String leftDL;
    String leftBtnIcon;
    String rightBtn;
    String rightDL;
    String rightBtnIcon;
    /**
     * The three timestamps are epoch milliseconds. The factories set createdAt from
     * System.currentTimeMillis and always pass 0 for seenAt.
     */
    long createdAt;
    long expiresAt;
    long seenAt;

    int frequency;
    boolean stop;
    /**
     * Serialized JSONObject text: either the caller's "json" value, parsed and re-serialized, or
     * an object the factories build from the header, content, button and coupon fields.
     */
    String json;
    boolean showHideBtn;
    boolean temp;

    public Notifications() {
    }

    /**
     * The parameters are positional and many share a type, so swapping two String or int arguments
     * still compiles and silently stores values in the wrong fields. id is not among them and
     * keeps its default.
     */
    public Notifications(String notificationId, int type, int openType, int sound, int overrideId, String title, String text, String bigSummary, String icon, String image, String html, String deeplink, String leftBtn, String leftDL, String leftBtnIcon, String rightBtn, String rightDL, String rightBtnIcon, long createdAt, long expiresAt, long seenAt, int frequency, boolean stop, String json, boolean showHideBtn,boolean temp) {
        this.notificationId = notificationId;
        this.type = type;
        this.openType = openType;
        this.sound = sound;
        this.overrideId = overrideId;
        this.title = title;
        this.text = text;
        this.bigSummary = bigSummary;
        this.icon = icon;
        this.image = image;
        this.html = html;
        this.deeplink = deeplink;
        this.leftBtn = leftBtn;
        this.leftDL = leftDL;
        this.leftBtnIcon = leftBtnIcon;
        this.rightBtn = rightBtn;
        this.rightDL = rightDL;
        this.rightBtnIcon = rightBtnIcon;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.seenAt = seenAt;
        this.frequency = frequency;
        this.stop = stop;
        this.json = json;
        this.showHideBtn = showHideBtn;
        this.temp=temp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int getOverrideId() {
        return overrideId;
    }

    public void setOverrideId(int overrideId) {
        this.overrideId = overrideId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBigSummary() {
        return bigSummary;
    }

    public void setBigSummary(String bigSummary) {
        this.bigSummary = bigSummary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public void setLeftBtn(String leftBtn) {
        this.leftBtn = leftBtn;
    }

    public String getLeftDL() {
        return leftDL;
    }

    public void setLeftDL(String leftDL) {
        this.leftDL = leftDL;
    }

    public String getLeftBtnIcon() {
        return leftBtnIcon;
    }

    public void setLeftBtnIcon(String leftBtnIcon) {
        this.leftBtnIcon = leftBtnIcon;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(String rightBtn) {
        this.rightBtn = rightBtn;
    }

    public String getRightDL() {
        return rightDL;
    }

    public void setRightDL(String rightDL) {
        this.rightDL = rightDL;
    }

    public String getRightBtnIcon() {
        return rightBtnIcon;
    }

    public void setRightBtnIcon(String rightBtnIcon) {
        this.rightBtnIcon = rightBtnIcon;
    }

    public long getSeenAt() {
        return seenAt;
    }

    public void setSeenAt(long seenAt) {
        this.seenAt = seenAt;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isShowHideBtn() {
        return showHideBtn;
    }

    public void setShowHideBtn(boolean showHideBtn) {
        this.showHideBtn = showHideBtn;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    /**
     * Reads every value as a String extra and parses the numeric ones itself. It returns null when
     * notificationId, title or text is blank, or when any step outside the inner try blocks
     * throws.
     */
    public static Notifications fromBundle(Bundle extras) {
        String nId = extras.getString("notificationId", null);
        String title = extras.getString("title", null);
        String text = extras.getString("text", null);
        // Read without a default. When non-blank, it replaces nId further down, after the
        // mandatory check has already passed on the original notificationId.
        String clevertapId = extras.getString("wzrk_id");
        Notifications notification = null;
        if (!StringUtils.isBlank(nId) && !StringUtils.isBlank(title) && !StringUtils.isBlank(text)) { //Mandatory
            try {
                long timestamp = System.currentTimeMillis();
                // The default expiry is 90 days ahead: 90 × 86,400,000 = 7,776,000,000 ms added to
                // the current time.
                long expdefault = timestamp + 90 * DAY_IN_MILLIS;
                // Only a case-insensitive "true" sets these flags. "1", "yes" or a missing extra
                // all give false.
                boolean stop = "true".equalsIgnoreCase(extras.getString("stop", "false"));
                // type, openType, sound and overrideId stay strings until Integer.parseInt in the
                // constructor call, so a non-numeric value throws NumberFormatException and the
                // whole method returns null.
                String type = extras.getString("type", "0");
                boolean showHideBtn = "true".equalsIgnoreCase(extras.getString("showHideBtn", "false"));
                boolean temp = "true".equalsIgnoreCase(extras.getString("temp", "false"));
                String openType = extras.getString("openType", "0");
                String sound = extras.getString("sound", "0");
                // Defaults to 7 here, whereas fromJsonObject defaults overrideId to 0.
                String overrideId = extras.getString("overrideId", String.valueOf(7));

                // The fallback is the raw text read before its conversion, so both strings are
                // converted separately. For example, text "Hi-brkThere" gives "Hi\nThere" in both
                // text and bigSummary.
                String bigSummary = extras.getString("bigSummary", text);
                text = text.replaceAll("-brk", "\n");
                bigSummary = bigSummary.replaceAll("-brk", "\n");
                String image = extras.getString("image", null);
                String leftBtn = extras.getString("leftBtn", null);
                String leftDL = extras.getString("leftDL", null);
                String rightBtn = extras.getString("rightBtn", null);
                String rightDL = extras.getString("rightDL", null);
                String couponCode = extras.getString("coupon", null);
                String type_Mine = extras.getString("inAppType", null);
                String cond = extras.getString("conditions", null);
                // Starts at 0, so a present but unparsable expiresAt extra leaves 0. Only a
                // missing extra gets expdefault.
                long expiresAt=0;
                try {
                    expiresAt = Long.parseLong(extras.getString("expiresAt", String.valueOf(expdefault)));
                }catch (Exception e){
                    Logger.logError("NotifcationItem", "Exception Expiry");
                }
                // A non-numeric frequency is logged and leaves the value at 1 instead of failing
                // the whole notification.
                int frequency = 1;
                try {
                    frequency = Integer.parseInt(extras.getString("frequency", "1"));
                } catch (Exception e) {
                    Logger.logError("NotifcationItem", "Exception Frequency");
                }
                // The built payload's "type" is "Text" whenever inAppType is missing or blank.
                if (StringUtils.isBlank(type_Mine)) {
                    type_Mine = "Text";
                }
                // A non-blank "json" extra takes precedence over the individual fields. If it does
                // not parse, the error is logged and the code falls through to building an object.
                JSONObject jsonObject = null;
                try {
                    String jsonStr = extras.getString("json", null);
                    if (!StringUtils.isBlank(jsonStr)) {
                        jsonObject = new JSONObject(jsonStr);
                    }
                } catch (JSONException e) {
                    Logger.logError("NotifcationItem", "Exception");
                }
                // Built only when there is no usable "json" extra. Android's JSONObject.put with a
                // null value removes the key, so absent optional fields such as image or coupon do
                // not appear in the result.
                if (jsonObject == null) {
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("type", type_Mine);
                        jsonObject.put("header", title);
                        jsonObject.put("content", bigSummary);
                        jsonObject.put("imageUrl", image);
                        jsonObject.put("rightText", rightBtn);
                        jsonObject.put("rightDL", rightDL);
                        jsonObject.put("leftText", leftBtn);
                        jsonObject.put("leftDL", leftDL);
                        jsonObject.put("couponText", couponCode);
                        // conditions must be a string holding a JSON array. If it does not parse,
                        // it is logged and left out while the rest of the built object is kept.
                        if (cond != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(cond);
                                jsonObject.put("conditions", jsonArray);
                            } catch (JSONException e) {
                                Logger.logError("NotifcationItem", "Exception");
                            }
                        }
                    } catch (JSONException e) {
                        Logger.logError("NotifcationItem", "Exception");
                    }
                }
                Logger.logDebug("Notif", "CleverTap JSON " + jsonObject.toString());

                // The trimmed wzrk_id wins over notificationId when present.
                nId = (!StringUtils.isBlank(clevertapId) ? clevertapId.trim() : nId);
                // createdAt is the timestamp taken at the start, seenAt is 0, and the payload is
                // stored as its string form.
                notification = new Notifications(nId, Integer.parseInt(type), Integer.parseInt(openType), Integer.parseInt(sound), Integer.parseInt(overrideId), title, text, bigSummary, extras.getString("icon", null), image, extras.getString("html", null), extras.getString("deeplink", null), leftBtn, leftDL, extras.getString("leftBtnIcon", null), rightBtn, rightDL, extras.getString("rightBtnIcon", null), timestamp, expiresAt, 0, frequency, stop, jsonObject.toString(), showHideBtn,temp);

            }catch(Exception e){
                // Any uncaught failure, such as a bad integer field, yields null, so callers must
                // check the result.
                notification = null;
            }
        }
        return notification;
    }

    /**
     * Mirrors fromBundle but uses JSONObject's typed opt getters. The default expiry here is 2
     * days (2 × 86,400,000 = 172,800,000 ms) and the default overrideId is 0.
     */
    public static Notifications fromJsonObject(JSONObject json) {
        String nId = json.optString("notificationId", null);
        String title = json.optString("title", null);
        String text = json.optString("text", null);
        Notifications notification = null;
        if (!StringUtils.isBlank(nId) && !StringUtils.isBlank(title) && !StringUtils.isBlank(text)) { //Mandatory
            try {
                long timestamp = System.currentTimeMillis();
                long expdefault = timestamp + 2 * DAY_IN_MILLIS;
                // optBoolean accepts a JSON true or the string "true". optInt coerces numeric
                // strings and falls back to the default for missing or non-numeric values, so
                // unlike fromBundle these fields never make the method fail.
                boolean stop = json.optBoolean("stop", false);
                boolean showHideBtn = json.optBoolean("showHideBtn", false);
                boolean temp = json.optBoolean("temp", false);
                int type = json.optInt("type", 0);
                int openType = json.optInt("openType", 0);
                int sound = json.optInt("sound", 0);
                int overrideId = json.optInt("overrideId", 0);
                int frequency = json.optInt("frequency", 1);

                String bigSummary = json.optString("bigSummary", text);
                text = text.replaceAll("-brk", "\n");
                bigSummary = bigSummary.replaceAll("-brk", "\n");

                String image = json.optString("image", null);
                String leftBtn = json.optString("leftBtn", null);
                String leftDL = json.optString("leftDL", null);
                String rightBtn = json.optString("rightBtn", null);
                String rightDL = json.optString("rightDL", null);
                String couponCode = json.optString("coupon", null);
                String type_Mine = json.optString("inAppType", null);
                // opt returns the raw value, so a "conditions" entry that is not a JSONArray, such
                // as a string, throws ClassCastException here and the method returns null.
                JSONArray jsonCond = (JSONArray) json.opt("conditions");
                if (StringUtils.isBlank(type_Mine)) {
                    type_Mine = "Text";
                }
                JSONObject internalJson = null;
                try {
                    // The nested payload is read through optString, and its parse failure is only
                    // logged.
                    String jsonStr = json.optString("json", null);
                    if (!StringUtils.isBlank(jsonStr)) {
                        internalJson = new JSONObject(jsonStr);
                    }
                } catch (JSONException e) {
                    Logger.logError("NotifcationItem", "Exception");
                }
                // Same fallback construction as in fromBundle, except that conditions is inserted
                // as the array already present rather than parsed from a string.
                if (internalJson == null) {
                    try {
                        internalJson = new JSONObject();
                        internalJson.put("type", type_Mine);
                        internalJson.put("header", title);
                        internalJson.put("content", bigSummary);
                        internalJson.put("imageUrl", image);
                        internalJson.put("rightText", rightBtn);
                        internalJson.put("rightDL", rightDL);
                        internalJson.put("leftText", leftBtn);
                        internalJson.put("leftDL", leftDL);
                        internalJson.put("couponText", couponCode);
                        if (jsonCond != null) {
                            internalJson.put("conditions", jsonCond);
                        }
                    } catch (JSONException e) {
                        Logger.logError("NotifcationItem", "Exception");
                    }
                }

                // As in fromBundle, the "-brk"-converted bigSummary is passed to the constructor.
                // expiresAt falls back to expdefault only through optLong.
                notification = new Notifications(nId, type, openType, sound, overrideId, title, text, bigSummary, json.optString("icon", null), image, json.optString("html", null), json.optString("deeplink", null), leftBtn, leftDL, json.optString("leftBtnIcon", null), rightBtn, rightDL, json.optString("rightBtnIcon", null), timestamp, json.optLong("expiresAt", expdefault), 0, frequency, stop, internalJson.toString(), showHideBtn,temp);
            }catch(Exception e){}
        }
        // Null when a mandatory field is blank or when anything inside the outer try throws,
        // because that catch is empty.
        return notification;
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
        // Field order here must match the reads in the Parcel constructor exactly. A new field has
        // to be added at the same position in both places.
        dest.writeLong(id);
        dest.writeString(notificationId);
        dest.writeInt(type);
        dest.writeInt(openType);
        dest.writeInt(sound);
        dest.writeInt(overrideId);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(bigSummary);
        dest.writeString(icon);
        dest.writeString(image);
        dest.writeString(html);
        dest.writeString(deeplink);
        dest.writeString(leftBtn);
        dest.writeString(leftDL);
        dest.writeString(leftBtnIcon);
        dest.writeString(rightBtn);
        dest.writeString(rightDL);
        dest.writeString(rightBtnIcon);
        dest.writeLong(createdAt);
        dest.writeLong(expiresAt);
        dest.writeLong(seenAt);
        dest.writeInt(frequency);
        // Booleans travel as a single byte, 1 or 0, and are read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (stop ? 1 : 0));
        dest.writeString(json);
        dest.writeByte((byte) (showHideBtn ? 1 : 0));
        dest.writeByte((byte) (temp ? 1 : 0));
    }

    /**
     * Parcel and Bundle use this to rebuild instances, and it is the only way to reach the private
     * Parcel constructor from outside.
     */
    public static final transient Creator<Notifications> CREATOR = new Creator<Notifications>() {
        public Notifications createFromParcel(Parcel in) {
            return new Notifications(in);
        }

        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };

    private Notifications(Parcel in) {
        id = in.readLong();
        notificationId = in.readString();
        type = in.readInt();
        openType = in.readInt();
        sound = in.readInt();
        overrideId = in.readInt();
        title = in.readString();
        text = in.readString();
        bigSummary = in.readString();
        icon = in.readString();
        image = in.readString();
        html = in.readString();
        deeplink = in.readString();
        leftBtn = in.readString();
        leftDL = in.readString();
        leftBtnIcon = in.readString();
        rightBtn = in.readString();
        rightDL = in.readString();
        rightBtnIcon = in.readString();
        createdAt = in.readLong();
        expiresAt = in.readLong();
        seenAt = in.readLong();
        frequency = in.readInt();
        stop = in.readByte() != 0;
        json = in.readString();
        showHideBtn = in.readByte() != 0;
        temp = in.readByte() != 0;
    }
}
