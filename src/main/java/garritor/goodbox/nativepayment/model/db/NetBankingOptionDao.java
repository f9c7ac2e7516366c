/*
 * Storm data-access object for NetBankingOption rows: it opens the database through
 * ChatDatabaseFactory and maps rows with NetBankingOptionTable.
 */
package garritor.goodbox.nativepayment.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.nativepayment.model.NetBankingOption;

/**
 * Net Banking Dao
 */
public class NetBankingOptionDao extends SQLiteDao<NetBankingOption> {
    public NetBankingOptionDao(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    /**
     * Returns a new NetBankingOptionTable on each call; that class has no fields, so any instance
     * serves equally.
     */
    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new NetBankingOptionTable();
    }
}
