/*
 * Specializes storm's generic SQLiteDao for Business: getDbHelper returns the helper
 * ChatDatabaseFactory provides for the context, and getTableHelper builds a fresh BusinessTable on
 * each call, so the DAO itself keeps no mapping state.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;
import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.Business;

/**
 * Data access for Business rows. Layout comes from BusinessTable, the helper from
 * ChatDatabaseFactory.
 */
public class BusinessDao extends SQLiteDao<Business> {

	public BusinessDao(Context context) {
		super(context);
	}

	@Override
	public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
		return ChatDatabaseFactory.getDatabaseHelper(context);
	}

	@Override
	public com.turbomanage.storm.TableHelper getTableHelper() {
		return new BusinessTable();
	}
	
}
