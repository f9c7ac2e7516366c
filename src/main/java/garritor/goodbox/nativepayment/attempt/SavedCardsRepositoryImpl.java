/*
 * Keeps locally stored payment cards in step with the cards an order result returns, and pushes
 * the stored list to observers. syncCards runs mergeCards, which inserts, updates and deletes rows
 * through SavedCardDao on the io scheduler. publishCards then reloads the rows and emits them into
 * a BehaviorSubject. getSavedCards hands out that subject, and refresh and deleteCard also end in
 * publishCards.
 */
package garritor.goodbox.nativepayment.attempt;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.model.Card;
import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.SavedCard;
import garritor.goodbox.nativepayment.model.db.SavedCardDao;
import garritor.goodbox.nativepayment.model.db.SavedCardTable;

public class SavedCardsRepositoryImpl implements SavedCardsRepository {

    /**
     * Created empty, so a subscriber receives nothing until the first publishCards emits; after
     * that, each new subscriber gets the most recent list at once.
     */
    rx.subjects.BehaviorSubject<List<SavedCard>> cardsSubject;

    SavedCardDao cardDao;

    public SavedCardsRepositoryImpl() {
        cardsSubject      = rx.subjects.BehaviorSubject.create();
        // PaymentApplication.getInstance() must be ready when this repository is constructed.
        cardDao           = new SavedCardDao(PaymentApplication.getInstance());
    }

    public Observable<List<SavedCard>> getSavedCards() {
        return cardsSubject;
    }

    public void refresh() {
        publishCards();
    }

    public void syncCards(List<CreateOrderResult.CardsEntity.CardsItemEntity> cards) {
        // The subscribe call only starts the io work, so syncCards returns before the merge or the
        // republish has run.
        mergeCards(cards)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        publishCards();
                    }
                });
    }

    /**
     * Matches cardToken and updates if required
     */
    private Observable<Boolean> mergeCards(final List<CreateOrderResult.CardsEntity.CardsItemEntity> cards) {
        return Observable.create (new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call (Subscriber< ? super Boolean> subscriber) {
                List<SavedCard> existingCards = cardDao.listAll();
                List<SavedCard> updatedCards = new ArrayList<>();
                for(CreateOrderResult.CardsEntity.CardsItemEntity objectCardApiModel :  cards){
                    // The lookup key is the card reference: an example card with only that field
                    // set is matched against the stored rows.
                    SavedCard searchCard = new SavedCard();
                    searchCard.setCardReference(objectCardApiModel.getCardReference());
                    List<SavedCard> card = cardDao.listByExample(searchCard);
                    // A new card gets the current time as its last-used time. It is not added to
                    // updatedCards, but it cannot be in existingCards either, which was read
                    // before the loop, so the cleanup below leaves it alone.
                    if(card.size() == 0) {
                        SavedCard saveCard = new SavedCard(objectCardApiModel.getCardNumber(),
                                objectCardApiModel.getCardToken(),
                                objectCardApiModel.getCardExpMonth(),
                                objectCardApiModel.getCardExpYear(),
                                objectCardApiModel.getNameOnCard(),
                                objectCardApiModel.getCardReference(),
                                objectCardApiModel.getCardBrand());
                        saveCard.setLastUsedTime(System.currentTimeMillis());
                        cardDao.insert(saveCard);
                    } else {
                        SavedCard existingCard = card.get(0);
                        existingCard.setMaskedNumber(objectCardApiModel.getCardNumber());
                        existingCard.setCardToken(objectCardApiModel.getCardToken());
                        existingCard.setExpiryMonth(objectCardApiModel.getCardExpMonth());
                        existingCard.setExpiryYear(objectCardApiModel.getCardExpYear());
                        existingCard.setNameOnCard(objectCardApiModel.getNameOnCard());
                        // A brand string that matches no CardType constant falls back to UNKNOWN
                        // instead of aborting the merge.
                        try {
                            existingCard.setCardBrand(Card.CardType.valueOf(objectCardApiModel.getCardBrand()));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            existingCard.setCardBrand(Card.CardType.UNKNOWN);
                        }
                        cardDao.update(existingCard);
                        updatedCards.add(existingCard);
                    }
                }

                List<String> existingtokens = new ArrayList<>();
                List<String> updatedtokens = new ArrayList<>();
                for(SavedCard card:existingCards)
                    existingtokens.add(card.getCardReference());

                for(SavedCard card:updatedCards)
                    updatedtokens.add(card.getCardReference());

                // Index i lines up with existingCards because existingtokens was filled in the
                // same order. Example: stored references A and B, server returns B and C; C is
                // inserted, B is updated, and A is deleted. An empty server list deletes every
                // stored card.
                for(int i = 0; i < existingtokens.size(); i++){
                    String cardToken = existingtokens.get(i);
                    if(!updatedtokens.contains(cardToken)) {
                        cardDao.delete(existingCards.get(i).getId());
                    }
                }
                // Emits a single true once the loop ends; syncCards uses it only as the signal to
                // republish.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    // ---------- private methods -----------

    private void publishCards() {
        loadCards()
            .subscribe(new Action1<List<SavedCard>>() {
                @Override
                public void call (List<SavedCard> cards) {
                    // onNext runs on the io thread that loaded the list, so subscribers receive
                    // the list on that thread unless they switch schedulers.
                    cardsSubject.onNext(cards);
                }
            });
    }

    private Observable<List<SavedCard>> loadCards() {
        return Observable.create (new Observable.OnSubscribe<List<SavedCard>>() {
            @Override
            public void call (Subscriber< ? super List<SavedCard>> subscriber) {

                Cursor cursor = cardDao.query(null,
                        null,
                        SavedCardTable.Column.LASTUSEDTIME.name());

                subscriber.onNext(cardDao.asList(cursor));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void deleteCard(SavedCard card) {
        // The row delete runs synchronously on the caller's thread; only the reload after it moves
        // to the io scheduler.
        cardDao.delete(card.getId());
        publishCards();
    }
}
