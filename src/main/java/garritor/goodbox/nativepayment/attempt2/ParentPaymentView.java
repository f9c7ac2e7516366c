package garritor.goodbox.nativepayment.attempt2;

import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.TransactionData;

/**
 * The host screen of one payment attempt. PaymentAttemptProcessor and UpiPresenterImpl drive it:
 * each step of the attempt shows its own child screen here.
 */
public interface ParentPaymentView {

    void showSkeleton();

    void showWebViewFragment();

    void showPaymentAttempt(PaymentAttempt attempt);

    void showTransactionStatus();

    void showTransactionData(TransactionData transactionData);

    void showAddMoney();

    void showWalletPay();

    void markCancelled();

    void startShutShopFlow(String status);

    void logApiCall(String apiType, long startTime, boolean success);
}
