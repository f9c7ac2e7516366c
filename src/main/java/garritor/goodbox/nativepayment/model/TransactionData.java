/*
 * Carries the values of one UPI transaction request as strings: amount and currency, merchant
 * settings, merchant customer details, and extras for launching payment apps such as the intent
 * link, a list of package names and collect-request text. It moves between components as a Parcel,
 * with writeToParcel and the Parcel constructor sharing one slot order. Only the Parcel
 * constructor assigns fields in this class, and only the callback URL and intent data have
 * getters.
 */
package garritor.goodbox.nativepayment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import garritor.goodbox.utility.GsonSerializable;

public class TransactionData implements Parcelable,GsonSerializable
{

    /**
     * transaction field
     */

    private String amount;
    private String currency;
    private String mcccode;
    private String merchantKey;
    private String merchId;
    private String orderid;
    private String txnDtl;
    private String unqTxnId;

    /**
     * merchant field
     */
    private String paymentType;
    private String transactionType;
    private String merchCallbckUrl;
    private String merchChanId;
    private String merchAuthToken;

    /**
     * merchant customer field
     */

    private String emailId;
    private String customerName;
    private String mobileNo;
    private String unqCustId;

    /**
     * custom fields for handling intents
     */
    private String intentData;
    private ArrayList<String> packageNames;
    private boolean upiCollect;
    private String upiCollectMsg;
    private String packageErrorMessage;

    /**
     * Leaves all fields null and upiCollect false.
     */
    public TransactionData()
    {

    }

    /**
     * Reads in the same order writeToParcel writes: the seventeen transaction, merchant and
     * customer strings, then intentData, the package list, the collect flag and the two messages.
     */
    protected TransactionData(Parcel in) {
        amount = in.readString();
        currency = in.readString();
        mcccode = in.readString();
        merchantKey = in.readString();
        merchId = in.readString();
        orderid = in.readString();
        txnDtl = in.readString();
        unqTxnId = in.readString();
        paymentType = in.readString();
        transactionType = in.readString();
        merchCallbckUrl = in.readString();
        merchChanId = in.readString();
        merchAuthToken = in.readString();
        emailId = in.readString();
        customerName = in.readString();
        mobileNo = in.readString();
        unqCustId = in.readString();
        intentData = in.readString();
        // createStringArrayList pairs with writeStringList; a null list is written as length -1
        // and reads back as null, while an empty list reads back empty.
        packageNames = in.createStringArrayList();
        // The flag travels as a byte, with any nonzero value meaning true.
        upiCollect = in.readByte() != 0;
        upiCollectMsg = in.readString();
        packageErrorMessage = in.readString();
    }

    /**
     * Android reads this static field to rebuild TransactionData from a Parcel through the
     * protected constructor.
     */
    public static final Creator<TransactionData> CREATOR = new Creator<TransactionData>() {
        @Override
        public TransactionData createFromParcel(Parcel in) {
            return new TransactionData(in);
        }

        @Override
        public TransactionData[] newArray(int size) {
            return new TransactionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(mcccode);
        dest.writeString(merchantKey);
        dest.writeString(merchId);
        dest.writeString(orderid);
        dest.writeString(txnDtl);
        dest.writeString(unqTxnId);
        dest.writeString(paymentType);
        dest.writeString(transactionType);
        dest.writeString(merchCallbckUrl);
        dest.writeString(merchChanId);
        dest.writeString(merchAuthToken);
        dest.writeString(emailId);
        dest.writeString(customerName);
        dest.writeString(mobileNo);
        dest.writeString(unqCustId);
        dest.writeString(intentData);
        dest.writeStringList(packageNames);
        dest.writeByte((byte) (upiCollect ? 1 : 0));
        dest.writeString(upiCollectMsg);
        dest.writeString(packageErrorMessage);
    }

    public String getMerchCallbckUrl() {
        return merchCallbckUrl;
    }

    /**
     * The upi:// link the UPI apps open to take this payment.
     */
    public String getIntentData() {
        return intentData;
    }
}
