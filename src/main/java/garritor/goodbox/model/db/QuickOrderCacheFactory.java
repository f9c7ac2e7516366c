/*
 * Ties storm's generic SQLiteDao to ContactInfo records kept in the QuickOrder table; the
 * constructor just passes the context up, getDbHelper takes the shared ChatDatabaseFactory helper,
 * and getTableHelper builds a new QuickOrderTable.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.ContactInfo;

/**
 * Supplies QuickOrderTable as the table and the helper from ChatDatabaseFactory for ContactInfo
 * records.
 */
public class QuickOrderCacheFactory extends SQLiteDao<ContactInfo> {

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new QuickOrderTable();
    }

    public QuickOrderCacheFactory(Context context) {
        super(context);
    }
}
