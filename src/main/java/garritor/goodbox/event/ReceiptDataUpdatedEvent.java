package garritor.goodbox.event;

/**
 * Posted when a receipt was updated, with the chat each side shows it in: consumerId is the chat the consumer app
 * refreshes (the business the receipt is from), supplierId the one the supplier app refreshes (the customer).
 */
public class ReceiptDataUpdatedEvent {
    public String receiptId;
    public String supplierId;
    public String consumerId;

    public ReceiptDataUpdatedEvent(String receiptId, String consumerId, String supplierId) {
        this.receiptId = receiptId;
        this.supplierId = supplierId;
        this.consumerId = consumerId;
    }
}
