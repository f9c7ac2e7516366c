/*
 * Adds the recycler_view binding on top of everything the parent share-activity injector binds.
 */
package garritor.goodbox.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ConsumerContactListShareActivity$$ViewInjector<T extends ConsumerContactListShareActivity> extends
		ImageShareMainActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent's fields are bound first, then the list.
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    }

    @Override
    public void reset(T target) {
        // The parent's fields are cleared before recyclerView.
        super.reset(target);
        target.recyclerView = null;
    }
}
