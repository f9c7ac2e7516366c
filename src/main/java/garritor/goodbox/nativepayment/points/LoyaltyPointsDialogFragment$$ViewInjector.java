/*
 * Binds the dialog fragment's five view fields to the views with matching ids in the inflated
 * layout, and clears them again. inject must run after inflation, as the fragment's onCreateView
 * does. Each lookup fails with the quoted field name if the layout lacks that id or holds a
 * different view type there.
 */
package garritor.goodbox.nativepayment.points;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class LoyaltyPointsDialogFragment$$ViewInjector<T extends LoyaltyPointsDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.tv_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_redeem, "field 'mRedeemBtn'");
    target.mRedeemBtn = finder.castView(view, R.id.btn_redeem, "field 'mRedeemBtn'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mCloseBtn'");
    target.mCloseBtn = finder.castView(view, R.id.btn_close, "field 'mCloseBtn'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  /**
   * Sets every bound field back to null so the fragment no longer holds the old views.
   */
  @Override public void reset(T target) {
    target.mHeader = null;
    target.mRecyclerView = null;
    target.mRedeemBtn = null;
    target.mCloseBtn = null;
    target.mProgressBar = null;
  }
}
