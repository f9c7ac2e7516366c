package garritor.goodbox.di;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

/**
 * Hands out the EventBus from provideBus, a new one per get.
 */
public final class BusProvider implements Factory<Bus> {
  private final AppComponent component;

  public BusProvider(AppComponent component) {
    // Checked only with assertions enabled; a null component otherwise fails in get.
    assert component != null;
    this.component = component;
  }

  @Override
  public Bus get() {
    Bus provided = component.provideBus();
    // A null result stops here instead of reaching callers.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Bus> create(AppComponent component) {
    return new BusProvider(component);
  }
}
