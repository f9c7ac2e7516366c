package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.OutgoingJob;

/**
 * Store for the queued MQTT jobs (OutgoingJob rows) through MqttMsgMapper, with the helper
 * ChatDatabaseFactory gives for the context.
 */
public class SyncRecordStore extends com.turbomanage.storm.SQLiteDao<OutgoingJob> {

    public SyncRecordStore(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new MqttMsgMapper();
    }
}
