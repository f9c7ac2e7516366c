/*
 * The single action the view triggers to validate the entered card fields.
 */
package garritor.goodbox.nativepayment.cardentry;

public interface CardEntryPresenter {

    void submit();
}
