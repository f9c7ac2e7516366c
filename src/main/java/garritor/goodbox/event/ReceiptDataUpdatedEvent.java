package garritor.goodbox.event;

/**
 * Posted when a receipt of supplierId (the business) for consumerId (the customer) was updated.
 */
public class ReceiptDataUpdatedEvent {
    public String receiptId;
    public String supplierId;
    public String consumerId;

    public ReceiptDataUpdatedEvent(String receiptId, String supplierId, String consumerId) {
        this.receiptId = receiptId;
        this.supplierId = supplierId;
        this.consumerId = consumerId;
    }
}
