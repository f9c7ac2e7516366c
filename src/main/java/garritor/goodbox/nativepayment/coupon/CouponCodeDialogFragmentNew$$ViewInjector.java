/*
 * Binds the coupon dialog's eleven views from its inflated layout into the dialog's fields, and
 * clears them again. ButterKnife.inject reaches inject from the dialog's onCreateView, and
 * ButterKnife.reset reaches reset from onDestroyView, so the fields hold views only between those
 * two callbacks.
 */
package garritor.goodbox.nativepayment.coupon;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CouponCodeDialogFragmentNew$$ViewInjector<T extends garritor.goodbox.nativepayment.coupon.CouponCodeDialogFragmentNew>
    implements ButterKnife.Injector<T> {

  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description when
   * the id is missing from the layout. castView then casts to the field's declared type and fails
   * the same way on a mismatch. A layout change that drops or retypes any of these ids therefore
   * stops the dialog at inflation instead of leaving a field null.
   */
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The id, the description string and the field name must stay in step with both the layout and
    // the dialog's field.
    target.mCouponRV =
        (android.support.v7.widget.RecyclerView) finder.castView(
            (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mCouponRV'"), R.id.recycler_view, "field 'mCouponRV'");
    target.availableCouponsProgressBar =
        (me.zhanghai.android.materialprogressbar.MaterialProgressBar) finder.castView(
            (View) finder.findRequiredView(source, R.id.coupon_progress_bar, "field 'availableCouponsProgressBar'"), R.id.coupon_progress_bar, "field 'availableCouponsProgressBar'");
    target.etCouponCode =
        (android.widget.EditText) finder.castView(
            (View) finder.findRequiredView(source, R.id.et_coupon_code, "field 'etCouponCode'"), R.id.et_coupon_code, "field 'etCouponCode'");
    target.tvApply =
        (android.widget.TextView) finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_apply, "field 'tvApply'"), R.id.tv_apply, "field 'tvApply'");
    target.couponApplicationProgress =
        (android.widget.ProgressBar) finder.castView(
            (View) finder.findRequiredView(source, R.id.progress_bar, "field 'couponApplicationProgress'"), R.id.progress_bar, "field 'couponApplicationProgress'");
    target.couponEntryLayout =
        (android.widget.LinearLayout) finder.castView(
            (View) finder.findRequiredView(source, R.id.coupon_entry_layout, "field 'couponEntryLayout'"), R.id.coupon_entry_layout, "field 'couponEntryLayout'");
    target.couponParentProgress =
        (android.widget.ProgressBar) finder.castView(
            (View) finder.findRequiredView(source, R.id.coupon_parent_progress, "field 'couponParentProgress'"), R.id.coupon_parent_progress, "field 'couponParentProgress'");
    target.couponParent =
        (android.widget.RelativeLayout) finder.castView(
            (View) finder.findRequiredView(source, R.id.coupon_parent, "field 'couponParent'"), R.id.coupon_parent, "field 'couponParent'");
    target.tvAvailableCoupons =
        (android.widget.TextView) finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_available_coupons, "field 'tvAvailableCoupons'"), R.id.tv_available_coupons, "field 'tvAvailableCoupons'");
    target.removeCouponLayout =
        (android.widget.LinearLayout) finder.castView(
            (View) finder.findRequiredView(source, R.id.remove_coupon_layout, "field 'removeCouponLayout'"), R.id.remove_coupon_layout, "field 'removeCouponLayout'");
    target.tvCouponCode =
        (android.widget.TextView) finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_coupon_code, "field 'tvCouponCode'"), R.id.tv_coupon_code, "field 'tvCouponCode'");
  }

  /**
   * After this runs, none of these fields may be used until inject runs again on a new view.
   */
  @Override
  public void reset(T target) {
    target.mCouponRV = null;
    target.availableCouponsProgressBar = null;
    target.etCouponCode = null;
    target.tvApply = null;
    target.couponApplicationProgress = null;
    target.couponEntryLayout = null;
    target.couponParentProgress = null;
    target.couponParent = null;
    target.tvAvailableCoupons = null;
    target.removeCouponLayout = null;
    target.tvCouponCode = null;
  }
}
