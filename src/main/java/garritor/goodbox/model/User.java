/*
 * Holds a user account's profile, tokens, location and preferences, and keeps a derived display
 * name in step with the name fields. The setters for full name, email, display name, last name,
 * business name, shop name and address line each recompute resolved_profile_name through
 * updateResolvedName. That method's choice depends on the app's default role from ConsumerVariant.
 * Favourite store ids are kept as a JSON array string and converted to and from int arrays on
 * demand. The Parcelable members carry every field between components in one fixed order.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.utility.Logger;

public class User implements Parcelable {

    long userId;
    long lastSyncTime;
    /**
     * resolved_profile_name is recomputed whenever a name-related setter runs. setPhone does not
     * trigger that, so a phone change leaves the derived name as it is until another such setter
     * runs.
     */
    String access_token, resolved_profile_name;
    String deviceId;
    String refreshToken;
    int status;
    double latitude;

    public String getAuthToken() {
        return access_token;
    }

    public void setAuthToken(String authToken) {
        this.access_token = authToken;
    }

    public String getResolvedName() {
        return resolved_profile_name;
    }

    double longitude;
    String phone;

    String fullName;
    String countryCode;

    public boolean isEmailVerified() {
        return emailVerified;
    }

    long lastLoginTime;
    boolean emailVerified;


    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    boolean notificationsEnabled;

    String email;
    String address;
    String city;
    int accountType;
    long lastUpdated;
    String avatarUrl;
    boolean verified;
    String displayName;
    String lastName;
    String businessName;
    String shopName;
    String addressLine;
    boolean subscribed;
    boolean termsAccepted;
    String photoUrl;
    String favoriteStoreIds;
    int points;
    String referralCode;

    public User() {
    }

    /**
     * Only phone is set; resolved_profile_name stays null until a name setter or setResolvedName
     * runs.
     */
    public User(String phone) {
        this.phone = phone;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
        updateResolvedName();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        updateResolvedName();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        updateResolvedName();
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        updateResolvedName();
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
        updateResolvedName();
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
        updateResolvedName();
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
        updateResolvedName();
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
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

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * The given name is kept only while phone is null. Once a phone is set, updateResolvedName
     * runs at once and overwrites the given name with the derived one.
     */
    public void setResolvedName(String resolvedName) {
        this.resolved_profile_name = resolvedName;
        if (phone != null) {
            updateResolvedName();
        }
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getFavoriteStoreIds() {
        return favoriteStoreIds;
    }

    public void setFavoriteStoreIds(String favoriteStoreIds) {
        this.favoriteStoreIds = favoriteStoreIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Chooses the display name in two passes. With the supplier role, the first pass takes the
     * first non-blank of business name, full name, first address part or email, and stops if that
     * gives a non-empty name. Otherwise a general pass takes business name, last name (supplier
     * role only), shop name, display name, and finally a phone-based label.
     */
    private void updateResolvedName() {
        String name = "";
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {

            if (getBusinessName() != null && !getBusinessName().trim().isEmpty()) {
                name = getBusinessName();
            } else if (getFullName() != null && !getFullName().trim().isEmpty()) {
                name = getFullName();
            } else if (getAddressLine() != null && !getAddressLine().trim().isEmpty()) {

                name = "";
                // the address line is stored as "#-#"-separated parts; the first part is used as the name
                String address[] = getAddressLine().split("#-#");
                try {
                    name = address[0];
                } catch (ArrayIndexOutOfBoundsException exception) {
                    Logger.logError("User", "ArrayIndexOutOfBounds - Ignore - " + exception.getMessage());
                }


            } else if (getEmail() != null && !getEmail().trim().isEmpty()) {
                name = getEmail();
            }
            if (!TextUtils.isEmpty(name)) {
                resolved_profile_name = name;
                return;

            }


        }


        // Unlike the first pass, this pass accepts blank strings: TextUtils.isEmpty rejects only
        // null and "", so a business name of " " is chosen.
        if (!TextUtils.isEmpty(getBusinessName())) {
            name = getBusinessName();
        } else if (!TextUtils.isEmpty(getLastName()) && ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            name = getLastName();
        } else if (!TextUtils.isEmpty(getShopName())) {
            name = getShopName();
        } else if (!TextUtils.isEmpty(getDisplayName())) {
            name = getDisplayName();
        } else {
            // For phone "9876543210" with the consumer role, the label is "business_210", the
            // prefix plus the last three digits. A phone of four characters or fewer is used
            // unchanged, and a null phone stays null.
            String peer = getPhone();
            String prefix = ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)?"business_":"customer_";
            if(peer != null && peer.length() > 4) {
               peer = prefix + peer.substring(peer.length() - 3, peer.length());
            }
            // This runs only outside the supplier role, since the supplier role already took the
            // last name above. A non-empty last name replaces the phone label only when that label
            // is non-empty, so with a null phone the result is null even if a last name exists.
            if (!TextUtils.isEmpty(getLastName()) && !TextUtils.isEmpty(peer)) {
                peer = getLastName();
            }
            name = peer;
        }
        resolved_profile_name = name;


    }


    /**
     * Parses favoriteStoreIds as a JSON array of ints, so "[3,7]" gives {3, 7}. A null string,
     * malformed JSON or a non-numeric element yields an empty array instead of an exception.
     */
    public int[] getFavoriteStoreIdList() {
        if (favoriteStoreIds != null) {
            try {
                JSONArray idArray = new JSONArray(favoriteStoreIds);
                if (idArray != null) {
                    int ids[] = new int[idArray.length()];
                    for (int i = 0; i < idArray.length(); i++) {
                        ids[i] = idArray.getInt(i);
                    }
                    return ids;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new int[0];
    }

    /**
     * Appends without checking for duplicates: with "[3,7]" stored, adding 7 stores "[3,7,7]". If
     * the stored string does not parse, it is replaced by a one-element array holding only the new
     * id.
     */
    public void addFavoriteStoreId(int storeId) {
        int[] favIds = getFavoriteStoreIdList();
        int[] newIdList = new int[favIds.length + 1];
        for (int i = 0; i < favIds.length; i++) {
            newIdList[i] = favIds[i];
        }
        // Both branches write index favIds.length, which is 0 when the list is empty.
        if (favIds.length > 0) {
            newIdList[favIds.length] = storeId;
        } else {
            newIdList[0] = storeId;
        }

        JSONArray array = new JSONArray();

        for (int id : newIdList) {
            array.put(id);
        }

        // Stored as the JSONArray's compact text, such as "[3,7,12]", which getFavoriteStoreIdList
        // parses back.
        favoriteStoreIds = array.toString();

    }

    // The callers and UserTable pair these accessors crosswise: the icon colour is set through
    // setReferralCode and read through getDeviceId (column ICONCOLOR), the chat id to scroll to is
    // set through setDeviceId and read through getReferralCode (column SCROLLTOCHATID).
    public String getReferralCode() {
        return deviceId;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(lastSyncTime);
        dest.writeString(phone);
        dest.writeString(fullName);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeInt(accountType);
        dest.writeLong(lastUpdated);
        dest.writeString(avatarUrl);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(displayName);
        dest.writeString(lastName);
        dest.writeString(businessName);
        dest.writeString(shopName);
        dest.writeString(addressLine);
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (termsAccepted ? 1 : 0));
        dest.writeString(countryCode);
        dest.writeString(access_token);
        dest.writeString(resolved_profile_name);
        dest.writeString(photoUrl);
        dest.writeLong(lastLoginTime);
        dest.writeInt(status);
        dest.writeString(favoriteStoreIds);
        dest.writeInt(points);
        dest.writeString(referralCode);
        dest.writeByte((byte) (emailVerified ? 1 : 0));
        dest.writeByte((byte) (notificationsEnabled ? 1 : 0));
        dest.writeString(refreshToken);
        dest.writeString(deviceId);
        dest.writeLong(expiryTime);
    }

    public static final transient Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Restores fields as they were written, including resolved_profile_name, without calling
     * updateResolvedName, so the derived name is whatever the sender held.
     */
    protected User(Parcel in) {
        userId = in.readLong();
        lastSyncTime = in.readLong();
        phone = in.readString();
        fullName = in.readString();
        email = in.readString();
        address = in.readString();
        city = in.readString();
        accountType = in.readInt();
        lastUpdated = in.readLong();
        avatarUrl = in.readString();
        verified = in.readByte() != 0;
        displayName = in.readString();
        lastName = in.readString();
        businessName = in.readString();
        shopName = in.readString();
        addressLine = in.readString();
        subscribed = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        termsAccepted = in.readByte() != 0;
        countryCode = in.readString();
        access_token = in.readString();
        resolved_profile_name = in.readString();
        photoUrl = in.readString();
        lastLoginTime = in.readLong();
        status = in.readInt();
        favoriteStoreIds = in.readString();
        points = in.readInt();
        referralCode = in.readString();
        emailVerified = in.readByte() != 0;
        notificationsEnabled = in.readByte() != 0;
        refreshToken = in.readString();
        deviceId = in.readString();
        expiryTime = in.readLong();
    }

    /**
     * Sets an empty JSON array "[]" rather than null, so later reads parse to an empty list.
     */
    public void clearFavoriteStoreIds() {
        JSONArray array = new JSONArray();
        favoriteStoreIds = array.toString();

    }

    public String getRefreshToken() {
        return refreshToken;
    }


    long expiryTime;

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getDeviceId() {
        return referralCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }


}
