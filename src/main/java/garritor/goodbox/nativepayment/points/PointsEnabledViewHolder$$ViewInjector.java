/*
 * Binds the six views of an enabled points row to the holder's fields by id, and clears them
 * again. The tv_message view fills mNoPointsMessageTV, which the adapter uses both for the
 * no-points text and for the heading. Each lookup fails with the quoted field name if the id is
 * missing or the view type differs.
 */
package garritor.goodbox.nativepayment.points;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class PointsEnabledViewHolder$$ViewInjector<T extends PointsEnabledViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // points_base_layout is the row container whose taps and long presses the holder listens for.
    view = finder.findRequiredView(source, R.id.points_base_layout, "field 'mPointsBaseLL'");
    target.mPointsBaseLL = finder.castView(view, R.id.points_base_layout, "field 'mPointsBaseLL'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mNoPointsMessageTV'");
    target.mNoPointsMessageTV = finder.castView(view, R.id.tv_message, "field 'mNoPointsMessageTV'");
    view = finder.findRequiredView(source, R.id.iv_checkbox, "field 'mCheckboxIV'");
    target.mCheckboxIV = finder.castView(view, R.id.iv_checkbox, "field 'mCheckboxIV'");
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
    target.mPointsBaseLL = null;
    target.mNoPointsMessageTV = null;
    target.mCheckboxIV = null;
    target.mBusinessNameTV = null;
    target.mPointsValTV = null;
    target.mPointsLabelTV = null;
  }
}
