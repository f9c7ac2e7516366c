package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.InboxItem;

public class SystemMessageManager extends com.turbomanage.storm.SQLiteDao<InboxItem> {

	/**
	 * Ties InboxItem to SystemMessageTable and takes the helper from ChatDatabaseFactory for the
	 * given context.
	 */
	public SystemMessageManager(Context context) {
		super(context);
	}

	@Override
	public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
		return ChatDatabaseFactory.getDatabaseHelper(context);
	}

	@Override
	public com.turbomanage.storm.TableHelper getTableHelper() {
		return new SystemMessageTable();
	}
}
