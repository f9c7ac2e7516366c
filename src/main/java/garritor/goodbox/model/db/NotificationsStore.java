/*
 * Storm DAO for Notifications rows that takes its database helper from ChatDatabaseFactory and its
 * column layout from NotificationsTable.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.Notifications;

/**
 * <code>NotificationsStore</code> represents the store of the Notifications deatils.
 */
public class NotificationsStore extends com.turbomanage.storm.SQLiteDao<Notifications> {
    public NotificationsStore(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper((context));
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        // A new table helper is created on every call.
        return new NotificationsTable();
    }
}
