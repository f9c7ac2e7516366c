/*
 * Exposes AppComponent.provideSettings through the Factory interface. Each get returns a new
 * PrefManager built on the application.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.utility.PrefManager;

public final class SettingsProvider implements Factory<PrefManager> {
  private final AppComponent component;

  public SettingsProvider(AppComponent component) {
    assert component != null;
    this.component = component;
  }

  @Override
  public PrefManager get() {
    PrefManager provided = component.provideSettings();
    // A null manager becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PrefManager> create(AppComponent component) {
    return new SettingsProvider(component);
  }
}
