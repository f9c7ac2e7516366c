/*
 * Carries the application context and the transaction attempt id that CashOnDeliveryFragment
 * passes when it builds its injection component.
 */
package garritor.goodbox.nativepayment.cashOnDelivery;

import android.content.Context;

public class CashOnDeliveryModule {
    String transactionAttemptId;
    Context context;

    public CashOnDeliveryModule(Context context, String transactionAttemptId) {
        this.transactionAttemptId = transactionAttemptId;
        this.context = context;
    }
}
