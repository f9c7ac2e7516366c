/*
 * Wraps a single GeometryEntity so it can be passed as a Parcelable and serialised through
 * GsonSerializable. The parcel holds only the nested geometry, written with writeParcelable and
 * read back with readParcelable. The protected Parcel constructor is reached through CREATOR.
 */
package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.utility.GsonSerializable;

public class GeocodeOutputEntity implements Parcelable,GsonSerializable {
    GeometryEntity geometry;

    /**
     *
     * @param geometry
     * The geometry
     */
    public GeocodeOutputEntity(GeometryEntity geometry) {
        this.geometry = geometry;
    }

    /**
     *
     * @return
     * The geometry
     */
    public GeometryEntity getGeometry() {
        return geometry;
    }

    /**
     *
     * @param geometry
     * The geometry
     */
    public void setGeometry(GeometryEntity geometry) {
        this.geometry = geometry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records GeometryEntity's class name before its data, which is why the
        // reader passes that class's loader; a null geometry comes back null.
        dest.writeParcelable(this.geometry, flags);
    }

    protected GeocodeOutputEntity(Parcel in) {

        this.geometry = in.readParcelable(GeometryEntity.class.getClassLoader());
    }

    /**
     * Android finds this by the name CREATOR when unparcelling; as a static field it is not part
     * of the object's serialised state.
     */
    public static final transient Creator<GeocodeOutputEntity> CREATOR = new Creator<GeocodeOutputEntity>() {
        @Override
        public GeocodeOutputEntity createFromParcel(Parcel source) {
            return new GeocodeOutputEntity(source);
        }

        @Override
        public GeocodeOutputEntity[] newArray(int size) {
            return new GeocodeOutputEntity[size];
        }
    };
}
