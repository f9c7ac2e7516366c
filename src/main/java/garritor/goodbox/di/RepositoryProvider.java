/*
 * Exposes RepositoryModule.provideRepository through the Factory interface. Each get returns a
 * newly built ModelRegistry.
 */
package garritor.goodbox.di;

import dagger.internal.Factory;

import garritor.goodbox.config.ModelRegistry;

public final class RepositoryProvider implements Factory<ModelRegistry> {
  private final RepositoryModule module;

  public RepositoryProvider(RepositoryModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModelRegistry get() {
    ModelRegistry provided = module.provideRepository();
    // A null registry becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ModelRegistry> create(RepositoryModule module) {
    return new RepositoryProvider(module);
  }
}
