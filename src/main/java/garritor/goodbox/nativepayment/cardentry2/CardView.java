/*
 * Lets the presenter read the CVV and card data from the dialog and report an invalid CVV.
 */
package garritor.goodbox.nativepayment.cardentry2;

import garritor.goodbox.nativepayment.model.Card;
import garritor.goodbox.nativepayment.model.SavedCard;

public interface CardView {
    String getCvv();
    void showCvvError();
    Card getCard();
    SavedCard getSavedCard();
}
