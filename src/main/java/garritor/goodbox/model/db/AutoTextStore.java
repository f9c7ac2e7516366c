/*
 * Data access object for SyncState, built on storm's SQLiteDao. It gets its database helper from
 * ChatDatabaseFactory for the given context, and it creates a new AutoTextDao as its table mapping
 * on each call.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.SyncState;

public class AutoTextStore extends com.turbomanage.storm.SQLiteDao<SyncState> {


    public AutoTextStore(Context context) {
        super(context);
    }

    /**
     * The helper is looked up from ChatDatabaseFactory using the context passed in.
     */
    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new AutoTextDao();
    }
}
