/*
 * Binds MainFragment's app bar, toolbar, tab strip, drawer, navigation list, location bar and icon
 * views to its fields through ButterKnife, after the base class binds its own. inject looks each
 * view up by id in source and treats a missing id as an error whose message names the field.
 * castView converts the view to the field's type. reset nulls the same thirteen fields after the
 * base class resets its own.
 */
package garritor.goodbox.fragment;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class MainFragment$$ViewInjector<T extends MainFragment> extends BaseMainFragment$$ViewInjector<T>{
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source){
		// Base bindings run first, so BaseMainFragment's fields are set before this class's
		// fields.
		super.inject(finder, target, source);

		target.appBarLayout = finder.castView(finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'"), R.id.app_bar_layout, "field 'appBarLayout'");
		target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
		// tabStripLayout and toolbarDropShadow are declared as plain View, so they are assigned
		// without a cast.
		target.tabStripLayout = finder.findRequiredView(source, R.id.tab_strip_layout, "field 'tabStripLayout'");
		target.toolbarDropShadow = finder.findRequiredView(source, R.id.toolbar_drop_shadow, "field 'toolbarDropShadow'");
		target.navRecyclerView = finder.castView(finder.findRequiredView(source, R.id.nav_recycler_view, "field 'navRecyclerView'"), R.id.nav_recycler_view, "field 'navRecyclerView'");
		target.locationBarLayout = finder.castView(finder.findRequiredView(source, R.id.location_bar_layout, "field 'locationBarLayout'"), R.id.location_bar_layout, "field 'locationBarLayout'");
		target.navButtonLayout = finder.castView(finder.findRequiredView(source, R.id.nav_button_layout, "field 'navButtonLayout'"), R.id.nav_button_layout, "field 'navButtonLayout'");
		target.mainIconsLayout = finder.castView(finder.findRequiredView(source, R.id.main_icons_layout, "field 'mainIconsLayout'"), R.id.main_icons_layout, "field 'mainIconsLayout'");
		target.qrCodeIV = finder.castView(finder.findRequiredView(source, R.id.ic_qr_code, "field 'qrCodeIV'"), R.id.ic_qr_code, "field 'qrCodeIV'");
		target.notificationIV = finder.castView(finder.findRequiredView(source, R.id.ic_notification, "field 'notificationIV'"), R.id.ic_notification, "field 'notificationIV'");
		target.searchIV = finder.castView(finder.findRequiredView(source, R.id.ic_search, "field 'searchIV'"), R.id.ic_search, "field 'searchIV'");
		target.navigationView = finder.castView(finder.findRequiredView(source, R.id.navigation_view, "field 'navigationView'"), R.id.navigation_view, "field 'navigationView'");
		target.drawerLayout = finder.castView(finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'"), R.id.drawer_layout, "field 'drawerLayout'");
	}

	@Override
	public void reset(T target){
		super.reset(target);

		// Each field bound in inject is cleared here, so a new bound view must be added to both
		// methods.
		target.appBarLayout = null;
		target.toolbar = null;
		target.tabStripLayout = null;
		target.toolbarDropShadow = null;
		target.navRecyclerView = null;
		target.locationBarLayout = null;
		target.navButtonLayout = null;
		target.mainIconsLayout = null;
		target.qrCodeIV = null;
		target.notificationIV = null;
		target.searchIV = null;
		target.navigationView = null;
		target.drawerLayout = null;
	}
}
