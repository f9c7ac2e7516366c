/*
 * Binds the thirteen view fields of a SkeletonFragment to views in its inflated layout, and clears
 * them again. inject looks up each view by resource id through the Finder and casts it to the
 * field's declared type. reset sets the same thirteen fields to null so the fragment stops holding
 * views from a torn-down layout. The quoted field descriptions only label the view in
 * ButterKnife's error when a lookup or cast fails.
 */
package garritor.goodbox.nativepayment.skeleton;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SkeletonFragment$$ViewInjector<T extends SkeletonFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // One scratch variable is reused for every lookup; each value is stored in its field
        // before the next lookup overwrites it.
        View view;
        // findRequiredView fails the whole injection if the id is absent from the layout, so each
        // of these ids must exist in the layout the fragment inflates.
        view = finder.findRequiredView(source, R.id.banner_ll, "field 'mBannerLL'");
        target.mBannerLL = finder.castView(view, R.id.banner_ll, "field 'mBannerLL'");
        view = finder.findRequiredView(source, R.id.banner_tv, "field 'mBannerTV'");
        target.mBannerTV = finder.castView(view, R.id.banner_tv, "field 'mBannerTV'");
        view = finder.findRequiredView(source, R.id.close_banner_iv, "field 'mBannerCloseIV'");
        target.mBannerCloseIV = finder.castView(view, R.id.close_banner_iv, "field 'mBannerCloseIV'");
        view = finder.findRequiredView(source, R.id.parent_promo_layout, "field 'mPromoCodeLayoutRL'");
        target.mPromoCodeLayoutRL = finder.castView(view, R.id.parent_promo_layout, "field 'mPromoCodeLayoutRL'");
        view = finder.findRequiredView(source, R.id.coupon_code_base_inner_ll, "field 'mCouponBaseInnerLL'");
        target.mCouponBaseInnerLL = finder.castView(view, R.id.coupon_code_base_inner_ll, "field 'mCouponBaseInnerLL'");
        view = finder.findRequiredView(source, R.id.coupon_code_layout, "field 'mCouponCodeRL'");
        target.mCouponCodeRL = finder.castView(view, R.id.coupon_code_layout, "field 'mCouponCodeRL'");
        view = finder.findRequiredView(source, R.id.coupon_tv, "field 'mAppliedCouponTV'");
        target.mAppliedCouponTV = finder.castView(view, R.id.coupon_tv, "field 'mAppliedCouponTV'");
        view = finder.findRequiredView(source, R.id.coupon_right_arrow, "field 'mCouponArrowIV'");
        target.mCouponArrowIV = finder.castView(view, R.id.coupon_right_arrow, "field 'mCouponArrowIV'");
        view = finder.findRequiredView(source, R.id.promo_divider, "field 'mPromoDivider'");
        // The two divider fields are declared as plain View, so they are assigned without a cast.
        target.mPromoDivider = view;
        view = finder.findRequiredView(source, R.id.promo_bottom_divider, "field 'mPromoBottomDivider'");
        target.mPromoBottomDivider = view;
        view = finder.findRequiredView(source, R.id.loyalty_points_layout, "field 'mPointsRL'");
        target.mPointsRL = finder.castView(view, R.id.loyalty_points_layout, "field 'mPointsRL'");
        view = finder.findRequiredView(source, R.id.points_tv, "field 'mRedeemedPointsTV'");
        target.mRedeemedPointsTV = finder.castView(view, R.id.points_tv, "field 'mRedeemedPointsTV'");
        view = finder.findRequiredView(source, R.id.cash_message, "field 'mCashCouponNATV'");
        target.mCashCouponNATV = finder.castView(view, R.id.cash_message, "field 'mCashCouponNATV'");
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the fields that inject assigned, in the same order.
        target.mBannerLL = null;
        target.mBannerTV = null;
        target.mBannerCloseIV = null;
        target.mPromoCodeLayoutRL = null;
        target.mCouponBaseInnerLL = null;
        target.mCouponCodeRL = null;
        target.mAppliedCouponTV = null;
        target.mCouponArrowIV = null;
        target.mPromoDivider = null;
        target.mPromoBottomDivider = null;
        target.mPointsRL = null;
        target.mRedeemedPointsTV = null;
        target.mCashCouponNATV = null;
    }
}
