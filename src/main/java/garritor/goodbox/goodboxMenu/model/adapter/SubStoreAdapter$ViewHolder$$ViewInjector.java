/*
 * Binds the holder's value field to the required tv_value view of a row on inject, and sets it
 * back to null on reset.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SubStoreAdapter$ViewHolder$$ViewInjector<T extends SubStoreAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_value, "field 'value'");
    // The cast result is not kept; the plain cast on the next line does the assignment.
    finder.<TextView>castView(view, R.id.tv_value, "field 'value'");
    target.value = (TextView) view;
  }

  @Override public void reset(T target) {
    target.value = null;
  }
}
