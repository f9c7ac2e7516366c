package garritor.goodbox.goodboxMenu.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;

/**
 * Fills the injected fields: first the MenuFragment fields through parentInjector, then
 * sessionStore and menuRepository from their providers.
 */
public final class GoodboxMenuFragment_MembersInjector
    implements MembersInjector<GoodboxMenuFragment> {
  private final MembersInjector<MenuFragment> parentInjector;
  private final Provider<MenuApi> sessionProvider;
  private final Provider<MenuAnalytics> repositoryProvider;

  public GoodboxMenuFragment_MembersInjector(
      MembersInjector<MenuFragment> parentInjector,
      Provider<MenuApi> sessionProvider,
      Provider<MenuAnalytics> repositoryProvider) {  
    // These checks run only with assertions enabled. Otherwise a null provider fails later, inside
    // injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;  
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;  
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;  
  }

  @Override
  public void injectMembers(GoodboxMenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // get() is called on every injection. Whether that yields a new instance depends on the
    // provider's scope.
    instance.sessionStore = sessionProvider.get();  
    instance.menuRepository = repositoryProvider.get();  
  }

  public static MembersInjector<GoodboxMenuFragment> create(
      MembersInjector<MenuFragment> parentInjector,
      Provider<MenuApi> sessionProvider,
      Provider<MenuAnalytics> repositoryProvider) {  
    return new GoodboxMenuFragment_MembersInjector(parentInjector, sessionProvider, repositoryProvider);
  }
}
