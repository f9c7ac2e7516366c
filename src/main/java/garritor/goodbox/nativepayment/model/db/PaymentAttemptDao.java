/*
 * Storm data-access object for PaymentAttempt rows. It takes its database helper from
 * ChatDatabaseFactory, the same source the net banking and saved card DAOs use, and maps columns
 * through PaymentAttemptTable.
 */
package garritor.goodbox.nativepayment.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.nativepayment.model.PaymentAttempt;

public class PaymentAttemptDao extends SQLiteDao<PaymentAttempt> {
    public PaymentAttemptDao(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    /**
     * Builds a fresh PaymentAttemptTable on each call.
     */
    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new PaymentAttemptTable();
    }


}
