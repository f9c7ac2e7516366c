/*
 * Connects AppComponent.provideSearchLocation to the Factory interface. The returned service is
 * built on a fresh PrefManager taken from provideSettings.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.searchLocation.handler.LocationResultHandler;

/**
 * Each get builds a new search service and replaces the one AppComponent keeps in
 * searchLocationService.
 */
public final class SearchLocationProvider implements Factory<LocationResultHandler> {
  private final AppComponent component;

  public SearchLocationProvider(AppComponent component) {
    assert component != null;
    this.component = component;
  }

  @Override
  public LocationResultHandler get() {
    // Calling get therefore has a side effect on the component beyond the returned value.
    LocationResultHandler provided = component.provideSearchLocation();
    // A null service becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LocationResultHandler> create(AppComponent component) {
    return new SearchLocationProvider(component);
  }
}
