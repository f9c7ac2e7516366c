package garritor.goodbox.di;

import com.event.bus.EventBus;

import dagger.internal.Factory;

/**
 * Hands out the EventBus from provideAnalyticsClient, a new one per get.
 */
public final class AnalyticsClientProvider implements Factory<EventBus> {
  private final AppComponent component;

  public AnalyticsClientProvider(AppComponent component) {
    // Checked only with assertions enabled; a null component otherwise fails in get.
    assert component != null;
    this.component = component;
  }

  @Override
  public EventBus get() {
    EventBus provided = component.provideAnalyticsClient();
    // A null result stops here instead of reaching callers.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventBus> create(AppComponent component) {
    return new AnalyticsClientProvider(component);
  }
}
