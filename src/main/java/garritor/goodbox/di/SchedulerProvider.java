/*
 * Exposes AppComponent.provideScheduler through the Factory interface. Each get therefore backs
 * its Scheduler with a new single-thread executor.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import rx.Scheduler;

public final class SchedulerProvider implements Factory<Scheduler> {
  private final AppComponent component;

  public SchedulerProvider(AppComponent component) {
    assert component != null;
    this.component = component;
  }

  @Override
  public Scheduler get() {
    Scheduler provided = component.provideScheduler();
    // A null scheduler becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Scheduler> create(AppComponent component) {
    return new SchedulerProvider(component);
  }
}
