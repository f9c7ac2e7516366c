/*
 * Fills the holder's value field from the required tv_value view and nulls it on reset; injection
 * fails if that view is missing from the row.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class StoreAdapter$ViewHolder$$ViewInjector<T extends StoreAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.value = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_value, "field 'value'"), R.id.tv_value, "field 'value'");
    }

    @Override
    public void reset(T target) {
        target.value = null;
    }
}
