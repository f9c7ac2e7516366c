/*
 * Describes the chat database to the storm library: its name, its schema version and a table
 * helper for each table it holds. getDatabaseHelper builds one ChatDatabaseHelper from this
 * description on first use and returns that same helper to every later caller, whatever context
 * they pass.
 */
package garritor.goodbox.config;

import android.content.Context;

import garritor.goodbox.model.db.AddressTable;
import garritor.goodbox.model.db.AutoTextDao;
import garritor.goodbox.model.db.BillTable;
import garritor.goodbox.model.db.BusinessGrpMappingTable;
import garritor.goodbox.model.db.BusinessGroupTable;
import garritor.goodbox.model.db.BusinessTable;
import garritor.goodbox.model.db.DelayedMessageMapper;
import garritor.goodbox.model.db.ExploreMapper;
import garritor.goodbox.model.db.GcmNotificationMapper;
import garritor.goodbox.model.db.GeofenceTable;
import garritor.goodbox.model.db.HistorySyncLinkTable;
import garritor.goodbox.model.db.MqttMsgMapper;
import garritor.goodbox.model.db.NotificationsTable;
import garritor.goodbox.model.db.OrderChatInfoTable;
import garritor.goodbox.model.db.PaymentLogTable;
import garritor.goodbox.model.db.QuickOrderTable;
import garritor.goodbox.model.db.ReceiptTable;
import garritor.goodbox.model.db.SystemMessageTable;
import garritor.goodbox.model.db.TopicTable;
import garritor.goodbox.model.db.UserChatMessageTable;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.model.db.WebMarketingTable;
import garritor.goodbox.nativepayment.model.db.NetBankingOptionTable;
import garritor.goodbox.nativepayment.model.db.PaymentAttemptTable;
import garritor.goodbox.nativepayment.model.db.SavedCardTable;

/**
 * Configuration for the "chat" database. The only way to get its DatabaseHelper is through
 * getDatabaseHelper.
 */
public class ChatDatabaseFactory implements com.turbomanage.storm.api.DatabaseFactory {

	/**
	 * volatile makes a helper assigned inside the lock fully visible to threads that read it
	 * without locking.
	 */
	private static volatile com.turbomanage.storm.DatabaseHelper databaseHelper;

	/**
	 * The helper is built once with the application context, so an Activity passed in is never
	 * retained. Later calls ignore their context.
	 */
	public static com.turbomanage.storm.DatabaseHelper getDatabaseHelper(Context context) {
		if (databaseHelper == null) {
            // The second null check inside the lock keeps two threads that both saw null from
            // building two helpers.
            synchronized (ChatDatabaseFactory.class) {
                if (databaseHelper == null) {
					databaseHelper = new ChatDatabaseHelper(context.getApplicationContext(), new ChatDatabaseFactory());
				}
			}
		}
		return databaseHelper;
	}

    @Override
	public String getName() {
		// Database name reported to storm.
		return "chat";
	}

    @Override
	public int getVersion() {
		// Schema version reported to storm together with the table helpers below.
		return 79;
	}

	/**
	 * Private, so a factory is only ever created inside getDatabaseHelper, once per helper.
	 */
	private ChatDatabaseFactory() {
	}

	/**
	 * Static and built once when the class loads. One instance of each table helper is shared by
	 * every caller.
	 */
	private static final com.turbomanage.storm.TableHelper[] events =
    { 
        new BusinessGrpMappingTable(), 
        new ReceiptTable(), 
        new QuickOrderTable(), 
        new garritor.goodbox.model.db.HistorySyncLinkTable(), 
        new GeofenceTable(), 
        new GcmNotificationMapper(), 
        new BillTable(), 
        new BusinessGroupTable(), 
        new ExploreMapper(), 
        new AddressTable(), 
        new PaymentLogTable(), 
        new BusinessTable(), 
        new DelayedMessageMapper(), 
        new NotificationsTable(), 
        new UserTable(), 
        new PaymentAttemptTable(), 
        new UserChatMessageTable(), 
        new SystemMessageTable(), 
        new MqttMsgMapper(), 
        new OrderChatInfoTable(), 
        new SavedCardTable(), 
        new WebMarketingTable(), 
        new NetBankingOptionTable(), 
        new TopicTable(), 
        new AutoTextDao() 
    };

    @Override
    public com.turbomanage.storm.TableHelper[] getTableHelpers() {
        // Returns the shared array itself, not a copy. A caller that replaces an element changes
        // it for every later call.
        return events;
    }
}
