/*
 * The contract the presenter uses: four getters return each field's raw text, one show method per
 * field reports its error, and showCvvDialog takes a valid Card onward.
 */
package garritor.goodbox.nativepayment.cardentry;

import garritor.goodbox.nativepayment.model.Card;

public interface CardEntryView {

    String getCardNumber();

    public void showCardNumberError(String message);

    public void showMonthError(String message);

    String getMonth();

    public void showYearError(String message);

    String getYear();

    String getName();

    public void showNameError(String message);

    void showCvvDialog(Card card, String transactionAttemptId);
}
