/*
 * Hand-built Dagger component for logging. The Builder requires a LogModule, build() creates the
 * component, and initialize wires one scoped DetailedEventLogger provider into the members
 * injector that inject() applies to each tracker.
 */
package garritor.goodbox.logging;

import dagger.MembersInjector;
import javax.inject.Provider;

import garritor.goodbox.analytics.BaseTracker;
import garritor.goodbox.analytics.TrackerMembersInjector;
import garritor.goodbox.analytics2.DetailedEventLogger;
import garritor.goodbox.di.EventLoggerProvider;
import garritor.goodbox.di.LogModule;

public final class LogInjector implements Injector {
  private Provider<DetailedEventLogger> logger;
  private MembersInjector<BaseTracker> trackerInjector;

  private LogInjector(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // ScopedProvider caches the first logger it creates, so every tracker injected through this
    // component shares one DetailedEventLogger.
    this.logger = dagger.internal.ScopedProvider.create(EventLoggerProvider.create(builder.logModule));
    this.trackerInjector = TrackerMembersInjector.create(logger);
  }

  @Override
  public void inject(BaseTracker tracker) {
    this.trackerInjector.injectMembers(tracker);
  }

  public static final class Builder {
    private LogModule logModule;

    private Builder() {
    }

    public Injector build() {
      // build() fails fast if setLogModule was never called. setLogModule itself rejects a null
      // module.
      if (logModule == null) {
        throw new IllegalStateException("logModule must be set");
      }
      return new LogInjector(this);
    }

    public Builder setLogModule(LogModule logModule) {
      if (logModule == null) {
        throw new NullPointerException("logModule");
      }
      this.logModule = logModule;
      return this;
    }
  }
}
