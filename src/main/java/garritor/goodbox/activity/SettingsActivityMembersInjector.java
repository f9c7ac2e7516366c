/*
 * Fills the two injectable fields of SettingsActivity2 using Dagger's MembersInjector contract. It
 * first runs the injector for the PreferenceActivity supertype, then sets analytics and
 * userSession from their Providers. The constructor's asserts check for null providers only when
 * assertions are enabled. create only forwards its arguments to the constructor.
 */
package garritor.goodbox.activity;

import android.preference.PreferenceActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public final class SettingsActivityMembersInjector implements MembersInjector<SettingsActivity2> {
  private final MembersInjector<PreferenceActivity> supertypeInjector;
  private final Provider<AnalyticsTracker> analyticsProvider;
  private final Provider<PrefManager> userSessionProvider;

  public SettingsActivityMembersInjector(
      MembersInjector<PreferenceActivity> supertypeInjector,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<PrefManager> userSessionProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public void injectMembers(SettingsActivity2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype goes first so superclass fields are set before this activity's own fields.
    supertypeInjector.injectMembers(instance);
    instance.analytics = analyticsProvider.get();
    instance.userSession = userSessionProvider.get();
  }

  public static MembersInjector<SettingsActivity2> create(
      MembersInjector<PreferenceActivity> supertypeInjector,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<PrefManager> userSessionProvider) {
    return new SettingsActivityMembersInjector(
        supertypeInjector,
        analyticsProvider,
        userSessionProvider);
  }
}
