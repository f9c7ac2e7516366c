/*
 * Builds a CardPresenter on demand from a CardTabModule and four providers. Each get pulls a
 * current value from every provider and hands them to createCardPresenter, so each call yields a
 * new presenter, while the collaborators are shared only if their providers cache. Instances come
 * from create, which CardTabComponent calls during initialization.
 */
package garritor.goodbox.nativepayment.savedcards;

import dagger.internal.Factory;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi.PaymentService;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

public final class CardPresenterFactory implements Factory<CardPresenter> {
  private final CardTabModule module;
  private final Provider<SavedCardsRepository> cardStoreProvider;
  private final Provider<PaymentRepository> paymentRepositoryProvider;
  private final Provider<PaymentService> cardApiProvider;
  private final Provider<JuspayService> apiServiceProvider;

  public CardPresenterFactory(
      CardTabModule module,
      Provider<SavedCardsRepository> cardStoreProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<PaymentService> cardApiProvider,
      Provider<JuspayService> apiServiceProvider) {  
    // These checks only run with assertions enabled; otherwise a null is stored and fails later in
    // get.
    assert module != null;
    this.module = module;
    assert cardStoreProvider != null;
    this.cardStoreProvider = cardStoreProvider;
    assert paymentRepositoryProvider != null;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    assert cardApiProvider != null;
    this.cardApiProvider = cardApiProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public CardPresenter get() {  
    // Argument order must match createCardPresenter: card store, payment repository, payment
    // service, Juspay service.
    CardPresenter result = module.createCardPresenter(cardStoreProvider.get(), paymentRepositoryProvider.get(), cardApiProvider.get(), apiServiceProvider.get());
    // Keeps a null presenter from ever reaching the fragment injector.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<CardPresenter> create(
      CardTabModule module,
      Provider<SavedCardsRepository> cardStoreProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<PaymentService> cardApiProvider,
      Provider<JuspayService> apiServiceProvider) {  
    return new CardPresenterFactory(module, cardStoreProvider, paymentRepositoryProvider, cardApiProvider, apiServiceProvider);
  }
}
