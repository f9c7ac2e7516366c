/*
 * Validates the four strings read from a CardEntryView, then either opens the CVV step with a new
 * Card or reports one error. submit reads the fields, runs the checks in the order number, month,
 * year, name, and stops at the first failure. The year check reads the month from the view again,
 * so it depends on the same view state as the month check.
 */
package garritor.goodbox.nativepayment.cardentry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.model.Card;

public class CardEntryPresenterImpl implements CardEntryPresenter {

    CardEntryView view;
    private String transactionAttemptId;
    PaymentRepository cardService;
    SavedCardsRepository validator;

    public CardEntryPresenterImpl(CardEntryView view,String transactionAttemptId, PaymentRepository cardService, SavedCardsRepository validator) {
        this.view = view;
        this.transactionAttemptId = transactionAttemptId;
        this.cardService = cardService;
        this.validator = validator;
    }

    @Override
    public void submit() {

        String cardNumber = view.getCardNumber();
        String month = view.getMonth();
        String year = view.getYear();
        String name = view.getName();

        // The && chain stops at the first failing check, and the else-if chain below reports only
        // that same first failure. For example, a bad month with an empty name shows just "Invalid
        // Month".
        if (isCardNumberValid(cardNumber) && isMonthValid(month) && isYearValid(year) && isNameValid(name)) {

            // The getters are called a second time here, so the Card holds the view's text as it
            // reads now, spaces in the number included. The card type comes from the same number
            // text.
            Card card = new Card(view.getCardNumber(), view.getMonth(), view.getYear(), Card.CardType.fromNumber(view.getCardNumber()), name);
            view.showCvvDialog(card, transactionAttemptId);

        } else if (!isCardNumberValid(cardNumber)) {
            view.showCardNumberError("Invalid Card Number");
        } else if (!isMonthValid(month)) {
            view.showMonthError("Invalid Month");
        } else if (!isYearValid(year)) {
            view.showYearError("Invalid Year");
        } else if (!isNameValid(name)) {
            view.showNameError("Invalid Name");
        }

    }

    private boolean isNameValid(String name) {
        // Any non-whitespace character passes, while a name of only spaces fails.
        return name != null && name.trim().length() > 0;
    }

    private boolean isMonthValid(String month) {
        if (month == null || month.trim().isEmpty())
            return false;

        // The trim applies only to the emptiness check. Text such as " 1" is not a number
        // and fails. "01" and "1" both give 1; "00" gives 0 and fails.
        int monthInt;
        try {
            monthInt = Integer.valueOf(month).intValue();
        } catch (NumberFormatException e) {
            return false;
        }
        if (monthInt > 0 && monthInt <= 12) {
            return true;
        }
        return false;
    }

    private boolean isYearValid(String year) {
        if (year == null || year.trim().isEmpty())
            return false;
        // Only two-digit years are compared. In the current year the month must not be earlier
        // than this month, and if the current year ends in 05, then 99 fails.
        DateFormat dateFormat = new SimpleDateFormat("yy");
        Date date = Calendar.getInstance().getTime();
        String yearString = dateFormat.format(date);

        // The two-digit current year as an int, so "05" becomes 5 and matches an entered "5" or
        // "05" alike.
        int currentYearInt = Integer.valueOf(yearString).intValue();
        int yearInt;
        try {
            yearInt = Integer.valueOf(year).intValue();
        } catch (NumberFormatException e) {
            return false;
        }
        if (yearInt > currentYearInt) {
            return true;
        }
        if (yearInt == currentYearInt) {
            try {
                // Calendar.MONTH counts from zero, hence the + 1. The month is read from the view
                // rather than passed in, and month text that is not a number makes the year fail.
                return Integer.valueOf(view.getMonth()).intValue() >= Calendar.getInstance().get(Calendar.MONTH) + 1;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }


    private boolean isCardNumberValid(String cardNumber) {
        if (cardNumber == null || cardNumber.trim().isEmpty())
            return false;
        // The number goes to Card.isValidLuhn exactly as displayed, including its separating
        // spaces.
        return Card.isValidLuhn(cardNumber);
    }

}
