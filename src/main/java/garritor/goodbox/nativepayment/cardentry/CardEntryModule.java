/*
 * Holds the view and the transaction attempt id given by the fragment, and builds a
 * CardEntryPresenterImpl from them plus two repositories supplied by the component.
 */
package garritor.goodbox.nativepayment.cardentry;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

public class CardEntryModule {

    CardEntryView view;

    String transactionAttemptId;
    public CardEntryModule(CardEntryView view, String transactionAttemptId) {
        this.view = view;
        this.transactionAttemptId  = transactionAttemptId;
    }

    /**
     * Returns a new presenter on each call. CardEntryPresenterFactory passes in the repositories
     * from its providers.
     */
    CardEntryPresenter providePresenter(PaymentRepository cardService,
                                        SavedCardsRepository validator) {
        return new CardEntryPresenterImpl(view,transactionAttemptId,cardService, validator);
    }
}
