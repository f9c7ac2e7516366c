/*
 * Finds the title TextView and the Spinner of a TimeSlotPicker by id and assigns them to its
 * fields, reporting an error with the field name if either is missing; reset nulls both.
 */
package garritor.goodbox.goodboxMenu.cart.view.timeSlotPicker;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class TimeSlotPicker$$ViewInjector<T extends TimeSlotPicker> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_selecter_title, "field 'timeSelectorTitle'");
    target.timeSelectorTitle = finder.castView(view, R.id.time_selecter_title, "field 'timeSelectorTitle'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
  }

  @Override public void reset(T target) {
    target.timeSelectorTitle = null;
    target.spinner = null;
  }
}
