/*
 * Holds an array of coupons; getCoupons returns that same array, not a copy.
 */
package garritor.goodbox.nativepayment.coupon;

import garritor.goodbox.utility.GsonSerializable;

public class CouponListEntity implements GsonSerializable {
    CouponEntity[] coupons;

    public CouponEntity[] getCoupons() {
        return coupons;
    }

}
