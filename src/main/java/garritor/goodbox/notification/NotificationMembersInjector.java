package garritor.goodbox.notification;

import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public final class NotificationMembersInjector implements b.a_2<NotificationHelper2> {
  private final javax.a.a_2<PrefManager> prefsProvider;
  private final javax.a.a_2<AccountStore> appConfigProvider;
  private final javax.a.a_2<AnalyticsTracker> analyticsProvider;

  public NotificationMembersInjector(
      javax.a.a_2<PrefManager> prefsProvider,
      javax.a.a_2<AccountStore> appConfigProvider,
      javax.a.a_2<AnalyticsTracker> analyticsProvider) {
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void a(NotificationHelper2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = prefsProvider.a();
    instance.appSettings = appConfigProvider.a();
    instance.analytics = analyticsProvider.a();
  }

  public static b.a_2<NotificationHelper2> create(
      javax.a.a_2<PrefManager> prefsProvider,
      javax.a.a_2<AccountStore> appConfigProvider,
      javax.a.a_2<AnalyticsTracker> analyticsProvider) {
    return new NotificationMembersInjector(prefsProvider, appConfigProvider, analyticsProvider);
  }
}
