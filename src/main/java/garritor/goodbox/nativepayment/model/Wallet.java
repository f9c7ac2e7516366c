/*
 * Holds one wallet payment choice: display name, image URL, identifier, target URL, an optional
 * custom-scheme flag and URL, and a balance with a flag for whether to show it. It implements
 * Parcelable so instances can pass between Android components. writeToParcel writes the fields in
 * a fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package garritor.goodbox.nativepayment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallet implements Parcelable {
    String name;
    String imageUrl;
    String identifier;
    double balance;
    boolean showBalance;
    String url;
    boolean gbCustomSchema;
    String gbCustomSchemaUrl;

    /**
     * Leaves gbCustomSchema false, gbCustomSchemaUrl null, and balance and showBalance at zero or false.
     * Neither constructor sets balance or showBalance, so callers use the setters.
     */
    public Wallet(String name, String imageUrl, String identifier, String url) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.identifier = identifier;
        this.url = url;
    }

    /**
     * Works like the four-argument form but also sets the custom-scheme flag and URL; balance and
     * showBalance still start at zero and false.
     */
    public Wallet(String name, String imageUrl, String identifier, String url, boolean gbCustomSchema, String gbCustomSchemaUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.identifier = identifier;
        this.url = url;
        this.gbCustomSchema = gbCustomSchema;
        this.gbCustomSchemaUrl = gbCustomSchemaUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean getShowBalance() {
        return showBalance;
    }

    public void setShowBalance(boolean showBalance) {
        this.showBalance = showBalance;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGbCustomSchema() {
        return gbCustomSchema;
    }

    public String getGbCustomSchemaUrl() {
        return gbCustomSchemaUrl;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the reads in Wallet(Parcel). Adding, removing or reordering
     * one field on one side shifts every later read. Each boolean is written as one byte, 1 for
     * true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.identifier);
        dest.writeDouble(this.balance);
        dest.writeByte(this.showBalance ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeByte(this.gbCustomSchema ? (byte) 1 : (byte) 0);
        dest.writeString(this.gbCustomSchemaUrl);
    }

    protected Wallet(Parcel in) {
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.identifier = in.readString();
        this.balance = in.readDouble();
        // Any non-zero byte reads as true, which matches the 1 written for true.
        this.showBalance = in.readByte() != 0;
        this.url = in.readString();
        this.gbCustomSchema = in.readByte() != 0;
        this.gbCustomSchemaUrl = in.readString();
    }

    public static final transient Creator<Wallet> CREATOR = new Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel source) {
            return new Wallet(source);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };
}
