/*
 * Ties storm's generic SQLiteDao to PendingRequest records kept in the PaymentLog table; the
 * constructor just passes the context up, getDbHelper takes the shared ChatDatabaseFactory helper,
 * and getTableHelper returns a new PaymentLogTable on each call.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.PendingRequest;

/**
 * Supplies PaymentLogTable as the table and the helper from ChatDatabaseFactory for PendingRequest
 * records.
 */
public class PaymentLogCacheFactory extends SQLiteDao<PendingRequest> {

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new PaymentLogTable();
    }

    public PaymentLogCacheFactory(Context context) {
        super(context);
    }
}
