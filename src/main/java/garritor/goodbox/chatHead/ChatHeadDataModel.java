/*
 * Carries what the chat head service shows for one head: its kind, an optional user, an unseen
 * count, a deeplink and an amount. It travels between components as a Parcel and can also be
 * handled through GsonSerializable.
 */
package garritor.goodbox.chatHead;

import android.os.Parcel;
import android.os.Parcelable;

import garritor.goodbox.model.User;
import garritor.goodbox.utility.GsonSerializable;

public class ChatHeadDataModel implements Parcelable,GsonSerializable{
	
	public String chatType;
	
	public User user;

    public int count;

    public String deeplink;

    public String amount;

    /**
     * All fields start as null or zero, and callers such as ChatHeadManager set only the ones they
     * need.
     */
    public ChatHeadDataModel()
    {

    }
    /**
     * Fields are read in exactly the order writeToParcel writes them: chatType, user, count,
     * deeplink, amount. A new field must be added at the same position in both methods.
     */
    protected ChatHeadDataModel(Parcel in) {
        chatType = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        this.count = in.readInt();
        this.deeplink = in.readString();
        this.amount = in.readString();
    }

    public static final Creator<ChatHeadDataModel> CREATOR = new Creator<ChatHeadDataModel>() {
        @Override
        public ChatHeadDataModel createFromParcel(Parcel in) {
            return new ChatHeadDataModel(in);
        }

        @Override
        public ChatHeadDataModel[] newArray(int size) {
            return new ChatHeadDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chatType);
        dest.writeParcelable(user, flags);
        dest.writeInt(this.count);
        dest.writeString(this.deeplink);
        dest.writeString(this.amount);
    }
}
