/*
 * Connects AppComponent.providePreferenceStore to the Factory interface. Each get builds its store
 * on the component's application.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.utility.PreferenceStore;

/**
 * Hands out the PreferenceStore from providePreferenceStore, a new one per get.
 */
public final class PreferenceStoreProvider implements Factory<PreferenceStore> {
  private final AppComponent component;

  public PreferenceStoreProvider(AppComponent component) {
    // The check runs only with assertions enabled. Otherwise a null component fails on the first
    // get.
    assert component != null;
    this.component = component;
  }

  @Override
  public PreferenceStore get() {
    PreferenceStore provided = component.providePreferenceStore();
    // A null store becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PreferenceStore> create(AppComponent component) {
    return new PreferenceStoreProvider(component);
  }
}
