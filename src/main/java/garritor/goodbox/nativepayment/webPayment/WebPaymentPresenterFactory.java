/*
 * Adapts WebPaymentConfig.createPresenter to a Dagger Factory. get() pulls the current value from
 * each of the three repository providers and passes them to the config. It keeps no instance
 * itself, so two get() calls build two presenters; any sharing comes from the scoping of the
 * providers it was given.
 */
package garritor.goodbox.nativepayment.webPayment;

import dagger.internal.Factory;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

/**
 * Factory creating {@link WebPaymentPresenter} through {@link WebPaymentConfig}
 */
public final class WebPaymentPresenterFactory implements Factory<WebPaymentPresenter> {
  private final WebPaymentConfig module;

  private final Provider<PaymentRepository> repositoryProvider;

  private final Provider<SavedCardsRepository> apiProvider;

  private final Provider<NetBankingRepository> preferencesProvider;

  public WebPaymentPresenterFactory(
      WebPaymentConfig module,
      Provider<PaymentRepository> repositoryProvider,
      Provider<SavedCardsRepository> apiProvider,
      Provider<NetBankingRepository> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Arguments are pulled in the order repository, api, preferences, matching createPresenter's
   * parameters; a null result becomes a NullPointerException because the presenter is not declared
   * nullable.
   */
  @Override
  public WebPaymentPresenter get() {
    WebPaymentPresenter presenter =
        module.createPresenter(repositoryProvider.get(), apiProvider.get(), preferencesProvider.get());
    if (presenter == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return presenter;
  }

  /**
   * Called from initialize in both components, which pass their scoped repository providers.
   */
  public static Factory<WebPaymentPresenter> create(
      WebPaymentConfig module,
      Provider<PaymentRepository> repositoryProvider,
      Provider<SavedCardsRepository> apiProvider,
      Provider<NetBankingRepository> preferencesProvider) {
    return new WebPaymentPresenterFactory(module, repositoryProvider, apiProvider, preferencesProvider);
  }
}
