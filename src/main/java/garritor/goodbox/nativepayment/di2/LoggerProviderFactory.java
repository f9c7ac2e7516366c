/*
 * Exposes the SavedCardsRepository of a PaymentComponent through a factory; get() reads it on each
 * call and throws on null, and a() returns it as Object.
 */
package garritor.goodbox.nativepayment.di2;

import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

/**
 * Provider for {@link PaymentComponent#getLogger()}.
 */
@SuppressWarnings("unchecked")
public final class LoggerProviderFactory implements dagger.internal.Factory {
  private final PaymentComponent module;

  
  public Object a() {
    return get();
  }

  public LoggerProviderFactory(PaymentComponent module) {
    assert module != null;
    this.module = module;
  }

  public SavedCardsRepository get() {
    // getLogger returns the component's final SavedCardsRepositoryImpl field, created with the
    // component, so repeated calls give the same object and this null check cannot fire for it.
    SavedCardsRepository repository = module.getLogger();
    if (repository == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return repository;
  }

  public static dagger.internal.Factory<SavedCardsRepository> create(PaymentComponent module) {
    return new LoggerProviderFactory(module);
  }
}
