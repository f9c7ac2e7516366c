/*
 * Pairs a location with a viewport and sends both through a Parcel in one fixed order, location
 * first. The protected Parcel constructor, reached through CREATOR, must read them back in that
 * same order. Each nested object carries its own class name in the parcel, so each read passes
 * that type's class loader. The getters and setters give plain access to the two references
 * between parcel trips.
 */
package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.utility.GsonSerializable;

public class GeometryEntity implements Parcelable,GsonSerializable {
    /**
     *
     * @param location
     * The location
     * @param viewport
     * The viewport
     */

    public GeometryEntity(LocationEntityMenu location, ViewPortEntity viewport) {
        // Stores both references as given; either may be null, and a null one comes back null
        // after parcelling.
        this.location = location;
        this.viewport = viewport;
    }
    LocationEntityMenu location;

    /**
     *
     * @return
     * The viewport
     */
    public ViewPortEntity getViewport() {
        return viewport;
    }

    /**
     *
     * @param viewport
     * The viewport
     */
    public void setViewport(ViewPortEntity viewport) {
        this.viewport = viewport;
    }

    ViewPortEntity viewport;

    /**
     *
     * @return
     * The location
     */
    public LocationEntityMenu getLocation() {
        return location;
    }

    /**
     *
     * @param location
     * The location
     */
    public void setLocation(LocationEntityMenu location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The location is written before the viewport; the constructor below reads them in the
        // same order, and swapping either side would hand each field the other's object.
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.viewport, flags);
    }

    protected GeometryEntity(Parcel in) {
        // Each call passes the class loader of the type expected at that position, matching the
        // write order in writeToParcel.
        this.location = in.readParcelable(LocationEntityMenu.class.getClassLoader());
        this.viewport = in.readParcelable(ViewPortEntity.class.getClassLoader());
    }

    /**
     * createFromParcel hands off to the protected constructor, and newArray sizes arrays when
     * GeometryEntity values are parcelled in bulk.
     */
    public static final transient Creator<GeometryEntity> CREATOR = new Creator<GeometryEntity>() {
        @Override
        public GeometryEntity createFromParcel(Parcel source) {
            return new GeometryEntity(source);
        }

        @Override
        public GeometryEntity[] newArray(int size) {
            return new GeometryEntity[size];
        }
    };
}
