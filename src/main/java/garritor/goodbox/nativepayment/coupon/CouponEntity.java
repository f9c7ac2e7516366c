/*
 * One coupon: text is the code shown and applied, message the description beside it.
 */
package garritor.goodbox.nativepayment.coupon;

import garritor.goodbox.utility.GsonSerializable;

public class CouponEntity implements GsonSerializable {
    String text;
    String message;

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }
}
