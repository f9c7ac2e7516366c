/*
 * Adapts AddMoneyModule.providePresenter to Dagger's Factory interface. It keeps the module and
 * one Provider per dependency. On each get() it pulls a value from every Provider and passes them
 * to the module in a fixed order. A null presenter from the module becomes an exception instead of
 * being returned.
 */
package garritor.goodbox.nativepayment.addMoney;

import dagger.internal.Factory;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class AddMoneyModule_ProvidePresenterFactory implements Factory<AddMoneyPresenter> {
  private final AddMoneyModule module;
  private final Provider<PaymentRepository> dataManagerProvider;
  private final Provider<SavedCardsRepository> storeProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> apiProvider;
  private final Provider<PaymentListener> attemptStoreProvider;

  public AddMoneyModule_ProvidePresenterFactory(
      AddMoneyModule module,
      Provider<PaymentRepository> dataManagerProvider,
      Provider<SavedCardsRepository> storeProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiProvider,
      Provider<PaymentListener> attemptStoreProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and fails later, when get() uses it.
    assert module != null;
    this.module = module;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert attemptStoreProvider != null;
    this.attemptStoreProvider = attemptStoreProvider;
  }

  @Override
  public AddMoneyPresenter get() {
    // Each get() asks every Provider again, so an unscoped Provider yields a new instance and the
    // module builds a new presenter every time.
    AddMoneyPresenter result =
        module.providePresenter(
            dataManagerProvider.get(),
            storeProvider.get(),
            apiProvider.get(),
            attemptStoreProvider.get());
    if (result == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static entry point used by DaggerAddMoneyComponent; it only wraps the arguments in a new
   * factory.
   */
  public static Factory<AddMoneyPresenter> create(
      AddMoneyModule module,
      Provider<PaymentRepository> dataManagerProvider,
      Provider<SavedCardsRepository> storeProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiProvider,
      Provider<PaymentListener> attemptStoreProvider) {
    return new AddMoneyModule_ProvidePresenterFactory(
        module, dataManagerProvider, storeProvider, apiProvider, attemptStoreProvider);
  }
}
