package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import garritor.goodbox.utility.GsonSerializable;

/**
 * The outlet picked in the order tab: a store and, when the store has them, a sub-store. Its JSON
 * goes to the server as the store selection of every menu call and is kept in
 * menu_order.selectedStore.
 */
public class StoreSelectorResult implements Parcelable, GsonSerializable {
    String storeId;
    String storeName;
    String subStoreId;
    String subStoreName;

    public StoreSelectorResult(String storeId, String storeName, String subStoreId, String subStoreName) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.subStoreId = subStoreId;
        this.subStoreName = subStoreName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getSubStoreId() {
        return subStoreId;
    }

    /**
     * The store name.
     */
    public String getTitle() {
        return storeName;
    }

    /**
     * The sub-store name, null when no sub-store was picked.
     */
    public String getSubTitle() {
        return subStoreName;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * Null or unreadable JSON gives null.
     */
    public static StoreSelectorResult fromJsonString(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, StoreSelectorResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.subStoreId);
        dest.writeString(this.subStoreName);
    }

    protected StoreSelectorResult(Parcel in) {
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.subStoreId = in.readString();
        this.subStoreName = in.readString();
    }

    public static final transient Parcelable.Creator<StoreSelectorResult> CREATOR = new Parcelable.Creator<StoreSelectorResult>() {
        @Override
        public StoreSelectorResult createFromParcel(Parcel source) {
            return new StoreSelectorResult(source);
        }

        @Override
        public StoreSelectorResult[] newArray(int size) {
            return new StoreSelectorResult[size];
        }
    };
}
