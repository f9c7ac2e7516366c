/*
 * Copies each store out of the injected ModelRegistry into a package-private field once, during
 * construction, so subclasses in this package such as AutoTextManager can call the stores
 * directly. The fields keep the references the registry returned at that moment and are not
 * assigned again anywhere.
 */
package garritor.goodbox.bill;

import android.content.Context;

import garritor.goodbox.model.db.AddressCacheFactory;
import garritor.goodbox.model.db.AutoTextStore;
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
 * by the rows it holds, and each getter by the store it returns.
 */
public class RepositoryHolder extends BaseController {

    /**
     * Every field stays null until the constructor has run initRepositories.
     */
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
    AutoTextStore syncStateDao = null;
    GeofenceStore geofenceDao = null;
    NotificationsStore notificationsDao = null;
    BusinessGroupDao businessGroupDao = null;
    BusinessGrpMappingHelper groupMappingDao = null;


    private static RepositoryHolder sInstance = null;

    /**
     * super has to finish first, because the injection in BaseController is what sets dataStore;
     * with a null registry the getters below would throw.
     */
    public RepositoryHolder(Context context) {
        super(context);
        initRepositories();
    }

    /**
     * Each store getter is called exactly once per instance. This runs inside the RepositoryHolder
     * constructor, before a subclass constructor body, so any subclass sees every field already
     * filled.
     */
    private void initRepositories() {
        userDao = dataStore.getUserStore();
        topicFilterDao = dataStore.getTopicStore();
        chatMessageDao = dataStore.getChatStore();
        businessCache = dataStore.getBusinessStore();
        outgoingJobDao = dataStore.getOutgoingJobStore();
        inboxItemDao = dataStore.getSystemMessageStore();
        contactInfoDao = dataStore.getQuickOrderStore();
        billDao = dataStore.getBillStore();
        purchaseDetailsDao = dataStore.getReceiptStore();
        pendingRequestDao = dataStore.getPaymentLogStore();
        addressDao = dataStore.getAddressStore();
        trackedEntryDao = dataStore.getExploreStore();
        webMarketingDao = dataStore.getWebMarketingStore();
        syncStateDao = dataStore.getAutoTextStore();
        geofenceDao = dataStore.getGeofenceStore();
        notificationsDao = dataStore.getNotificationStore();
        businessGroupDao = dataStore.getBusinessGroupStore();
        groupMappingDao = dataStore.getBusinessGroupMappingStore();
    }

}
