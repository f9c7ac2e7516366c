/*
 * Binds the nine view fields of the explore tab fragment to views found in an inflated layout, and
 * clears those fields again on reset.
 */
package garritor.goodbox.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ExploreTabFragment$$ViewInjector<T extends ExploreTabFragment> implements ButterKnife.Injector<T> {
	/**
	 * Each field is looked up by id in source, the root view given to ButterKnife.inject.
	 * findRequiredView fails with the quoted field description if the id is missing. castView then
	 * checks that the view fits the field's declared type.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.mBaseScrollView = (NestedScrollView)finder.castView((View)finder.findRequiredView(source, R.id.scroll_view, "field 'mBaseScrollView'"), R.id.scroll_view, "field 'mBaseScrollView'");
		target.mBaseLayoutRL = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_base, "field 'mBaseLayoutRL'"), R.id.ll_base, "field 'mBaseLayoutRL'");
		target.mViewSwitcher = (ViewSwitcher)finder.castView((View)finder.findRequiredView(source, R.id.switcher, "field 'mViewSwitcher'"), R.id.switcher, "field 'mViewSwitcher'");
		target.mInitialLayoutLL = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_initial_layout, "field 'mInitialLayoutLL'"), R.id.ll_initial_layout, "field 'mInitialLayoutLL'");
		target.mEmptyLayoutLL = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_empty_layout, "field 'mEmptyLayoutLL'"), R.id.ll_empty_layout, "field 'mEmptyLayoutLL'");
		target.mProgressLayoutRL = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_progress_layout, "field 'mProgressLayoutRL'"), R.id.rl_progress_layout, "field 'mProgressLayoutRL'");
		target.mEnterLocationLL = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_enter_location, "field 'mEnterLocationLL'"), R.id.ll_enter_location, "field 'mEnterLocationLL'");
		target.mEnterLocationBtn = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_enter_location, "field 'mEnterLocationBtn'"), R.id.btn_enter_location, "field 'mEnterLocationBtn'");
		target.mEmptyLayoutTV = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_empty_layout, "field 'mEmptyLayoutTV'"), R.id.tv_empty_layout, "field 'mEmptyLayoutTV'");
	}

	/**
	 * Nulls every bound field. After this, the fragment's null checks on mBaseLayoutRL,
	 * mViewSwitcher and mBaseScrollView make its delayed callbacks return without touching views.
	 */
	@Override public void reset(T target) {
		target.mBaseScrollView = null;
		target.mBaseLayoutRL = null;
		target.mViewSwitcher = null;
		target.mInitialLayoutLL = null;
		target.mEmptyLayoutLL = null;
		target.mProgressLayoutRL = null;
		target.mEnterLocationLL = null;
		target.mEnterLocationBtn = null;
		target.mEmptyLayoutTV = null;
	}
}
