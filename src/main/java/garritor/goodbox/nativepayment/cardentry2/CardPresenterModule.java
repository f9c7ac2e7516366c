/*
 * Holds the values tied to one CVV dialog (context, view, attempt id and two flags) and combines
 * them with the injected services to build a CardPresenterImpl.
 */
package garritor.goodbox.nativepayment.cardentry2;

import android.content.Context;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public class CardPresenterModule {

    CardView view;
    String paymentAttemptId;
    boolean hasSavedCard;
    private boolean storeCard;
    Context context;

    public CardPresenterModule(Context context, CardView view, String paymentAttemptId,boolean hasSavedCard, boolean storeCard) {
        this.view = view;
        this.paymentAttemptId = paymentAttemptId;
        this.hasSavedCard = hasSavedCard;
        this.storeCard=storeCard;
        this.context=context;
    }

    CardPresenter providePresenter(PaymentRepository paymentSession, JuspayApi.JuspayService paymentApi,
                                       GoodBoxPaymentApi.PaymentService txnApi, PaymentListener metrics) {
        // Arguments are positional. hasSavedCard fills the presenter's storeCard parameter, which
        // picks the token path, and this module's storeCard fills the presenter's saveCard
        // parameter.
        return new CardPresenterImpl(context,view,paymentSession, paymentApi, txnApi,paymentAttemptId,hasSavedCard,storeCard,metrics);
    }


}
