/*
 * Represents a net-banking bank choice with id, code, name, logo URL, an icon flag and a last-used
 * timestamp, each with a setter. The code drives both isMajorBank and getIconResId, which
 * recognise the same seven codes, and the object is Parcelable, with writeToParcel and the Parcel
 * constructor sharing one field order.
 */
package garritor.goodbox.nativepayment.model;

import android.os.Parcel;
import android.os.Parcelable;

import in.goodbox.summerkingapp.R;

public class NetBankingOption implements Parcelable {
    long id;
    String code;
    String name;
    String logoUrl;
    boolean hasIcon;
    long lastUsedTime;

    /**
     * Leaves id, hasIcon and lastUsedTime at 0 or false; the argument order is name first, then
     * code.
     */
    public NetBankingOption(String name, String code, String logoUrl) {
        this.name = name;
        this.code = code;
        this.logoUrl = logoUrl;
    }

    /**
     * Leaves every field at its default; callers fill it through the setters.
     */
    public NetBankingOption() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Compares with the literal on the left, so a null code returns false instead of throwing.
     */
    public boolean isMajorBank() {
        return ("NB_HDFC".equals(code))
                || ("NB_ICICI".equals(code))
                || ("NB_AXIS".equals(code))
                || ("NB_ING".equals(code))
                || ("NB_SBI".equals(code))
                || ("NB_KOTAK".equals(code))
                || ("NB_CANR".equals(code));
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setHasIcon(boolean hasIcon) {
        this.hasIcon = hasIcon;
    }

    /**
     * Maps each of the seven codes isMajorBank accepts to its own drawable and every other code to
     * the generic internet icon; a switch on a null String throws NullPointerException, so code
     * must be set first.
     */
    public int getIconResId() {
        int resId;
        switch (code) {
            case "NB_HDFC":
                resId = R.drawable.hdfc;
                break;
            case "NB_ICICI":
                resId = R.drawable.icici;
                break;
            case "NB_AXIS":
                resId = R.drawable.axis;
                break;
            case "NB_CANR":
                resId = R.drawable.canara;
                break;
            case "NB_SBI":
                resId = R.drawable.sbi;
                break;
            case "NB_KOTAK":
                resId = R.drawable.kotak;
                break;
            case "NB_ING":
                resId = R.drawable.ing;
                break;
            default:
                resId = R.drawable.internet;
                break;
        }
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly: id, name, code, logoUrl,
        // hasIcon, lastUsedTime.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.logoUrl);
        // The boolean is written as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.hasIcon ? (byte) 1 : (byte) 0);
        dest.writeLong(this.lastUsedTime);
    }

    protected NetBankingOption(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.code = in.readString();
        this.logoUrl = in.readString();
        this.hasIcon = in.readByte() != 0;
        this.lastUsedTime = in.readLong();
    }

    public static final transient Creator<NetBankingOption> CREATOR = new Creator<NetBankingOption>() {
        @Override
        public NetBankingOption createFromParcel(Parcel source) {
            return new NetBankingOption(source);
        }

        @Override
        public NetBankingOption[] newArray(int size) {
            return new NetBankingOption[size];
        }
    };
}
