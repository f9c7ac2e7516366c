/*
 * Holds one bill: identifiers, amount and currency, payment state and several times. It is
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor together define the parcel layout, and CREATOR routes each incoming parcel to that
 * constructor. Unlike the other models it is not marked GsonSerializable, and its toString shows
 * only some of its fields.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Bill  implements Parcelable {

    long uniqueId;
    String billTitle;
    String billId;
    String businessId;
    String customerId;
    String supportedModesOfPayment;
    /**
     * Boxed, so the amount can be null. The parcel code uses writeValue and readValue for it so
     * that a null survives the round trip.
     */
    Double amount;
    String currency;
    /**
     * The time fields are plain longs with no unit or time zone fixed in this class. Any left
     * unset read as 0.
     */
    long createdAt;
    String comments;
    boolean valid;
    String paymentStatus;
    long timestamp;
    long paidTime;
    long validUntil;
    /**
     * Separate from valid. Because the field is named isActive, the setter is setActive and the
     * getter is isActive.
     */
    boolean isActive;
    String reference;
    String remarks;

    public Bill() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving a line on one side but
     * not the other shifts every later value.
     */
    protected Bill(Parcel in) {
        uniqueId = in.readLong();
        billTitle = in.readString();
        billId = in.readString();
        businessId = in.readString();
        customerId = in.readString();
        supportedModesOfPayment = in.readString();
        // readValue returns the Double that writeValue wrote, or null if null was written. The
        // Double class loader resolves the type.
        amount = (Double) in.readValue(Double.class.getClassLoader());
        currency = in.readString();
        createdAt = in.readLong();
        comments = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        valid = in.readByte() != 0;
        paymentStatus = in.readString();
        timestamp = in.readLong();
        paidTime = in.readLong();
        validUntil = in.readLong();
        isActive = in.readByte() != 0;
        reference = in.readString();
        remarks = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uniqueId);
        dest.writeString(billTitle);
        dest.writeString(billId);
        dest.writeString(businessId);
        dest.writeString(customerId);
        dest.writeString(supportedModesOfPayment);
        // writeValue adds a type tag ahead of the number, which is what lets readValue restore
        // null.
        dest.writeValue(amount);
        dest.writeString(currency);
        dest.writeLong(createdAt);
        dest.writeString(comments);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(paymentStatus);
        dest.writeLong(timestamp);
        dest.writeLong(paidTime);
        dest.writeLong(validUntil);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(reference);
        dest.writeString(remarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSupportedModesOfPayment() {
        return supportedModesOfPayment;
    }

    public void setSupportedModesOfPayment(String supportedModesOfPayment) {
        this.supportedModesOfPayment = supportedModesOfPayment;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public long getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(long paidTime) {
        this.paidTime = paidTime;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        // 2 << 7 is 256, the starting capacity. The output has eight comma-separated key:value
        // pairs, such as billId:B1,businessId:null,..., with null fields printed as null.
        StringBuilder buf = new StringBuilder(2 << 7);
        buf.append("billId").append(':').append(billId);
        buf.append(',');
        buf.append("businessId").append(':').append(businessId);
        buf.append(',');
        buf.append("supportedModesOfPayment").append(':').append(supportedModesOfPayment);
        buf.append(',');
        buf.append("amount").append(':').append(amount);
        buf.append(',');
        buf.append("customerId").append(':').append(customerId);
        buf.append(',');
        buf.append("comments").append(':').append(comments);
        buf.append(',');
        buf.append("valid").append(':').append(valid);
        buf.append(',');
        buf.append("paymentStatus").append(':').append(paymentStatus);
        return buf.toString();
    }

    /**
     * Android calls this to rebuild Bill objects and arrays from a parcel.
     */
    public static transient final Parcelable.Creator<Bill> CREATOR = new Creator<Bill>() {
        @Override
        public Bill createFromParcel(Parcel source) {
            return new Bill(source);
        }

        @Override
        public Bill[] newArray(int size) {
            return new Bill[size];
        }
    };
}
