/*
 * Holds remote app configuration: a root object whose params entry carries settings as strings,
 * feature flags and numeric limits. No code in the class assigns a field, so values arrive only
 * through reflection-based deserialization that maps input keys to field names. Every value is
 * then exposed read-only. A key missing from the input leaves its field at the Java default: null
 * for strings, false for booleans and 0 for numbers. Callers must treat those defaults as unset.
 */
package garritor.goodbox.model;

import garritor.goodbox.utility.GsonSerializable;

public class AppConfig implements GsonSerializable {
    /**
     * Filled from the params key. If that key is absent, the field stays null and getConfigData
     * returns null, so callers must check before reading any setting.
     */
    private ParamsEntity params;

    /**
     * Exposes the params field under a different name. The input key follows the field name, so
     * renaming this method does not change the key, but renaming the field does.
     */
    public ParamsEntity getConfigData() {
        return params;
    }

    /**
     * Static, so it holds no reference to an enclosing AppConfig and can be built on its own.
     */
    public static class ParamsEntity implements GsonSerializable {

        /**
         * Each field name doubles as its input key. A rename silently stops that setting from
         * loading and leaves it at its default.
         */
        private String urlSupplierProfile;
        private String urlSupplierProfileWithDeeplink;

        private String urlSupplierEditProfile;
        private String supplierShareMenuSubject;
        private String supplierShareMenuSubjectCustomPartial;
        private String supplierShareMenuSubjectCustomFull;
        private String supplierShareMenuBody;
        private String supplierShareMenuBodyCustomPartial;
        private String supplierShareMenuBodyCustomFull;
        private String supplierShareMenuItem;
        private String consumerShareMenuSubject;
        private String consumerShareMenuBody;
        private String consumerShareMenuItem;
        private String supplierDashboardTabUrl;
        private String supplierDashboardTabHeader;
        private String consumerDashboardTabUrl;
        private String consumerActivityTabUrl;
        private String consumerActivityTabHeader;
        private String businessActivityTabUrlPattern;
        /**
         * These strings are returned exactly as received, with no trimming, validation or fallback
         * values.
         */
        private String searchHtmlNew;
        private String searchHtmlUrl;
        private String searchJSNew;
        private String rnBundleAndroid;
        /**
         * Held as plain text. Compiling it into a pattern, and any failure on bad syntax, happens
         * only where a caller uses it.
         */
        private String regexPattern;
        private String ignoreMatchPattern;
        private String helpDeeplink;
        private String branchReferralLink;
        private String connReasonWhiteList;

        private String rnBundleAndroidConsumer;
        private String businessProfileHtml;
        private String businessEditHtml;
        private String supplierProfileHtml;
        private String supplierProfileJS;
        private String supplierEditHtml;
        private String supplierEditJS;
        /**
         * Typed as String even where a value might be read as a list or a flag, so any parsing is
         * left to the caller.
         */
        private String nativePaymentVersionBlacklist;
        private String couponCodeHint;
        private String forceUpdateUrl;
        private String enableOnlinePaymentSupplier;
        private String addMoneyWalletUrl;

        /**
         * Because the key follows the field name, the key for this flag is isLogInDetail,
         * including the is prefix.
         */
        private boolean isLogInDetail;
        private boolean forceUpdateCancelable;
        private boolean enableConsumerAppActivityTab;
        private boolean upiEnabled;
        private boolean peepliEnabledNew;
        private boolean privateRequestAccess;
        private boolean disableJuspayBrowserNew;
        private boolean unlockReconnectAllowed;

        private String enablePaymentMessageText;
        private String enablePaymentAlertDialogText;

        /**
         * Numeric settings carry no unit in this class, so callers decide how to interpret them. A
         * value of 0 may simply mean the key was absent.
         */
        private long chatServiceWakeLockTime;
        private String menuNameGbPayments;
        private String genericShareDeeplink;
        private String searchHintText;
        private String collatedOrderDeepLink;
        private String collatedPaymentDeepLink;
        private String addressShareRequestMessage;


        /**
         * No range check is made on thresholds or intervals, so zero and negative values pass
         * through unchanged.
         */
        private long fenceTripThreshHold;
        private long connectionPubThreshold;
        private String serverUri;
        /**
         * keepAliveInterval, distanceThreshold and shortcutCap are int, while the other timing
         * values are long, so these three cannot hold values beyond the int range.
         */
        private int keepAliveInterval;
        private int distanceThreshold;
        private int shortcutCap;
        private long mqttConnectIntervalTime;

        /**
         * Two separate timeouts. Each getter returns only its own field, and neither falls back to
         * the other when unset.
         */
        private long idleConnectTimeoutConsumer;
        private long idleConnectTimeoutPartner;

        public String getEnableOnlinePaymentSupplier() {
            return enableOnlinePaymentSupplier;
        }

        public String getSupplierShareMenuBodyCustomFull() {
            return supplierShareMenuBodyCustomFull;
        }

        public String getConsumerDashboardTabUrl() {
            return consumerDashboardTabUrl;
        }

        public String getSearchHintText() {
            return searchHintText;
        }

        public String getEnablePaymentMessageText() {
            return enablePaymentMessageText;
        }

        public String getSupplierDashboardTabHeader() {
            return supplierDashboardTabHeader;
        }

        public String getSupplierShareMenuBody() {
            return supplierShareMenuBody;
        }

        public boolean isDisableJuspayBrowserNew() {
            return disableJuspayBrowserNew;
        }

        public String getConsumerActivityTabHeader() {
            return consumerActivityTabHeader;
        }

        public String getSupplierShareMenuSubjectCustomFull() {
            return supplierShareMenuSubjectCustomFull;
        }

        public String getConsumerActivityTabUrl() {
            return consumerActivityTabUrl;
        }

        public String getSupplierDashboardTabUrl() {
            return supplierDashboardTabUrl;
        }

        public String getSupplierShareMenuBodyCustomPartial() {
            return supplierShareMenuBodyCustomPartial;
        }

        public String getUrlSupplierEditProfile() {
            return urlSupplierEditProfile;
        }

        public boolean isEnableConsumerAppActivityTab() {
            return enableConsumerAppActivityTab;
        }

        public String getConsumerShareMenuSubject() {
            return consumerShareMenuSubject;
        }

        public String getSupplierShareMenuSubject() {
            return supplierShareMenuSubject;
        }

        public String getUrlSupplierProfile() {
            return urlSupplierProfile;
        }

        public String getAddressShareRequestMessage() {
            return addressShareRequestMessage;
        }

        public String getConsumerShareMenuItem() {
            return consumerShareMenuItem;
        }

        public String getSupplierShareMenuSubjectCustomPartial() {
            return supplierShareMenuSubjectCustomPartial;
        }

        public String getEnablePaymentAlertDialogText() {
            return enablePaymentAlertDialogText;
        }

        public boolean isLogInDetail() {
            return isLogInDetail;
        }


        public String getSupplierShareMenuItem() {
            return supplierShareMenuItem;
        }

        public String getBusinessActivityTabUrlPattern() {
            return businessActivityTabUrlPattern;
        }

        public String getConsumerShareMenuBody() {
            return consumerShareMenuBody;
        }

        public String getUrlSupplierProfileWithDeeplink() {
            return urlSupplierProfileWithDeeplink;
        }

        /**
         * Returned as stored; it is 0 when the key was missing.
         */
        public long getChatServiceWakeLockTime() {
            return chatServiceWakeLockTime;
        }

        public String getMenuNameGbPayments() {
            return menuNameGbPayments;
        }

        public String getCouponCodeHint() {
            return couponCodeHint;
        }

        public String getBusinessProfileHtml() {
            return businessProfileHtml;
        }

        public String getNativePaymentVersionBlacklist() {
            return nativePaymentVersionBlacklist;
        }

        public String getAddMoneyWalletUrl() {
            return addMoneyWalletUrl;
        }

        public String getSupplierProfileHtml() {
            return supplierProfileHtml;
        }

        public String getSupplierProfileJS() {
            return supplierProfileJS;
        }

        public String getSupplierEditHtml() {
            return supplierEditHtml;
        }

        public String getSupplierEditJS() {
            return supplierEditJS;
        }

        public String getSearchJSNew() {
            return searchJSNew;
        }

        public String getSearchHtmlNew() {
            return searchHtmlNew;
        }

        public String getRnBundleAndroid() {
            return rnBundleAndroid;
        }

        public String getRegexPattern() {
            return regexPattern;
        }

        /**
         * Returns the int-typed interval. Callers that combine it with the long-typed times widen
         * it themselves.
         */
        public int getKeepAliveInterval() {
            return keepAliveInterval;
        }

        public String getIgnoreMatchPattern() {
            return ignoreMatchPattern;
        }

        public boolean isUpiEnabled() {
            return upiEnabled;
        }

        public String getRnBundleAndroidConsumer() {
            return rnBundleAndroidConsumer;
        }

        public int getDistanceThreshold() {
            return distanceThreshold;
        }

        public boolean isPeepliEnabledNew() {
            return peepliEnabledNew;
        }

        /**
         * The getter spelling ThreshHold matches the field, and the field spelling is the key that
         * gets read.
         */
        public long getFenceTripThreshHold() {
            return fenceTripThreshHold;
        }

        public long getConnectionPubThreshold() {
            return connectionPubThreshold;
        }

        public String getConnReasonWhiteList() {
            return connReasonWhiteList;
        }

        public String getServerUri() {
            return serverUri;
        }

        public int getShortcutCap() {
            return shortcutCap;
        }

        public boolean isPrivateRequestAccess() {
            return privateRequestAccess;
        }

        public String getHelpDeeplink() {
            return helpDeeplink;
        }

        public String getBranchReferralLink() {
            return branchReferralLink;
        }

        public String getGenericShareDeeplink() {
            return genericShareDeeplink;
        }

        public String getForceUpdateUrl() {
            return forceUpdateUrl;
        }

        /**
         * False when the key is absent, as with every boolean in this class.
         */
        public boolean isForceUpdateCancelable() {
            return forceUpdateCancelable;
        }

        public long getIdleConnectTimeoutPartner() {
            return idleConnectTimeoutPartner;
        }

        public long getIdleConnectTimeoutConsumer() {
            return idleConnectTimeoutConsumer;
        }

        public long getMqttConnectIntervalTime() {
            return mqttConnectIntervalTime;
        }

        /**
         * The class has no setters, so settings change only by deserializing a new AppConfig.
         */
        public boolean isUnlockReconnectAllowed() {
            return unlockReconnectAllowed;
        }
    }
}
