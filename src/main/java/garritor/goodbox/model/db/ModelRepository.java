/*
 * Ties the generic Storm SQLiteDao to OutgoingMessage. The inherited DAO code gets its database
 * from getDbHelper, which returns the factory's helper for the given context. It gets its row
 * mapping from getTableHelper, which builds a new UserChatMessageTable on each call.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;
import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.OutgoingMessage;

/**
 * Repository for OutgoingMessage rows through UserChatMessageTable, with the helper
 * ChatDatabaseFactory gives for the context.
 */
public class ModelRepository extends SQLiteDao<OutgoingMessage>{

    public ModelRepository(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new UserChatMessageTable();
    }
}
