/*
 * Pairs an update message with a PutOrderResult so both can be passed through a Parcel. The Parcel
 * constructor reads the string first and then the nested Parcelable, in the same order
 * writeToParcel writes them.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.utility.GsonSerializable;

public class OrderExtras implements Parcelable,GsonSerializable {

    String updateMessage;
    GoodBoxApi.PutOrderResult putOrderResult;

    public OrderExtras(String updateMessage, GoodBoxApi.PutOrderResult putOrderResult) {
        this.updateMessage = updateMessage;
        this.putOrderResult = putOrderResult;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public GoodBoxApi.PutOrderResult getPutOrderResult() {
        return putOrderResult;
    }

    /**
     * Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.updateMessage);
        // writeParcelable records the concrete class before its contents, and a null result
        // round-trips as null.
        dest.writeParcelable(this.putOrderResult, flags);
    }

    public static final Creator<OrderExtras> CREATOR = new Creator<OrderExtras>() {
        public OrderExtras createFromParcel(Parcel in) {
            return new OrderExtras(in);
        }
        public OrderExtras[] newArray(int size) {
            return new OrderExtras[size];
        }
    };

    protected OrderExtras(Parcel in) {
        this.updateMessage = in.readString();
        // PutOrderResult's class loader is passed so that readParcelable can find and instantiate
        // the recorded class.
        this.putOrderResult = in.readParcelable(GoodBoxApi.PutOrderResult.class.getClassLoader());
    }

}
