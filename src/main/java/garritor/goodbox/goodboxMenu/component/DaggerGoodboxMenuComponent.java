/*
 * Builds the object graph for the menu screens from one ServiceModule and injects MenuActivity,
 * GoodboxMenuFragment and MenuDbHelper instances. The Builder requires the module before build.
 * The constructor then runs initialize, which wraps the module's MenuApi and MenuAnalytics
 * factories in ScopedProvider. The activity and fragment injectors share the same MenuApi
 * provider, and all three share the MenuAnalytics provider, so within one component they all see
 * the same instances.
 */
package garritor.goodbox.goodboxMenu.component;

import dagger.internal.ScopedProvider;

import android.database.sqlite.SQLiteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import garritor.goodbox.goodboxMenu.MenuActivity;
import garritor.goodbox.goodboxMenu.MenuActivityMembersInjector;
import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuStoreInjector;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuFragment;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuFragment_MembersInjector;
import garritor.goodbox.goodboxMenu.module.MenuAnalyticsFactory;
import garritor.goodbox.goodboxMenu.module.MenuApiFactory;
import garritor.goodbox.goodboxMenu.module.ServiceModule;

public final class DaggerGoodboxMenuComponent implements GoodboxMenuComponent {
  private Provider<MenuApi> menuApiProvider;

  private Provider<MenuAnalytics> menuAnalyticsProvider;

  private MembersInjector<MenuActivity> menuActivityMembersInjector;

  private MembersInjector<GoodboxMenuFragment> menuFragmentMembersInjector;

  private MembersInjector<MenuDbHelper> menuDbHelperMembersInjector;

  private DaggerGoodboxMenuComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // ScopedProvider keeps the first instance it obtains, so later injections reuse it instead of
    // asking the module again.
    this.menuApiProvider = ScopedProvider.create(MenuApiFactory.create(builder.menuModule));
    this.menuAnalyticsProvider = ScopedProvider.create(MenuAnalyticsFactory.create(builder.menuModule));
    // The first argument injects members declared in supertypes. noOp means nothing is injected
    // there.
    this.menuActivityMembersInjector =
        MenuActivityMembersInjector.create(
            MembersInjectors.noOp(),
            menuApiProvider,
            menuAnalyticsProvider);
    this.menuFragmentMembersInjector =
        GoodboxMenuFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            menuApiProvider,
            menuAnalyticsProvider);
    // The helper gets only the analytics provider and no MenuApi. The type argument names
    // SQLiteOpenHelper as the supertype that receives the no-op injector.
    this.menuDbHelperMembersInjector =
        MenuStoreInjector.create(MembersInjectors.<SQLiteOpenHelper>noOp(), menuAnalyticsProvider);
  }

  @Override
  public void inject(MenuActivity menuActivity) {
    menuActivityMembersInjector.injectMembers(menuActivity);
  }

  @Override
  public void inject(GoodboxMenuFragment fragment) {
    menuFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MenuDbHelper target) {
    menuDbHelperMembersInjector.injectMembers(target);
  }

  public static final class Builder {
    private ServiceModule menuModule;
    
    private Builder() {  
    }
    
    /**
     * Throws IllegalStateException when menuModule was never set, so a component never exists
     * without its module.
     */
    public GoodboxMenuComponent build() {  
      if (menuModule == null) {
        throw new IllegalStateException("menuModule must be set");
      }
      return new DaggerGoodboxMenuComponent(this);
    }
    
    /**
     * Rejects null at once with NullPointerException, so the check in build only catches a skipped
     * call.
     */
    public Builder menuModule(ServiceModule menuModule) {  
      if (menuModule == null) {
        throw new NullPointerException("menuModule");
      }
      this.menuModule = menuModule;
      return this;
    }
  }
}
