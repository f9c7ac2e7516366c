/*
 * Supplies CardEntryPresenter instances to DaggerCardEntryComponent by asking CardEntryModule,
 * passing a PaymentRepository and a SavedCardsRepository taken from their providers on each call.
 * It holds no cache, so each get builds a new presenter.
 */
package garritor.goodbox.nativepayment.cardentry;

import dagger.internal.Factory;
import javax.inject.Provider;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

public final class CardEntryPresenterFactory implements Factory<CardEntryPresenter> {
    private final CardEntryModule module;
    private final Provider<PaymentRepository> cardServiceProvider;
    private final Provider<SavedCardsRepository> validatorProvider;


    public CardEntryPresenterFactory(CardEntryModule module, Provider<PaymentRepository> cardServiceProvider, Provider<SavedCardsRepository> validatorProvider) {
        // These asserts check their arguments only when Java assertions are enabled.
        assert module != null;
        this.module = module;
        assert cardServiceProvider != null;
        this.cardServiceProvider = cardServiceProvider;
        assert validatorProvider != null;
        this.validatorProvider = validatorProvider;
    }

    @Override
    public CardEntryPresenter get() {
        return providePresenter();
    }

    public CardEntryPresenter providePresenter() {
        // Both providers are read on every call. A null from the module is turned into a
        // NullPointerException here rather than passed on.
        CardEntryPresenter presenter = module.providePresenter(cardServiceProvider.get(), validatorProvider.get());
        if (presenter == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return presenter;
    }

    /**
     * Static entry point that the component uses to build this factory.
     */
    public static Factory<CardEntryPresenter> create(CardEntryModule module, Provider<PaymentRepository> cardServiceProvider, Provider<SavedCardsRepository> validatorProvider) {
        return new CardEntryPresenterFactory(module, cardServiceProvider, validatorProvider);
    }


}
