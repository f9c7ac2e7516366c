package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.PurchaseDetails;

/**
 * Ties PurchaseDetails to ReceiptTable and takes the helper from ChatDatabaseFactory for the given
 * context.
 */
public class ReceiptManager extends com.turbomanage.storm.SQLiteDao<PurchaseDetails> {

	public ReceiptManager(Context context) {
		super(context);
	}

	@Override
	public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
		return ChatDatabaseFactory.getDatabaseHelper(context);
	}

	@Override
	public com.turbomanage.storm.TableHelper getTableHelper() {
		return new ReceiptTable();
	}
}
