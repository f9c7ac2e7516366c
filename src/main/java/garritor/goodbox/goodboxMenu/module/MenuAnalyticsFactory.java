/*
 * Provider that yields the MenuAnalytics built by ServiceModule and rejects a null result with
 * NullPointerException.
 */
package garritor.goodbox.goodboxMenu.module;

import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;

public final class MenuAnalyticsFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public MenuAnalyticsFactory(ServiceModule module) {
    // An assert runs only when assertions are enabled, so a null module otherwise fails later, in
    // provide.
    assert module != null;
    this.module = module;
  }

  @Override public Object get() {
    return provide();
  }

  public MenuAnalytics provide() {
    MenuAnalytics menuAnalytics = module.provideMenuAnalytics();
    if (menuAnalytics == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return menuAnalytics;
  }

  public static dagger.internal.Factory<MenuAnalytics> create(ServiceModule module) {
    return new MenuAnalyticsFactory(module);
  }
}
