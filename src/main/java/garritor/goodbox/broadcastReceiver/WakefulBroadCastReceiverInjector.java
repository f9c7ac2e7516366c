/*
 * Dagger members injector for BaseWakefulBroadCastReceiver. It first runs the
 * WakefulBroadcastReceiver supertype injector, then sets settings, analytics, the Otto event bus
 * and notifier, each from its own Provider. The Providers are held from construction and asked
 * again on every injection, so whether receivers share an object depends on each Provider's scope.
 */
package garritor.goodbox.broadcastReceiver;

import android.support.v4.content.WakefulBroadcastReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public final class WakefulBroadCastReceiverInjector implements MembersInjector<BaseWakefulBroadCastReceiver> {
  private final MembersInjector<WakefulBroadcastReceiver> supertypeInjector;
  private final Provider<PrefManager> settingsProvider;
  private final Provider<AccountStore> analyticsProvider;
  /**
   * Supplies the Otto Bus that is assigned to the receiver's eventBus field.
   */
  private final Provider<com.squareup.otto.Bus> connectorProvider;
  private final Provider<AnalyticsTracker> notifierProvider;

  public WakefulBroadCastReceiverInjector(
      MembersInjector<WakefulBroadcastReceiver> supertypeInjector,
      Provider<PrefManager> settingsProvider,
      Provider<AccountStore> analyticsProvider,
      Provider<com.squareup.otto.Bus> connectorProvider,
      Provider<AnalyticsTracker> notifierProvider) {
    // These checks run only when assertions are enabled in the JVM.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert connectorProvider != null;
    this.connectorProvider = connectorProvider;
    assert notifierProvider != null;
    this.notifierProvider = notifierProvider;
  }

  @Override
  public void injectMembers(BaseWakefulBroadCastReceiver instance) {
    // Rejecting null here means neither the supertype injector nor any Provider is called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.settings = settingsProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.eventBus = connectorProvider.get();
    instance.notifier = notifierProvider.get();
  }

  /**
   * Static factory that does the same as calling the constructor with these five arguments.
   */
  public static MembersInjector<BaseWakefulBroadCastReceiver> create(
      MembersInjector<WakefulBroadcastReceiver> supertypeInjector,
      Provider<PrefManager> settingsProvider,
      Provider<AccountStore> analyticsProvider,
      Provider<com.squareup.otto.Bus> connectorProvider,
      Provider<AnalyticsTracker> notifierProvider) {
    return new WakefulBroadCastReceiverInjector(supertypeInjector, settingsProvider, analyticsProvider, connectorProvider, notifierProvider);
  }
}
