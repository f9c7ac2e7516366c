/*
 * Binds OrderValidationLayout's message text view and list view from source by their resource ids
 * in inject, and sets both fields back to null in reset.
 */
package garritor.goodbox.goodboxMenu.order.view.orderValidation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderValidationLayout$$ViewInjector<T extends OrderValidationLayout> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView looks up tv_message in source and uses the quoted field name in its
        // failure message if the view is missing; castView then checks that the view found is a
        // TextView before it is stored.
        target.mMessageTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_message, "field 'mMessageTV'"), R.id.tv_message, "field 'mMessageTV'");
        target.mRecyclerView = (RecyclerView)finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override
    public void reset(T target) {
        target.mMessageTV = null;
        target.mRecyclerView = null;
    }
}
