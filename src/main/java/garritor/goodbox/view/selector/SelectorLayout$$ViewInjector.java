/*
 * Binds the four views that SelectorLayout uses from its inflated layout into its fields, and
 * clears them again. inject looks each id up through the finder, which fails if a view is absent,
 * then casts it to the field's type; reset nulls the same four fields so the layout stops holding
 * those views.
 */
package garritor.goodbox.view.selector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SelectorLayout$$ViewInjector<T extends garritor.goodbox.view.selector.SelectorLayout>
		implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted field text is only used to name the field in the error raised when the id is
		// missing or has the wrong view type.
		view = finder.findRequiredView(source, R.id.ll_base, "field 'mBaseLL'");
		target.mBaseLL = (LinearLayout) finder.castView(view, R.id.ll_base, "field 'mBaseLL'");
		view = finder.findRequiredView(source, R.id.tv_hint, "field 'mHintTV'");
		target.mHintTV = (TextView) finder.castView(view, R.id.tv_hint, "field 'mHintTV'");
		view = finder.findRequiredView(source, R.id.tv_selector, "field 'mSelectorTV'");
		target.mSelectorTV = (TextView) finder.castView(view, R.id.tv_selector, "field 'mSelectorTV'");
		view = finder.findRequiredView(source, R.id.tv_error, "field 'mErrorTV'");
		target.mErrorTV = (TextView) finder.castView(view, R.id.tv_error, "field 'mErrorTV'");
	}

	@Override public void reset(T target) {
		target.mBaseLL = null;
		target.mHintTV = null;
		target.mSelectorTV = null;
		target.mErrorTV = null;
	}
}
