package garritor.goodbox.config;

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
 * Managers for sqlite store
 *
 */
public class ModelRegistry {

	/**
	 * Every store stays null until its getter first runs. After that, the same instance is
	 * returned for the registry's lifetime, and nothing here resets it.
	 */
	TopicFilterManager userStore = null;
    ModelRepository chatStore = null;
    UserRepository orderStore = null;
    BusinessDao cartStore = null;
    QuickOrderCacheFactory productStore = null;
    SyncRecordStore sessionStore = null;
    SystemMessageManager addressStore = null;
    BillDao paymentStore = null;
    ReceiptManager couponStore = null;
    PaymentLogCacheFactory deliveryStore = null;
    AddressCacheFactory walletStore = null;
    ExploreStore catalogStore = null;
    WebMarketingRepository receiptStore = null;
    AddressStore invoiceStore = null;
    NotificationsStore notificationStore = null;
    BusinessGroupDao checkoutStore = null;
    BusinessGrpMappingHelper trackingStore = null;
    GeofenceStore settingsStore = null;

    /**
     * This Context is kept as long as the registry lives and is handed to every store it creates.
     * An application context avoids holding on to an Activity.
     */
    Context context;

    public ModelRegistry(Context context) {
        this.context = context;
    }

    /**
     * Every getter follows this pattern: build the store with the stored context on the first
     * call, then return the cached instance. The null checks take no lock, so two threads making a
     * first call at the same time can each build a store, and the later assignment is the one
     * kept.
     */
    public ModelRepository getChatStore() {
        if(chatStore == null)
            chatStore = new ModelRepository(context);
        return chatStore;
    }

	public UserRepository getOrderStore() {
		if(orderStore == null)
			orderStore = new UserRepository(context);
		return orderStore;
	}

    public TopicFilterManager getUserStore() {
        if(userStore == null)
            userStore = new TopicFilterManager(context);
        return userStore;
    }

    public BusinessDao getCartStore() {
        if(cartStore == null)
            cartStore = new BusinessDao(context);
        return cartStore;
    }

    public GeofenceStore getSettingsStore() {
        if(settingsStore == null)
            settingsStore = new GeofenceStore(context);
        return settingsStore;
    }

    public QuickOrderCacheFactory getProductStore() {
        if(productStore == null)
            productStore = new QuickOrderCacheFactory(context);
        return productStore;
    }

    public SyncRecordStore getSessionStore() {
        if(sessionStore == null)
            sessionStore = new SyncRecordStore(context);
        return sessionStore;
    }

    public SystemMessageManager getAddressStore() {
        if(addressStore == null)
            addressStore = new SystemMessageManager(context);
        return addressStore;
    }

    public BillDao getPaymentStore() {
        if(paymentStore == null)
            paymentStore = new BillDao(context);
        return paymentStore;
    }

    public ReceiptManager getCouponStore() {
        if(couponStore == null)
            couponStore = new ReceiptManager(context);
        return couponStore;
    }

    public PaymentLogCacheFactory getDeliveryStore() {
        if(deliveryStore == null)
            deliveryStore = new PaymentLogCacheFactory(context);
        return deliveryStore;
    }

    public AddressCacheFactory getWalletStore() {
        if(walletStore == null)
            walletStore = new AddressCacheFactory(context);
        return walletStore;
    }

    public ExploreStore getCatalogStore() {
        if(catalogStore == null)
            catalogStore = new ExploreStore(context);
        return catalogStore;
    }

    public WebMarketingRepository getReceiptStore() {
        if(receiptStore == null)
            receiptStore = new WebMarketingRepository(context);
        return receiptStore;
    }

    public AddressStore getInvoiceStore() {
        if(invoiceStore == null)
            invoiceStore = new AddressStore(context);
        return invoiceStore;
    }

    public NotificationsStore getNotificationStore() {
        if(notificationStore == null)
            notificationStore = new NotificationsStore(context);
        return notificationStore;
    }

    public BusinessGroupDao getCheckoutStore() {
        if(checkoutStore == null)
            checkoutStore = new BusinessGroupDao(context);
        return checkoutStore;
    }

    public BusinessGrpMappingHelper getTrackingStore() {
        if(trackingStore == null)
            trackingStore = new BusinessGrpMappingHelper(context);
        return trackingStore;
    }
}
