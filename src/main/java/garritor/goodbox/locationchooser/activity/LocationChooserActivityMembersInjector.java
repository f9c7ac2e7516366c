package garritor.goodbox.locationchooser.activity;

import android.support.v7.a.e;

import garritor.goodbox.utility.AnalyticsTracker;

/**
 * Injects the parent's members first, then sets geocoder from trackerProvider.
 */
public final class LocationChooserActivityMembersInjector implements b.a_2<LocationChooserActivity> {
  private final b.a_2<e> parentInjector;
  private final javax.a.a_2<AnalyticsTracker> trackerProvider;

  public LocationChooserActivityMembersInjector(b.a_2<e> parentInjector,
        javax.a.a_2<AnalyticsTracker> trackerProvider) {  
    // These asserts run only when assertions are enabled; otherwise null providers are accepted
    // here.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void a(LocationChooserActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent injection runs before the own field, so the subclass value is the last one written.
    parentInjector.a(instance);
    instance.geocoder = trackerProvider.a();
  }

  public static b.a_2<LocationChooserActivity> create(
      b.a_2<e> parentInjector,
      javax.a.a_2<AnalyticsTracker> trackerProvider) {    
    return new LocationChooserActivityMembersInjector(parentInjector, trackerProvider);
  }
}
