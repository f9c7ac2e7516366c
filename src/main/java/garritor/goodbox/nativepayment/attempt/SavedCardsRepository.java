/*
 * Contract for the saved-card list: an Observable of cards, a sync from the card items of an order
 * result, deleting one card, and a refresh.
 */
package garritor.goodbox.nativepayment.attempt;

import java.util.List;

import rx.Observable;

import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.SavedCard;

public interface SavedCardsRepository {

    Observable<List<SavedCard>> getSavedCards();

    void syncCards(List<CreateOrderResult.CardsEntity.CardsItemEntity> cards);

    void deleteCard(SavedCard card);

    void refresh();
}
