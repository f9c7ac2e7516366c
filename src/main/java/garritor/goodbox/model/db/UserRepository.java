/*
 * Ties the generic Storm SQLiteDao to User. The inherited DAO code gets its database from
 * getDbHelper, which returns the factory's helper for the context, and its row mapping from
 * getTableHelper, which builds a new UserTable on each call.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;
import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.User;

/**
 * Repository for User rows through UserTable, with the helper ChatDatabaseFactory gives for the
 * context.
 */
public class UserRepository extends SQLiteDao<User>{

    public UserRepository(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new UserTable();
    }
}
