/*
 * Stores account settings in a private "accountprefs" file and two image-download settings in the
 * app's default preferences; each typed setter commits synchronously. updateFromConfig copies a
 * remote AppConfig into those keys. For each versioned web or bundle asset, it compares the stored
 * name with the new one, and on a change it clears the matching "...Latest" flag and starts
 * FileResourceUtils caching. It may also replace the saved server URI in the stored
 * LoginCredentials after the new host resolves. The static resolve helpers read identity fields
 * from this object's credentials and fall back to an AccountStore's, while the address and suffix
 * are cached in fields once loaded.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.AutoStartRequestActivity;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.model.AppConfig;
import garritor.goodbox.model.Business;

/**
 * Preference-backed store for account settings and values taken from the remote app config.
 */

public class Session {

    /**
     * Backs every typed getter and setter below, and clearAll empties it.
     */
    SharedPreferences accountPrefs;
    /**
     * The application context derived from the constructor argument; it is passed to
     * FileResourceUtils and to the auto-start check.
     */
    Context appContext;
    /**
     * Default app preferences; inside this class only the two image-download settings read them.
     */
    SharedPreferences defaultPrefs;
    /**
     * Filled lazily from the credentials' username by refreshAddress and reloaded only while it is
     * null, empty or blank.
     */
    private String cachedAddress;

    public SharedPreferences getDefaultPrefs() {
        return defaultPrefs;
    }

    public Session(Context context) {
        appContext = context.getApplicationContext();
        accountPrefs = context.getSharedPreferences("accountprefs", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public String getString(String key, String defValue){
        return accountPrefs.getString(key, defValue);
    }

    public void putString(String key, String value){
        accountPrefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue){
        return accountPrefs.getBoolean(key, defValue);
    }
    public void putBoolean(String key, boolean value){
        accountPrefs.edit().putBoolean(key, value).commit();
    }
    /**
     * Missing keys read as 0; the primitive is boxed into a Long.
     */
    public Long getLong(String key) {
        return accountPrefs.getLong(key, 0L);
    }


    public Long getLongOr(String key, long defaultValue) {
        return accountPrefs.getLong(key, defaultValue);
    }
    public void putLong(String key, long value) {
        accountPrefs.edit().putLong(key, value).commit();
    }

    public Integer getInt(String key, int defaultValue){
        return accountPrefs.getInt(key, defaultValue);
    }
    public void putInt(String key, int value){
        accountPrefs.edit().putInt(key, value).commit();
    }

    /**
     * Empties only accountPrefs; defaultPrefs and the cachedAddress and cachedSuffix fields keep
     * their values.
     */
    public void clearAll(){
        accountPrefs.edit().clear().commit();
    }

    /**
     * Credentials are rebuilt through LoginCredentials.load on every call, so callers get a new
     * snapshot each time.
     */
    public LoginCredentials getSession() {
        return LoginCredentials.load((PrefManager) this);
    }

    public void saveSession(LoginCredentials loginCredentials) {
        loginCredentials.save((PrefManager) this);
    }
    /**
     * True when the loaded credentials carry a non-empty username.
     */
    public boolean hasSession(){
        return !getSession().getUsername().isEmpty();
    }

    /**
     * Reads as "" when the key is unset, while getSourceNick below returns null in that case.
     */
    public String getInstallReferrer(){
        return getString("INSTALL_REFERRER", "");
    }
    public void setInstallReferrer(String referrer){
        putString("INSTALL_REFERRER", referrer);
    }

    public String getInstallSource(){
        return getString("INSTALL_SOURCE", "");
    }

    public void setInstallSource(String source){
        putString("INSTALL_SOURCE", source);
    }

    public void setSourceNick(String sourceNick) {
        putString("source_nick", sourceNick);
    }

    public String getSourceNick() {
        return getString("source_nick", null);
    }

    /**
     * Each put commits separately, so this is a long run of synchronous disk writes on the
     * caller's thread. Putting a null string through the preferences editor removes the key, so a
     * config field that arrives null makes later reads fall back to their defaults.
     */
    public void updateFromConfig(AppConfig appConfig){
        putString("consumerShareMenuItem", appConfig.getConfigData().getConsumerShareMenuItem());
        putString("consumerShareMenuSubject", appConfig.getConfigData().getConsumerShareMenuSubject());
        putString("consumerShareMenuBody", appConfig.getConfigData().getConsumerShareMenuBody());
        putString("supplierShareMenuItem", appConfig.getConfigData().getSupplierShareMenuItem());
        putString("supplierShareMenuSubject", appConfig.getConfigData().getSupplierShareMenuSubject());
        putString("supplierShareMenuBody", appConfig.getConfigData().getSupplierShareMenuBody());
        putString("supplierShareMenuSubjectCustomFull", appConfig.getConfigData().getSupplierShareMenuSubjectCustomFull());
        putString("supplierShareMenuBodyCustomFull", appConfig.getConfigData().getSupplierShareMenuBodyCustomFull());
        putBoolean("enableConsumerAppActivityTab", appConfig.getConfigData().isEnableConsumerAppActivityTab());
        putString("supplierShareMenuSubjectCustomPartial", appConfig.getConfigData().getSupplierShareMenuSubjectCustomPartial());
        putString("supplierShareMenuBodyCustomPartial", appConfig.getConfigData().getSupplierShareMenuBodyCustomPartial());
        putLong("chatServiceWakeLockTime", appConfig.getConfigData().getChatServiceWakeLockTime());
        putBoolean("isLogInDetail", appConfig.getConfigData().isLogInDetail());
        putString("addressShareRequestMessage", appConfig.getConfigData().getAddressShareRequestMessage());
        putString("enablePaymentAlertDialogText",appConfig.getConfigData().getEnablePaymentAlertDialogText());
        putString("enablePaymentMessageText", appConfig.getConfigData().getEnablePaymentMessageText());
        // The flag arrives as a string: "true" in any letter case becomes true, and anything else,
        // including null, becomes false.
        putBoolean("enableOnlinePaymentSupplier", Boolean.parseBoolean(appConfig.getConfigData().getEnableOnlinePaymentSupplier()));
        putString("searchHintText", appConfig.getConfigData().getSearchHintText());
        putString("supplierDashboardTabUrl", appConfig.getConfigData().getSupplierDashboardTabUrl());
        putString("consumerDashboardTabUrl",appConfig.getConfigData().getConsumerDashboardTabUrl());
        putString("consumerActivityTabUrl", appConfig.getConfigData().getConsumerActivityTabUrl());
        putString("businessActivityTabUrlPattern", appConfig.getConfigData().getBusinessActivityTabUrlPattern());
        putString("supplierDashboardTabHeader", appConfig.getConfigData().getSupplierDashboardTabHeader());
        putString("consumerActivityTabHeader", appConfig.getConfigData().getConsumerActivityTabHeader());
        putBoolean("disableJuspayBrowserNew", appConfig.getConfigData().isDisableJuspayBrowserNew());
        putString("urlSupplierProfile", appConfig.getConfigData().getUrlSupplierProfile());
        putString("urlSupplierEditProfile", appConfig.getConfigData().getUrlSupplierEditProfile());
        putString("urlSupplierProfileWithDeeplink", appConfig.getConfigData().getUrlSupplierProfileWithDeeplink());
        putString("menuNameGbPayments", appConfig.getConfigData().getMenuNameGbPayments());
        // Some keys differ from their getter names, such as regexExpression for getRegexPattern
        // and ignoreMatchRegex for getIgnoreMatchPattern, so readers must use the key strings as
        // written here.
        putString("regexExpression", appConfig.getConfigData().getRegexPattern());
        putString("ignoreMatchRegex",appConfig.getConfigData().getIgnoreMatchPattern());
        putString("couponCodeHint", appConfig.getConfigData().getCouponCodeHint());
        putInt("keepAliveInterval", appConfig.getConfigData().getKeepAliveInterval());
        putBoolean("upiEnabled", appConfig.getConfigData().isUpiEnabled());
        putBoolean("peepliEnabledNew", appConfig.getConfigData().isPeepliEnabledNew());
        // The key keeps its mixed-case spelling "fenceTripThresHold", and reads must match it
        // exactly.
        putLong("fenceTripThresHold", appConfig.getConfigData().getFenceTripThreshHold());
        putLong("connectionPubThreshold", appConfig.getConfigData().getConnectionPubThreshold());
        putString("connReasonWhiteList", appConfig.getConfigData().getConnReasonWhiteList());
        // Stored under requestAccessEnabled even though the value comes from
        // isPrivateRequestAccess.
        putBoolean("requestAccessEnabled", appConfig.getConfigData().isPrivateRequestAccess());
        putString("helpDeeplink", appConfig.getConfigData().getHelpDeeplink());
        putString("branchReferralLink", appConfig.getConfigData().getBranchReferralLink());
        putString("forceUpdateUrl", appConfig.getConfigData().getForceUpdateUrl());
        putBoolean("forceUpdateCancelable", appConfig.getConfigData().isForceUpdateCancelable());
        putLong("idleConnectTimeoutConsumer", appConfig.getConfigData().getIdleConnectTimeoutConsumer());
        putLong("idleConnectTimeoutPartner", appConfig.getConfigData().getIdleConnectTimeoutPartner());
        putBoolean("unlockReconnectAllowed",  appConfig.getConfigData().isUnlockReconnectAllowed());
        // A negative interval leaves any earlier threshold in place, while 0 is stored as 0; for
        // example, 5 minutes is stored as 5 * 60 * 1000 = 300000.
        if(appConfig.getConfigData().getMqttConnectIntervalTime()>=0L){
            // minutes to milliseconds
            putLong("mqttConnectThreshold" , appConfig.getConfigData().getMqttConnectIntervalTime()*60L*1000L);
        }

        // The same pattern repeats for every asset below: a null new name changes nothing, names
        // are compared ignoring case, and on a change the Latest flag is set to false before the
        // new name is stored. Only this asset also keeps the previous name under
        // businessProfileHtmlOld, and it runs for every role.
        String profileFileName = getString("businessProfileHtml", "");
        String profileFileNameNew = appConfig.getConfigData().getBusinessProfileHtml();
        Logger.logDebug("PrefManager", "profileFileName = " + profileFileName + " : flag = " + getBoolean("businessProfileLatest", false));
        Logger.logDebug("PrefManager", "profileFileNameNew = " + profileFileNameNew);
        if (profileFileNameNew != null && !profileFileName.equalsIgnoreCase(profileFileNameNew)) {
            Logger.logDebug("PrefManager", "profileFileName Changing ");
            putBoolean("businessProfileLatest", false);
            putString("businessProfileHtmlOld", profileFileName);
            putString("businessProfileHtml", profileFileNameNew);
            // Names starting with "businessProfile" are stored without caching. Other names are
            // cached by calling cacheBusinessProfileHtml directly on this thread, not through an
            // Observable on the io scheduler as the assets below are.
            if (!profileFileNameNew.startsWith("businessProfile")) {
                FileResourceUtils.cacheBusinessProfileHtml(appContext, this, profileFileNameNew);
            }
        }
        // Search HTML and JS are tracked only when the app's default role is consumer.
        if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
            String searchHtml = getString("searchHtmlNew", "");
            String searchHtmlNew = appConfig.getConfigData().getSearchHtmlNew();
            Logger.logDebug("PrefManager", "searchHtml = " + searchHtml + " : flag IS_SEARCH_HTML_LATEST = " + getBoolean("searchHtmlLatest", false));
            Logger.logDebug("PrefManager", "searchHtmlNew = " + searchHtmlNew);
            if (searchHtmlNew != null && !searchHtml.equalsIgnoreCase(searchHtmlNew)) {
                Logger.logDebug("PrefManager", "searchHtml Changing ");
                putBoolean("searchHtmlLatest", false);
                putString("searchHtmlNew", searchHtmlNew);
                // cacheResource returns an Observable that does nothing until it is subscribed.
                // With subscribeOn(Schedulers.io()) the work runs on the io pool, so this method
                // returns before caching finishes, and the returned Subscription is discarded.
                if (!searchHtmlNew.startsWith("search")) {
                    FileResourceUtils.cacheResource(FileResourceUtils.CacheTarget.SEARCH_HTML_NEW, appContext, this, searchHtmlNew, "search")
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }

            String searchJs = getString("searchJSNew", "");
            String searchJsNew = appConfig.getConfigData().getSearchJSNew();
            Logger.logDebug("PrefManager", "searchJs = " + searchJs + " : flag = " + getBoolean("searchJSLatest", false));
            Logger.logDebug("PrefManager", "searchJsNew = " + searchJsNew);
            if (searchJsNew != null && !searchJs.equalsIgnoreCase(searchJsNew)) {
                Logger.logDebug("PrefManager", "searchJs Changing ");
                putBoolean("searchJSLatest", false);
                putString("searchJSNew", searchJsNew);
                if (!searchJsNew.startsWith("searchlatest")) {
                    FileResourceUtils.cacheResource(FileResourceUtils.CacheTarget.SEARCH_JS_NEW, appContext, this, searchJsNew, "searchlatest")
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }
        }

        // This bundle is tracked for every role, but the config field differs: the consumer role
        // reads getRnBundleAndroidConsumer, and any other role reads getRnBundleAndroid.
        String reactNativeBundleMain = getString("reactNativeBundleMain", "");
        String reactNativeBundleMainNew;
        if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            reactNativeBundleMainNew = appConfig.getConfigData().getRnBundleAndroidConsumer();
        } else {
            reactNativeBundleMainNew = appConfig.getConfigData().getRnBundleAndroid();
        }
        Logger.logDebug("PrefManager", "reactNativeBundleMain = " +reactNativeBundleMain + " : flag = " + getBoolean("reactBundleMainLatest", false));
        Logger.logDebug("PrefManager", "reactNativeBundleMainNew = " +reactNativeBundleMainNew);
        if (reactNativeBundleMainNew != null && !reactNativeBundleMain.equalsIgnoreCase(reactNativeBundleMainNew)) {
            Logger.logDebug("PrefManager", "reactNativeBundleMain Changing ");
            putBoolean("reactBundleMainLatest", false);
            putString("reactNativeBundleMain", reactNativeBundleMainNew);
            if (!reactNativeBundleMainNew.startsWith("reactNativeBundleMainlatest")) {
                FileResourceUtils.cacheResource(FileResourceUtils.CacheTarget.REACT_NATIVE_BUNDLE, appContext, this, reactNativeBundleMainNew, "reactNativeBundleMainlatest")
                        .subscribeOn(Schedulers.io()).subscribe();
            }
        }

        // The four supplier assets are tracked only for the supplier role. Each has its own name
        // key, Latest flag and skip prefix, and supplierProfileHtml shares the "businessProfile"
        // prefix with the business profile above.
        if (AppVariant.UserRole.supplier.equals(ConsumerVariant.defaultRole)) {
            String supplierProfileHtml = getString("supplierProfileHtml", "");
            String supplierProfileHtmlNew = appConfig.getConfigData().getSupplierProfileHtml();
            Logger.logDebug("PrefManager", "supplierProfileHtml = " + supplierProfileHtml + " : flag = " + getBoolean("supplierProfileLatest", false));
            Logger.logDebug("PrefManager", "supplierProfileHtmlNew = " + supplierProfileHtmlNew);
            if (supplierProfileHtmlNew != null && !supplierProfileHtml.equalsIgnoreCase(supplierProfileHtmlNew)) {
                Logger.logDebug("PrefManager", "supplierProfileHtml Changing ");
                putBoolean("supplierProfileLatest", false);
                putString("supplierProfileHtml", supplierProfileHtmlNew);
                if (!supplierProfileHtmlNew.startsWith("businessProfile")) {
                    FileResourceUtils.cacheResource(FileResourceUtils.CacheTarget.SUP_PROFILE_HTML, appContext, this, supplierProfileHtmlNew, "businessProfile")
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }

            String supplierProfileJs = getString("supplierProfileJS", "");
            String supplierProfileJsNew = appConfig.getConfigData().getSupplierProfileJS();
            Logger.logDebug("PrefManager", "supplierProfileJS = " + supplierProfileJs + " : flag = " + getBoolean("supplierProfileJSLatest", false));
            Logger.logDebug("PrefManager", "supplierProfileJSNew = " + supplierProfileJsNew);
            if (supplierProfileJsNew != null && !supplierProfileJs.equalsIgnoreCase(supplierProfileJsNew)) {
                Logger.logDebug("PrefManager", "supplierProfileJS Changing ");
                putBoolean("supplierProfileJSLatest", false);
                putString("supplierProfileJS", supplierProfileJsNew);
                if (!supplierProfileJsNew.startsWith("supplier_viewlatest")) {
                    FileResourceUtils.cacheResource(FileResourceUtils.CacheTarget.SUP_PROFILE_JS, appContext, this, supplierProfileJsNew, "supplier_viewlatest")
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }

            String supplierEditHtml = getString("supplierEditHtml", "");
            String supplierEditHtmlNew = appConfig.getConfigData().getSupplierEditHtml();
            Logger.logDebug("PrefManager", "supplierEditHtml = " + supplierEditHtml + " : flag = " + getBoolean("supplierEditLatest", false));
            Logger.logDebug("PrefManager", "supplierEditHtmlNew = " + supplierEditHtmlNew);
            if (supplierEditHtmlNew != null && !supplierEditHtml.equalsIgnoreCase(supplierEditHtmlNew)) {
                Logger.logDebug("PrefManager", "supplierEditHtml Changing ");
                putBoolean("supplierEditLatest", false);
                putString("supplierEditHtml", supplierEditHtmlNew);
                if (!supplierEditHtmlNew.startsWith("businessEdit")) {
                    FileResourceUtils.cacheResource(FileResourceUtils.CacheTarget.SUP_EDIT_HTML, appContext, this, supplierEditHtmlNew, "businessEdit")
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }

            String supplierEditJs = getString("supplierEditJS", "");
            String supplierEditJsNew = appConfig.getConfigData().getSupplierEditJS();
            Logger.logDebug("PrefManager", "supplierEditJS = " + supplierEditJs + " : flag = " + getBoolean("supplierEditJSLatest", false));
            Logger.logDebug("PrefManager", "supplierEditJSNew = " + supplierEditJsNew);
            if (supplierEditJsNew != null && !supplierEditJs.equalsIgnoreCase(supplierEditJsNew)) {
                Logger.logDebug("PrefManager", "supplierEditJS Changing ");
                putBoolean("supplierEditJSLatest", false);
                putString("supplierEditJS", supplierEditJsNew);
                if (!supplierEditJsNew.startsWith("supplier_editlatest")) {
                    FileResourceUtils.cacheResource(FileResourceUtils.CacheTarget.SUP_EDIT_JS, appContext, this, supplierEditJsNew, "supplier_editlatest")
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }
        }

        // The raw comma-separated list is stored, and isPaymentVersionBlacklisted parses it on
        // each read.
        putString(PAYMENT_VERSION_BLACKLIST_KEY, appConfig.getConfigData().getNativePaymentVersionBlacklist());
        putString("addMoneyWalletUrl", appConfig.getConfigData().getAddMoneyWalletUrl());
        putInt("distanceThreshold", appConfig.getConfigData().getDistanceThreshold());
        // This cap is what canCreateShortcut compares against.
        putInt("shortcutCap", appConfig.getConfigData().getShortcutCap());

        // A null or blank server URI from the config skips the whole server switch.
        String serverUrl = appConfig.getConfigData().getServerUri();
        if (!StringUtils.isBlank(serverUrl)) {
            try {
                LoginCredentials loginCredentials = getSession();
                // The comparison here is exact and case-sensitive, unlike the asset-name
                // comparisons.
                if(!serverUrl.equals(loginCredentials.getServerUri())) {
                    // Malformed input makes new URI throw, and a failed lookup below also throws;
                    // both end in the catch and leave the saved URI unchanged. The lookup is a
                    // blocking network call on whatever thread runs this method.
                    URI uri = new URI(serverUrl);
                    // URI.getPort returns -1 when no port is written, so a URL without an explicit
                    // port passes this test; only an explicit port 0 or a missing host is
                    // rejected.
                    if (!StringUtils.isBlank(uri.getHost()) && uri.getPort() != 0) {
                        // only accept the new server if its host resolves
                        InetAddress.getByName(uri.getHost());
                        // The config string is stored exactly as received, not the parsed URI.
                        loginCredentials.setServerUri(serverUrl);
                        saveSession(loginCredentials);
                    }
                }
            } catch (Exception e) {
                // Only the exception message is logged, and the method then returns normally.
                Logger.logError("PrefManager", "Exception " + e.getMessage());
            }
        }
    }

    /**
     * Returns the client id from this Session's credentials, falling back to userSession's when it
     * is null, empty or whitespace; the fallback value is returned unchecked and may itself be
     * blank or null.
     */
    public static String resolveName(Session session, AccountStore userSession) {
        LoginCredentials loginCredentials = session.getSession();
        String name = loginCredentials.getClientId();
        if(name==null||name.trim().isEmpty())
            name = userSession.getSession().getClientId();
        return name;
    }

    /**
     * Uses the same fallback rule as resolveName, applied to the auth token.
     */
    public static String resolveHandle(Session session, AccountStore userSession) {
        LoginCredentials loginCredentials = session.getSession();
        String handle = loginCredentials.getAuthToken();
        if (handle==null||handle.trim().isEmpty()) {
            handle = userSession.getSession().getAuthToken();
        }
        return handle;
    }

    /**
     * This is a public mutable static, so reassigning it changes the key that every Session reads.
     */
    public static String INSTALLATION_ID_KEY = "KEY_INSTALLATION_ID";
    /**
     * Reads only this Session's preferences, ignores userSession, and returns null when unset.
     */
    public static String resolveInstallationId(Session session, AccountStore userSession) {
        return session.getString(INSTALLATION_ID_KEY, null);
    }


    /**
     * Uses the same fallback rule as resolveName, applied to the phone number.
     */
    public static String resolveContact(Session session, AccountStore userSession) {
        String contact = session.getSession().getPhoneNum();
        if(contact==null ||contact.trim().isEmpty()){
            contact = userSession.getSession().getPhoneNum();
        }
        return contact;
    }

    public static String ADDRESS_FETCHED_KEY = "addressFetched";


    public static String PAYMENT_VERSION_BLACKLIST_KEY = "nativePaymentVersionBlacklist";

    /**
     * Splits on commas with any surrounding whitespace and checks for the exact current version
     * code; for example, "101, 102 ,103" with version 102 gives ["101","102","103"], which yields
     * true. Whitespace at the very start or end is kept, so " 102" alone does not match, and an
     * unset value gives [""], which never matches.
     */
    public boolean isPaymentVersionBlacklisted() {
        List<String> assetIdWhiteList = Arrays.asList(getString(PAYMENT_VERSION_BLACKLIST_KEY, "").split("\\s*,\\s*"));
        boolean result = assetIdWhiteList.contains(Integer.toString(AppConfig2.getVersionCode()));
        Logger.logDebug("PrefManager", "Payment Version Blacklist : = " + result);
        return result;
    }

    /**
     * The role decides between the consumer and supplier keys; the built-in text is used only when
     * the chosen key is absent.
     */
    public String getShareSubject() {
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            return getString("consumerShareMenuSubject", "Hey, I'm on Chatmart :)");
        } else {
            return getString("supplierShareMenuSubject", "Hi, we're now on Chatmart :)");
        }
    }

    /**
     * The supplier default contains the %business_name placeholder, which fillBusinessPlaceholders
     * replaces.
     */
    public String getShareBody() {
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            return getString("consumerShareMenuBody", "Hey, try out Chatmart app to connect directly with businesses " +
                    "without sharing your number. Simply chat to place your order, do bookings, " +
                    "get Home delivery & more. Favorite a business to get priority service & offers. " +
                    "\nInstall : http://chatmart.example/app" +
                    "\nDon't call, just chat.");
        } else {
            return getString("supplierShareMenuBody", "Greetings from %business_name! We are now on " +
                    "Chatmart app. Simply chat with us for enquiries, offers & more. Install : http://chatmart.example/appv");
        }

    }

    /**
     * Falls back to the role-based subject when no custom full subject is stored.
     */
    public String getSupplierShareSubjectFull() {
        return getString("supplierShareMenuSubjectCustomFull",
                getShareSubject());
    }

    public boolean isConsumerActivityTabEnabled() {
        return getBoolean("enableConsumerAppActivityTab", false);
    }

    /**
     * business must be non-null because it is read first for logging. %business_name is replaced
     * only when the name is non-empty, and %business_handle only when isHandleRequired is true and
     * the handle is non-empty; otherwise the placeholder text stays as written. For example, "Hi
     * from %business_name" with the name "Bakery" gives "Hi from Bakery".
     */
    public static String fillBusinessPlaceholders(String text, Business business, boolean isHandleRequired) {
        Logger.logDebug("prefM", "input PrefManager = " + business.getBusinessName());

        String output;
        if (text.contains("%business_name") && !TextUtils.isEmpty(business.getBusinessName())) {
            output = text.replace("%business_name", business.getBusinessName());
        } else {
            output = text;
        }

        if (text.contains("%business_handle") &&
                isHandleRequired &&
                !TextUtils.isEmpty(business.getBusinessHandle())) {
            output = output.replace("%business_handle", business.getBusinessHandle());
        }

        return output;
    }


    /**
     * Returns the stored username, cached after the first non-blank load.
     */
    public String getAddress() {
        refreshAddress();
        return this.cachedAddress;
    }



    private void loadAddress() {
        this.cachedAddress = getSession().getUsername();
    }

    /**
     * TextUtils.isEmpty covers both null and "", and the trim test covers whitespace-only values.
     * When the username loads as blank again, it is re-read on every call.
     */
    private void refreshAddress() {
        if (TextUtils.isEmpty(this.cachedAddress)) {
            loadAddress();
        } else if (TextUtils.isEmpty(this.cachedAddress.trim())) {
            loadAddress();
        }
    }

    /**
     * Defaults to true when the user has never set the option.
     */
    public boolean isDownloadImagesByDefault() {
        return this.defaultPrefs.getBoolean("is_download_images_by_default", true);
    }


    public boolean isCosupplierDownloadImagesByDefault() {
        return this.defaultPrefs.getBoolean("is_cosupplier_download_images_by_default", true);
    }

    private String cachedSuffix;

    /**
     * Returns the last three characters of the client id, so "abc12345" gives "345". An id that is
     * null or shorter than 3 characters gives null, which counts as empty, so the lookup is
     * retried on the next call. A non-null suffix is kept for this object's lifetime, even if the
     * stored client id changes later.
     */
    public String getSuffix() {
        if (TextUtils.isEmpty(this.cachedSuffix)) {
            LoginCredentials loginCredentials = getSession();
            String clientId = loginCredentials.getClientId();
            if(clientId!=null && clientId.length()>=3)
                this.cachedSuffix = clientId.substring(clientId.length() - 3);
            else
                this.cachedSuffix = null;
        }
        return this.cachedSuffix;
    }

    public boolean isEulaAgreed() {
        return getBoolean("is_agreed_to_eula", false);
    }

    public void setEulaAgreed(boolean z) {
        putBoolean("is_agreed_to_eula", z);
    }


    public boolean isOnBoardComplete() {
        return getBoolean("appOnBoardComplete", false);
    }

    public void setOnBoardComplete(boolean shown) {
        putBoolean("appOnBoardComplete", shown);
    }

    /**
     * Only the first call ever runs the AutoStartRequestActivity availability check, because the
     * flag defaults to true and is cleared regardless of the result; every later call returns
     * false.
     */
    public boolean shouldLogAutoStart() {
        boolean shouldLog = getBoolean("should_log_auto_start",true);
        if(shouldLog){
            shouldLog = AutoStartRequestActivity.isXiaomiAutoStartAvailable(appContext);
            putBoolean("should_log_auto_start", false);
        }
        return shouldLog;
    }

    public boolean isPostPayment() {
        return getBoolean("postPayment", false);
    }

    public void setPostPayment(boolean val) {
        putBoolean("postPayment", val);
    }

    /**
     * A cap of 0 or less blocks all shortcuts. With the default cap of 8, a count of 7 created
     * returns true and a count of 8 returns false.
     */
    public boolean canCreateShortcut() {
        int cap = getInt("shortcutCap", 8);
        if(cap>0){
            int created = getInt("shortcutCreated", 0);
            if( created<cap){
                return true;
            }
        }
        return false;
    }

    /**
     * The count is increased without checking the cap, so callers must check canCreateShortcut
     * first; a negative n lowers the count.
     */
    public void addShortcutCreated(int n) {
        int created = getInt("shortcutCreated", 0);
        putInt("shortcutCreated", created + n);
    }


    /**
     * When no value is stored, this returns the running version code, so a fresh install reads as
     * unchanged.
     */
    public int getOldVersionCode(){
        return getInt("old_version_code", AppConfig2.getVersionCode());
    }

    public void setOldVersionCode(int oldVersionCode){
        putInt("old_version_code", oldVersionCode);
    }
}
