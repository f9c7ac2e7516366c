package garritor.goodbox.goodboxMenu;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.api.MenuApi;

/**
 * Fills the injected fields of a MenuActivity: first its supertype's through supertypeInjector,
 * then menuApi and menuHelper from their providers.
 */
public final class MenuActivityMembersInjector implements MembersInjector<MenuActivity> {
  private final MembersInjector<? super MenuActivity> supertypeInjector;
  private final Provider<MenuApi> menuApiProvider;
  private final Provider<MenuAnalytics> menuHelperProvider;

  public MenuActivityMembersInjector(
      MembersInjector<? super MenuActivity> supertypeInjector,
      Provider<MenuApi> menuApiProvider,
      Provider<MenuAnalytics> menuHelperProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert menuApiProvider != null;
    this.menuApiProvider = menuApiProvider;
    assert menuHelperProvider != null;
    this.menuHelperProvider = menuHelperProvider;
  }

  @Override
  public void injectMembers(MenuActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.menuApi = menuApiProvider.get();
    instance.menuHelper = menuHelperProvider.get();
  }

  public static MembersInjector<MenuActivity> create(
      MembersInjector<? super MenuActivity> supertypeInjector,
      Provider<MenuApi> menuApiProvider,
      Provider<MenuAnalytics> menuHelperProvider) {
    return new MenuActivityMembersInjector(supertypeInjector, menuApiProvider, menuHelperProvider);
  }
}
