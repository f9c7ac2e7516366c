/*
 * Ties storm's generic SQLiteDao to Address records; the constructor just passes the context up,
 * getDbHelper asks ChatDatabaseFactory like the other cache factories here, and getTableHelper
 * returns a new AddressTable on each call.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.Address;

/**
 * Supplies AddressTable as the table and the helper from ChatDatabaseFactory for Address records.
 */
public class AddressCacheFactory extends SQLiteDao<Address> {

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new AddressTable();
    }

    public AddressCacheFactory(Context context) {
        super(context);
    }
}
