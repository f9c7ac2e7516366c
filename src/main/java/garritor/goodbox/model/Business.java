/*
 * Holds one business's profile as a data object that moves between Android components as a
 * Parcelable and to and from JSON through Gson. Most fields are plain values with getters and
 * setters. appExtras, storeData, menuData and businessAddress hold JSON text that derived getters
 * parse again on every call, falling back to a default and logging when the text is missing or
 * malformed. resolveMenuType combines the integer menuType with the reactBundle entry of menuData,
 * and shouldValidateAddress builds on its result. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, so a new field has to be added to both at matching
 * positions.
 */
package garritor.goodbox.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.goodboxMenu.model.AreaEntity;
import garritor.goodbox.goodboxMenu.model.GeocodeOutputEntity;
import garritor.goodbox.goodboxMenu.model.GeometryEntity;
import garritor.goodbox.goodboxMenu.model.LocationEntityMenu;
import garritor.goodbox.goodboxMenu.model.ServiceAreaEntity;
import garritor.goodbox.goodboxMenu.model.ViewPortEntity;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.GsonSerializable;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

/**
 * Represents a business entity
 */
public class Business implements Parcelable, GsonSerializable {

    /**
     * Parceled by ordinal in writeToParcel, so reordering or inserting constants changes what
     * previously written parcels decode to; Gson writes these constants by name instead.
     */
    public enum SyncStatus implements GsonSerializable {
        inQueue, complete, syncing, incomplete,
    }

    /**
     * Produced only by resolveMenuType from the integer menuType field; no field of this enum type
     * is stored, so it is never parceled or serialized.
     */
    public enum MenuType implements GsonSerializable {
        QO_WEB, NATIVE_MENU, RN_MENU,
    }

    long id;

    /**
     * Gson maps the JSON key objectId to this field in both directions, so the Java field name
     * never appears in the JSON.
     */
    @SerializedName("objectId")
    String parseObjectId;

    String businessName;
    String businessAddressLine1 = "";
    String businessAddressLine2 = "";
    String businessAddressLine3 = "";
    String businessType = "";
    /**
     * May be null; writeToParcel encodes null as -1 and the Parcel constructor maps -1 back to
     * null.
     */
    SyncStatus syncStatus;

    String supplierId;

    String businessDescription = "";
    double latitude;
    double longitude;

    boolean mine;

    String ratingUrl;
    String businessHandle;

    boolean forSearch;

    /**
     * Printed on the Id line of toString, not the numeric id field.
     */
    String supplierLoggedInId;

    // To Manage favorite
    boolean favourite;
    int activeFavouriteCount;
    int totalFavouriteCount;

    String userNick;

    /**
     * Serialized under the key languageType; the getter substitutes None when this is null, as
     * after a parcel or JSON that carried null.
     */
    @SerializedName("languageType")
    String translateLanguagePreference = "None";

    String consumerInviteText;
    String consumerInviteLink;

    /**
     * Both amounts start at -1 and keep that value until a setter or deserialization replaces it;
     * toString prints the radius with a km suffix.
     */
    double serviceRadius = -1;
    double minAmount = -1;

    String storeTimings = "";

    // QuickOrder enabled or not
    boolean quickOrderEnabled;
    String quickOrderUrl;

    boolean profileShared;

    boolean paymentEnabled;

    /**
     * An int flag, 0 by default, returned by its getter without any mapping to boolean.
     */
    int QOcachingEnabled = 0;

    /**
     * Read and written in JSON under the key profilePicUrl.
     */
    @SerializedName("profilePicUrl")
    String profileIconUrl;

    String categoryHeader = "";

    // Address in json format
    String businessAddress = "";

    boolean userPayHidden;
    String activityTabHeader;

    String category = "";

    /**
     * JSON object text read by getAutoSwipeToQOTimer, getChatBarHint, getSeatSelector,
     * getPaymentComment, isFeedbackDisabled and getNotificationSystem; each of them reparses it on
     * every call, so a change made through setAppExtras is seen at once.
     */
    String appExtras;

    /**
     * Kept and parceled as raw text; parseServiceAreas is static and takes its input as an
     * argument rather than reading this field.
     */
    String serviceAreas = "";

    String deliveryPricing = "";

    /**
     * Compared with 1, together with gbWalletEnabled, in isPaymentAvailable and
     * isWalletPaymentOnly.
     */
    int paymentMethod;

    /**
     * JSON read by getHintOne, getHintTwo and getMenuSections; its data array supplies the
     * sections.
     */
    String storeData = "";

    /**
     * JSON read by getMenuUrl, getMenuSize, getMenuText, getReactBundle and shouldValidateAddress;
     * text that does not parse as a JSON object makes each of them log and return its fallback.
     */
    String menuData = "";

    String selectedStore;

    /**
     * Integer code decoded by resolveMenuType: 1 and 3 have their own cases, and every other
     * value, including the default 0, yields QO_WEB.
     */
    int menuType = 0;

    String businessColor;

    String welcomeText;

    String firstPhoto;

    String actionBarColor;

    boolean pointsEnabled;

    String miniAppId;

    String businessGroupId;

    /**
     * Compared with 1 in isPaymentAvailable and isWalletPaymentOnly; printed as GB WalletEnabled
     * in toString.
     */
    int gbWalletEnabled;

    long updatedAt;

    /**
     * Mapped to the JSON key isPrivate; isPrivateApp treats only the value 1 as private.
     */
    @SerializedName("isPrivate")
    int privateApp;
    /**
     * isUnlocked returns this as stored, while isUnlockedForVersion can report true regardless of
     * it.
     */
    boolean unlocked;

    String groupId;

    int groupType;

    /**
     * Gson calls this no-arg constructor when deserializing, so field initializers such as the
     * empty strings and the -1 amounts apply to any key absent from the JSON.
     */
    public Business() {
        translateLanguagePreference = "None";
    }

    /**
     * Creator Method
     */
    public static final transient Parcelable.Creator<Business> CREATOR = new Parcelable.Creator<Business>() {
        @Override
        public Business createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads fields in writeToParcel's
            // order.
            return new Business(in);
        }

        @Override
        public Business[] newArray(int size) {
            // Only allocates the array; every slot is null until the caller fills it.
            return new Business[size];
        }
    };

    /**
     * Reads fields in exactly the sequence writeToParcel writes them. Parcel carries no field
     * names, so a mismatch in order or type shifts every later value. Booleans arrive as one byte,
     * with any nonzero byte meaning true.
     */
    protected Business(Parcel in) {
        id = in.readLong();
        parseObjectId = in.readString();
        businessName = in.readString();
        businessAddressLine1 = in.readString();
        businessAddressLine2 = in.readString();
        businessAddressLine3 = in.readString();
        businessType = in.readString();
        // -1 marks a null status; any other value indexes SyncStatus.values(), so ordinal 2
        // restores syncing.
        int tmpSyncStatus = in.readInt();
        this.syncStatus = tmpSyncStatus == -1 ? null : SyncStatus.values()[tmpSyncStatus];
        this.supplierId = in.readString();
        businessDescription = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        mine = in.readByte() != 0;
        ratingUrl = in.readString();
        businessHandle = in.readString();
        forSearch = in.readByte() != 0;
        supplierLoggedInId = in.readString();
        favourite = in.readByte() != 0;
        activeFavouriteCount = in.readInt();
        totalFavouriteCount = in.readInt();
        userNick = in.readString();
        translateLanguagePreference = in.readString();
        consumerInviteText = in.readString();
        consumerInviteLink = in.readString();
        serviceRadius = in.readDouble();
        minAmount = in.readDouble();
        storeTimings = in.readString();
        quickOrderEnabled = in.readByte() != 0;
        quickOrderUrl = in.readString();
        profileShared = in.readByte() != 0;
        paymentEnabled = in.readByte() != 0;
        QOcachingEnabled = in.readInt();
        profileIconUrl = in.readString();
        categoryHeader = in.readString();
        businessAddress = in.readString();
        userPayHidden = in.readByte() != 0;
        activityTabHeader = in.readString();
        appExtras = in.readString();
        category = in.readString();
        serviceAreas = in.readString();
        deliveryPricing = in.readString();
        paymentMethod = in.readInt();
        storeData = in.readString();
        menuData = in.readString();
        selectedStore = in.readString();
        menuType = in.readInt();
        businessColor = in.readString();
        welcomeText = in.readString();
        firstPhoto = in.readString();
        actionBarColor = in.readString();
        pointsEnabled = in.readByte() != 0;
        miniAppId = in.readString();
        businessGroupId = in.readString();
        gbWalletEnabled = in.readInt();
        updatedAt = in.readLong();
        privateApp = in.readInt();
        unlocked = in.readByte() != 0;
        groupId = in.readString();
        groupType = in.readInt();
    }
    
    /**
     * Reads autoSwipeToQOTimer from appExtras only when the app's default role is consumer. Any
     * other role, null or blank extras, a missing key or malformed JSON all yield 0. For example,
     * extras {"autoSwipeToQOTimer":5} give 5 in the consumer variant.
     */
    public int getAutoSwipeToQOTimer() {
        int autoSwipeToQOTimer = 0;
        String appExtra = appExtras;
        if (appExtra != null && !TextUtils.isEmpty(appExtra.trim())) {
            try {
                JSONObject jsonObject = new JSONObject(appExtra);
                // The role check runs after parsing, so malformed extras are logged even when the
                // role is not consumer.
                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                    autoSwipeToQOTimer = jsonObject.optInt("autoSwipeToQOTimer", 0);
                }
            } catch (JSONException e) {
                Logger.logError("BusinessClass",e.toString());
            }
        }
        return autoSwipeToQOTimer;
    }

    /**
     * Has three outcomes. Type your Message is returned when extras are null, blank or
     * unparseable, or when the role is not consumer. Message is returned when a consumer's extras
     * parse but lack customChatBarHint. Otherwise the configured text is returned.
     */
    public String getChatBarHint() {
        String hint = "Type your Message";
        String appExtra = appExtras;
        if (appExtra != null && !TextUtils.isEmpty(appExtra.trim())) {
            try {
                JSONObject jsonObject = new JSONObject(appExtra);
                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                    hint = jsonObject.optString("customChatBarHint", "Message");
                }
            } catch (JSONException e) {
                Logger.logError("BusinessClass",e.toString());
            }
        }
        return hint;
    }
    
    /**
     * Returns the seatSelector object from appExtras for the consumer role. Returns null when
     * extras are blank, the role differs, the key is absent or parsing fails.
     */
    public JSONObject getSeatSelector() {
        String appExtra = appExtras;
        try {
            if (!StringUtils.isBlank(appExtra)) {
                JSONObject jsonObject = new JSONObject(appExtra);
                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                    // opt returns null for a missing key, and the cast passes that null straight
                    // through to the caller.
                    return (JSONObject) jsonObject.opt("seatSelector");
                }
            }
        } catch (JSONException e) {
            Logger.logError("BusinessClass", e.getMessage());
        }
        return null;
    }

    public String getAppExtras() {
        return appExtras;
    }

    public void setAppExtras(String appExtras) {
        this.appExtras = appExtras;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public int getQOcachingEnabled() {
        return QOcachingEnabled;
    }

    public void setQOcachingEnabled(int QOcachingEnabled) {
        this.QOcachingEnabled = QOcachingEnabled;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryHeader() {
        return categoryHeader;
    }

    public void setCategoryHeader(String categoryHeader) {
        this.categoryHeader = categoryHeader;
    }

    public String getStoreTimings() {
        return storeTimings;
    }

    public void setStoreTimings(String storeTimings) {
        this.storeTimings = storeTimings;
    }

    public double getServiceRadius() {
        return serviceRadius;
    }

    public void setServiceRadius(double serviceRadius) {
        this.serviceRadius = serviceRadius;
    }

    public boolean isQuickOrderEnabled() {
        return quickOrderEnabled;
    }

    public void setQuickOrderEnabled(boolean quickOrderEnabled) {
        this.quickOrderEnabled = quickOrderEnabled;
    }
    
    /**
     * Raw stored code; isPrivateApp is the boolean view of it.
     */
    public int getPrivateApp() {
        return privateApp;
    }

    /**
     * Any value other than 1, including 0 and unexpected codes, counts as not private.
     */
    public boolean isPrivateApp() {
        return privateApp == 1;
    }

    public void setPrivateApp(int privateApp) {
        this.privateApp = privateApp;
    }
    
    public boolean isUnlocked() {
        return unlocked;
    }
    
    /**
     * When the old version code held by prefManager is below 147, the business counts as unlocked
     * whatever the flag says; from 147 up, the stored unlocked flag decides. For example, an old
     * code of 120 returns true even when unlocked is false.
     */
    public boolean isUnlockedForVersion(PrefManager prefManager) {
        int oldVersionCode = prefManager.getOldVersionCode();
        return oldVersionCode < 147 ? true : unlocked;
    }
    
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public String getQuickOrderUrl() {
        return quickOrderUrl;
    }

    public void setQuickOrderUrl(String quickOrderUrl) {
        this.quickOrderUrl = quickOrderUrl;
    }

    /**
     * Builds a default from the business name plus the current date in dd MMM yyyy form and the
     * current time, both taken from the clock at call time. A paymentComment entry in appExtras
     * then replaces it. Null extras skip parsing, and unparseable extras are logged and the
     * default returned.
     */
    public String getPaymentComment() {
        String paymentComment = "For the purchase  made from " + getBusinessName() + " on "
                + DateFormatter.formatWith(System.currentTimeMillis(), "dd MMM yyyy") + ", "
                + DateFormatter.formatTime(System.currentTimeMillis());
        if (appExtras != null) {
            try {
                JSONObject extrasObj = new JSONObject(appExtras);
                // optString keeps the generated default when the key is missing, so the default is
                // computed on every call even when it is replaced.
                paymentComment = extrasObj.optString("paymentComment", paymentComment);
            } catch (JSONException e) {
                Logger.logError("Business", "JSONException " + e.getMessage());
            }
        }
        return paymentComment;
    }

    /**
     * False unless appExtras parses and holds a disableFeedback value that optBoolean accepts as
     * true; unlike the timer and hint getters, this ignores the user role.
     */
    public boolean isFeedbackDisabled() {
        boolean disableFeedback = false;
        if (appExtras != null) {
            try {
                JSONObject extrasObj = new JSONObject(appExtras);
                disableFeedback = extrasObj.optBoolean("disableFeedback", false);
            } catch (JSONException e) {
                Logger.logError("Business", "JSONException " + e.getMessage());
            }
        }
        return disableFeedback;
    }

    /**
     * Returns 0 when extras are null, malformed or lack notificationSystem, and otherwise the
     * integer that optInt reads; like isFeedbackDisabled, it applies to every role.
     */
    public int getNotificationSystem() {
        int notificationSystem = 0;
        if (appExtras != null) {
            try {
                JSONObject extrasObj = new JSONObject(appExtras);
                notificationSystem = extrasObj.optInt("notificationSystem", 0);
            } catch (JSONException e) {
                Logger.logError("Business", "JSONException " + e.getMessage());
            }
        }
        return notificationSystem;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessAddressLine1() {
        return businessAddressLine1;
    }

    public void setBusinessAddressLine1(String businessAddressLine1) {
        this.businessAddressLine1 = businessAddressLine1;
    }

    public String getBusinessDescription() {
        return businessDescription;
    }

    public void setBusinessDescription(String businessDescription) {
        this.businessDescription = businessDescription;
    }

    public String getBusinessAddressLine2() {
        return businessAddressLine2;
    }

    public void setBusinessAddressLine2(String businessAddressLine2) {
        this.businessAddressLine2 = businessAddressLine2;
    }

    public String getBusinessAddressLine3() {
        return businessAddressLine3;
    }

    public void setBusinessAddressLine3(String businessAddressLine3) {
        this.businessAddressLine3 = businessAddressLine3;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getParseObjectId() {
        return parseObjectId;
    }

    public void setParseObjectId(String parseObjectId) {
        this.parseObjectId = parseObjectId;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRatingUrl() {
        return ratingUrl;
    }

    public void setRatingUrl(String ratingUrl) {
        this.ratingUrl = ratingUrl;
    }

    public String getBusinessHandle() {
        return businessHandle;
    }

    public void setBusinessHandle(String businessHandle) {
        this.businessHandle = businessHandle;
    }

    public boolean isForSearch() {
        return forSearch;
    }

    public void setForSearch(boolean forSearch) {
        this.forSearch = forSearch;
    }

    public String getSupplierLoggedInId() {
        return supplierLoggedInId;
    }

    public void setSupplierLoggedInId(String supplierLoggedInId) {
        this.supplierLoggedInId = supplierLoggedInId;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getActiveFavouriteCount() {
        return activeFavouriteCount;
    }

    public void setActiveFavouriteCount(int activeFavouriteCount) {
        this.activeFavouriteCount = activeFavouriteCount;
    }

    public int getTotalFavouriteCount() {
        return totalFavouriteCount;
    }

    public void setTotalFavouriteCount(int totalFavouriteCount) {
        this.totalFavouriteCount = totalFavouriteCount;
    }

    public String getConsumerInviteText() {
        return consumerInviteText;
    }

    public void setConsumerInviteText(String consumerInviteText) {
        this.consumerInviteText = consumerInviteText;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * Never returns null: a null field yields None, while an empty string is returned as is.
     */
    public String getTranslateLanguagePreference() {
        return translateLanguagePreference == null ? "None" : translateLanguagePreference;
    }

    public void setTranslateLanguagePreference(String translateLanguagePreference) {
        this.translateLanguagePreference = translateLanguagePreference;
    }

    public String getConsumerInviteLink() {
        return consumerInviteLink;
    }

    public void setConsumerInviteLink(String consumerInviteLink) {
        this.consumerInviteLink = consumerInviteLink;
    }

    public boolean isProfileShared() {
        return profileShared;
    }

    public void setProfileShared(boolean profileShared) {
        this.profileShared = profileShared;
    }

    public boolean isPaymentEnabled() {
        return paymentEnabled;
    }

    /**
     * True when external payment is on, or when the wallet is enabled and paymentMethod is 1. For
     * example, paymentEnabled false with gbWalletEnabled 1 and paymentMethod 1 gives true, while
     * the same with paymentMethod 0 gives false.
     */
    public boolean isPaymentAvailable() {
        return paymentEnabled || (gbWalletEnabled == 1 && paymentMethod == 1);
    }

    public void setPaymentEnabled(boolean paymentEnabled) {
        this.paymentEnabled = paymentEnabled;
    }

    public String getProfileIconUrl() {
        return profileIconUrl;
    }

    public void setProfileIconUrl(String profileIconUrl) {
        this.profileIconUrl = profileIconUrl;
    }

    public boolean isUserPayHidden() {
        return userPayHidden;
    }

    public void setUserPayHidden(boolean userPayHidden) {
        this.userPayHidden = userPayHidden;
    }

    public String getActivityTabHeader() {
        return activityTabHeader;
    }

    public void setActivityTabHeader(String activityTabHeader) {
        this.activityTabHeader = activityTabHeader;
    }

    public String getDeliveryPricing() {
        return deliveryPricing;
    }

    public void setDeliveryPricing(String deliveryPricing) {
        this.deliveryPricing = deliveryPricing;
    }

    public String getServiceAreas() {
        return serviceAreas;
    }

    public void setServiceAreas(String serviceAreas) {
        this.serviceAreas = serviceAreas;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getStoreData() {
        return storeData;
    }

    public void setStoreData(String storeData) {
        this.storeData = storeData;
    }

    public String getMenuData() {
        return menuData;
    }

    /**
     * Returns Select when storeData is blank, unparseable or has no hintOne. Parse errors are
     * logged at debug level only, unlike the appExtras getters, which log them as errors.
     */
    public String getHintOne() {
        String dataHintOne = storeData;
        
        String hintOne = "Select";
        
        try {
            if (!StringUtils.isBlank(dataHintOne)) {
                JSONObject hintObj = new JSONObject(dataHintOne);
    
                hintOne = hintObj.optString("hintOne", "Select");
            }
        } catch (JSONException e) {
            Logger.logDebug("Business", "JSONException " + e.getMessage());
        }

        return hintOne;
    }

    /**
     * Mirrors getHintOne for the hintTwo key, with the same Select fallback.
     */
    public String getHintTwo() {
        String dataHintTwo = storeData;
        
        String hintTwo = "Select";
        
        try {
            if (!StringUtils.isBlank(dataHintTwo)) {
                JSONObject hintObj = new JSONObject(dataHintTwo);
    
                hintTwo = hintObj.optString("hintTwo", "Select");
            }
        } catch (JSONException e) {
            Logger.logDebug("Business", "JSONException " + e.getMessage());
        }

        return hintTwo;
    }

    /**
     * Despite the local name, this parses storeData, not menuData. It expects
     * {"data":[{"id":..,"title":..,"data":[{"id":..,"title":..}]}]}. Each outer row becomes a
     * MenuSection, and each inner item with a non-blank title becomes a KeyValuePair with its id
     * first and its title second. Returns null when storeData is blank, fails to parse or lacks a
     * data array, and otherwise a list that may be empty.
     */
    public ArrayList<MenuSection> getMenuSections() {
        String menuData = storeData;
        
        ArrayList<MenuSection> sections = null;
        try {
            if (StringUtils.isBlank(menuData)) {
                return null;
            }
            
            JSONObject storeJson = new JSONObject(menuData);
            String optOne = storeJson.optString("hintOne");
            if (StringUtils.isBlank(optOne)) {
                // Nothing is done when hint one is missing
            }
            String optTwo = storeJson.optString("hintTwo");
            if (StringUtils.isBlank(optTwo)) {
                // Nothing is done when hint two is missing
            }
            
            // opt returns null for a missing key, which ends parsing with null rather than an
            // empty list.
            JSONArray dataArr = (JSONArray) storeJson.opt("data");
            if (dataArr == null) {
                return null;
            }
            
            sections = new ArrayList<MenuSection>();
            for (int position = 0; position < dataArr.length(); position++) {
                JSONObject dataRow = (JSONObject) dataArr.opt(position);
                if (dataRow != null) {                   
                    String title = dataRow.optString("title");
                    String id = dataRow.optString("id");
                    
                    JSONArray sectionArray = (JSONArray) dataRow.opt("data");
                    // keyValuePairs stays null, not empty, when the inner array is missing or has
                    // no elements, so a MenuSection can receive null for its pairs.
                    ArrayList<KeyValuePair> keyValuePairs = null;
                    if (sectionArray != null && sectionArray.length() > 0) {
                        keyValuePairs =  new ArrayList<KeyValuePair>();
                        for (int sectionPos = 0; sectionPos < sectionArray.length(); sectionPos++) {
                            JSONObject sectionItem = (JSONObject) sectionArray.opt(sectionPos);
                            if (sectionItem != null) {                                
                                String sectionTitle = sectionItem.optString("title");
                                String sectionId = sectionItem.optString("id");
                                // Items with a blank title are dropped, but their id is not
                                // checked; an item that has a title but no id gets an empty id
                                // from optString.
                                if (!StringUtils.isBlank(sectionTitle)) {                                    
                                    keyValuePairs.add(new KeyValuePair(sectionId, sectionTitle));
                                }
                            }
                        }
                    }
                    // The section is added even when its own title or id is missing, in which case
                    // optString supplies empty strings.
                    sections.add(new MenuSection(id, title, keyValuePairs));
                }
            }
        } catch (JSONException e) {
            Logger.logDebug("Business", "JSONException " + e.getMessage());
        }
        
        return sections;
    }

    /**
     * Starts from true for NATIVE_MENU and false for the other types, then lets a validateAddress
     * boolean in menuData override that. For example, menuType 1 with menuData
     * {"validateAddress":false} returns false, while menuType 1 with menuData {} keeps true.
     */
    public boolean shouldValidateAddress() {
        boolean shouldValidateAddress = false;
        
        if (MenuType.NATIVE_MENU.equals(resolveMenuType())) {
            shouldValidateAddress = true;
        }
        
        if (menuData != null) {
            try {
                JSONObject menuObj = new JSONObject(menuData);
                // getBoolean throws JSONException for a missing or non-boolean key, so the catch
                // keeps the menu-type default and logs an error even when the menu simply omits
                // the key.
                shouldValidateAddress = menuObj.getBoolean("validateAddress");
            } catch (JSONException e) {
                Logger.logError("Business", "JSONException " + e.getMessage());
            }
        }
        
        return shouldValidateAddress;
    }

    /**
     * Builds a ServiceAreaEntity from JSON shaped as
     * {"areas":[{"name","placeId","geocode_output":{"geometry":{"location":{"lat","lng"},"viewport":{"north","east","south","west"}}}}]}.
     * An area is kept only when geocode_output, geometry and viewport are all present; a missing
     * location is passed on as null. Returns null for null input, for an early parse failure, or
     * when no area qualifies, never an empty entity.
     */
    public static ServiceAreaEntity parseServiceAreas(String serviceAreadData) {
        ArrayList<AreaEntity> areas = null;
        if (serviceAreadData != null) {
            try {    
                JSONObject serviceAreaJson = new JSONObject(serviceAreadData);
                JSONArray areaArr = (JSONArray) serviceAreaJson.opt("areas");
                if (areaArr != null) {
                    int arrSize = areaArr.length();
                    for (int i = 0; i < arrSize; i++) {
                        JSONObject areaObj = (JSONObject)areaArr.opt(i);
                        if (areaObj != null) {
                            String areaName = areaObj.optString("name");
                            String areaPlaceId = areaObj.optString("placeId");
                            JSONObject geocdeObj = (JSONObject) areaObj.opt("geocode_output");
                            if (geocdeObj != null) {
                                JSONObject geometryObj = (JSONObject) geocdeObj.opt("geometry");
                                if (geometryObj != null) {
                                    JSONObject locationObj = (JSONObject) geometryObj.opt("location");
                                    LocationEntityMenu location = null;
                                    if (locationObj != null) {
                                        // optDouble yields NaN for a missing or non-numeric
                                        // coordinate, so a location can hold NaN values.
                                        double lat = locationObj.optDouble("lat");
                                        double lng = locationObj.optDouble("lng");
                                        location = new LocationEntityMenu(lat, lng);
                                    }
                                    
                                    JSONObject viewPortObj = (JSONObject) geometryObj.opt("viewport");
                                    if (viewPortObj != null) {
                                        double north = viewPortObj.optDouble("north");
                                        double east = viewPortObj.optDouble("east");
                                        double south = viewPortObj.optDouble("south");
                                        double west = viewPortObj.optDouble("west");
                                        ViewPortEntity viewPortEntity = new ViewPortEntity(north, east, south, west);
                                        GeometryEntity geometryEntity = new GeometryEntity(location, viewPortEntity);
                                        GeocodeOutputEntity geocodeOutputEntity = new GeocodeOutputEntity(geometryEntity);
                                        AreaEntity areaEntity = new AreaEntity(areaName, areaPlaceId, geocodeOutputEntity);
                                        // The list is created on the first qualifying area, which
                                        // keeps areas null when none qualify.
                                        if (areas == null) {
                                            areas = new ArrayList<AreaEntity>();
                                        }
                                        areas.add(areaEntity);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches every Exception, including a ClassCastException from the casts above
                // when a value has an unexpected type; areas gathered before the failure are still
                // returned below.
                Logger.logError("Business", "JSONException " + e.getMessage());
            }
        }
        
        // For example, two areas where only the second has a viewport give an entity holding one
        // area, and an areas array where none has a viewport gives null.
        ServiceAreaEntity serviceAreaEntity = (areas != null && areas.size() > 0) ? new ServiceAreaEntity(areas) : null;
        return serviceAreaEntity;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getMenuType() {
        return menuType;
    }
    
    /**
     * Maps menuType 1 to NATIVE_MENU, and 3 to RN_MENU only when getReactBundle's result is not
     * judged blank by StringUtils.isBlank, otherwise QO_WEB. Every other code also gives QO_WEB.
     * For case 3 this parses menuData through getReactBundle, so it logs twice per call at debug
     * level.
     */
    public MenuType resolveMenuType() {
        Logger.logDebug("Business", "MenuType = " + menuType);
        switch (menuType) {
            case 1: {
                return MenuType.NATIVE_MENU;
            }
            case 3: {
                // This local shadows the int field of the same name inside this case.
                MenuType menuType = MenuType.RN_MENU;
                if (StringUtils.isBlank(getReactBundle())) {
                    menuType = MenuType.QO_WEB;
                }
                
                return menuType;
            }
            default: {
                return MenuType.QO_WEB;
            }
        }
    }

    /**
     * Returns null only when menuData is null or fails to parse; a parsed object without url
     * yields an empty string from optString, so callers meet both null and empty results.
     */
    public String getMenuUrl() {
        String menuLink = null;
        try {
            if (menuData != null) {
                JSONObject menuDataObj = new JSONObject(menuData);
                menuLink = menuDataObj.optString("url");
            }
        } catch (JSONException e) {
            Logger.logError("Business", "JSONException " + e.getMessage());
        }
        return menuLink;
    }

    /**
     * The value 200 survives only when menuData is null or fails to parse. Once it parses, optInt
     * returns 0 for a missing or non-numeric size, so {"url":"x"} gives 0.
     */
    public int getMenuSize() {
        int size = 200;
        try {
            if (menuData != null) {
                JSONObject menuSizeObj = new JSONObject(menuData);
                size = menuSizeObj.optInt("size");
            }
        } catch (JSONException e) {
            Logger.logError("Business", "JSONException " + e.getMessage());
        }
        return size;
    }

    /**
     * Same contract as getMenuUrl, for the text key: null only on null or unparseable menuData,
     * otherwise the text or an empty string.
     */
    public String getMenuText() {
        String menuText = null;
        try {
            if (menuData != null) {
                JSONObject menuTextObj = new JSONObject(menuData);
                menuText = menuTextObj.optString("text");
            }
        } catch (JSONException e) {
            Logger.logError("Business", "JSONException " + e.getMessage());
        }
        return menuText;
    }

    /**
     * Same null-versus-empty contract as getMenuUrl. resolveMenuType relies on it for menuType 3,
     * and each call logs the business name with the bundle at debug level.
     */
    public String getReactBundle() {
        String bundle = null;
        try {
            if (menuData != null) {
                JSONObject menuSizeObj = new JSONObject(menuData);
                bundle = menuSizeObj.optString("reactBundle");
                Logger.logDebug("Business", businessName + " : ReactBundle = " + bundle);
            }
        } catch (JSONException e) {
            Logger.logError("Business", "JSONException " + e.getMessage());
        }
        
        return bundle;
    }

    public void setMenuData(String menuData) {
        this.menuData = menuData;
    }

    public String getSelectedStore() {
        return selectedStore;
    }

    public void setSelectedStore(String selectedStore) {
        this.selectedStore = selectedStore;
    }

    /**
     * Multi-line summary for logs. It includes the raw menuData and storeData JSON, so its length
     * can exceed the 256-character initial capacity, and null fields appear as the text null.
     */
    @Override
    public String toString() {
        StringBuilder sbuilder = new StringBuilder(256);
        sbuilder.append(businessName);
        sbuilder.append('\n');
        sbuilder.append("Id : ").append(supplierLoggedInId);
        sbuilder.append('\n');
        sbuilder.append("Favorites : ").append(activeFavouriteCount);
        sbuilder.append('\n');
        sbuilder.append("Type : ").append(businessType);
        sbuilder.append('\n');
        sbuilder.append("Service Radius : ").append(serviceRadius).append(" km");
        sbuilder.append('\n');
        sbuilder.append("Menu Data : ").append(menuData);
        sbuilder.append('\n');
        sbuilder.append("Store Data : ").append(storeData);
        sbuilder.append('\n');
        sbuilder.append("Payment Enabled : ").append(paymentEnabled);
        sbuilder.append('\n');
        sbuilder.append("GB WalletEnabled : ").append(gbWalletEnabled);
        sbuilder.append('\n');
        sbuilder.append("Icon Url : ").append(profileIconUrl);
        sbuilder.append("\n");
        sbuilder.append("Icon Color : ").append(businessColor);
        sbuilder.append("\n");
        sbuilder.append("Address : ").append(businessAddressLine1);
        sbuilder.append(',');
        sbuilder.append(businessAddressLine2);
        sbuilder.append(',');
        sbuilder.append(businessAddressLine3);
        sbuilder.append('\n');
        sbuilder.append("Description : ").append(businessDescription);
        sbuilder.append('\n');
        return sbuilder.toString();
    }

    /**
     * Parses businessAddress as JSON and joins the non-blank locality and city with a comma and a
     * space. For example, {"locality":"Northgate","city":"Lakeview"} gives Northgate, Lakeview;
     * only a city gives Lakeview; malformed JSON gives an empty string.
     */
    public String getLocalityAndCity() {
        StringBuilder localityAndCity = new StringBuilder(100);
        try {
            JSONObject businessAddressJson = new JSONObject(businessAddress);

            String locality = businessAddressJson.optString("locality", null);
            if (locality != null && !locality.trim().isEmpty()) {
                localityAndCity.append(locality);
            }

            String city = businessAddressJson.optString("city", null);
            if (city != null && !city.trim().isEmpty()) {
                // The separator is added only after a locality was written, so a lone city has no
                // leading comma.
                if (!localityAndCity.toString().trim().isEmpty()) {
                    localityAndCity.append(',').append(' ');
                }
                localityAndCity.append(city);
            }
        } catch (JSONException e) {
            Logger.logError("Business", "JSONException " + e.getMessage());
        }

        return localityAndCity.toString();
    }

    /**
     * Returns 0 because no field written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format read back by the Parcel constructor. Strings may be
     * null, booleans become single bytes, and syncStatus becomes its ordinal or -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(parseObjectId);
        dest.writeString(businessName);
        dest.writeString(businessAddressLine1);
        dest.writeString(businessAddressLine2);
        dest.writeString(businessAddressLine3);
        dest.writeString(businessType);
        // Ordinal encoding ties the parcel to SyncStatus declaration order; -1 lies outside every
        // ordinal, so it can stand for null.
        dest.writeInt(this.syncStatus == null ? -1 : syncStatus.ordinal());
        dest.writeString(supplierId);
        dest.writeString(businessDescription);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte(mine ? (byte) 1 : (byte) 0);
        dest.writeString(ratingUrl);
        dest.writeString(businessHandle);
        dest.writeByte((byte) (forSearch ? 1 : 0));
        dest.writeString(supplierLoggedInId);
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeInt(activeFavouriteCount);
        dest.writeInt(totalFavouriteCount);
        dest.writeString(userNick);
        // Written as held, so a null preference stays null after a round trip, and only the getter
        // substitutes None.
        dest.writeString(translateLanguagePreference);
        dest.writeString(consumerInviteText);
        dest.writeString(consumerInviteLink);
        dest.writeDouble(serviceRadius);
        dest.writeDouble(minAmount);
        dest.writeString(storeTimings);
        dest.writeByte((byte) (quickOrderEnabled ? 1 : 0));
        dest.writeString(quickOrderUrl);
        dest.writeByte((byte) (profileShared ? 1 : 0));
        dest.writeByte((byte) (paymentEnabled ? 1 : 0));
        dest.writeInt(QOcachingEnabled);
        dest.writeString(profileIconUrl);
        dest.writeString(categoryHeader);
        dest.writeString(businessAddress);
        dest.writeByte((byte) (userPayHidden ? 1 : 0));
        dest.writeString(activityTabHeader);
        dest.writeString(appExtras);
        dest.writeString(category);
        dest.writeString(serviceAreas);
        dest.writeString(deliveryPricing);
        dest.writeInt(paymentMethod);
        dest.writeString(storeData);
        dest.writeString(menuData);
        dest.writeString(selectedStore);
        dest.writeInt(menuType);
        dest.writeString(businessColor);
        dest.writeString(welcomeText);
        dest.writeString(firstPhoto);
        dest.writeString(actionBarColor);
        dest.writeByte((byte) (pointsEnabled ? 1 : 0));
        dest.writeString(miniAppId);
        dest.writeString(businessGroupId);
        dest.writeInt(gbWalletEnabled);
        dest.writeLong(updatedAt);
        dest.writeInt(privateApp);
        dest.writeByte((byte) (unlocked ? 1 : 0));
        dest.writeString(groupId);
        dest.writeInt(groupType);
    }

    /**
     * Serializes every non-transient instance field with a fresh Gson, using the SerializedName
     * keys; CREATOR is excluded because it is static and transient.
     */
    public String toJson(boolean compact) {
        return new Gson().toJson(this);
    }

    public String getBusinessGroupId() {
        return businessGroupId;
    }

    public void setBusinessGroupId(String businessGroupId) {
        this.businessGroupId = businessGroupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    public int getGroupType() {
        return groupType;
    }
    
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getBusinessColor() {
        return businessColor;
    }

    public void setBusinessColor(String businessColor) {
        this.businessColor = businessColor;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }

    public String getFirstPhoto() {
        return firstPhoto;
    }

    public void setFirstPhoto(String firstPhoto) {
        this.firstPhoto = firstPhoto;
    }

    public String getActionBarColor() {
        return actionBarColor;
    }

    public void setActionBarColor(String actionBarColor) {
        this.actionBarColor = actionBarColor;
    }

    public boolean isPointsEnabled() {
        return pointsEnabled;
    }

    public void setPointsEnabled(boolean pointsEnabled) {
        this.pointsEnabled = pointsEnabled;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public int getGbWalletEnabled() {
        return gbWalletEnabled;
    }
    
    /**
     * Return true if pay from wallet option is enabled but external
     * payment option is not enabled for the supplier.
     */
    public boolean isWalletPaymentOnly() {
        // For example, paymentEnabled false with gbWalletEnabled 1 and paymentMethod 1 gives true;
        // turning paymentEnabled on makes this false, while isPaymentAvailable stays true.
        return !paymentEnabled && gbWalletEnabled == 1 && paymentMethod == 1;
    }

    public void setGbWalletEnabled(int gbWalletEnabled) {
        this.gbWalletEnabled = gbWalletEnabled;
    }

    /**
     * Inverse of toJson, reading keys through the same SerializedName mappings. Keys absent from
     * the JSON keep the field initializers because Gson uses the no-arg constructor, and a null
     * string returns null.
     */
    public static Business fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, Business.class);
    }
}
