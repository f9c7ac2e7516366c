/*
 * Wraps a list of area entities so it can be passed between Android components as a Parcelable and
 * also handled as GsonSerializable. The list is written to a parcel as a typed list and rebuilt
 * from one through AreaEntity's CREATOR.
 */
package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import garritor.goodbox.utility.GsonSerializable;

public class ServiceAreaEntity implements Parcelable,GsonSerializable {
    public static final transient Parcelable.Creator<ServiceAreaEntity> CREATOR = new Parcelable.Creator<ServiceAreaEntity>() {
        @Override
        public ServiceAreaEntity createFromParcel(Parcel source) {
            return new ServiceAreaEntity(source);
        }

        @Override
        public ServiceAreaEntity[] newArray(int size) {
            return new ServiceAreaEntity[size];
        }
    };

    ArrayList<AreaEntity> areas;

    public ServiceAreaEntity(ArrayList<AreaEntity> areas) {
        this.areas = areas;
    }

    public ArrayList<AreaEntity> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<AreaEntity> areas) {
        this.areas = areas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only field, so one typed list is written. A null list is written as a
        // null marker and comes back as null. The parcel constructor must read in the same order.
        dest.writeTypedList(areas);
    }

    protected ServiceAreaEntity(Parcel in) {
        // Rebuilds each element with AreaEntity.CREATOR, mirroring writeTypedList in
        // writeToParcel.
        this.areas = in.createTypedArrayList(AreaEntity.CREATOR);
    }
}
