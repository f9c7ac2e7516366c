/*
 * Binds the UserChatMessageActivity view fields to views found by id in the source, after the base
 * injector has bound the fields it handles. inject must run before any of these fields is read,
 * and reset undoes both levels. ButterKnife finds this class by its name when the activity calls
 * ButterKnife.inject(this).
 */
package garritor.goodbox.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.HeaderView;

/**
 * Extends the base activity's injector so one inject or reset call covers the inherited views as
 * well as the eleven declared here.
 */
public class UserChatMessageActivity$$ViewInjector<T extends UserChatMessageActivity> extends BaseUserChatMessageActivity$$ViewInjector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The base fields are bound first, so a missing base view fails before any subclass field
        // is assigned.
        super.inject(finder, target, source);

        View view;

        // findRequiredView throws, with the quoted field text in its message, when the layout
        // lacks the id, so every view below is mandatory in the layout. castView throws if the
        // found view is not of the cast type.
        view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
        target.mainContent =  (CoordinatorLayout) finder.castView(view, R.id.main_content, "field 'mainContent'");


        view = finder.findRequiredView(source, R.id.iv_profile_icon, "field 'imgActionBar'");
        target.imgActionBar =  (ImageView) finder.castView(view, R.id.iv_profile_icon, "field 'imgActionBar'");

        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar =  (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");


        view = finder.findRequiredView(source, R.id.float_header_view, "field 'floatHeaderView'");
        target.floatHeaderView =  (HeaderView) finder.castView(view, R.id.float_header_view, "field 'floatHeaderView'");


        view = finder.findRequiredView(source, R.id.toolbar_header_view, "field 'toolbarHeaderView'");
        target.toolbarHeaderView =  (HeaderView) finder.castView(view, R.id.toolbar_header_view, "field 'toolbarHeaderView'");


        view = finder.findRequiredView(source, R.id.iv_back_icon, "field 'backIcon'");
        target.backIcon =  (ImageView) finder.castView(view, R.id.iv_back_icon, "field 'backIcon'");


        view = finder.findRequiredView(source, R.id.iv_pay, "field 'payIcon'");
        target.payIcon =  (ImageView) finder.castView(view, R.id.iv_pay, "field 'payIcon'");


        view = finder.findRequiredView(source, R.id.iv_menu, "field 'menuIcon'");
        target.menuIcon =  (ImageView) finder.castView(view, R.id.iv_menu, "field 'menuIcon'");


        view = finder.findRequiredView(source, R.id.navigation_view, "field 'navigationView'");
        target.navigationView =  (NavigationView) finder.castView(view, R.id.navigation_view, "field 'navigationView'");


        view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
        target.drawerLayout =  (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");


        view = finder.findRequiredView(source, R.id.nav_recycler_view, "field 'navRecyclerView'");
        target.navRecyclerView =  (RecyclerView) finder.castView(view, R.id.nav_recycler_view, "field 'navRecyclerView'");

    }

    @Override
    public void reset(T target) {
        // The base fields are cleared first, then the eleven subclass fields, so the activity
        // keeps no view references after reset.
        super.reset(target);

        target.mainContent = null;
        target.imgActionBar = null;
        target.toolbar = null;
        target.floatHeaderView = null;
        target.toolbarHeaderView = null;
        target.backIcon = null;
        target.payIcon = null;
        target.menuIcon = null;
        target.navigationView = null;
        target.drawerLayout = null;
        target.navRecyclerView = null;
    }
}
