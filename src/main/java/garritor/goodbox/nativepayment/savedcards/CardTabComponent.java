/*
 * Assembles the saved-cards screen: builds providers from the PaymentComponent and PaymentModule,
 * feeds them with CardTabModule into CardPresenterFactory, and injects the resulting presenter and
 * a card store into a CardTabFragment. Initialization order matters because the presenter factory
 * and the fragment injector take the providers created before them. The card store and payment
 * repository providers are scoped, so the presenter and the fragment built from one component
 * share one SavedCardsRepository, which is how a refresh or delete through the presenter reaches
 * the fragment's subscription.
 */
package garritor.goodbox.nativepayment.savedcards;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi.PaymentService;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.LoggerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.di2.SessionProviderFactory;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

public final class CardTabComponent implements CardTabInjector {
  private Provider<SavedCardsRepository> getLoggerProvider;
  private Provider<PaymentRepository> getAnalyticsProvider;
  private Provider<PaymentService> getApiProvider;
  private Provider<JuspayService> sessionProvider;
  private Provider<CardPresenter> presenterProvider;
  private MembersInjector<CardTabFragment> cardTabFragmentMembersInjector;

  private CardTabComponent(CardTabComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static CardTabComponentBuilder builder() {
    return new CardTabComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final CardTabComponentBuilder builder) {

    // Cached for the component's lifetime; this same provider is passed to both the presenter
    // factory and the fragment injector.
    this.getLoggerProvider =
        dagger.internal.ScopedProvider.create(LoggerProviderFactory.create(builder.dataModule));

    this.getAnalyticsProvider =
        dagger.internal.ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));

    // Not wrapped in ScopedProvider, so any reuse depends on the module's own factories.
    this.getApiProvider = ApiProviderFactory.create(builder.apiModule);

    this.sessionProvider = SessionProviderFactory.create(builder.apiModule);

    // Unscoped, so each get builds a new presenter; inject calls it once per fragment.
    this.presenterProvider =
        CardPresenterFactory.create(
            builder.cardTabModule,
            getLoggerProvider,
            getAnalyticsProvider,
            getApiProvider,
            sessionProvider);

    // Fields are filled in the order parent (a no-op), presenter, then card store.
    this.cardTabFragmentMembersInjector =
        CardTabFragmentInjector.create(MembersInjectors.<PaymentBaseFragment>noOp(), presenterProvider, getLoggerProvider);
  }

  @Override
  public void inject(CardTabFragment cardTabFragment) {
    cardTabFragmentMembersInjector.injectMembers(cardTabFragment);
  }

  public static final class CardTabComponentBuilder {
    private CardTabModule cardTabModule;
    private PaymentComponent dataModule;
    private PaymentModule apiModule;

    private CardTabComponentBuilder() {}

    /**
     * All three modules are required; a missing one throws IllegalStateException here.
     */
    public CardTabInjector build() {
      if (cardTabModule == null) {
        throw new IllegalStateException("cardTabModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new CardTabComponent(this);
    }

    /**
     * Null is refused at once with NullPointerException; each setter returns the builder for
     * chaining.
     */
    public CardTabComponentBuilder cardTabModule(CardTabModule cardTabModule) {
      if (cardTabModule == null) {
        throw new NullPointerException("cardTabModule");
      }
      this.cardTabModule = cardTabModule;
      return this;
    }

    public CardTabComponentBuilder dataModule(PaymentComponent dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    public CardTabComponentBuilder apiModule(PaymentModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
