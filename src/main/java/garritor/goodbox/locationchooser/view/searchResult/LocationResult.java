/*
 * An immutable-by-getter location record that carries a display address, an optional viewport box
 * and a point, and converts to and from JSON and Parcels. A viewport is kept as four corner
 * doubles and flagged by hasViewPort. fromJson sets that flag only when both corners parse. toJson
 * writes the box as coords only when the flag is set. writeToParcel and the Parcel constructor
 * must read and write the fields in the same order.
 */
package garritor.goodbox.locationchooser.view.searchResult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.utility.GsonSerializable;

public class LocationResult implements Parcelable, GsonSerializable {

    private String id;
    private String locationDisplayAddress;
    private double northEastLat;
    private double northEastLng;
    private double southWestLat;
    private double southWestLng;
    private String region;
    private double latitude;
    private double longitude;
    private boolean isNearMe;
    private boolean isFromLocationChooser;
    /**
     * True when the four corner fields hold a real box. When it is false, the corners keep their
     * default of 0.0.
     */
    private boolean hasViewPort;


    /**
     * The location argument is read without a null check. The corners are stored only when both
     * are non-null, so a single corner on its own is discarded.
     */
    public LocationResult(String id, String displayAddress, LatLng northEast, LatLng southWest, String region, String city, LatLng location ,boolean hasViewPort ,boolean isNearMe, boolean fromLocationChooser) {
        this.id = id;
        this.locationDisplayAddress = displayAddress;
        this.region = region;
        this.city = city;
        this.hasViewPort = hasViewPort;
        this.isNearMe = isNearMe;
        this.isFromLocationChooser = fromLocationChooser;
        if (northEast != null && southWest != null) {
            this.northEastLng = northEast.longitude;
            this.northEastLat = northEast.latitude;
            this.southWestLng = southWest.longitude;
            this.southWestLat = southWest.latitude;
        }
        // LatLng exposes its coordinates as public final fields, and only their two values are
        // copied here.
        this.latitude = location.latitude;
        this.longitude = location.longitude;
    }

    public String getId() {
        return id;
    }

    public boolean isFromLocationChooser() {
        return isFromLocationChooser;
    }

    public void setFromLocationChooser(boolean fromLocationChooser) {
        isFromLocationChooser = fromLocationChooser;
    }

    public String getRegion() {
        return region;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getNorthEastLng() {
        return northEastLng;
    }

    public double getNorthEastLat() {
        return northEastLat;
    }

    public double getSouthWestLng() {
        return southWestLng;
    }

    public double getSouthWestLat() {
        return southWestLat;
    }

    // Each corner is written as [lng, lat]
    private JSONArray toCoordsJson() {
        // A second JSONArray is assigned at the top of the try block, so if a later put throws,
        // the array returned may be only partly filled.
        JSONArray coords = new JSONArray();
        try {
            coords = new JSONArray();
            JSONArray northEast = new JSONArray();
            northEast.put(northEastLng);
            northEast.put(northEastLat);
            JSONArray southWest = new JSONArray();
            southWest.put(southWestLng);
            southWest.put(southWestLat);
            coords.put(northEast);
            coords.put(southWest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coords;
    }

    public boolean isNearMe() {
        return isNearMe;
    }

    public String getLocationDisplayAddress() {
        return locationDisplayAddress;
    }

    /**
     * Builds the map that fromJson reads back. The keys and the [lng, lat] corner order have to
     * match that parser.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id);
            object.put("locationDisplayAddress", this.locationDisplayAddress);
            object.put("isNearMe", isNearMe);
            object.put("isFromLocationChooser", isFromLocationChooser);

            // With a viewport, the display address is written under "region" and the region field
            // is not written. After a round trip through fromJson, region therefore equals the
            // display address, or "" when there was no viewport.
            if (hasViewPort) {
                object.put("coords", toCoordsJson());
                object.put("searchLocation", "region");
                object.put("region", this.locationDisplayAddress);
            } else {
                object.put("searchLocation", "nearme");
            }
            // When city is null the key is left out, and fromJson's optString then turns the
            // missing key into "".
            if (city != null) {
                object.put("city_name", city);
            }

            JSONObject location = new JSONObject();
            location.put("latitude", latitude);
            location.put("longitude", longitude);
            object.put("location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null for null input, text that does not parse, or JSON without a location object.
     * Missing strings become "" and
     * missing booleans false.
     */
    public static LocationResult fromJson(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                String id = json.optString("id");
                String locationDisplayAddress = json.optString("locationDisplayAddress");
                String searchLocation = json.optString("searchLocation");
                String region = json.optString("region");
                String city = json.optString("city_name");
                boolean isNearMe = json.optBoolean("isNearMe");
                boolean isFromLocationChooser = json.optBoolean("isFromLocationChooser");

                LatLng northEast = null;
                LatLng southWest = null;

                JSONArray coords = json.optJSONArray("coords");
                // Corners are used only when coords has exactly two entries that are each
                // two-element arrays. Anything else leaves both corners null and hasViewPort
                // false.
                if (coords != null && coords.length() == 2) {
                    JSONArray northEastJson = coords.optJSONArray(0);
                    JSONArray southWestJson = coords.optJSONArray(1);
                    if (northEastJson != null && southWestJson != null && northEastJson.length() == 2 && southWestJson.length() == 2) {
                        // The stored order is [lng, lat], so index 1 is the latitude. For example,
                        // [77.6, 12.9] becomes LatLng(12.9, 77.6).
                        northEast = new LatLng(northEastJson.getDouble(1), northEastJson.getDouble(0));
                        southWest = new LatLng(southWestJson.getDouble(1), southWestJson.getDouble(0));
                    }
                }

                LatLng location = null;
                JSONObject locationObj = json.optJSONObject("location");
                if (locationObj != null) {
                    // optDouble gives NaN for a missing or non-numeric key, so a location object
                    // without coordinates still produces a result here.
                    location = new LatLng(locationObj.optDouble("latitude"), locationObj.optDouble("longitude"));
                }
                if (location == null) {
                    return null;
                }
                // The id, address and flag strings come from optString and optBoolean, so missing
                // keys have already become "" or false.
                return new LocationResult(id, locationDisplayAddress, northEast, southWest, region, city, location, (northEast != null) && (southWest != null), isNearMe, isFromLocationChooser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    String city;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor. Adding a field means
     * inserting it at the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.locationDisplayAddress);
        dest.writeDouble(this.northEastLng);
        dest.writeDouble(this.northEastLat);
        dest.writeDouble(this.southWestLng);
        dest.writeDouble(this.southWestLat);
        dest.writeString(this.region);
        dest.writeString(this.city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte(hasViewPort ? (byte) 1 : (byte) 0);
        dest.writeByte(isNearMe ? (byte) 1 : (byte) 0);
        dest.writeByte(isFromLocationChooser ? (byte) 1 : (byte) 0);
    }

    /**
     * Booleans are stored as single bytes, and any non-zero byte reads back as true.
     */
    protected LocationResult(Parcel in) {
        this.id = in.readString();
        this.locationDisplayAddress = in.readString();
        this.northEastLng = in.readDouble();
        this.northEastLat = in.readDouble();
        this.southWestLng = in.readDouble();
        this.southWestLat = in.readDouble();
        this.region = in.readString();
        this.city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        hasViewPort = in.readByte() != 0;
        isNearMe = in.readByte() != 0;
        this.isFromLocationChooser = in.readByte() != 0;
    }

    public static final Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
        @Override
        public LocationResult createFromParcel(Parcel source) {
            return new LocationResult(source);
        }

        @Override
        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
}
