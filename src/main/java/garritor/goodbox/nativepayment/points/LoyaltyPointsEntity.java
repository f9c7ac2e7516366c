/*
 * Holds one loyalty-points entry, filled by the dialog's default Gson, which matches JSON keys to
 * these field names exactly; that is why business_id keeps its key's spelling.
 */
package garritor.goodbox.nativepayment.points;

import garritor.goodbox.utility.GsonSerializable;

public class LoyaltyPointsEntity implements GsonSerializable {

    long points;

    String businessName, business_id, displayPoints;

    boolean enabled;

    public long getPoints() {
        return points;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessId() {
        return business_id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDisplayPoints() {
        return displayPoints;
    }
}
