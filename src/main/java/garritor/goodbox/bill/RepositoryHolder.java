package garritor.goodbox.bill;

import android.content.Context;

import garritor.goodbox.model.db.AddressCacheFactory;
import garritor.goodbox.model.db.AddressStore;
import garritor.goodbox.model.db.BillDao;
import garritor.goodbox.model.db.BusinessDao;
import garritor.goodbox.model.db.BusinessGrpMappingHelper;
import garritor.goodbox.model.db.BusinessGroupDao;
import garritor.goodbox.model.db.ExploreStore;
import garritor.goodbox.model.db.GeofenceStore;
import garritor.goodbox.model.db.ModelRepository;
import garritor.goodbox.model.db.TopicFilterManager;
import garritor.goodbox.model.db.NotificationsStore;
import garritor.goodbox.model.db.PaymentLogCacheFactory;
import garritor.goodbox.model.db.QuickOrderCacheFactory;
import garritor.goodbox.model.db.ReceiptManager;
import garritor.goodbox.model.db.SyncRecordStore;
import garritor.goodbox.model.db.SystemMessageManager;
import garritor.goodbox.model.db.UserRepository;
import garritor.goodbox.model.db.WebMarketingRepository;

/**
 * Gives subclasses direct access to every store in the injected ModelRegistry. Each field is named
 * by the rows it holds, not by the getter it comes from. For example, syncStateDao holds
 * getInvoiceStore(), an AddressStore of SyncState rows.
 */
public class RepositoryHolder extends BaseController {

    UserRepository userDao = null;
    TopicFilterManager topicFilterDao = null;
    ModelRepository chatMessageDao = null;
    BusinessDao businessCache = null;
    SyncRecordStore outgoingJobDao = null;
    SystemMessageManager inboxItemDao = null;
    QuickOrderCacheFactory contactInfoDao = null;
    BillDao billDao = null;
    ReceiptManager purchaseDetailsDao = null;
    PaymentLogCacheFactory pendingRequestDao = null;
    AddressCacheFactory addressDao = null;
    ExploreStore trackedEntryDao = null;
    WebMarketingRepository webMarketingDao = null;
    AddressStore syncStateDao = null;
    GeofenceStore geofenceDao = null;
    NotificationsStore notificationsDao = null;
    BusinessGroupDao businessGroupDao = null;
    BusinessGrpMappingHelper groupMappingDao = null;


    private static RepositoryHolder sInstance = null;

    public RepositoryHolder(Context context) {
        super(context);
        // This must follow super(context), because dataStore is only set by the injection inside
        // BaseController's constructor.
        initRepositories();
    }

    /**
     * Each getter is called exactly once, when the controller is built.
     */
    private void initRepositories() {
        userDao = dataStore.getOrderStore();
        topicFilterDao = dataStore.getUserStore();
        chatMessageDao = dataStore.getChatStore();
        businessCache = dataStore.getCartStore();
        outgoingJobDao = dataStore.getSessionStore();
        inboxItemDao = dataStore.getAddressStore();
        contactInfoDao = dataStore.getProductStore();
        billDao = dataStore.getPaymentStore();
        purchaseDetailsDao = dataStore.getCouponStore();
        pendingRequestDao = dataStore.getDeliveryStore();
        addressDao = dataStore.getWalletStore();
        trackedEntryDao = dataStore.getCatalogStore();
        webMarketingDao = dataStore.getReceiptStore();
        syncStateDao = dataStore.getInvoiceStore();
        geofenceDao = dataStore.getSettingsStore();
        notificationsDao = dataStore.getNotificationStore();
        businessGroupDao = dataStore.getCheckoutStore();
        groupMappingDao = dataStore.getTrackingStore();
    }

}
