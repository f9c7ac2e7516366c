/*
 * Fills a BaseDialogFragment's injected fields. The DialogFragment-level injector runs first. Then
 * the bus, analytics tracker, preferences, account store and scheduler are each taken from their
 * Provider and written straight into the fragment's fields. create is the static factory that
 * builds the injector from these six dependencies.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.support.v4.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public final class BaseDialogFragment_MembersInjector implements MembersInjector<BaseDialogFragment> {
  private final MembersInjector<DialogFragment> parentInjector;
  private final Provider<Bus> busProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;
  private final Provider<PrefManager> preferencesProvider;
  private final Provider<AccountStore> accountStoreProvider;
  private final Provider<Scheduler> schedulerProvider;

  public BaseDialogFragment_MembersInjector(MembersInjector<DialogFragment> parentInjector,
      Provider<Bus> busProvider, Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<PrefManager> preferencesProvider, Provider<AccountStore> accountStoreProvider,
      Provider<Scheduler> schedulerProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // unchecked.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert accountStoreProvider != null;
    this.accountStoreProvider = accountStoreProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    // A null target fails fast with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injector runs first, so superclass members are set before these fields.
    parentInjector.injectMembers(instance);
    // Provider.get is called on every injection, so whether fragments share one instance depends
    // on each provider's scope.
    instance.bus = busProvider.get();
    instance.analyticsTracker = analyticsTrackerProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.accountStore = accountStoreProvider.get();
    instance.scheduler = schedulerProvider.get();
  }

  public static MembersInjector<BaseDialogFragment> create(
      MembersInjector<DialogFragment> parentInjector, Provider<Bus> busProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<PrefManager> preferencesProvider, Provider<AccountStore> accountStoreProvider, Provider<Scheduler> schedulerProvider) {
    return new BaseDialogFragment_MembersInjector(parentInjector, busProvider, analyticsTrackerProvider, preferencesProvider, accountStoreProvider, schedulerProvider);
  }
}
