/*
 * Binds SearchActivity's required base_ll layout into mBaseLL and frame_layout into mFrameLayout
 * using ButterKnife's Finder, and nulls both in reset.
 */
package garritor.goodbox.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SearchActivity$$ViewInjector<T extends garritor.goodbox.activity.SearchActivity> implements ButterKnife.Injector<T> {
    /**
     * The quoted field names appear only in ButterKnife's error if a view is missing or has the
     * wrong type.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.base_ll, "field 'mBaseLL'");
        target.mBaseLL = finder.castView(view, R.id.base_ll, "field 'mBaseLL'");
        view = (View) finder.findRequiredView(source, R.id.frame_layout, "field 'mFrameLayout'");
        target.mFrameLayout = finder.castView(view, R.id.frame_layout, "field 'mFrameLayout'");
    }

    @Override
    public void reset(T target) {
        target.mBaseLL = null;
        target.mFrameLayout = null;
    }
}
