package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.ChatNotification;

/** Helper class that uses a mapper between the SQL table and the
 * java entity this class handles.*/
public class EntityHelper extends SQLiteDao<ChatNotification> {

    public EntityHelper(Context ctx){
        super(ctx);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context c) {
        return ChatDatabaseFactory.getDatabaseHelper(c);
    }

    /**
     * Returns a new DelayedMessageMapper on each call. It is the mapper this helper uses for
     * ChatNotification entities.
     */
    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new DelayedMessageMapper();
    }
}
