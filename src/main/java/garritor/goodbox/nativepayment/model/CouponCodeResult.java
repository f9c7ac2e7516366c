/*
 * Holds the outcome of a coupon request: success flag, message, points data, return URL and the
 * amounts before and after. No field is assigned in the class, so each getter returns its Java
 * default until the object is filled from outside.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class CouponCodeResult implements GsonSerializable {
    private boolean success;
    private String message;
    private boolean ptsChanged;
    private long ptsUsed;
    private String returnUrl;
    private String coupon_code;
    private double old_amount;
    private double new_amount;

    private String displayPoints;

    private String additionalComment;


    /**
     * Reads the snake_case field old_amount; getNewAmount likewise reads new_amount.
     */
    public double getOldAmount() {
        return old_amount;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getNewAmount() {
        return new_amount;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPtsChanged() {
        return ptsChanged;
    }

    public long getPtsUsed() {
        return ptsUsed;
    }

    public String getReturnUrl() {
        return returnUrl;
    }


    public String getDisplayPoints() {
        return displayPoints;
    }

    public String getAdditionalComment() {
        return additionalComment;
    }

}
