/*
 * Connects AppComponent.provideAppVariant to the Factory interface. Whether repeated gets return
 * one shared variant depends on ConsumerVariant.getInstance.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.application.AppVariant;

/**
 * Hands out the AppVariant that provideAppVariant gets from ConsumerVariant.getInstance.
 */
public final class AppVariantProvider implements Factory<AppVariant> {
  private final AppComponent component;

  public AppVariantProvider(AppComponent component) {
    assert component != null;
    this.component = component;
  }

  @Override
  public AppVariant get() {
    AppVariant provided = component.provideAppVariant();
    // A null variant is turned into a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppVariant> create(AppComponent component) {
    return new AppVariantProvider(component);
  }
}
