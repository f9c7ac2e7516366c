/*
 * Hands out one store object per kind of chat database data. Each store is created on the first
 * call to its getter, and the same object is returned afterwards. Every store is built with the
 * context given to the constructor, kept exactly as passed. Nothing is created up front, so a
 * registry whose getters are never called builds no stores. A getter never returns null, because
 * it either returns the cached field or assigns a freshly constructed store first.
 */
package garritor.goodbox.config;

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
 * Managers for sqlite store
 *
 */
public class ModelRegistry {

	/**
	 * Each field stays null until its getter runs. The fields are package-private, so code in this
	 * package can read or replace a store directly without going through its getter.
	 */
	TopicFilterManager topicStore = null;
    ModelRepository chatStore = null;
    /**
     * This is the model.db UserRepository, a different class from the bill UserRepository used by
     * ChatHeadManager.
     */
    UserRepository userStore = null;
    BusinessDao businessStore = null;
    QuickOrderCacheFactory quickOrderStore = null;
    /**
     * The getter name and field name differ from the class: outgoingJobStore holds a
     * SyncRecordStore.
     */
    SyncRecordStore outgoingJobStore = null;
    SystemMessageManager systemMessageStore = null;
    BillDao billStore = null;
    ReceiptManager receiptStore = null;
    PaymentLogCacheFactory paymentLogStore = null;
    AddressCacheFactory addressStore = null;
    ExploreStore exploreStore = null;
    WebMarketingRepository webMarketingStore = null;
    AutoTextStore autoTextStore = null;
    NotificationsStore notificationStore = null;
    BusinessGroupDao businessGroupStore = null;
    BusinessGrpMappingHelper businessGroupMappingStore = null;
    GeofenceStore geofenceStore = null;

    /**
     * The same context object is handed to every store's constructor.
     */
    Context context;

    /**
     * No store is created here; each getter creates its own on demand.
     */
    public ModelRegistry(Context context) {
        this.context = context;
    }

    /**
     * Example: the first call finds chatStore null, builds a ModelRepository and stores it. A
     * second call finds the field set and returns that same object.
     */
    public ModelRepository getChatStore() {
        if(chatStore == null)
            chatStore = new ModelRepository(context);
        return chatStore;
    }

	public UserRepository getUserStore() {
		if(userStore == null)
			userStore = new UserRepository(context);
		return userStore;
	}

    public TopicFilterManager getTopicStore() {
        if(topicStore == null)
            topicStore = new TopicFilterManager(context);
        return topicStore;
    }

    public BusinessDao getBusinessStore() {
        if(businessStore == null)
            businessStore = new BusinessDao(context);
        return businessStore;
    }

    public GeofenceStore getGeofenceStore() {
        if(geofenceStore == null)
            geofenceStore = new GeofenceStore(context);
        return geofenceStore;
    }

    public QuickOrderCacheFactory getQuickOrderStore() {
        if(quickOrderStore == null)
            quickOrderStore = new QuickOrderCacheFactory(context);
        return quickOrderStore;
    }

    public SyncRecordStore getOutgoingJobStore() {
        if(outgoingJobStore == null)
            outgoingJobStore = new SyncRecordStore(context);
        return outgoingJobStore;
    }

    public SystemMessageManager getSystemMessageStore() {
        if(systemMessageStore == null)
            systemMessageStore = new SystemMessageManager(context);
        return systemMessageStore;
    }

    public BillDao getBillStore() {
        if(billStore == null)
            billStore = new BillDao(context);
        return billStore;
    }

    public ReceiptManager getReceiptStore() {
        if(receiptStore == null)
            receiptStore = new ReceiptManager(context);
        return receiptStore;
    }

    public PaymentLogCacheFactory getPaymentLogStore() {
        if(paymentLogStore == null)
            paymentLogStore = new PaymentLogCacheFactory(context);
        return paymentLogStore;
    }

    public AddressCacheFactory getAddressStore() {
        if(addressStore == null)
            addressStore = new AddressCacheFactory(context);
        return addressStore;
    }

    public ExploreStore getExploreStore() {
        if(exploreStore == null)
            exploreStore = new ExploreStore(context);
        return exploreStore;
    }

    public WebMarketingRepository getWebMarketingStore() {
        if(webMarketingStore == null)
            webMarketingStore = new WebMarketingRepository(context);
        return webMarketingStore;
    }

    public AutoTextStore getAutoTextStore() {
        if(autoTextStore == null)
            autoTextStore = new AutoTextStore(context);
        return autoTextStore;
    }

    public NotificationsStore getNotificationStore() {
        if(notificationStore == null)
            notificationStore = new NotificationsStore(context);
        return notificationStore;
    }

    public BusinessGroupDao getBusinessGroupStore() {
        if(businessGroupStore == null)
            businessGroupStore = new BusinessGroupDao(context);
        return businessGroupStore;
    }

    /**
     * Follows the same pattern as every other getter: build once on a null field, then reuse.
     */
    public BusinessGrpMappingHelper getBusinessGroupMappingStore() {
        if(businessGroupMappingStore == null)
            businessGroupMappingStore = new BusinessGrpMappingHelper(context);
        return businessGroupMappingStore;
    }
}
