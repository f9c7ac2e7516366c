/*
 * Read-only contract that feeds OrderAmountSummary its row count, each row's name and amount, and
 * the totals.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary;

public class OrderAmountSummaryActions {

    public interface DataSource {
        int getCount();

        String getRowName(int position);

        double getRowAmount(int position);

        double getSubtotal();

        double getGrandTotal();
    }
}
