package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.utility.GsonSerializable;

/**
 * The bounding box of a geocoding result: a point is inside when its latitude lies between south
 * and north and its longitude between west and east.
 */
public class ViewPortEntity implements Parcelable, GsonSerializable {
    double north;
    double east;
    double south;
    double west;

    public ViewPortEntity(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public double getNorth() {
        return north;
    }

    public double getEast() {
        return east;
    }

    public double getSouth() {
        return south;
    }

    public double getWest() {
        return west;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.north);
        dest.writeDouble(this.east);
        dest.writeDouble(this.south);
        dest.writeDouble(this.west);
    }

    protected ViewPortEntity(Parcel in) {
        this.north = in.readDouble();
        this.east = in.readDouble();
        this.south = in.readDouble();
        this.west = in.readDouble();
    }

    public static final transient Parcelable.Creator<ViewPortEntity> CREATOR = new Parcelable.Creator<ViewPortEntity>() {
        @Override
        public ViewPortEntity createFromParcel(Parcel source) {
            return new ViewPortEntity(source);
        }

        @Override
        public ViewPortEntity[] newArray(int size) {
            return new ViewPortEntity[size];
        }
    };
}
