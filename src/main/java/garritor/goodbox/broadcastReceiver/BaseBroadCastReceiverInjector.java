/*
 * Fills the injectable fields of a BaseBroadCastReceiver for Dagger. The wrapped supertype
 * injector sets the inherited members first, and then settings, analytics, appVariant and notifier
 * are each set from their own Provider. The Providers are stored when the injector is built and
 * asked again on every injectMembers call, so whether two receivers share an object depends on
 * each Provider's scope.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.BroadcastReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public final class BaseBroadCastReceiverInjector implements MembersInjector<BaseBroadCastReceiver> {
  /**
   * Injects the members declared on BroadcastReceiver and its parents, and runs before this class
   * sets its own fields.
   */
  private final MembersInjector<BroadcastReceiver> supertypeInjector;
  private final Provider<PrefManager> settingsProvider;
  private final Provider<AccountStore> analyticsProvider;
  private final Provider<AppVariant> appVariantProvider;
  private final Provider<AnalyticsTracker> notifierProvider;

  public BaseBroadCastReceiverInjector(
      MembersInjector<BroadcastReceiver> supertypeInjector,
      Provider<PrefManager> settingsProvider,
      Provider<AccountStore> analyticsProvider,
      Provider<AppVariant> appVariantProvider,
      Provider<AnalyticsTracker> notifierProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null Provider is
    // stored and fails later when get() is called.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert appVariantProvider != null;
    this.appVariantProvider = appVariantProvider;
    assert notifierProvider != null;
    this.notifierProvider = notifierProvider;
  }

  @Override
  public void injectMembers(BaseBroadCastReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so the four fields below are always written after
    // them.
    supertypeInjector.injectMembers(instance);
    instance.settings = settingsProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.appVariant = appVariantProvider.get();
    instance.notifier = notifierProvider.get();
  }

  /**
   * Static factory that does the same as calling the constructor with these five arguments.
   */
  public static MembersInjector<BaseBroadCastReceiver> create(
      MembersInjector<BroadcastReceiver> supertypeInjector,
      Provider<PrefManager> settingsProvider,
      Provider<AccountStore> analyticsProvider,
      Provider<AppVariant> appVariantProvider,
      Provider<AnalyticsTracker> notifierProvider) {
    return new BaseBroadCastReceiverInjector(supertypeInjector, settingsProvider, analyticsProvider, appVariantProvider, notifierProvider);
  }
}
