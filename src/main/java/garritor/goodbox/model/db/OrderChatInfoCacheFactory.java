/*
 * Ties storm's generic SQLiteDao to OrderChatInfo records; the constructor just passes the context
 * up, getDbHelper takes the same ChatDatabaseFactory helper as the other cache factories, and
 * getTableHelper returns a new OrderChatInfoTable, whose rows use the timestamp as id.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.OrderChatInfo;

/**
 * Supplies OrderChatInfoTable as the table and the helper from ChatDatabaseFactory for
 * OrderChatInfo records.
 */
public class OrderChatInfoCacheFactory extends SQLiteDao<OrderChatInfo> {

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new OrderChatInfoTable();
    }

    public OrderChatInfoCacheFactory(Context context) {
        super(context);
    }
}
