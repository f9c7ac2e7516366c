/*
 * Fills a CardDialogFragment's presenter and paymentSession fields from providers, after first
 * running the injector for the DialogFragment supertype. The static create method builds it from
 * the three dependencies.
 */
package garritor.goodbox.nativepayment.cardentry2;

import android.support.v4.app.DialogFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public final class CardDialogFragmentMembersInjector implements MembersInjector<CardDialogFragment> {
  private final MembersInjector<DialogFragment> dialogFragmentInjector;
  private final Provider<CardPresenter> presenterProvider;
  private final Provider<PaymentRepository> paymentSessionProvider;

  public CardDialogFragmentMembersInjector(
      MembersInjector<DialogFragment> dialogFragmentInjector, Provider<CardPresenter> presenterProvider,
      Provider<PaymentRepository> paymentSessionProvider) {  
    // These are Java assert statements, so the null checks run only when assertions are enabled.
    assert dialogFragmentInjector != null;
    this.dialogFragmentInjector = dialogFragmentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert paymentSessionProvider != null;
    this.paymentSessionProvider = paymentSessionProvider;
  }

  @Override
  public void injectMembers(CardDialogFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected first, then the two fragment fields. Each call asks the
    // providers again, so whether the objects are new or shared depends on the providers.
    dialogFragmentInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
    instance.paymentSession = paymentSessionProvider.get();
  }

  public static MembersInjector<CardDialogFragment> create(
      MembersInjector<DialogFragment> dialogFragmentInjector, Provider<CardPresenter> presenterProvider,
      Provider<PaymentRepository> paymentSessionProvider) {  
    return new CardDialogFragmentMembersInjector(
        dialogFragmentInjector, presenterProvider, paymentSessionProvider);
  }
}
