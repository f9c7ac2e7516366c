package garritor.goodbox.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.PrefManager;

/**
 * What differs between the app's flavours (consumer, supplier): the role, the names and prefixes,
 * the home and deep-link screens and the tabs of a business chat. ConsumerVariant is the flavour
 * this app is built as; the injected AppVariant is ConsumerVariant.getInstance.
 */
public abstract class AppVariant {

    public enum UserRole {
        consumer, supplier
    }

    /** Role the app runs in. */
    public abstract UserRole getRole();

    /** Prefix of the generated MQTT client id (see BaseApplication.generateSessionId). */
    public abstract String getPrefix();

    /** Lower-case part of the SMS sender names the OTP arrives from. */
    public abstract String getSlug();

    /** Business reference the app itself signs with. */
    public abstract String getAppName();

    /** Supplier screens are turned on. */
    public abstract boolean isSupplierEnabled();

    /** Only supplier screens exist. */
    public abstract boolean isSupplierOnly();

    /** The user currently acts as a business. */
    public abstract boolean isSupplierMode();

    /** The signed-in user owns a business. */
    public abstract boolean isBusinessUser();

    public abstract boolean isBusinessOwner();

    public abstract boolean isAnalyticsDisabled();

    public abstract boolean isRestricted();

    public abstract boolean isEnabled();

    public abstract boolean isOrderTypeHintHidden();

    /** The payment screen shows the "powered by GoodBox" badge (a business's own app built on GoodBox). */
    public abstract boolean shouldShowPoweredBy();

    /** A default business role id is set for this flavour. */
    public abstract boolean hasDefaultRole();

    public abstract String getDefaultRoleId();

    /** The name a chat partner is shown under. */
    public abstract void updateDisplayName(User user, String name);

    /** Titles of the business chat tabs: profile, chat, menu, offers. */
    public abstract String[] getTabTitles(Business business);

    public abstract Fragment getBusinessFragment(String chatSource, User user, Business business, String profileSource, long businessId);

    public abstract Fragment getMenuFragment(User user, Business business, String filePath, String referrer);

    public abstract Fragment getActivityFragment(User user, Business business, boolean isExpanded, String referrer);

    public abstract Intent getHomeIntent(Context context);

    public abstract Class getDeepLinkClass();

    /** Acts on the extras of the intent an activity was started with. */
    public abstract void processIntent(Intent intent, Activity activity, PrefManager preferences);

    /** Service to stop when the device wakes the app, or null. */
    public abstract Intent getServiceIntent(Context context);

    /** Install-referrer broadcast. */
    public abstract void handleReferrer(Context context, Intent intent);

    /** Drawable of the button shown in a chat while the text field is empty. */
    public abstract int getAltInputIcon();

    /** The alternative input button is shown (instead of send) while the text is empty. */
    public abstract boolean showsAltButton(Business business);

    /** Part of the sender name of the app's own SMS (the OTP and the mini-app invite). */
    public abstract String getSmsSenderTag();

    /** Home tab 0: the contacts. */
    public abstract Fragment getContactListFragment();

    /** Home tab 1: explore. */
    public abstract Fragment getExploreFragment();

    /** Home tab 2 (a flavour with three tabs): search, opening the given link. */
    public abstract Fragment getSearchFragment(String intentUri);

    /** A home tab became the current one. */
    public abstract void onPageChanged(Fragment exploreFragment, ViewPager viewPager);

    /** Shows the introduction of a home tab, for a flavour that has one. */
    public abstract void openOnboarding(Activity activity, int tab);
}
