/*
 * Exposes LogModule.provideEventLogger through the Factory interface. Each get asks the module
 * again, so each returns a newly built logger.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.analytics2.DetailedEventLogger;

/**
 * Hands out the DetailedEventLogger from provideEventLogger, a new one per get.
 */
public final class EventLoggerProvider implements Factory<DetailedEventLogger> {
  private final LogModule module;

  public EventLoggerProvider(LogModule module) {
    // The module is checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public DetailedEventLogger get() {
    DetailedEventLogger provided = module.provideEventLogger();
    // A null logger becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DetailedEventLogger> create(LogModule module) {
    return new EventLoggerProvider(module);
  }
}
