/*
 * Exposes the NetBankingRepository of a PaymentComponent as a factory; get() reads it each time
 * and throws if it is null, and a() returns it as Object.
 */
package garritor.goodbox.nativepayment.di2;

import garritor.goodbox.nativepayment.attempt.NetBankingRepository;

/**
 * Provider for {@link PaymentComponent#getReporter()}.
 */
@SuppressWarnings("unchecked")
public final class ReporterProviderFactory implements dagger.internal.Factory {
  private final PaymentComponent module;

  
  public Object a() {
    return get();
  }

  public ReporterProviderFactory(PaymentComponent module) {
    assert module != null;
    this.module = module;
  }

  public NetBankingRepository get() {
    // The component keeps one NetBankingRepositoryImpl in a final field, so each call returns that
    // same instance.
    NetBankingRepository repository = module.getReporter();
    if (repository == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return repository;
  }

  public static dagger.internal.Factory<NetBankingRepository> create(PaymentComponent module) {
    return new ReporterProviderFactory(module);
  }
}
