/*
 * Holds the context, the attempt id and the ApiCallLogger from NetBankingFragment and combines
 * them with injected repositories, API services and analytics into a NetBankingPresenter. Each
 * call to providePresenter builds a new presenter.
 */
package garritor.goodbox.nativepayment.netbanking;

import android.content.Context;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public class NetBankingModule {

    String transactionAttemptId;
    ApiCallLogger view;
    Context context;

    public NetBankingModule(Context context, String transactionAttemptId, ApiCallLogger view){
        this.transactionAttemptId = transactionAttemptId;
        this.view = view;
        this.context = context;
    }

    NetBankingOptionListener providePresenter(PaymentRepository netBankingRepository,
                                              NetBankingRepository netBankingSource,
                                              GoodBoxPaymentApi.PaymentService api,
                                              JuspayApi.JuspayService apiClient,
                                              PaymentListener analytics){

        // The constructor takes the Juspay service before the payment service, which is the
        // reverse of this method's parameter order.
        return new NetBankingPresenter(context, transactionAttemptId, view,
                netBankingRepository, netBankingSource, apiClient, api, analytics);
    }
}
