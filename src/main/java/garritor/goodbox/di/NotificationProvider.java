/*
 * Exposes AppComponent.provideNotificationManager through the Factory interface. Each get
 * therefore returns a new NotificationHelper built on the application.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.notification.NotificationHelper;

public final class NotificationProvider implements Factory<NotificationHelper> {
  private final AppComponent component;

  public NotificationProvider(AppComponent component) {
    assert component != null;
    this.component = component;
  }

  @Override
  public NotificationHelper get() {
    NotificationHelper provided = component.provideNotificationManager();
    // A null helper becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NotificationHelper> create(AppComponent component) {
    return new NotificationProvider(component);
  }
}
