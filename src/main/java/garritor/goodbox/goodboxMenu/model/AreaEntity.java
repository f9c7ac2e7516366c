/*
 * Holds an area's name, place id and a nested GeocodeOutputEntity, and writes them to a Parcel and
 * reads them back in that order. It implements GsonSerializable alongside Parcelable.
 */
package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.utility.GsonSerializable;

public class AreaEntity implements Parcelable, GsonSerializable {
    String name;
    String placeId;
    GeocodeOutputEntity geocode_output;

    public AreaEntity(String name, String placeId, GeocodeOutputEntity geocode_output) {
        this.name = name;
        this.placeId = placeId;
        this.geocode_output = geocode_output;
    }

    public GeocodeOutputEntity getGeocode_output() {
        return geocode_output;
    }

    public void setGeocode_output(GeocodeOutputEntity geocode_output) {
        this.geocode_output = geocode_output;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.placeId);
        // writeParcelable records the nested object's class along with its data, so a null
        // geocode_output can also be written and read back.
        dest.writeParcelable(this.geocode_output, flags);
    }

    protected AreaEntity(Parcel in) {
        this.name = in.readString();
        this.placeId = in.readString();
        // The class loader of GeocodeOutputEntity is passed so readParcelable can find and create
        // that class.
        this.geocode_output = in.readParcelable(GeocodeOutputEntity.class.getClassLoader());
    }

    /**
     * Android uses this static field to rebuild instances; as a static field it is not part of an
     * instance's state.
     */
    public static final transient Parcelable.Creator<AreaEntity> CREATOR = new Parcelable.Creator<AreaEntity>() {
        @Override
        public AreaEntity createFromParcel(Parcel source) {
            return new AreaEntity(source);
        }

        @Override
        public AreaEntity[] newArray(int size) {
            return new AreaEntity[size];
        }
    };
}
