package garritor.goodbox.model;

import org.json.JSONException;
import org.json.JSONObject;
import garritor.goodbox.utility.Logger;

/**
 * A payment receipt of a business for a customer, stored in the Receipt table. token holds the
 * queue token JSON of the receipt, if any.
 */
public class PurchaseDetails {

    private long id;
    private String receiptId;
    private String businessId;
    private String customerId;
    private String modeOfPayment;
    private double amount;
    private String txnId;
    private String comments;
    private long paymentTime;
    private boolean latestVersion;
    private String updatedByMsgId;
    private boolean history;
    private String customData;
    private String token;

    public PurchaseDetails() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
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

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        this.modeOfPayment = modeOfPayment;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public boolean isLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(boolean latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getUpdatedByMsgId() {
        return updatedByMsgId;
    }

    public void setUpdatedByMsgId(String updatedByMsgId) {
        this.updatedByMsgId = updatedByMsgId;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The receipt id a receipt chat message carries in its JSON ("receiptId"), or null when the
     * message holds no such JSON.
     */
    public static String extractReceiptId(OutgoingMessage message) {
        try {
            return new JSONObject(message.getMessage()).optString("receiptId", null);
        } catch (JSONException e) {
            Logger.logError("PurchaseDetails", "JSONException " + e.getMessage());
            return null;
        }
    }

}
