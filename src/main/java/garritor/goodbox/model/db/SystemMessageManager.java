package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.InboxItem;

public class SystemMessageManager extends com.turbomanage.storm.SQLiteDao<InboxItem> {

	/**
	 * Ties InboxItem to SystemMessageTable and takes the tracker from ChatTrackerConfig for the
	 * given context.
	 */
	public SystemMessageManager(Context context) {
		super(context);
	}

	@Override
	public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
		return ChatTrackerConfig.getTracker(context);
	}

	@Override
	public com.turbomanage.storm.TableHelper getTableHelper() {
		return new SystemMessageTable();
	}
}
