/*
 * Binds the holder's description field to the required tv_description view during injection and
 * clears it on reset. findRequiredView fails if that view is absent from the row.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ServiceAreasAdapter$ViewHolder$$ViewInjector<T extends ServiceAreasAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.description = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_description, "field 'description'"), R.id.tv_description, "field 'description'");
    }

    @Override
    public void reset(T target) {
        target.description = null;
    }
}
