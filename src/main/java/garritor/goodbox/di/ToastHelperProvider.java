/*
 * Connects AppComponent.provideToastHelper to the Factory interface, so toast helpers reach
 * callers without naming the component.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.utility.ToastHelper;

/**
 * Hands out the ToastHelper from provideToastHelper, a new one per get.
 */
public final class ToastHelperProvider implements Factory<ToastHelper> {
  private final AppComponent component;

  public ToastHelperProvider(AppComponent component) {
    // The check runs only with assertions enabled. Otherwise a null component fails on the first
    // get.
    assert component != null;
    this.component = component;
  }

  @Override
  public ToastHelper get() {
    ToastHelper provided = component.provideToastHelper();
    // A null helper becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ToastHelper> create(AppComponent component) {
    return new ToastHelperProvider(component);
  }
}
