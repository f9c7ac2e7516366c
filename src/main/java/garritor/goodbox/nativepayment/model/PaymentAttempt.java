/*
 * Holds the whole state of one payment attempt: amount, customer and business details, progress
 * through the step, order, session and coupon enums, wallet figures, and the offered coupons as a
 * JSON string. Instances move between Android components as a Parcel, so writeToParcel and the
 * Parcel constructor must keep one shared slot order, with enums stored as ordinals or -1 for null
 * and booleans as single bytes. The field constructors fill the identifying fields and derive
 * manualPayment and originalAmount, and everything else is filled through setters as the flow
 * advances. Coupon arrays are converted to and from the stored JSON with Gson in setCoupons and
 * getCoupons.
 */
package garritor.goodbox.nativepayment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.coupon.CouponEntity;

public class PaymentAttempt implements Parcelable {
    /**
     * Every enum in this class is parceled by its ordinal, so inserting or reordering constants
     * changes how an already written Parcel is read; adding constants only at the end keeps
     * existing ordinals stable.
     */
    public enum PaymentStep {init, addCard, webView, intermediate, addMoney, walletPay, addCardWallet}

    public enum OrderState {none, creating, created}

    public enum SessionState {none, started}

    /**
     * paymentMode stays null until setPaymentMode is called; when parceled, upi is written as 4
     * and custom as 6.
     */
    public enum PaymentMode {card, cash, netBanking, wallet, upi, walletRedirect,custom}

    /**
     * Used for both couponState and loyaltyState, so a new constant here affects the parcel
     * encoding of both fields.
     */
    public enum CouponState {none, processing, applied, error, removing}

    /**
     * Has no none constant; couponsFetchState stays null until setCouponsFetchState is called, and
     * that null is parceled as -1.
     */
    public enum CouponsFetchState {fetching, fetched, error}

    /**
     * Stays 0 from both field constructors; only setId or the Parcel constructor give it a value.
     */
    long id;
    String attemptId;
    /**
     * Current amount to charge. setAmount changes only this value, so it can differ from
     * originalAmount.
     */
    double amount;
    String comments;
    String customerId;
    String businessId;
    String businessName;
    String businessSubtitle;
    PaymentStep step;
    OrderState orderState;
    SessionState sessionState;
    PaymentMode paymentMode;
    /**
     * Like id, left at 0 by the field constructors and set through its setter or read from a
     * Parcel.
     */
    long paymentAttemptEntityId;
    String webPaymentUrl;
    String orderId;
    String merchantId;
    String billId;
    String invoiceNumber;
    CouponState couponState;
    String couponMessage;
    String appliedCouponCode;
    String displayMessage;
    String transactionError;
    String sessionId;
    boolean postUrl;
    String postParams;
    String category;
    String menuOrderId;
    String bannerColor;
    /**
     * deficitAmount, moneyToAdd and walletBalance are stored and parceled separately; nothing in
     * this class computes one from the others.
     */
    double deficitAmount;
    double moneyToAdd;
    double walletBalance;
    boolean consumer;
    /**
     * Derived in the field constructors from consumer and paymentTypeCode, but setConsumer and
     * setPaymentTypeCode do not recompute it; only setManualPayment changes it afterwards.
     */
    boolean manualPayment;
    /**
     * The no-arg constructor leaves this at 0, unlike the field constructors, which copy amount
     * into it.
     */
    double originalAmount;


    /**
     * A value of 0 together with consumer makes the constructors set manualPayment to true.
     */
    int paymentTypeCode;

    /**
     * Shares the CouponState enum with couponState but is set and parceled as a separate value.
     */
    CouponState loyaltyState;
    /**
     * Gson JSON of a CouponEntity array, written by setCoupons or stored raw by setCouponsJson,
     * and decoded again by getCoupons.
     */
    String couponsJson;
    CouponsFetchState couponsFetchState;
    String overrideUrl;
    String loyaltyPoints;
    String redeemedPoints;
    String additionalComment;
    String banner;
    boolean retry;
    boolean gbWalletOnly;
    String gbWalletOrderId;
    String gbWalletMerchantId;
    boolean upiWalletRecharge;
    boolean cancelToInit;

    boolean juspayWebView;
    String orderDump;

    String customSchema;

    /**
     * Leaves every field at its Java default: null strings and enums, 0 for numbers and false for
     * flags.
     */
    public PaymentAttempt() {
    }

    /**
     * Required for parceling
     */
    protected PaymentAttempt(Parcel in) {
        // Reads run in exactly the order writeToParcel writes; each readString, readInt,
        // readDouble, readLong or readByte consumes the next slot, so one missing or extra read
        // shifts every field after it.
        id = in.readLong();
        attemptId = in.readString();
        amount = in.readDouble();
        comments = in.readString();
        customerId = in.readString();
        businessId = in.readString();
        businessName = in.readString();
        businessSubtitle = in.readString();
        int tmpStep = in.readInt();
        // -1 maps back to null; any other value indexes values(), so 2 becomes webView and 4
        // becomes addMoney.
        step = tmpStep == -1 ? null : PaymentStep.values()[tmpStep];
        int tmpOrderState = in.readInt();
        orderState = tmpOrderState == -1 ? null : OrderState.values()[tmpOrderState];
        int tmpSessionState = in.readInt();
        sessionState = tmpSessionState == -1 ? null : SessionState.values()[tmpSessionState];
        int tmpPaymentMode = in.readInt();
        paymentMode = tmpPaymentMode == -1 ? null : PaymentMode.values()[tmpPaymentMode];
        paymentAttemptEntityId = in.readLong();
        webPaymentUrl = in.readString();
        orderId = in.readString();
        merchantId = in.readString();
        billId = in.readString();
        invoiceNumber = in.readString();
        int tmpCouponState = in.readInt();
        couponState = tmpCouponState == -1 ? null : CouponState.values()[tmpCouponState];
        couponMessage = in.readString();
        appliedCouponCode = in.readString();
        displayMessage = in.readString();
        transactionError = in.readString();
        sessionId = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        postUrl = in.readByte() != 0;
        postParams = in.readString();
        category = in.readString();
        menuOrderId = in.readString();
        bannerColor = in.readString();
        deficitAmount = in.readDouble();
        moneyToAdd = in.readDouble();
        walletBalance = in.readDouble();
        // Read here, after walletBalance, and not in declaration order, because writeToParcel
        // writes it at this position.
        paymentTypeCode = in.readInt();
        consumer = in.readByte() != 0;
        manualPayment = in.readByte() != 0;
        originalAmount = in.readDouble();
        // One temp variable is reused for the loyaltyState and couponsFetchState ordinals, which
        // follow the same -1-for-null rule as the other enums.
        int temp = in.readInt();
        loyaltyState = temp == -1 ? null : CouponState.values()[temp];
        couponsJson = in.readString();
        temp = in.readInt();
        couponsFetchState = temp == -1 ? null : CouponsFetchState.values()[temp];
        overrideUrl = in.readString();
        loyaltyPoints = in.readString();
        redeemedPoints = in.readString();
        additionalComment = in.readString();
        banner = in.readString();
        retry = in.readByte() != 0;
        gbWalletOnly = in.readByte() != 0;
        gbWalletOrderId = in.readString();
        gbWalletMerchantId = in.readString();
        upiWalletRecharge = in.readByte() != 0;
        cancelToInit = in.readByte() != 0;
        juspayWebView = in.readByte() != 0;
        orderDump = in.readString();
        // customSchema is the last slot. A new field has to be added at the same position in both this
        // constructor and writeToParcel.
        customSchema = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the Parcel layout and must match the Parcel constructor read by
        // read, including the value types, since a value written with writeInt but read with
        // readLong also misaligns everything after it.
        dest.writeLong(id);
        dest.writeString(attemptId);
        dest.writeDouble(amount);
        dest.writeString(comments);
        dest.writeString(customerId);
        dest.writeString(businessId);
        dest.writeString(businessName);
        dest.writeString(businessSubtitle);
        // A null enum becomes -1, otherwise its ordinal, so step walletPay is written as 5.
        dest.writeInt(step == null ? -1 : step.ordinal());
        dest.writeInt(orderState == null ? -1 : orderState.ordinal());
        dest.writeInt(sessionState == null ? -1 : sessionState.ordinal());
        dest.writeInt(paymentMode == null ? -1 : paymentMode.ordinal());
        dest.writeLong(paymentAttemptEntityId);
        dest.writeString(webPaymentUrl);
        dest.writeString(orderId);
        dest.writeString(merchantId);
        dest.writeString(billId);
        dest.writeString(invoiceNumber);
        dest.writeInt(couponState == null ? -1 : couponState.ordinal());
        dest.writeString(couponMessage);
        dest.writeString(appliedCouponCode);
        dest.writeString(displayMessage);
        dest.writeString(transactionError);
        dest.writeString(sessionId);
        // Flags are written as byte 1 for true and 0 for false, matching the nonzero test on the
        // read side.
        dest.writeByte((byte) (postUrl ? 1 : 0));
        dest.writeString(postParams);
        dest.writeString(category);
        dest.writeString(menuOrderId);
        dest.writeString(bannerColor);
        dest.writeDouble(deficitAmount);
        dest.writeDouble(moneyToAdd);
        dest.writeDouble(walletBalance);
        dest.writeInt(paymentTypeCode);
        dest.writeByte((byte) (consumer ? 1 : 0));
        dest.writeByte((byte) (manualPayment ? 1 : 0));
        dest.writeDouble(originalAmount);
        dest.writeInt(loyaltyState == null ? -1 : loyaltyState.ordinal());
        dest.writeString(couponsJson);
        // Same -1-for-null encoding as the other enums, with the condition written the other way
        // round.
        dest.writeInt(couponsFetchState != null ? couponsFetchState.ordinal() : -1);
        dest.writeString(overrideUrl);
        dest.writeString(loyaltyPoints);
        dest.writeString(redeemedPoints);
        dest.writeString(additionalComment);
        dest.writeString(banner);
        dest.writeByte((byte) (retry ? 1 : 0));
        dest.writeByte((byte) (gbWalletOnly ? 1 : 0));
        dest.writeString(gbWalletOrderId);
        dest.writeString(gbWalletMerchantId);
        dest.writeByte((byte) (upiWalletRecharge ? 1 : 0));
        dest.writeByte((byte) (cancelToInit ? 1 : 0));
        dest.writeByte((byte) (juspayWebView ? 1 : 0));
        dest.writeString(orderDump);
        dest.writeString(customSchema);
    }

    /**
     * originalAmount starts equal to amount and keeps that value if amount is later changed with
     * setAmount. manualPayment is true only for a consumer with paymentType 0. id, paymentAttemptEntityId
     * and all state enums other than step keep their defaults of 0 or null.
     */
    public PaymentAttempt(String attemptId, boolean consumer, double amount, String comments, String customerId, String businessId, String businessName,
                          String businessSubtitle, PaymentStep step, String displayMessage, String sessionId, int paymentType, String category, boolean isGbWalletOnly) {
        this.attemptId = attemptId;
        this.consumer = consumer;
        this.amount = amount;
        this.comments = comments;
        this.customerId = customerId;
        this.businessId = businessId;
        this.businessName = businessName;
        this.businessSubtitle = businessSubtitle;
        this.step = step;

        this.displayMessage = displayMessage;
        this.sessionId = sessionId;
        this.paymentTypeCode = paymentType;
        // With consumer true and paymentType 0 this is true; consumer false with paymentType 0, or
        // consumer true with paymentType 1, gives false.
        this.manualPayment = consumer && paymentType == 0;
        this.category = category;
        // Captured before any setter runs, so an attempt created with 250 and later given
        // setAmount(200) still returns 250 from getOriginalAmount.
        this.originalAmount = amount;
        this.gbWalletOnly = isGbWalletOnly;
    }

    /**
     * Same as the other field constructor except that it also sets menuOrderId; the other leaves
     * it null, so hasMenuOrderId returns false for attempts built that way.
     */
    public PaymentAttempt(String attemptId, boolean consumer, double amount, String comments, String customerId, String businessId, String businessName,
                          String businessSubtitle, PaymentStep step, String displayMessage, String sessionId, int paymentType, String category, String menuOrderId, boolean isGbWalletOnly) {
        this.attemptId = attemptId;
        this.consumer = consumer;
        this.amount = amount;
        this.comments = comments;
        this.customerId = customerId;
        this.businessId = businessId;
        this.businessName = businessName;
        this.businessSubtitle = businessSubtitle;
        this.step = step;

        this.displayMessage = displayMessage;
        this.sessionId = sessionId;
        this.paymentTypeCode = paymentType;
        this.menuOrderId = menuOrderId;
        this.manualPayment = consumer && paymentType == 0;
        this.category = category;
        this.originalAmount = amount;
        this.gbWalletOnly = isGbWalletOnly;
    }

    /**
     * Android reads this static field to rebuild instances from a Parcel; createFromParcel hands
     * the Parcel to the protected constructor, and newArray only allocates an empty array.
     */
    public static final transient Creator<PaymentAttempt> CREATOR = new Creator<PaymentAttempt>() {
        @Override
        public PaymentAttempt createFromParcel(Parcel in) {
            return new PaymentAttempt(in);
        }

        @Override
        public PaymentAttempt[] newArray(int size) {
            return new PaymentAttempt[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAttemptId() {
        return attemptId;
    }

    public void setAttemptId(String attemptId) {
        this.attemptId = attemptId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessSubtitle() {
        return businessSubtitle;
    }

    public void setBusinessSubtitle(String businessSubtitle) {
        this.businessSubtitle = businessSubtitle;
    }

    public PaymentStep getStep() {
        return step;
    }

    public void setStep(PaymentStep step) {
        this.step = step;
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    public void setSessionState(SessionState sessionState) {
        this.sessionState = sessionState;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public OrderState getOrderState() {
        return orderState;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public String getWebPaymentUrl() {
        return webPaymentUrl;
    }

    public void setWebPaymentUrl(String webPaymentUrl) {
        this.webPaymentUrl = webPaymentUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isConsumer() {
        return consumer;
    }

    public void setConsumer(boolean consumer) {
        this.consumer = consumer;
    }

    public boolean isManualPayment() {
        return manualPayment;
    }

    public void setManualPayment(boolean manualPayment) {
        this.manualPayment = manualPayment;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public CouponState getCouponState() {
        return couponState;
    }

    public void setCouponState(CouponState couponState) {
        this.couponState = couponState;
    }

    public String getAppliedCouponCode() {
        return appliedCouponCode;
    }

    public double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setAppliedCouponCode(String appliedCouponCode) {
        this.appliedCouponCode = appliedCouponCode;
    }

    public String getCouponMessage() {
        return couponMessage;
    }

    public void setCouponMessage(String couponMessage) {
        this.couponMessage = couponMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getTransactionError() {
        return transactionError;
    }

    public long getPaymentAttemptEntityId() {
        return paymentAttemptEntityId;
    }

    public void setPaymentAttemptEntityId(long paymentAttemptEntityId) {
        this.paymentAttemptEntityId = paymentAttemptEntityId;
    }

    public void setTransactionError(String transactionError) {
        this.transactionError = transactionError;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getPaymentTypeCode() {
        return paymentTypeCode;
    }

    public void setPaymentTypeCode(int paymentTypeCode) {
        this.paymentTypeCode = paymentTypeCode;
    }

    public boolean isPostUrl() {
        return postUrl;
    }

    public void setPostUrl(boolean postUrl) {
        this.postUrl = postUrl;
    }

    public String getPostParams() {
        return postParams;
    }

    public void setPostParams(String postParams) {
        this.postParams = postParams;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMenuOrderId() {
        return menuOrderId;
    }

    public void setMenuOrderId(String menuOrderId) {
        this.menuOrderId = menuOrderId;
    }

    /**
     * Checks only for null, so an empty menuOrderId still counts as present.
     */
    public boolean hasMenuOrderId() {
        return getMenuOrderId() != null;
    }

    public CouponsFetchState getCouponsFetchState() {
        return couponsFetchState;
    }

    public double getDeficitAmount() {
        return deficitAmount;
    }

    public void setDeficitAmount(double deficitAmount) {
        this.deficitAmount = deficitAmount;
    }

    public void setCouponsFetchState(CouponsFetchState couponsFetchState) {
        this.couponsFetchState = couponsFetchState;
    }

    /**
     * A null or empty array, or a Gson failure, leaves couponsJson at its previous value rather
     * than clearing it; the exception is printed and not rethrown.
     */
    public void setCoupons(CouponEntity[] coupons) {
        if (coupons != null && coupons.length > 0) {
            try {
                // Passing CouponEntity[].class fixes the serialized type so getCoupons can read
                // the JSON back as the same array type.
                String jsonString = new Gson().toJson(coupons, CouponEntity[].class);
                if (jsonString != null) {
                    couponsJson = jsonString;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getOverrideUrl() {
        return overrideUrl;
    }

    public void setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
    }

    public String getAdditionalComment() {
        return additionalComment;
    }

    public void setAdditionalComment(String additionalComment) {
        this.additionalComment = additionalComment;
    }

    /**
     * Parses couponsJson again on each call, so changes made to the returned entities are not
     * stored back; returns null when there is no JSON or parsing throws.
     */
    public CouponEntity[] getCoupons() {
        try {
            if (getCouponsJson() != null) {
                return new Gson().fromJson(getCouponsJson(), CouponEntity[].class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCouponsJson() {
        return couponsJson;
    }

    public void setCouponsJson(String couponsJson) {
        // Stores the string without checking it; malformed JSON only shows up later as a null from
        // getCoupons.
        this.couponsJson = couponsJson;
    }

    public String getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public void setLoyaltyPoints(String loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public CouponState getLoyaltyState() {
        return loyaltyState;
    }

    public void setLoyaltyState(CouponState loyaltyState) {
        this.loyaltyState = loyaltyState;
    }

    public String getRedeemedPoints() {
        return redeemedPoints;
    }

    public void setRedeemedPoints(String redeemedPoints) {
        this.redeemedPoints = redeemedPoints;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBannerColor() {
        return bannerColor;
    }

    public void setBannerColor(String bannerColor) {
        this.bannerColor = bannerColor;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isGbWalletOnly() {
        return gbWalletOnly;
    }

    public void setGbWalletOnly(boolean gbWalletOnly) {
        this.gbWalletOnly = gbWalletOnly;
    }

    public String getGbWalletOrderId() {
        return gbWalletOrderId;
    }

    public void setGbWalletOrderId(String gbWalletOrderId) {
        this.gbWalletOrderId = gbWalletOrderId;
    }

    public String getGbWalletMerchantId() {
        return gbWalletMerchantId;
    }

    public void setGbWalletMerchantId(String gbWalletMerchantId) {
        this.gbWalletMerchantId = gbWalletMerchantId;
    }

    public boolean isUpiWalletRecharge() {
        return upiWalletRecharge;
    }

    public void setUpiWalletRecharge(boolean upiWalletRecharge) {
        this.upiWalletRecharge = upiWalletRecharge;
    }

    public double getMoneyToAdd() {
        return moneyToAdd;
    }

    public void setMoneyToAdd(double moneyToAdd) {
        this.moneyToAdd = moneyToAdd;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public boolean isCancelToInit() {
        return cancelToInit;
    }

    public void setCancelToInit(boolean cancelToInit) {
        this.cancelToInit = cancelToInit;
    }

    public boolean isJuspayWebView() {
        return juspayWebView;
    }

    public void setJuspayWebView(boolean juspayWebView) {
        this.juspayWebView = juspayWebView;
    }

    public String getOrderDump() {
        return orderDump;
    }

    public void setOrderDump(String orderDump) {
        this.orderDump = orderDump;
    }

    public String getCustomSchema() {
        return customSchema;
    }

    public void setCustomSchema(String customSchema) {
        this.customSchema = customSchema;
    }

    public String toDebugString(String menuOrder) {
        // 512 is only the starting capacity; the builder grows if the appended values are longer.
        StringBuilder sb = new StringBuilder(512);
        // Each entry is a label, its value and a trailing space, so an attempt with attemptId a1
        // and amount 100 starts with "PA Id = a1 Amount = 100.0 ".
        sb.append("PA Id = ").append(attemptId).append(' ');
        sb.append("Amount = ").append(amount).append(' ');
        sb.append("customerId = ").append(customerId).append(' ');
        sb.append("businessId = ").append(businessId).append(' ');
        sb.append("comments = ").append(comments).append(' ');
        sb.append("isConsumer = ").append(consumer).append(' ');
        sb.append("paymentType = ").append(paymentTypeCode).append(' ');
        // Reads the version code from the PaymentApplication singleton, so this method depends on
        // that instance when it runs.
        sb.append("versionCode = ").append(PaymentApplication.getInstance().getVersionCode()).append(' ');
        sb.append("Menu OrderId = ").append(menuOrderId).append(' ');
        // menuOrder comes from the caller and is appended as given; it is separate from the
        // menuOrderId field printed just before it.
        sb.append("MenuOrder ").append(menuOrder).append(' ');
        sb.append("Available Coupons ").append(couponsJson).append(' ');
        sb.append("Loyalty Points ").append(loyaltyPoints).append(' ');
        sb.append("Banner ").append(banner).append(' ');
        // Only the listed fields appear; step, the state enums and the wallet figures are left out
        // of this string.
        sb.append("JuspayWebView ").append(juspayWebView).append(' ');
        return sb.toString();
    }
}
