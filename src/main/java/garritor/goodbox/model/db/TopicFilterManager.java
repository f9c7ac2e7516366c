package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.TopicFilter;

public class TopicFilterManager extends com.turbomanage.storm.SQLiteDao<TopicFilter> {

	/**
	 * Ties TopicFilter to TopicTable and takes the helper from ChatDatabaseFactory for the given
	 * context.
	 */
	public TopicFilterManager(Context context) {
		super(context);
	}

	@Override
	public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
		return ChatDatabaseFactory.getDatabaseHelper(context);
	}

	@Override
	public com.turbomanage.storm.TableHelper getTableHelper() {
		return new TopicTable();
	}
}
