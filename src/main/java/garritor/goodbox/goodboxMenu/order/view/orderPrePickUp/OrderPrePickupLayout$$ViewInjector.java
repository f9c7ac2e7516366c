/*
 * Binds the header, date and time text views of an OrderPrePickupLayout to views looked up by id
 * in a source, and reset clears the same three fields again.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPrePickUp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderPrePickupLayout$$ViewInjector<T extends OrderPrePickupLayout> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout without this id fails, and the quoted field name
        // appears in that error.
        view = finder.findRequiredView(source, R.id.tv_header, "field 'mHeaderTV'");
        // castView turns the found View into the field's declared type, here TextView.
        target.mHeaderTV = finder.castView(view, R.id.tv_header, "field 'mHeaderTV'");
        view = finder.findRequiredView(source, R.id.tv_value_date, "field 'mDateValTV'");
        target.mDateValTV = finder.castView(view, R.id.tv_value_date, "field 'mDateValTV'");
        view = finder.findRequiredView(source, R.id.tv_value_time, "field 'mTimeValTV'");
        target.mTimeValTV = finder.castView(view, R.id.tv_value_time, "field 'mTimeValTV'");
    }

    @Override
    public void reset(T target) {
        // Nulling exactly the fields inject set drops every reference to the inflated views.
        target.mHeaderTV = null;
        target.mDateValTV = null;
        target.mTimeValTV = null;
    }
}
