/*
 * Dagger members injector for ConnectionBroadcastReceiver. It hands the inherited fields to the
 * BaseWakefulBroadCastReceiver injector, then sets the receiver's settings, prefs and
 * notificationHelper from three Providers kept since construction. Each injectMembers call asks
 * every Provider for its object again.
 */
package garritor.goodbox.broadcastReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.PrefManager;

public final class ConnectionBroadcastReceiverInjector implements MembersInjector<ConnectionBroadcastReceiver> {
  /**
   * Sets the fields the wakeful base class declares before this class writes its own three.
   */
  private final MembersInjector<BaseWakefulBroadCastReceiver> supertypeInjector;
  private final Provider<PrefManager> settingsProvider;
  private final Provider<AccountStore> prefsProvider;
  private final Provider<NotificationHelper> notificationProvider;

  public ConnectionBroadcastReceiverInjector(
      MembersInjector<BaseWakefulBroadCastReceiver> supertypeInjector,
      Provider<PrefManager> settingsProvider,
      Provider<AccountStore> prefsProvider,
      Provider<NotificationHelper> notificationProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert notificationProvider != null;
    this.notificationProvider = notificationProvider;
  }

  @Override
  public void injectMembers(ConnectionBroadcastReceiver instance) {
    // A null receiver is rejected before any injector or Provider is called, so nothing is created
    // for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Fields are written in this order, so a Provider that throws leaves the fields after it
    // unset.
    instance.settings = settingsProvider.get();
    instance.prefs = prefsProvider.get();
    instance.notificationHelper = notificationProvider.get();
  }

  /**
   * Static factory that returns a new injector built from the same four dependencies.
   */
  public static MembersInjector<ConnectionBroadcastReceiver> create(
      MembersInjector<BaseWakefulBroadCastReceiver> supertypeInjector,
      Provider<PrefManager> settingsProvider,
      Provider<AccountStore> prefsProvider,
      Provider<NotificationHelper> notificationProvider) {
    return new ConnectionBroadcastReceiverInjector(supertypeInjector, settingsProvider, prefsProvider, notificationProvider);
  }
}
