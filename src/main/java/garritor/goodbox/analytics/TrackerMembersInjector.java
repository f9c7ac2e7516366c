/*
 * Fills a tracker's logger field from a Dagger provider, so the tracker can log events once it has
 * been injected.
 */
package garritor.goodbox.analytics;

import javax.inject.Provider;

import dagger.MembersInjector;

import garritor.goodbox.analytics2.DetailedEventLogger;

public final class TrackerMembersInjector implements MembersInjector<BaseTracker> {
  private final Provider<DetailedEventLogger> loggerProvider;

  public TrackerMembersInjector(Provider<DetailedEventLogger> loggerProvider) {  
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Asks the provider again on every call, so whether trackers share one logger depends on the
   * provider's scope; a null tracker throws NullPointerException.
   */
  @Override
  public void injectMembers(BaseTracker instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.logger = loggerProvider.get();
  }

  public static MembersInjector<BaseTracker> create(Provider<DetailedEventLogger> loggerProvider) {  
    return new TrackerMembersInjector(loggerProvider);
  }
}
