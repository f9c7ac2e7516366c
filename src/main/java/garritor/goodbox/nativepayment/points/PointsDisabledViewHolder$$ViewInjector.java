/*
 * Binds the four text views of a disabled points row to the holder's fields by id, and clears them
 * again. Each lookup fails with the quoted field name if the layout lacks that id or holds a
 * different view type there.
 */
package garritor.goodbox.nativepayment.points;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class PointsDisabledViewHolder$$ViewInjector<T extends PointsDisabledViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mMessageTV'");
    target.mMessageTV = finder.castView(view, R.id.tv_message, "field 'mMessageTV'");
    view = finder.findRequiredView(source, R.id.tv_business_name, "field 'mBusinessNameTV'");
    target.mBusinessNameTV = finder.castView(view, R.id.tv_business_name, "field 'mBusinessNameTV'");
    view = finder.findRequiredView(source, R.id.tv_points_val, "field 'mPointsValTV'");
    target.mPointsValTV = finder.castView(view, R.id.tv_points_val, "field 'mPointsValTV'");
    view = finder.findRequiredView(source, R.id.tv_points_lbl, "field 'mPointsLabelTV'");
    target.mPointsLabelTV = finder.castView(view, R.id.tv_points_lbl, "field 'mPointsLabelTV'");
  }

  /**
   * Nulls every bound field so the holder drops its views.
   */
  @Override public void reset(T target) {
    target.mMessageTV = null;
    target.mBusinessNameTV = null;
    target.mPointsValTV = null;
    target.mPointsLabelTV = null;
  }
}
