/*
 * Dagger members injector for MenuDbHelper: it first runs the injector for the SQLiteOpenHelper
 * superclass and then fills the menuAnalytics field from its Provider. Build it through create,
 * which hands both dependencies to the constructor.
 */
package garritor.goodbox.goodboxMenu.database;

import android.database.sqlite.SQLiteOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;

public final class MenuStoreInjector implements MembersInjector<MenuDbHelper> {
  private final MembersInjector<SQLiteOpenHelper> superInjector;
  private final Provider<MenuAnalytics> menuAnalyticsProvider;

  public MenuStoreInjector(
      MembersInjector<SQLiteOpenHelper> superInjector,Provider<MenuAnalytics> menuAnalyticsProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored here and fails later, on first use.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert menuAnalyticsProvider != null;
    this.menuAnalyticsProvider = menuAnalyticsProvider;
  }

  @Override public void injectMembers(MenuDbHelper member) {
    if (member == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's own field, so injection follows the
    // class hierarchy from the top down.
    superInjector.injectMembers(member);
    // get() is called on every injection, so whether members share one MenuAnalytics depends on
    // how the Provider is scoped.
    member.menuAnalytics = menuAnalyticsProvider.get();
  }

  public static MembersInjector<MenuDbHelper> create(
          MembersInjector<SQLiteOpenHelper> superInjector,Provider<MenuAnalytics> menuAnalyticsProvider) {
    return new MenuStoreInjector(superInjector,menuAnalyticsProvider);
  }
}
