/*
 * Hands the BaseApplication held by AppComponent out through the Factory interface. Because
 * getApplication only reads a field, every get returns the same object.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.application.BaseApplication;

public final class ApplicationProvider implements Factory<BaseApplication> {
  private final AppComponent component;

  public ApplicationProvider(AppComponent component) {
    assert component != null;
    this.component = component;
  }

  @Override
  public BaseApplication get() {
    BaseApplication provided = component.getApplication();
    // This is where a null application given to AppComponent first fails, as a
    // NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BaseApplication> create(AppComponent component) {
    return new ApplicationProvider(component);
  }
}
