package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.PurchaseDetails;

/**
 * Ties PurchaseDetails to ReceiptTable and takes the tracker from ChatTrackerConfig for the given
 * context.
 */
public class ReceiptManager extends com.turbomanage.storm.SQLiteDao<PurchaseDetails> {

	public ReceiptManager(Context context) {
		super(context);
	}

	@Override
	public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
		return ChatTrackerConfig.getTracker(context);
	}

	@Override
	public com.turbomanage.storm.TableHelper getTableHelper() {
		return new ReceiptTable();
	}
}
