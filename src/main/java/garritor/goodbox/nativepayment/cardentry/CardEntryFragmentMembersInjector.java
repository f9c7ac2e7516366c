/*
 * Fills a CardEntryFragment's presenter and sessionTracker fields from providers, after first
 * running the injector for its PaymentBaseFragment part. DaggerCardEntryComponent creates it
 * through create and calls injectMembers from inject.
 */
package garritor.goodbox.nativepayment.cardentry;

import dagger.MembersInjector;
import javax.inject.Provider;

import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class CardEntryFragmentMembersInjector
        implements MembersInjector<CardEntryFragment> {
    private final MembersInjector<PaymentBaseFragment> parentInjector;
    private final Provider<CardEntryPresenter> presenterProvider;
    private final Provider<PaymentListener> cardTrackerProvider;
    public CardEntryFragmentMembersInjector(
            MembersInjector<PaymentBaseFragment> parentInjector, Provider<CardEntryPresenter> presenterProvider, Provider<PaymentListener> cardTrackerProvider) {
        // These asserts act only when Java assertions are enabled. Otherwise a null provider goes
        // unnoticed until injectMembers calls it.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert cardTrackerProvider != null;
        this.cardTrackerProvider = cardTrackerProvider;
    }

    @Override
    public void injectMembers(CardEntryFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The parent injector runs first, so superclass fields are set before this class's own
        // fields.
        parentInjector.injectMembers(instance);
        // Each injection asks the providers again. Because the presenter factory keeps no cache,
        // every injection gets a new presenter.
        instance.presenter = presenterProvider.get();
        instance.sessionTracker = cardTrackerProvider.get();
    }

    public static MembersInjector<CardEntryFragment> create(
            MembersInjector<PaymentBaseFragment> parentInjector, Provider<CardEntryPresenter> presenterProvider, Provider<PaymentListener> cardTrackerProvider) {
        return new CardEntryFragmentMembersInjector(parentInjector, presenterProvider, cardTrackerProvider);
    }
}
