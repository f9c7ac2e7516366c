/*
 * Holds the order id and result callback for one web payment screen and hands them, with three
 * repositories, to each new WebPaymentPresenterImpl.
 */
package garritor.goodbox.nativepayment.webPayment;

import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

/**
 * Module providing the web payment presenter for an order
 */
public class WebPaymentConfig {

  String orderId;
  WebPaymentCallback callback;

  public WebPaymentConfig(String orderId, WebPaymentCallback callback) {
    this.orderId = orderId;
    this.callback = callback;
  }

  /**
   * Called by WebPaymentPresenterFactory on every get(); returns a new presenter each time, all
   * sharing this config's orderId and callback.
   */
  WebPaymentPresenter createPresenter(
      PaymentRepository repository,
      SavedCardsRepository api,
      NetBankingRepository preferences) {

    WebPaymentPresenter newPresenter =
        new WebPaymentPresenterImpl(callback, orderId, repository, api, preferences);

    return newPresenter;
  }
}
