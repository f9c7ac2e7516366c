/*
 * Provider that hands out the MenuApi from ServiceModule, throwing NullPointerException if the
 * module returns null.
 */
package garritor.goodbox.goodboxMenu.module;

import garritor.goodbox.goodboxMenu.api.MenuApi;

public final class MenuApiFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public MenuApiFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public Object get() {
    return provide();
  }

  /**
   * Each call asks the module again, and the module builds a new NativeMenuApi each time, so
   * nothing is cached here.
   */
  public MenuApi provide() {
    MenuApi menuApi = module.provideMenuApi();
    if (menuApi == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return menuApi;
  }

  public static dagger.internal.Factory<MenuApi> create(ServiceModule module) {
    return new MenuApiFactory(module);
  }
}
