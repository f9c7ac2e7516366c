/*
 * Binds StoreClosingDialogFragment's three view fields by id: contentLayout, okButton and cancel.
 * inject fails when any id is missing from the layout, and reset nulls all three. The fragment
 * calls inject after inflating store_closing_dialog and reset in onDestroyView.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class StoreClosingDialogFragment$$ViewInjector<T extends StoreClosingDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = (LinearLayout) finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.ok_button, "field 'okButton'");
    target.okButton = (Button) finder.castView(view, R.id.ok_button, "field 'okButton'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = (Button) finder.castView(view, R.id.cancel, "field 'cancel'");
  }

  /**
   * After this, the fragment's content layout and buttons are null until a new view is injected.
   */
  @Override public void reset(T target) {
    target.contentLayout = null;
    target.okButton = null;
    target.cancel = null;
  }
}
