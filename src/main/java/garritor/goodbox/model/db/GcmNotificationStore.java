/*
 * Storm DAO whose getTableHelper returns a new GcmNotificationMapper on every call, so each
 * TimestampedValue's timestamp is stored in _id; the database helper comes from
 * ChatDatabaseFactory, as for ExploreStore.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.SQLiteDao;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.TimestampedValue;

/**
 * Store for TimestampedValue rows in the GcmNotificationPush table, opened through
 * ChatDatabaseFactory.getDatabaseHelper like the others.
 */
public class GcmNotificationStore extends SQLiteDao<TimestampedValue> {

    public GcmNotificationStore(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new GcmNotificationMapper();
    }

}
