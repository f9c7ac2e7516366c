package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.SQLiteDao;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.TimestampedValue;

/**
 * Store for TimestampedValue rows in the GcmNotificationPush table, opened through
 * ChatTrackerConfig.getTracker like the others.
 */
public class GcmNotificationStore extends SQLiteDao<TimestampedValue> {

    public GcmNotificationStore(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new GcmNotificationMapper();
    }

}
