/*
 * Contract between the billing screen and its controller: showing bills and messages, starting
 * payments, reporting results, and exposing bills, wallets and the business.
 */
package garritor.goodbox.listeners;

import java.util.Map;

import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.PurchaseDetails;

public interface BillingController {
    void showMessage(String message);
    void showBill(Bill bill);
    void startPayment(Bill bill, String accountId, PaymentMode mode);
    void onPaymentResult(boolean b, String string, int paymentModeIndex);
    Map<String, Bill> getBills();
    Map<String, PurchaseDetails> getWallets();
    void refreshBills();
    void showLoader();
    boolean hasPendingPayment();
    Business getBusiness();
    void clearState();
    /**
     * PaymentEventReporter maps integer payment types onto these constants by position, so
     * reordering them changes the names it reports.
     */
    public enum PaymentMode {CIP,BIP,QO_CIP,QO_BIP,MANAGE_WALLETS,NATIVE_MENU,NATIVE_MENU_COD, RETRY_PAYMENT}
}
