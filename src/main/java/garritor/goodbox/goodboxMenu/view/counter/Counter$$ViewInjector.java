/*
 * Binds a Counter's two text views and its increment and decrement containers by id, and nulls
 * them on reset.
 */
package garritor.goodbox.goodboxMenu.view.counter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class Counter$$ViewInjector<T extends Counter> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.counter_text, "field 'counterText'");
    target.counterText = finder.castView(view, R.id.counter_text, "field 'counterText'");
    // The two containers are stored as plain views, so no cast is needed; all four lookups are
    // required.
    view = finder.findRequiredView(source, R.id.increment_layout, "field 'incrementLayout'");
    target.incrementLayout = view;
    view = finder.findRequiredView(source, R.id.decrement_layout, "field 'decrementLayout'");
    target.decrementLayout = view;
    view = finder.findRequiredView(source, R.id.unit_type, "field 'unitType'");
    target.unitType = finder.castView(view, R.id.unit_type, "field 'unitType'");
  }

  /**
   * Clearing drops the widget's references to the inflated views.
   */
  @Override public void reset(T target) {
    target.counterText = null;
    target.incrementLayout = null;
    target.decrementLayout = null;
    target.unitType = null;
  }
}
