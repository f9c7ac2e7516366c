/*
 * Binds the three splash-screen views (business name text and the icon and splash images) onto the
 * activity's fields by id, and clears them again on reset.
 */
package garritor.goodbox.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BusinessSplashScreenActivity$$ViewInjector<T extends BusinessSplashScreenActivity>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.business_name,
				"field 'businessName'");
		target.businessName = finder.castView(view, R.id.business_name,
				"field 'businessName'");
		view = finder.findRequiredView(source, R.id.business_icon,
				"field 'businessIcon'");
		target.businessIcon = finder.castView(view, R.id.business_icon,
				"field 'businessIcon'");
		view = finder.findRequiredView(source, R.id.splash_image,
				"field 'splashScreen'");
		target.splashScreen = finder.castView(view, R.id.splash_image,
				"field 'splashScreen'");
	}

	@Override
	public void reset(T target) {
		// Nulls each injected field so the activity keeps no references to views from a layout it
		// no longer shows.
		target.businessName = null;
		target.businessIcon = null;
		target.splashScreen = null;
	}
}
