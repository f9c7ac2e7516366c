/*
 * Fills the injectable fields of a DatabaseMigration. The DatabaseHelper injector sets its fields
 * first, then modelRegistry and eventBus are set from their providers. create is a static way to
 * build the injector from these three parts.
 */
package garritor.goodbox.config;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * A {@link MembersInjector} for {@link DatabaseMigration}.
 */
public final class DatabaseMigrationMembersInjector implements MembersInjector<DatabaseMigration> {
  private final MembersInjector<com.turbomanage.storm.DatabaseHelper> superInjector;
  private final Provider<ModelRegistry> modelProvider;
  private final Provider<com.squareup.otto.Bus> eventBusProvider;

  public DatabaseMigrationMembersInjector(MembersInjector<com.turbomanage.storm.DatabaseHelper> superInjector, 
      Provider<ModelRegistry> modelProvider, Provider<com.squareup.otto.Bus> eventBusProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null argument fails
    // later, at injection.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(DatabaseMigration instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are set before this class's own fields.
    superInjector.injectMembers(instance);
    // get is called on each provider at every injection. Whether instances are shared depends on
    // how the providers are bound.
    instance.modelRegistry = modelProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static MembersInjector<DatabaseMigration> create(
      MembersInjector<com.turbomanage.storm.DatabaseHelper> superInjector, 
      Provider<ModelRegistry> modelProvider, Provider<com.squareup.otto.Bus> eventBusProvider) {
    return new DatabaseMigrationMembersInjector(superInjector, modelProvider, eventBusProvider);
  }
}
