/*
 * Fills a CardTabFragment's presenter and cardStore fields from two providers, after first running
 * the injector given for its PaymentBaseFragment part. CardTabComponent builds one through create
 * and calls injectMembers once per fragment.
 */
package garritor.goodbox.nativepayment.savedcards;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

public final class CardTabFragmentInjector implements MembersInjector<CardTabFragment> {
  private final MembersInjector<PaymentBaseFragment> parentInjector;
  private final Provider<CardPresenter> presenterProvider;
  private final Provider<SavedCardsRepository> cardStoreProvider;

  public CardTabFragmentInjector(
      MembersInjector<PaymentBaseFragment> parentInjector,
      Provider<CardPresenter> presenterProvider,
      Provider<SavedCardsRepository> cardStoreProvider) {  
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert cardStoreProvider != null;
    this.cardStoreProvider = cardStoreProvider;
  }

  @Override
  public void injectMembers(CardTabFragment instance) {  
    // Rejects null explicitly; the constructor's asserts only run when assertions are enabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent members go first so the base fragment part is handled before the subclass fields.
    parentInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
    instance.cardStore = cardStoreProvider.get();
  }

  public static MembersInjector<CardTabFragment> create(
      MembersInjector<PaymentBaseFragment> parentInjector,
      Provider<CardPresenter> presenterProvider,
      Provider<SavedCardsRepository> cardStoreProvider) {  
    return new CardTabFragmentInjector(parentInjector, presenterProvider, cardStoreProvider);
  }

}
