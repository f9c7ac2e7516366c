/*
 * Handles saved-card actions by handing data work to the card store, payment repository and
 * payment service, and UI feedback to CardTabView. Most actions forward in a single call; deletion
 * chains a payment-attempt lookup into a removeCard request whose result either removes the card
 * from the store or shows a toast.
 */
package garritor.goodbox.nativepayment.savedcards;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi.PaymentService;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.model.DeleteCardResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.SavedCard;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

/**
 * Presenter for the saved-cards tab. Data goes through the card store and payment repository, and
 * UI output goes through CardTabView.
 */
public class CardPresenterImpl implements CardPresenter {
  private PaymentService cardApi;
  JuspayService apiService;

  CardTabView view;
  SavedCardsRepository cardStore;

  private PaymentRepository paymentRepository;
  /**
   * Set once at construction and used by addNewCard, while deleteCard uses the id passed to it.
   */
  String transactionAttemptId;

  public CardPresenterImpl(String transactionAttemptId, CardTabView view, PaymentRepository paymentRepository,
      SavedCardsRepository cardStore, PaymentService cardApi, JuspayService apiService) {
    this.transactionAttemptId = transactionAttemptId;
    this.view = view;
    this.paymentRepository = paymentRepository;
    this.cardStore = cardStore;
    this.cardApi = cardApi;
    this.apiService = apiService;
  }

  @Override public void addNewCard(boolean walletPayment) {
    // Records the wallet flag against this screen's transaction attempt id.
    paymentRepository.setFlagForOrder(transactionAttemptId,walletPayment);
  }

  @Override public void loadCards() {
    // Only asks the store to refresh; the new list reaches the fragment through its getSavedCards
    // subscription.
    cardStore.refresh();
  }

  @Override public void payWithCard(SavedCard card) {
    view.showCvvDialog(card);
  }

  @Override public void showDeleteOptions(SavedCard card) {
    view.showDeleteSheet(card);
  }

  @Override public void deleteCard(final SavedCard card, String id) {

    // Each call adds a new subscription to the attempt stream, and a removeCard request runs for
    // every non-null attempt it emits.
    paymentRepository.watchPaymentAttempt(id).subscribe(new Action1<PaymentAttempt>() {
      @SuppressWarnings("unchecked") @Override public void call(PaymentAttempt attempt) {
        // A null attempt is skipped, so no request is made and no message is shown.
        if (attempt != null) {
          // The card token comes from the card and the customer id from the attempt; the request
          // runs on the io scheduler and results arrive on the main thread so the view can be
          // touched.
          cardApi.removeCard(card.getCardToken(), attempt.getCustomerId())
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<DeleteCardResult>() {
                @Override public void call(DeleteCardResult result) {
                  if (result.isSuccess()) {
                    // Success only updates the store; the visible list changes when the store
                    // emits again.
                    cardStore.deleteCard(card);
                  } else {
                    view.showToast("Unable to delete the card. Please try later");
                  }
                }
              }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {

                  // Treats every error here as a RetrofitError; kinds other than NETWORK and HTTP
                  // show no message.
                  RetrofitError error = (RetrofitError) throwable;
                  if (error.getKind() == RetrofitError.Kind.NETWORK) {
                    view.showToast("Internet connection lost. Please try later");
                  } else if (error.getKind() == RetrofitError.Kind.HTTP) {
                    view.showToast("Unable to delete the card. Please try later");
                  }
                }
              });
        }
      }
    });
  }
}
