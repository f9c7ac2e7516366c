/*
 * Contract for starting a card payment for a given card brand.
 */
package garritor.goodbox.nativepayment.cardentry2;

import garritor.goodbox.nativepayment.model.Card;

public interface CardPresenter {
    void payWithCard(Card.CardType cardType);
}
