/*
 * Binds the three animation views of a LoadingView once its layout is inflated. inject looks up
 * each required id in the source view and casts it into the matching field, and reset sets those
 * fields back to null.
 */
package garritor.goodbox.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class LoadingView$$ViewInjector<T extends LoadingView> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails if the id is absent, and the quoted field name is used in that
		// error message.
		target.childAnimBar1 = finder.castView((View) finder.findRequiredView(source, R.id.child_anim_bar_1, "field 'childAnimBar1'"), R.id.child_anim_bar_1, "field 'childAnimBar1'");
		target.childAnimBar2 = finder.castView((View) finder.findRequiredView(source, R.id.child_anim_bar_2, "field 'childAnimBar2'"), R.id.child_anim_bar_2, "field 'childAnimBar2'");
		target.parentAnimBar = finder.castView((View) finder.findRequiredView(source, R.id.parent_anim_bar, "field 'parentAnimBar'"), R.id.parent_anim_bar, "field 'parentAnimBar'");
	}

	@Override
	public void reset(T target) {
		// After reset the fields are null, so inject has to run again before the view reads them.
		target.childAnimBar1 = null;
		target.childAnimBar2 = null;
		target.parentAnimBar = null;
	}
}
