package garritor.goodbox.goodboxMenu.module;

import garritor.goodbox.goodboxMenu.api.MenuApi;

public final class MenuApiFactory implements b.a.a_2 {
  private final ServiceModule module;

  public MenuApiFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public Object a() {
    return provide();
  }

  /**
   * Builds a new MenuApi from the module on each call; a null result throws instead of being
   * returned.
   */
  public MenuApi provide() {
    MenuApi menuApi = module.provideMenuApi();
    if (menuApi == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return menuApi;
  }

  public static b.a.a_2<MenuApi> create(ServiceModule module) {
    return new MenuApiFactory(module);
  }
}
