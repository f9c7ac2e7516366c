/*
 * Callbacks the presenter uses to drive the saved-cards UI; CardTabFragment implements them.
 */
package garritor.goodbox.nativepayment.savedcards;

import garritor.goodbox.nativepayment.model.SavedCard;

public interface CardTabView {
  void showCvvDialog(SavedCard card);

  void showToast(String message);

  void showDeleteSheet(SavedCard card);
}
