/*
 * Fills the dependencies of a LocationChooserActivity. The AppCompatActivity-level injector runs
 * first, then analyticsTracker is set from a provider. Instances come from create() or the
 * constructor, and each keeps both delegates for its whole life.
 */
package garritor.goodbox.locationchooser.activity;

import android.support.v7.app.AppCompatActivity;

import garritor.goodbox.utility.AnalyticsTracker;

/**
 * Injects the parent's members first, then sets analyticsTracker from trackerProvider.
 */
public final class LocationChooserActivityMembersInjector implements dagger.MembersInjector<LocationChooserActivity> {
  private final dagger.MembersInjector<AppCompatActivity> parentInjector;
  private final javax.inject.Provider<AnalyticsTracker> trackerProvider;

  public LocationChooserActivityMembersInjector(dagger.MembersInjector<AppCompatActivity> parentInjector,
        javax.inject.Provider<AnalyticsTracker> trackerProvider) {  
    // These assert checks run only when Java assertions are enabled; otherwise a null argument is
    // stored as is.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void injectMembers(LocationChooserActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injector runs before the field below is set, so superclass members are in place
    // first.
    parentInjector.injectMembers(instance);
    // get() is called on every injection, so whether activities share one tracker depends on the
    // provider.
    instance.analyticsTracker = trackerProvider.get();
  }

  public static dagger.MembersInjector<LocationChooserActivity> create(
      dagger.MembersInjector<AppCompatActivity> parentInjector,
      javax.inject.Provider<AnalyticsTracker> trackerProvider) {    
    return new LocationChooserActivityMembersInjector(parentInjector, trackerProvider);
  }
}
