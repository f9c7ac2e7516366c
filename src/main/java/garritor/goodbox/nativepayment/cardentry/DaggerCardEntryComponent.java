/*
 * Wires the card entry screen's objects. initialize builds providers from the builder's dataModule
 * and cardEntryModule, and inject hands a CardEntryFragment to a CardEntryFragmentMembersInjector
 * made from them. Three providers wrap factories over dataModule in ScopedProvider, which caches
 * the first instance for this component's life. The presenter provider is not wrapped and builds a
 * new presenter on each get. The builder must receive all three inputs before build, and the
 * fragment builds a new component in each onCreate.
 */
package garritor.goodbox.nativepayment.cardentry;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.LoggerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di.DataComponent;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class DaggerCardEntryComponent implements CardEntryFragmentInjector {
    private Provider<PaymentRepository> cardSourceProvider;
    private Provider<SavedCardsRepository> cardRequestProvider;
    private Provider<CardEntryPresenter> presenterProvider;
    private Provider<PaymentListener> profileProvider;
    private MembersInjector<CardEntryFragment> cardEntryFragmentMembersInjector;

    /**
     * Builder.build is the only caller, and initialize sets every provider before inject can be
     * used.
     */
    private DaggerCardEntryComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Serves as the PaymentRepository argument of the presenter.
        this.cardSourceProvider = dagger.internal.ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));

        // Serves as the SavedCardsRepository argument of the presenter.
        this.cardRequestProvider = dagger.internal.ScopedProvider.create(LoggerProviderFactory.create(builder.dataModule));

        // Must come after the two providers it reads, so the statements in initialize follow
        // dependency order.
        this.presenterProvider = CardEntryPresenterFactory.create(builder.cardEntryModule, cardSourceProvider, cardRequestProvider);

        // Fills the fragment's sessionTracker. Being scoped, it gives the same PaymentListener for
        // every get on this component.
        this.profileProvider = dagger.internal.ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));

        // The no-op parent injector leaves PaymentBaseFragment's own fields untouched.
        this.cardEntryFragmentMembersInjector = CardEntryFragmentMembersInjector.create(MembersInjectors.<PaymentBaseFragment>noOp(), presenterProvider, profileProvider);
    }

    @Override
    public void inject(CardEntryFragment cardEntryFragment) {
        cardEntryFragmentMembersInjector.injectMembers(cardEntryFragment);
    }

    public static final class Builder {
        private PaymentComponent dataModule;
        private DataComponent dataComponent;
        private CardEntryModule cardEntryModule;

        private Builder() {
        }

        /**
         * All three inputs must have been set beforehand. A missing input throws an
         * IllegalStateException that names it.
         */
        public CardEntryFragmentInjector build() {
            if (cardEntryModule == null) {
                throw new IllegalStateException("cardEntryModule must be set");
            }
            if (dataModule == null) {
                throw new IllegalStateException("dataModule must be set");
            }
            if (dataComponent == null) {
                throw new IllegalStateException("dataComponent must be set");
            }
            return new DaggerCardEntryComponent(this);
        }

        /**
         * Each setter rejects null at once with a NullPointerException naming the argument, and
         * returns this for chaining. Setting an input twice keeps the last value.
         */
        public Builder cardEntryModule(CardEntryModule cardEntryModule) {
            if (cardEntryModule == null) {
                throw new NullPointerException("cardEntryModule");
            }
            this.cardEntryModule = cardEntryModule;
            return this;
        }

        public Builder dataModule(PaymentComponent dataModule) {
            if (dataModule == null) {
                throw new NullPointerException("dataModule");
            }
            this.dataModule = dataModule;
            return this;
        }

        public Builder dataComponent(DataComponent dataComponent) {
            if (dataComponent == null) {
                throw new NullPointerException("dataComponent");
            }
            this.dataComponent = dataComponent;
            return this;
        }
    }
}
