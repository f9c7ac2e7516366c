/*
 * The two actions a screen can request: add an amount through an optional path, and re-read the
 * attempt.
 */
package garritor.goodbox.nativepayment.addMoney;

public interface AddMoneyPresenter {
    void addMoney(double amount, String path);

    void refreshAttempt();
}
