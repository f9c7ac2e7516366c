package garritor.goodbox.event;

/**
 * Posted when a business changed and the screens showing it should reload it. result tells what
 * changed for a favourite: 1 added, 2 removed, 0 not a favourite change.
 */
public class RefreshBusinessScreenEvent {
    private String businessId;
    private int result;

    public RefreshBusinessScreenEvent(String businessId) {
        this.businessId = businessId;
    }

    public RefreshBusinessScreenEvent(String businessId, int result) {
        this.businessId = businessId;
        this.result = result;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getResult() {
        return result;
    }
}
