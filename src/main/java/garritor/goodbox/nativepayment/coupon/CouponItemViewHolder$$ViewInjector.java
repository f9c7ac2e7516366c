/*
 * Binds the four views of one coupon row into CouponItemViewHolder's fields, and clears them on
 * reset.
 */
package garritor.goodbox.nativepayment.coupon;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CouponItemViewHolder$$ViewInjector<T extends garritor.goodbox.nativepayment.coupon.CouponItemViewHolder> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView and castView fail with the quoted field description if the row layout lacks
    // an id or holds a different view type there. The layout's tv_coupon_code, tv_coupon_details,
    // tv_apply and progress_bar must therefore stay matched to these fields.
    target.tvCouponCode = (android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_coupon_code, "field 'tvCouponCode'"), R.id.tv_coupon_code, "field 'tvCouponCode'");
    target.tvCouponDetails = (android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_coupon_details, "field 'tvCouponDetails'"), R.id.tv_coupon_details, "field 'tvCouponDetails'");
    target.tvApply = (android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_apply, "field 'tvApply'"), R.id.tv_apply, "field 'tvApply'");
    target.progressBar = (android.widget.ProgressBar) finder.castView((android.view.View) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.tvCouponCode = null;
    target.tvCouponDetails = null;
    target.tvApply = null;
    target.progressBar = null;
  }
}
