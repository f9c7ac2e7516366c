/*
 * Specializes storm's generic SQLiteDao for BusinessGroup: getDbHelper returns the same
 * ChatDatabaseFactory helper the other DAOs use for a context, and getTableHelper builds a fresh
 * BusinessGroupTable on each call, so this class holds no fields of its own.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;
import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.BusinessGroup;

/**
 * Data access for BusinessGroup rows. Layout comes from BusinessGroupTable, the helper from
 * ChatDatabaseFactory.
 */
public class BusinessGroupDao extends SQLiteDao<BusinessGroup> {

	public BusinessGroupDao(Context context) {
		super(context);
	}

	@Override
	public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
		return ChatDatabaseFactory.getDatabaseHelper(context);
	}

	@Override
	public com.turbomanage.storm.TableHelper getTableHelper() {
		return new BusinessGroupTable();
	}

}
