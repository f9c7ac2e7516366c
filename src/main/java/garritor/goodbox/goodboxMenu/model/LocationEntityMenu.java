package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.utility.GsonSerializable;

/**
 * The point of a geocoding result.
 */
public class LocationEntityMenu implements Parcelable, GsonSerializable {
    double lat;
    double lng;

    public LocationEntityMenu(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
    }

    protected LocationEntityMenu(Parcel in) {
        this.lat = in.readDouble();
        this.lng = in.readDouble();
    }

    public static final transient Parcelable.Creator<LocationEntityMenu> CREATOR = new Parcelable.Creator<LocationEntityMenu>() {
        @Override
        public LocationEntityMenu createFromParcel(Parcel source) {
            return new LocationEntityMenu(source);
        }

        @Override
        public LocationEntityMenu[] newArray(int size) {
            return new LocationEntityMenu[size];
        }
    };
}
