/*
 * Holds one saved address with a map point and a bounding box, and converts it between several
 * forms: Android Parcels for passing between components, JSON strings or JSONObjects through Gson,
 * and display or log text. writeToParcel and the Parcel constructor together define the parcel
 * layout, and CREATOR hands each incoming parcel to that constructor. JSON output goes through
 * Gson first, and toJsonString falls back to a hand-built JSONObject when Gson throws. PostStatus
 * travels by ordinal in parcels and by name in JSON and log text.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.utility.GsonSerializable;

public class Address implements Parcelable, GsonSerializable {

    /**
     * Local identifier. The long constructor does not set it, so it stays 0 until setId is called
     * or it is read from a parcel or from JSON.
     */
    long id;
    String tag;
    String locality;
    String buildingName;
    String landmark;
    boolean nameShared;
    /**
     * May be null. Parcels carry null as -1, and toString prints it as the text null.
     */
    PostStatus postStatus;
    long lastSharedTime;
    String name;
    double latitude;
    double longitude;
    /**
     * The four bound fields hold two corners of an area around the point, north-east and
     * south-west, each as a latitude and a longitude.
     */
    double northEastLat;
    double northEastLng;
    double southWestLat;
    double southWestLng;

    public Address() {

    }

    /**
     * Takes each bounding corner as longitude first and latitude second, the reverse of the field
     * order, so callers must pass northEastLng before northEastLat. id is left at 0.
     */
    public Address(String tag, String locality, String buildingName, String landmark, boolean nameShared, PostStatus postStatus, long lastSharedTime, String name, double latitude, double longitude, double northEastLng, double northEastLat, double southWestLng, double southWestLat) {
        this.tag = tag;
        this.locality = locality;
        this.buildingName = buildingName;
        this.landmark = landmark;
        this.nameShared = nameShared;
        this.postStatus = postStatus;
        this.lastSharedTime = lastSharedTime;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.northEastLng = northEastLng;
        this.northEastLat = northEastLat;
        this.southWestLng = southWestLng;
        this.southWestLat = southWestLat;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public boolean isNameShared() {
        return nameShared;
    }

    public void setNameShared(boolean nameShared) {
        this.nameShared = nameShared;
    }

    public PostStatus getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(PostStatus postStatus) {
        this.postStatus = postStatus;
    }

    public long getLastSharedTime() {
        return lastSharedTime;
    }

    public void setLastSharedTime(long lastSharedTime) {
        this.lastSharedTime = lastSharedTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getNorthEastLng() {
        return northEastLng;
    }

    public void setNorthEastLng(double northEastLng) {
        this.northEastLng = northEastLng;
    }

    public double getNorthEastLat() {
        return northEastLat;
    }

    public void setNorthEastLat(double northEastLat) {
        this.northEastLat = northEastLat;
    }

    public double getSouthWestLng() {
        return southWestLng;
    }

    public void setSouthWestLng(double southWestLng) {
        this.southWestLng = southWestLng;
    }

    public double getSouthWestLat() {
        return southWestLat;
    }

    public void setSouthWestLat(double southWestLat) {
        this.southWestLat = southWestLat;
    }

    @Override
    public String toString() {
        // Builds a single-line log form. A null field appends the text null rather than failing,
        // and postStatus is written by its constant name.
        StringBuilder buf = new StringBuilder(256);
        buf.append("Tag : ").append(tag);
        buf.append(" Apartment/Building No : ").append(buildingName);
        buf.append(" Locality : ").append(locality).append(' ');
        buf.append("#-#").append(" Landmark : ").append(landmark);
        buf.append(" nameShared : ").append(nameShared);
        buf.append(" name : ").append(name);
        buf.append(" Status : ").append(postStatus == null ? null : postStatus.name());
        buf.append(" latitude : ").append(latitude);
        buf.append(" longitude : ").append(longitude);
        buf.append(" northEastLat : ").append(northEastLat);
        buf.append(" northEastLng : ").append(northEastLng);
        buf.append(" southWestLat : ").append(southWestLat);
        buf.append(" southWestLng : ").append(southWestLng);
        return buf.toString();
    }

    public JSONObject toJsonObject() {
        JSONObject resultObject;
        try {
            // Serializes with Gson, then parses that text back into an org.json object. If the
            // parse throws JSONException, the caller gets an empty JSONObject, never null.
            resultObject = new JSONObject(new com.google.gson.Gson().toJson(this));
        } catch (JSONException x) {
            resultObject = new JSONObject();
        }
        return resultObject;
    }

    public static Address fromJson(String parsedContent) {
        Address address = null;
        try {
            // Any exception from Gson is swallowed, and the method returns null. Gson also returns
            // null for null or empty input, so callers must check the result.
            address = new com.google.gson.Gson().fromJson(parsedContent, Address.class);
        } catch (Exception e) {
        }
        return address;
    }

    public String toJsonString() {
        String addressString = null;
        try {
            // If Gson throws here, the fallback below builds the JSON by hand.
            addressString = new com.google.gson.Gson().toJson(this);
        } catch (Exception e) {

            try {
                // The fallback uses the field names as keys, so fromJson can read it back. It
                // omits postStatus, which then comes back null.
                JSONObject addressObject = new JSONObject();
                addressObject.put("id", id);
                addressObject.put("tag", tag);
                addressObject.put("locality", locality);
                addressObject.put("buildingName", buildingName);
                addressObject.put("landmark", landmark);
                addressObject.put("name", name);
                addressObject.put("latitude", latitude);
                addressObject.put("longitude", longitude);
                addressObject.put("lastSharedTime", lastSharedTime);
                addressObject.put("nameShared", nameShared);
                addressObject.put("northEastLat", northEastLat);
                addressObject.put("northEastLng", northEastLng);
                addressObject.put("southWestLat", southWestLat);
                addressObject.put("southWestLng", southWestLng);
                addressString = addressObject.toString();

            } catch (JSONException x) {
            }


        }


        // Null only when both Gson and the hand-built fallback fail.
        return addressString;
    }

    /**
     * Builds the building name, a newline, the locality, a newline, then the landmark prefixed by
     * the literal #-#. The last part is left off when the landmark is null or blank. Example:
     * building A, locality B and landmark " " give A\nB\n. A null buildingName prints as null.
     */
    public String toDisplayAddress() {
        StringBuilder addressBuilder = new StringBuilder(256);
        addressBuilder.append(this.buildingName);
        addressBuilder.append('\n');
        addressBuilder.append(this.locality);
        addressBuilder.append('\n');
        if (this.landmark != null && !this.landmark.trim().isEmpty()) {
            addressBuilder.append("#-#").append(this.landmark);
        }
        return addressBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the parcel layout. The Parcel constructor must read the same types
        // in the same order, or every later field is misread.
        dest.writeLong(this.id);
        dest.writeString(this.tag);
        dest.writeString(this.locality);
        dest.writeString(this.buildingName);
        dest.writeString(this.landmark);
        dest.writeInt(this.nameShared ? 1 : 0);
        // postStatus is written as its ordinal, with -1 standing for null. Reordering the
        // PostStatus constants changes what a written ordinal decodes to.
        dest.writeInt(this.postStatus == null ? -1 : this.postStatus.ordinal());
        dest.writeLong(this.lastSharedTime);
        dest.writeString(this.name);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.northEastLat);
        dest.writeDouble(this.northEastLng);
        dest.writeDouble(this.southWestLat);
        dest.writeDouble(this.southWestLng);
    }

    /**
     * Android calls this to rebuild Address objects and arrays from a parcel. Because it is
     * static, Gson leaves it out of JSON.
     */
    public static transient final Parcelable.Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Address(Parcel in) {
        this.id = in.readLong();
        this.tag = in.readString();
        this.locality = in.readString();
        this.buildingName = in.readString();
        this.landmark = in.readString();
        this.nameShared = in.readByte() != 0;
        int tmpPostStatus = in.readInt();
        // Maps -1 back to null, and any other value to the constant at that ordinal.
        this.postStatus = tmpPostStatus == -1 ? null : PostStatus.values()[tmpPostStatus];
        this.lastSharedTime = in.readLong();
        this.name = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.northEastLat = in.readDouble();
        this.northEastLng = in.readDouble();
        this.southWestLat = in.readDouble();
        this.southWestLng = in.readDouble();
    }

    /**
     * Constant order matters for parcels, which carry the ordinal, while JSON carries the name.
     */
    public enum PostStatus implements GsonSerializable {
        pending, success
    }
}
