/*
 * Storm data-access object for SavedCard rows. Like the other payment DAOs, it takes its database
 * helper from ChatDatabaseFactory, and it maps columns through SavedCardTable.
 */
package garritor.goodbox.nativepayment.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.nativepayment.model.SavedCard;

public class SavedCardDao extends SQLiteDao<SavedCard> {
    public SavedCardDao(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    /**
     * Builds a new SavedCardTable on each call; that class holds no fields.
     */
    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new SavedCardTable();
    }


}
