/*
 * Storm DAO for TrackedEntry objects: getDbHelper returns the helper from ChatDatabaseFactory, and
 * getTableHelper builds a new ExploreMapper on every call to handle all Explore table mapping.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.SQLiteDao;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.TrackedEntry;

public class ExploreStore extends SQLiteDao<TrackedEntry> {

    public ExploreStore(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new ExploreMapper();
    }

}
