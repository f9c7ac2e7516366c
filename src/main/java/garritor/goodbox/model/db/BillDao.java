package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.DatabaseHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.Bill;

/**
 * Bill access tied to a Context. The database comes from ChatDatabaseFactory, and the row mapping
 * comes from BillTable.
 */
public class BillDao extends SQLiteDao<Bill> {

    public BillDao(Context c) {
        super(c);
    }

    @Override
    public DatabaseHelper getDbHelper(Context ctx) {
        return ChatDatabaseFactory.getDatabaseHelper(ctx);
    }

    @Override
    public TableHelper getTableHelper() {
        return new BillTable();
    }

}
