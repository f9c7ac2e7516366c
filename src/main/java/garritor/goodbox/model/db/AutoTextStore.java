package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.SyncState;

public class AutoTextStore extends com.turbomanage.storm.SQLiteDao<SyncState> {


    public AutoTextStore(Context context) {
        super(context);
    }

    /**
     * The tracker is looked up from ChatTrackerConfig using the context passed in.
     */
    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new AutoTextDao();
    }
}
