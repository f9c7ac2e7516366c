package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.PushMessage;

/**
 * Store for the chat history links (PushMessage rows) through HistorySyncLinkTable, with the
 * helper ChatDatabaseFactory gives for the context.
 */
public class HistorySyncLinkStore extends com.turbomanage.storm.SQLiteDao<PushMessage> {

    public HistorySyncLinkStore(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new HistorySyncLinkTable();
    }
}
