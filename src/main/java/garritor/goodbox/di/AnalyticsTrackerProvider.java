/*
 * Exposes AppComponent.provideAnalyticsTracker through the Factory interface, calling the
 * component once per get with no caching.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.utility.AnalyticsTracker;

/**
 * Hands out the AnalyticsTracker from provideAnalyticsTracker, a new one per get.
 */
public final class AnalyticsTrackerProvider implements Factory<AnalyticsTracker> {
  private final AppComponent component;

  public AnalyticsTrackerProvider(AppComponent component) {
    // The check runs only with assertions enabled, so with them off a null component surfaces in
    // get.
    assert component != null;
    this.component = component;
  }

  @Override
  public AnalyticsTracker get() {
    AnalyticsTracker provided = component.provideAnalyticsTracker();
    // A null tracker is turned into a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AnalyticsTracker> create(AppComponent component) {
    return new AnalyticsTrackerProvider(component);
  }
}
