/*
 * A Dagger members injector that fills three fields of a BaseNotificationHelper from providers.
 * Each provider is asked for its value on every injectMembers call, so whether instances are
 * shared depends on each provider's scope. create is a static factory that only wraps the
 * constructor.
 */
package garritor.goodbox.notification;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public final class NotificationMembersInjector implements MembersInjector<BaseNotificationHelper> {
  private final Provider<PrefManager> prefsProvider;
  private final Provider<AccountStore> appConfigProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;

  public NotificationMembersInjector(
      Provider<PrefManager> prefsProvider,
      Provider<AccountStore> appConfigProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, at injection.
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(BaseNotificationHelper instance) {
    // Rejects a null target before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = prefsProvider.get();
    instance.appSettings = appConfigProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  public static MembersInjector<BaseNotificationHelper> create(
      Provider<PrefManager> prefsProvider,
      Provider<AccountStore> appConfigProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new NotificationMembersInjector(prefsProvider, appConfigProvider, analyticsProvider);
  }
}
