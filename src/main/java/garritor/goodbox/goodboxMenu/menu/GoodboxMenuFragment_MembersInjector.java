/*
 * Dagger members injector for GoodboxMenuFragment, built through create or the constructor from a
 * parent injector and two providers. Each injectMembers call asks both providers again, so whether
 * the fragment shares its MenuApi or MenuAnalytics with other objects depends on how the providers
 * are scoped.
 */
package garritor.goodbox.goodboxMenu.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;

/**
 * Fills the injected fields: first the MenuFragment fields through parentInjector, then
 * menuApi and menuAnalytics from their providers.
 */
public final class GoodboxMenuFragment_MembersInjector
    implements MembersInjector<GoodboxMenuFragment> {
  /**
   * Fills the fields declared on MenuFragment.
   */
  private final MembersInjector<MenuFragment> parentInjector;
  private final Provider<MenuApi> menuApiProvider;
  private final Provider<MenuAnalytics> menuAnalyticsProvider;

  public GoodboxMenuFragment_MembersInjector(
      MembersInjector<MenuFragment> parentInjector,
      Provider<MenuApi> menuApiProvider,
      Provider<MenuAnalytics> menuAnalyticsProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null argument surfaces
    // later, inside injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;  
    assert menuApiProvider != null;
    this.menuApiProvider = menuApiProvider;  
    assert menuAnalyticsProvider != null;
    this.menuAnalyticsProvider = menuAnalyticsProvider;  
  }

  @Override
  public void injectMembers(GoodboxMenuFragment instance) {  
    // A null instance is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent fields are filled first, then this class's two fields.
    parentInjector.injectMembers(instance);
    instance.menuApi = menuApiProvider.get();  
    instance.menuAnalytics = menuAnalyticsProvider.get();  
  }

  public static MembersInjector<GoodboxMenuFragment> create(
      MembersInjector<MenuFragment> parentInjector,
      Provider<MenuApi> menuApiProvider,
      Provider<MenuAnalytics> menuAnalyticsProvider) {  
    // Same as the constructor.
    return new GoodboxMenuFragment_MembersInjector(parentInjector, menuApiProvider, menuAnalyticsProvider);
  }
}
