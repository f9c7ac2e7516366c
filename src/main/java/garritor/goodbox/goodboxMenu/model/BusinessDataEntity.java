/*
 * Holds one business's ordering settings (charges, order types, time slots, opening hours, service
 * area and terms) as a bean that Android components can pass as a Parcelable, and that also
 * implements GsonSerializable. Fields are set through the setters or, on the Parcel path, by the
 * protected constructor that CREATOR calls when Android rebuilds the object. writeToParcel and
 * that constructor form one contract: they handle the same fields in the same order with matching
 * types. A field added or moved must therefore change in both places at once. Nested objects
 * travel through their own CREATOR or class loader.
 */
package garritor.goodbox.goodboxMenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import garritor.goodbox.utility.GsonSerializable;

public class BusinessDataEntity implements Parcelable,GsonSerializable{

    private String businessId;

    private String currentTimestamp;

    /**
     * Parcelled as a typed list, so each AdditionalChargeEntity is written and rebuilt by that
     * class's own Parcelable code; in the parcel it comes after the four string lists, not in
     * declaration order.
     */
    private ArrayList<AdditionalChargeEntity> additionalCharges;

    private int minimumOrderAmount;

    private int freeDeliveryAbove;

    /**
     * Kept as a double even though one setPackagingCharges overload takes an int, which is widened
     * on assignment.
     */
    private double packagingCharges;

    private ArrayList<String> supportedOrderTypes;

    private ArrayList<String> timeSlotHomeDelivery;

    private ArrayList<String> timeSlotPickup;

    private ArrayList<String> timeSlotPreOrder;

    /**
     * Starts false, and specialMessage starts null, so an object built with the no-arg constructor
     * reports no special instructions until a setter or the parcel constructor fills them.
     */
    private boolean hasSpecialInstructions=false;

    private String specialMessage=null;

    private double flatDeliveryCharge;

    private String category;

    /**
     * Crosses the parcel as a single byte, like every boolean in this class.
     */
    private boolean deliveryChargeByAddress; // false no address based

    private ServiceAreaEntity serviceAreas;

    /**
     * openingTime, closingTime and referenceTime are written and read as raw longs in that order;
     * this class neither converts nor compares them.
     */
    private long openingTime;

    private long closingTime;

    private long referenceTime;

    private String closingInfo;

    private boolean isTermsAccepted;

    private String termsText;

    /**
     * Written as an int after termsText and read back at the same position, just before the final
     * boolean.
     */
    private int preBufferMinutes;

    private boolean ignorePreOrderAvailability;

    /**
     * Leaves every field at its Java default apart from the two initialised above, so all lists,
     * strings and serviceAreas start null and numbers start at zero.
     */
    public BusinessDataEntity(){}

    /**
     *
     * @return
     * The businessId
     */
    public String getBusinessId() {
        return businessId;
    }

    /**
     *
     * @param businessId
     * The businessId
     */
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }


    /**
     *
     * @return
     * The currentTimestamp
     */
    public String getCurrentTimestamp() {
        return currentTimestamp;
    }

    /**
     *
     * @param currentTimestamp
     * The currentTimestamp
     */
    public void setCurrentTimestamp(String currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    /**
     *
     * @param additionalChargeEntityList
     * List containing additional charges
     */
    public void setAdditionalCharges(ArrayList<AdditionalChargeEntity> additionalChargeEntityList)
    {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // through this object.
        this.additionalCharges = additionalChargeEntityList;
    }

    /**
     *
     * @return
     * List containing all the additional charges.
     */
    public ArrayList<AdditionalChargeEntity> getAdditionalCharges()
    {
        return this.additionalCharges;
    }

    /**
     *
     * @return
     *The minimumAmount
     */
    public int getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    /**
     *
     * @param minimumOrderAmount
     *The minimumAmount
     */
    public void setMinimumOrderAmount(int minimumOrderAmount) {
        this.minimumOrderAmount = minimumOrderAmount;
    }

    /**
     *
     * @return
     *The freeDeliveryAbove amount
     */
    public int getFreeDeliveryAbove() {
        return freeDeliveryAbove;
    }

    /**
     *
     * @param freeDeliveryAbove
     *The freeDeliveryAbove
     */
    public void setFreeDeliveryAbove(int freeDeliveryAbove) {
        this.freeDeliveryAbove = freeDeliveryAbove;
    }


    /**
     *
     * @param packagingAmount
     *The packaging amount
     */
    public void setPackagingCharges(int packagingAmount)
    {
        // The int is widened to double, so setPackagingCharges(20) stores 20.0; an int argument
        // picks this overload and a double argument picks the one further down.
        this.packagingCharges = packagingAmount;
    }


    /**
     *
     * @return
     * The supportedOrderTypes
     */
    public ArrayList<String> getSupportedOrderTypes() {
        return supportedOrderTypes;
    }

    /**
     *
     * @param supportedOrderTypes
     * The supportedOrderTypes
     */
    public void setSupportedOrderTypes(ArrayList<String> supportedOrderTypes) {
        this.supportedOrderTypes = supportedOrderTypes;
    }

    /**
     *
     * @return
     * The timeSlotHomeDelivery
     */
    public ArrayList<String> getTimeSlotHomeDelivery() {
        return timeSlotHomeDelivery;
    }

    /**
     *
     * @param timeSlotHomeDelivery
     * The timeSlotHomeDelivery
     */
    public void setTimeSlotHomeDelivery(ArrayList<String> timeSlotHomeDelivery) {
        this.timeSlotHomeDelivery = timeSlotHomeDelivery;
    }

    /**
     *
     * @return
     * The timeSlotPickup
     */
    public ArrayList<String> getTimeSlotPickup() {
        return timeSlotPickup;
    }

    /**
     *
     * @param timeSlotPickup
     * The timeSlotPickup
     */
    public void setTimeSlotPickup(ArrayList<String> timeSlotPickup) {
        this.timeSlotPickup = timeSlotPickup;
    }

    public boolean isHasSpecialInstructions() {
        return hasSpecialInstructions;
    }

    public void setHasSpecialInstructions(boolean hasSpecialInstructions) {
        this.hasSpecialInstructions = hasSpecialInstructions;
    }

    public String getSpecialMessage() {
        return specialMessage;
    }

    public void setSpecialMessage(String specialMessage) {
        this.specialMessage = specialMessage;
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries no field names, only values in sequence, so the constructor below
        // must read these back in exactly this order; a swap or a dropped write here makes every
        // later read return the wrong values.
        dest.writeString(this.businessId);
        dest.writeString(this.currentTimestamp);
        dest.writeInt(this.minimumOrderAmount);
        dest.writeInt(this.freeDeliveryAbove);
        dest.writeDouble(this.packagingCharges);
        // writeStringList writes a null list as a marker that createStringArrayList turns back
        // into null, so a null list comes back null, not empty.
        dest.writeStringList(this.supportedOrderTypes);
        dest.writeStringList(this.timeSlotHomeDelivery);
        dest.writeStringList(this.timeSlotPickup);
        dest.writeStringList(this.timeSlotPreOrder);
        dest.writeTypedList(this.additionalCharges);
        // Each boolean is written as byte 1 or 0 and read back with != 0, so true becomes 1 and
        // then true again.
        dest.writeByte(hasSpecialInstructions ? (byte) 1 : (byte) 0);
        dest.writeString(this.specialMessage);
        dest.writeDouble(this.flatDeliveryCharge);
        dest.writeString(this.category);
        dest.writeByte(this.deliveryChargeByAddress ? (byte) 1 : (byte) 0);
        // writeParcelable stores the class name ahead of the data, which is why the reader passes
        // ServiceAreaEntity's class loader; a null serviceAreas comes back null.
        dest.writeParcelable(this.serviceAreas, flags);
        dest.writeLong(this.openingTime);
        dest.writeLong(this.closingTime);
        dest.writeLong(this.referenceTime);
        dest.writeString(this.closingInfo);
        dest.writeByte(this.isTermsAccepted ? (byte) 1 : (byte) 0);
        dest.writeString(this.termsText);
        dest.writeInt(this.preBufferMinutes);
        dest.writeByte(ignorePreOrderAvailability ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an instance from a Parcel made by writeToParcel; each read must match the write at
     * the same position in both type and order.
     */
    protected BusinessDataEntity(Parcel in) {
        this.businessId = in.readString();
        this.currentTimestamp = in.readString();
        this.minimumOrderAmount = in.readInt();
        this.freeDeliveryAbove = in.readInt();
        this.packagingCharges = in.readDouble();
        this.supportedOrderTypes = in.createStringArrayList();
        this.timeSlotHomeDelivery = in.createStringArrayList();
        this.timeSlotPickup = in.createStringArrayList();
        this.timeSlotPreOrder = in.createStringArrayList();
        // Rebuilds each list element with AdditionalChargeEntity.CREATOR, mirroring the
        // writeTypedList call.
        this.additionalCharges =  in.createTypedArrayList(AdditionalChargeEntity.CREATOR);
        this.hasSpecialInstructions = in.readByte() != 0;
        this.specialMessage = in.readString();
        this.flatDeliveryCharge = in.readDouble();
        this.category = in.readString();
        this.deliveryChargeByAddress = in.readByte() != 0;
        // The class loader lets the parcel resolve the class name that writeParcelable stored
        // before the nested data.
        this.serviceAreas = in.readParcelable(ServiceAreaEntity.class.getClassLoader());
        this.openingTime = in.readLong();
        this.closingTime = in.readLong();
        this.referenceTime=in.readLong();
        this.closingInfo = in.readString();
        this.isTermsAccepted = in.readByte() != 0;
        this.termsText = in.readString();
        this.preBufferMinutes=in.readInt();
        this.ignorePreOrderAvailability = in.readByte() != 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling; createFromParcel
     * hands off to the protected constructor, and newArray sizes arrays of this type.
     */
    public static final Creator<BusinessDataEntity> CREATOR = new Creator<BusinessDataEntity>() {
        @Override
        public BusinessDataEntity createFromParcel(Parcel source) {
            return new BusinessDataEntity(source);
        }

        @Override
        public BusinessDataEntity[] newArray(int size) {
            return new BusinessDataEntity[size];
        }
    };

    public double getFlatDeliveryCharge() {
        return flatDeliveryCharge;
    }

    public void setFlatDeliveryCharge(double flatDeliveryCharge) {
        this.flatDeliveryCharge = flatDeliveryCharge;
    }

    public double getPackagingCharges() {
        return packagingCharges;
    }

    /**
     * Double overload; a call with a double argument resolves here, not to the int version above.
     */
    public void setPackagingCharges(double packagingCharges) {
        this.packagingCharges = packagingCharges;
    }
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    public ArrayList<String> getTimeSlotPreOrder() {
        return timeSlotPreOrder;
    }

    public void setTimeSlotPreOrder(ArrayList<String> timeSlotPreOrder) {
        this.timeSlotPreOrder = timeSlotPreOrder;
    }

    public boolean isDeliveryChargeByAddress() {
        return deliveryChargeByAddress;
    }

    public void setDeliveryChargeByAddress(boolean deliveryChargeByAddress) {
        this.deliveryChargeByAddress = deliveryChargeByAddress;
    }

    public ServiceAreaEntity getServiceAreas() {
        return serviceAreas;
    }

    public void setServiceAreas(ServiceAreaEntity serviceAreas) {
        this.serviceAreas = serviceAreas;
    }

    public long getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(long openingTime) {
        this.openingTime = openingTime;
    }

    public long getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(long closingTime) {
        this.closingTime = closingTime;
    }

    public long getReferenceTime()
    {
        return this.referenceTime;
    }

    public void setReferenceTime(long referenceTime)
    {
        this.referenceTime=referenceTime;
    }
    public String getClosingInfo() {
        return closingInfo;
    }

    public void setClosingInfo(String closingInfo) {
        this.closingInfo = closingInfo;
    }

    public boolean isTermsAccepted() {
        return isTermsAccepted;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        isTermsAccepted = termsAccepted;
    }


    public String getTermsText() {
        return termsText;
    }

    public void setTermsText(String termsText) {
        this.termsText = termsText;
    }

    public int getPreBufferMinutes() {
        return preBufferMinutes;
    }

    public boolean isIgnorePreOrderAvailability() {
        return ignorePreOrderAvailability;
    }

}
