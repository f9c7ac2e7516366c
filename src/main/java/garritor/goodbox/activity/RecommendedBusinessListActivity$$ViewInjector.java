/*
 * Binds two required views of RecommendedBusinessListActivity into its fields through
 * ButterKnife's Finder: the ll_base layout into mBaseRL and recycler_view into mRecyclerView.
 * reset clears both fields again.
 */
package garritor.goodbox.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class RecommendedBusinessListActivity$$ViewInjector<T extends garritor.goodbox.activity.RecommendedBusinessListActivity> implements ButterKnife.Injector<T> {
    /**
     * Each view is looked up by id and then cast to the field's type. The quoted field name is
     * what ButterKnife reports if the view is missing or the cast fails.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.ll_base, "field 'mBaseRL'");
        target.mBaseRL = finder.castView(view, R.id.ll_base, "field 'mBaseRL'");
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    /**
     * Nulls both fields so that, after ButterKnife.reset, the activity no longer holds these
     * views.
     */
    @Override
    public void reset(T target) {
        target.mBaseRL = null;
        target.mRecyclerView = null;
    }
}
