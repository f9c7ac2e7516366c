/*
 * Holds per-screen values, the transaction attempt id and the view, that providers cannot supply,
 * and combines them with injected services in createCardPresenter. Each call builds a new
 * CardPresenterImpl bound to the same id and view.
 */
package garritor.goodbox.nativepayment.savedcards;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi.PaymentService;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

public class CardTabModule {
  String transactionAttemptId;
  CardTabView cardView;

  public CardTabModule(String transactionAttemptId, CardTabView cardView) {
    this.transactionAttemptId = transactionAttemptId;
    this.cardView = cardView;
  }

  CardPresenter createCardPresenter(SavedCardsRepository cardStore,
      PaymentRepository paymentRepository, PaymentService cardApi,
      JuspayService apiService) {
    // Reorders the arguments to match the presenter constructor, which takes the payment
    // repository before the card store.
    return new CardPresenterImpl(transactionAttemptId, cardView, paymentRepository, cardStore,
        cardApi, apiService);
  }
}
