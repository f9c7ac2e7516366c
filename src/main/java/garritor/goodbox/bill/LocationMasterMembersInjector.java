/*
 * Fills LocationMaster's injected fields. The superclass injector runs first, then
 * locationResultHandler is taken from its provider. create builds the injector from those two
 * dependencies.
 */
package garritor.goodbox.bill;

import dagger.MembersInjector;
import javax.inject.Provider;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;

public final class LocationMasterMembersInjector implements MembersInjector<LocationMaster> {
  private final MembersInjector<RepositoryHolder> superInjector;
  private final Provider<LocationResultHandler> locationResultHandlerProvider;

  public LocationMasterMembersInjector(
      MembersInjector<RepositoryHolder> superInjector,
      Provider<LocationResultHandler> locationResultHandlerProvider) {
    // These checks are Java assertions, so they run only when assertions are enabled.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert locationResultHandlerProvider != null;
    this.locationResultHandlerProvider = locationResultHandlerProvider;
  }

  @Override
  public void injectMembers(LocationMaster instance) {
    // A null instance fails at once with NullPointerException, before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.locationResultHandler = locationResultHandlerProvider.get();
  }

  public static MembersInjector<LocationMaster> create(
      MembersInjector<RepositoryHolder> superInjector,
      Provider<LocationResultHandler> locationResultHandlerProvider) {
    return new LocationMasterMembersInjector(superInjector, locationResultHandlerProvider);
  }
}
