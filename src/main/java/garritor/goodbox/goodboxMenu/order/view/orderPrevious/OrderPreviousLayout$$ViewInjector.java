/*
 * Binds the header text view and the recycler view of an OrderPreviousLayout from a source by id,
 * each as a required view, and reset nulls both fields.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPrevious;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderPreviousLayout$$ViewInjector<T extends OrderPreviousLayout> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'mHeaderTV'");
        target.mHeaderTV = finder.castView(view, R.id.tv_header, "field 'mHeaderTV'");
        // The target's onAfterInflate sets a layout manager on this view at once, so the id must
        // exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override
    public void reset(T target) {
        target.mHeaderTV = null;
        target.mRecyclerView = null;
    }
}
