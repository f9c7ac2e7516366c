/*
 * Holds a name, a percentage and a value as doubles, and the order type they apply for; it is
 * Parcelable so Android components can pass it along, and it implements GsonSerializable.
 * writeToParcel and the Parcel constructor must use the same order of fields: percentage, value,
 * name, then the order type. Any field added to one side has to be added at the same position on
 * the other, or every later read would take the wrong bytes.
 */
package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.utility.GsonSerializable;

public class AdditionalChargeEntity implements Parcelable, GsonSerializable {
    private double percentage;

    private double value;
    private String name;
    MenuOrderProps.OrderType appliedFor;

    public AdditionalChargeEntity(double percentage, double value, String name, MenuOrderProps.OrderType appliedFor) {
        this.percentage = percentage;
        this.value = value;
        this.name = name;
        this.appliedFor = appliedFor;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MenuOrderProps.OrderType getAppliedFor() {
        return appliedFor;
    }

    public void setAppliedFor(MenuOrderProps.OrderType appliedFor) {
        this.appliedFor = appliedFor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.percentage);
        dest.writeDouble(this.value);
        dest.writeString(this.name);
        // The enum is written as its ordinal, with -1 standing for null; reordering the OrderType
        // constants would change which type a parcelled ordinal reads back as.
        dest.writeInt(this.appliedFor == null ? -1 : this.appliedFor.ordinal());
    }

    protected AdditionalChargeEntity(Parcel in) {
        this.percentage = in.readDouble();
        this.value = in.readDouble();
        this.name = in.readString();
        int tmpAppliedFor = in.readInt();
        // Reverses the encoding above: -1 gives null, any other number indexes values(), so
        // ordinal 1 reads back as the second constant.
        this.appliedFor = tmpAppliedFor == -1 ? null : MenuOrderProps.OrderType.values()[tmpAppliedFor];
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to size arrays of
     * them.
     */
    public static final Parcelable.Creator<AdditionalChargeEntity> CREATOR = new Parcelable.Creator<AdditionalChargeEntity>() {
        @Override
        public AdditionalChargeEntity createFromParcel(Parcel source) {
            return new AdditionalChargeEntity(source);
        }

        @Override
        public AdditionalChargeEntity[] newArray(int size) {
            return new AdditionalChargeEntity[size];
        }
    };
}
