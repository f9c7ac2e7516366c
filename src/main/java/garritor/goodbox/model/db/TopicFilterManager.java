package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.TopicFilter;

public class TopicFilterManager extends com.turbomanage.storm.SQLiteDao<TopicFilter> {

	/**
	 * Ties TopicFilter to TopicTable and takes the tracker from ChatTrackerConfig for the given
	 * context.
	 */
	public TopicFilterManager(Context context) {
		super(context);
	}

	@Override
	public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
		return ChatTrackerConfig.getTracker(context);
	}

	@Override
	public com.turbomanage.storm.TableHelper getTableHelper() {
		return new TopicTable();
	}
}
