/*
 * Adapts AppComponent.provideAccountStore to the Factory interface. Each get calls the component
 * again and passes the result through unchanged.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.utility.AccountStore;

/**
 * Hands out the AccountStore from provideAccountStore, a new one per get.
 */
public final class AccountStoreProvider implements Factory<AccountStore> {
  private final AppComponent component;

  public AccountStoreProvider(AppComponent component) {
    // The check runs only when the JVM has assertions enabled. Otherwise a null component is
    // stored and fails later, in get.
    assert component != null;
    this.component = component;
  }

  @Override
  public AccountStore get() {
    AccountStore provided = component.provideAccountStore();
    // A null from the component becomes a NullPointerException here instead of reaching the
    // caller.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccountStore> create(AppComponent component) {
    return new AccountStoreProvider(component);
  }
}
