package garritor.goodbox.nativepayment.savedcards;

import garritor.goodbox.nativepayment.model.SavedCard;

/**
 * Actions of the saved-cards screen. Implementations report back through CardTabView.
 */
public interface CardPresenter {

  void loadCards();

  void payWithCard(SavedCard card);

  void deleteCard(SavedCard card, String transactionAttemptId);

  void addNewCard(boolean walletPayment);

  void showDeleteOptions(SavedCard card);
}
