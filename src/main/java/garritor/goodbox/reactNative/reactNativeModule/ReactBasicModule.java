/*
 * Exposes native Android features to JavaScript as the React Native module "BasicModule". Each
 * @ReactMethod either answers through a JS Callback or starts UI work by posting to the main
 * looper. Callback answers use stored preferences, account data or RxJava observables from
 * repository singletons. The static helpers push events to JS through RCTDeviceEventEmitter.
 * Location picking takes two steps: launchLocationPicker starts the picker with
 * PLACE_PICKER_REQUEST through the injected launcher, and the host activity must then forward its
 * result to the static onActivityResult, which emits "onLocationPicked".
 */
package garritor.goodbox.reactNative.reactNativeModule;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.AboutActivity;
import garritor.goodbox.activity.BasicReactNativeActivity;
import garritor.goodbox.activity.BasicWebViewActivity;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.chatHead.ChatHeadManager;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.bill.NotificationStore;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.model.Business;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.notification.BaseNotificationHelper;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.reactNative.model.CreateShortcutRequest;
import garritor.goodbox.reactNative.util.ReadableMapConverter;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utility.AccountStore;

public class ReactBasicModule extends ReactContextBaseJavaModule {
    private final static String TAG = "ReactBasicModule";

    private static Uri mImageCaptureUri;
    private final static int PICK_FROM_FILE = 2;
    /**
     * Request code shared by launchLocationPicker and onActivityResult; both must use the same
     * value or picked places are never reported to JS.
     */
    public static final int PLACE_PICKER_REQUEST = 1011;
    /**
     * Built in the constructor from the application context and read by the header, user-info,
     * business and shortcut methods.
     */
    PrefManager prefManager;
    AccountStore accountStore;

    /**
     * Supplied by the host; when null, launchLocationPicker silently does nothing.
     */
    private ActivityLauncher launcher;


    /**
     * Passed unchanged to every screen opened by launchReactNativeScreen.
     */
    private String filePath;
    /**
     * Forwarded to new React Native screens and also reported to JS as "intentUri" in getUserInfo.
     */
    private String intentUri;
    Context context;
    private ReactApplicationContext reactContext;
    AboutActivity about_activity;
    /**
     * Only echoed back to JS as "targetUserId" in getUserInfo.
     */
    String targetUserId;


    /**
     * All five values are captured once per module instance, so a screen opened with different
     * paths or target user needs its own module instance.
     */
    public ReactBasicModule(ReactApplicationContext reactContext, String filePath, String intentUri, ActivityLauncher launcher, String targetUserId) {
        super(reactContext);
        this.reactContext = reactContext;
        this.filePath = filePath;
        this.intentUri = intentUri;
        this.targetUserId = targetUserId;
        prefManager = new PrefManager(reactContext.getApplicationContext());
        accountStore = new AccountStore(reactContext.getApplicationContext());
        this.launcher = launcher;
    }

    @Override
    public String getName() {
        // JS looks the module up by this exact string through NativeModules, so renaming it breaks
        // every JS caller.
        return "BasicModule";
    }

    @ReactMethod
    public void getAuthenticatedHeaders(final Callback callback) {
        Logger.logDebug(TAG, "getAuthenticatedHeaders Called");
        WritableMap map = Arguments.createMap();
        String installationId = prefManager.getString(PrefManager.INSTALLATION_ID_KEY, null);
        if (installationId != null) {
            map.putString("X-GDBX-INSTID", installationId);
        }
        map.putString("X-GDBX-CLIENTID", PrefManager.resolveName(prefManager, accountStore));
        map.putString("X-GDBX-AUTHTOKEN", PrefManager.resolveHandle(prefManager, accountStore));
        map.putString("X-GDBX-CLIENT", "android-consumer");
        map.putString("X-GDBX-VER", Integer.toString(AppConfig2.getVersionCode()));

        callback.invoke(map);
    }

    @ReactMethod
    public void getLoggedInBusinessInfo(final Callback callback) {
        BusinessManager.getInstance(reactContext).observeCurrentBusiness().subscribe(new Action1<Business>() {
            @Override
            public void call(Business business) {
                onBusinessLoaded(business);
            }

            public void onBusinessLoaded(Business business) {
                if (business != null) {
                    String businessJson = business.toJson(false);
                    if (businessJson != null) {
                        callback.invoke(businessJson);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void launchReactNativeScreen(final String componentName) {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BasicReactNativeActivity.start(ReactBasicModule.this.reactContext, componentName, filePath, intentUri);
            }
        });
    }

    @ReactMethod
    public void openContactListScreen() {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppVariant appVariant = ConsumerVariant.getInstance(getReactApplicationContext());
                if (getCurrentActivity() != null) {
                    getCurrentActivity().startActivity(appVariant.getHomeIntent(getCurrentActivity()));
                }
            }
        });
    }

    /**
     * Starts from the React application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is required; SINGLE_TOP keeps a matching activity already on top from
     * being stacked again.
     */
    private void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void launchWebViewScreen(ReadableMap map) {
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        String url = null;
        String actionBarTitle = null;
        boolean isActionBar = false;

        while (iterator.hasNextKey()) {
            switch (iterator.nextKey()) {
                case "url":
                    url = map.getString("url");
                    break;
                case "isActionBar":
                    isActionBar = map.getBoolean("isActionBar");
                    break;
                case "actionBarTitle":
                    actionBarTitle = map.getString("actionBarTitle");
                    break;
            }
        }

        if (url != null) {
            // Copied into effectively final locals so the anonymous Runnable can capture them.
            String finalUrl = url;
            boolean finalIsActionBar = isActionBar;
            String finalActionBarTitle = actionBarTitle;
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // A foreground activity is required before launching, even though the intent
                    // itself is built from the application context and started through the private
                    // startActivity.
                    if (getCurrentActivity() != null) {

                        Intent intent = BasicWebViewActivity.createIntent(reactContext, finalUrl,
                                finalIsActionBar, finalActionBarTitle);

                        startActivity(intent);

                    }
                }

            });

        }
    }

    @ReactMethod
    public void logGa(String category, String action, String label, ReadableMap customStringMap, ReadableMap customFloatMap, int value, boolean nonInteraction) {
        Logger.logDebug(TAG, "logGa Called");
        Map customStrings = new HashMap<>();
        ReadableMapKeySetIterator stringKeys = customStringMap.keySetIterator();
        while (stringKeys.hasNextKey()) {
            String key = stringKeys.nextKey();
            customStrings.put(Integer.valueOf(key), customStringMap.getString(key));
        }
        Map customFloats = new HashMap<>();
        ReadableMapKeySetIterator floatKeys = customFloatMap.keySetIterator();
        while (floatKeys.hasNextKey()) {
            String key = floatKeys.nextKey();
            customFloats.put(Integer.valueOf(key), (float)customFloatMap.getDouble(key));
        }
        Logger.logDebug(TAG, "GA Web : action = " + action + " : label = " + label + " : " + customStrings + " : " + customFloats);
        // With a null category the maps are still built and logged, but nothing is sent to the
        // tracker.
        if (category != null) {

            BaseApplication.from(reactContext).getAnalytics().trackEventWithMaps(
                    category,
                    action,
                    label,
                    customStrings,
                    customFloats,
                    value,
                    nonInteraction);
        }
    }

    @ReactMethod
    public void logCT(String eventName, ReadableMap map) {
        Logger.logDebug(TAG, "loCT Called");
        Map<String, Object> ctObj = ReadableMapConverter.toMap(map);
        CleverTapUtils.pushEvent(reactContext, eventName, ctObj);
    }

    @ReactMethod
    public void getMyBusinessId(Callback callback) {
        String businessIdMine = prefManager.getString("businessIdMine", null);

        WritableMap map = Arguments.createMap();
        map.putString("businessId", businessIdMine);

        callback.invoke(map);
    }

    @ReactMethod
    public void notification(ReadableMap object, Callback callback) {
        JSONObject jsonObject = ReadableMapConverter.toJsonObject(object);
        if (jsonObject != null && getReactApplicationContext() != null) {

            boolean isGoodbox = jsonObject.optBoolean("goodbox", false);
            if (isGoodbox) {
                BaseNotificationHelper notificationHelper =
                        new BaseNotificationHelper(getReactApplicationContext());
                notificationHelper.handleCleverTapJson(jsonObject);
            }
            callback.invoke("isSuccess", true);
        }


    }

    @ReactMethod
    public void openDeepLink(final String url) {
        Logger.logDebug(TAG, "OpenDeeplink = " + url);
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() != null) {
                    DeeplinkMaster.getInstance(getCurrentActivity()).handleDeeplink(url, false, true, null);
                }
            }
        });
    }

    @ReactMethod
    public void getUserInfo(final Callback callback) {
        Logger.logDebug(TAG, "getUserInfo Called");
        NetworkStatus network = new NetworkStatus(reactContext);
        WritableMap map = Arguments.createMap();
        map.putString("userId", prefManager.getAddress());
        map.putString("targetUserId", targetUserId);
        map.putString("phoneNo", PrefManager.resolveContact(prefManager, accountStore));

        map.putInt("ver", AppConfig2.getVersionCode());
        map.putString("app", "com.example.storeapp");
        map.putString("verName", "1.10.215.1");
        map.putString("networkType", network.getNetworkTypeName());
        map.putString("networkSubType", network.getNetworkSubtypeName());
        map.putInt("androidSdk", Build.VERSION.SDK_INT);
        map.putString("intentUri", intentUri);

        JSONObject locationJson = LocationMaster.getInstance(reactContext).getSavedLocationJson();
        // "location" is always present for JS. It is an empty map when nothing is saved, and
        // either coordinate falls back to 0 when the saved JSON lacks it.
        WritableMap locationMap = Arguments.createMap();
        if (locationJson != null) {
            locationMap.putDouble("latitude", locationJson.optDouble("latitude", 0));
            locationMap.putDouble("longitude", locationJson.optDouble("longitude", 0));
        }
        map.putMap("location", locationMap);

        callback.invoke(map);


    }

    @ReactMethod
    public void getUnreadUsersCount(ReadableMap data, final Callback callback) {
        UserRepository.getInstance(reactContext).getUnseenUserCount().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                onCountLoaded(integer);
            }

            public void onCountLoaded(final Integer count) {
                WritableMap map = Arguments.createMap();
                map.putInt("count", count);
                callback.invoke(map);
            }
        });
    }

    @ReactMethod
    public void getSupportUnreadCount(final Callback callback) {
        UserRepository.getInstance(reactContext).getTeamUnseenCount().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                onCountLoaded(count);
            }

            public void onCountLoaded(final Integer count) {
                WritableMap map = Arguments.createMap();
                map.putInt("count", count);
                callback.invoke(map);
            }
        });
    }

    @ReactMethod
    public void getUnreadNotificationCount(final Callback callback) {
        NotificationStore.getInstance(reactContext).countUnseenNotifications()
                .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new
        Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                onCountLoaded(integer);
            }

            public void onCountLoaded(final Integer count) {
                WritableMap map = Arguments.createMap();
                map.putInt("count", count);
                callback.invoke(map);
            }
        }, new

        Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable e) {
                WritableMap map = Arguments.createMap();
                map.putInt("count", 0);
                callback.invoke(map);
            }
        }

        );
    }

    /**
     * Tells JS listeners that the contact list changed; the event has no payload, and a null
     * context is ignored so callers need not check whether React is running.
     */
    public static void onContactListChangedEvent(ReactContext reactContext) {
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onContactListChanged", null);
        }
    }

    /**
     * Emits "refreshHomeData" with no payload; as with onContactListChangedEvent, a null context
     * means no event.
     */
    public static void onRefreshHomeData(ReactContext context) {
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("refreshHomeData", null);
        }

    }

    /**
     * The intent is already restricted to a package or class, so a non-empty result means that
     * target is installed and can handle it. This calls getCurrentActivity() without a null check,
     * so callers must ensure an activity exists, as shareText does.
     */
    private boolean isPackageInstalled(Intent intent) {
        List info = getCurrentActivity().getPackageManager().queryIntentActivities(intent, 0);
        return info.size() > 0;
    }

    /**
     * Sends plain text to one app. A non-null className pins the exact component; otherwise only
     * the package is fixed and the system picks a matching activity inside it. The callback gets 1
     * before the activity starts, or 0 when the target can't handle the intent or any exception is
     * thrown. With no current activity the callback is not invoked.
     */
    private void shareText(String text, String packageName, String className, Callback callback) {
        Activity activity = getCurrentActivity();
        try {
            if (activity != null) {
                Intent intent = new Intent();
                if (className != null) {
                    intent.setClassName(packageName, className);
                } else {
                    intent.setPackage(packageName);
                }
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                if (isPackageInstalled(intent)) {

                    callback.invoke("isSuccess", 1);
                    getCurrentActivity().startActivity(intent);
                } else {
                    callback.invoke("isSuccess", 0);
                }
            }
        } catch (Exception ex) {
            callback.invoke("isSuccess", 0);
        }
    }

    @ReactMethod
    public void nativeShare(ReadableMap data, Callback callback) {
        int type = 0;
        if (data.hasKey("type")) {
            type = data.getInt("type");
        }
        String text = null;
        if (data.hasKey("text")) {
            text = data.getString("text");
        }

        // Blank or missing text shares nothing but still answers success with 1.
        if (!StringUtils.isBlank(text)) {
            switch (type) {
                case 1:
                    shareText(text, "com.facebook.katana", null, callback);
                    break;
                case 3:
                    shareText(text, "com.google.android.gm",
                            "com.google.android.gm.ComposeActivityGmail", callback);
                    break;
                case 4:
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:"));
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra(Intent.EXTRA_TEXT, text);
                    if (getCurrentActivity() != null) {
                        getCurrentActivity().startActivity(smsIntent);
                    }
                    callback.invoke("isSuccess", 1);
                    break;
                case 5:
                    shareText(text, "com.twitter.android", null, callback);
                    break;
                case 2:
                    shareText(text, "com.whatsapp", null, callback);
                    break;
                default:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setType("text/plain");
                    if (getCurrentActivity() != null) {
                        getCurrentActivity().startActivity(Intent.createChooser(intent, "Share text to.."));
                    }
                    callback.invoke("isSuccess", 1);
                    break;
            }
        } else {
            callback.invoke("isSuccess", 1);
        }
    }

    @ReactMethod
    public void syncBusiness(final Callback callback) {
        GoodBoxApi.getBusiness(reactContext, prefManager.getAddress()).subscribe(new Action1<Business>() {
            @Override
            public void call(Business business) {
                onBusinessSynced(business);
            }
            public void onBusinessSynced(Business business) {
                if (business != null) {
                    callback.invoke("isSuccess", true);
                } else {
                    callback.invoke("isSuccess", false);
                }
            }
        }, new Action1<Throwable>() {
            public void onError(Throwable e) {
                callback.invoke("isSuccess", false);
            }

            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }
        });
    }

    @ReactMethod
    public void copyToClipboard(String text, Callback callback) {
        if (getReactApplicationContext() != null && !StringUtils.isBlank(text)) {
            ClipboardManager clipboard = (ClipboardManager) getReactApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copied", text);
            clipboard.setPrimaryClip(clip);
            callback.invoke("isSuccess", true);
        }
    }

    @ReactMethod
    public void createShortcut(ReadableMap data, final Callback callback) {
        CreateShortcutRequest createShortcutRequest = ReadableMapConverter.fromReadableMap(data, CreateShortcutRequest.class);
        if (createShortcutRequest != null) {

            Observable<Boolean> shortcutObservable = createShortcutRequestObservable(createShortcutRequest);
            shortcutObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onError(throwable);
                        }

                        public void onError(Throwable e) {
                            Logger.logError(TAG, "Exception " + e.getMessage());
                        }
                    })
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            onResult(aBoolean);
                        }

                        public void onResult(Boolean result) {
                            callback.invoke("isSuccess", result);
                        }
                    });

        }
    }

    /**
     * The observable emits exactly one Boolean and then completes, because exceptions inside the
     * body are caught and turned into a false result. The result is true only after the install
     * broadcast has been sent.
     */
    private Observable<Boolean> createShortcutRequestObservable(final CreateShortcutRequest createShortcutRequest) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                createShortcutAndNotify(subscriber);
            }

            public void createShortcutAndNotify(Subscriber<? super Boolean> subscriber) {

                boolean shortcutCreated = false;
                try {
                    // The shortcut reopens the variant's deep link activity with ACTION_VIEW and
                    // the request's deep link as its data URI.
                    Intent shortcutIntent = new Intent(getReactApplicationContext(), ConsumerVariant.getInstance(reactContext).getDeepLinkClass());
                    shortcutIntent.setAction(Intent.ACTION_VIEW);
                    shortcutIntent.setData(Uri.parse(createShortcutRequest.getDeepLink()));


                    Intent addIntent = new Intent();
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, createShortcutRequest.getName());


                    // A shortcut is added only if a business is found for the current user;
                    // otherwise the result stays false.
                    Business business = BusinessManager.getInstance(reactContext).findBusinessByUserId(prefManager.getAddress());
                    if (business != null) {
                        Bitmap icon = null;
                        // The downloaded image wins; the bitmap generated from the business name
                        // and profile icon is used only when there is no image URL or the download
                        // yields null.
                        if (createShortcutRequest.getImageUrl() != null) {
                            icon = AppUtils.downloadBitmap(createShortcutRequest.getImageUrl());
                        }
                        if (icon == null) {
                            icon = AppUtils.getShortcutBitmap(reactContext, business.getBusinessName(), business.getProfileIconUrl());
                        }
                        SharedPreferences preferences = prefManager.getDefaultPrefs();
                        // the deep link is remembered so the same shortcut is only added once
                        if (icon != null && !preferences.getBoolean(createShortcutRequest.getDeepLink(), false)) {
                            // The icon size in pixels is the larger of the system app icon
                            // dimension and the launcher's icon size. For example, 144 px and 192
                            // px give a 192x192 scaled icon.
                            int iconSize =(int) getReactApplicationContext().getResources().getDimension(android.R.dimen.app_icon_size);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                iconSize = Math.max(iconSize, AppUtils.getLauncherIconSize(reactContext));

                            Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledIcon);

                            // Sends the launcher's install-shortcut broadcast; the "duplicate"
                            // extra set to false asks the launcher not to add a second copy.
                            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                            addIntent.putExtra("duplicate", false);
                            reactContext.sendBroadcast(addIntent);
                            shortcutCreated = true;
                            // commit() writes synchronously, which is acceptable here because this
                            // runs on the io scheduler. The marker is stored only after a
                            // successful broadcast, so a failed attempt can be retried.
                            preferences.edit().putBoolean(createShortcutRequest.getDeepLink(), true).commit();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(shortcutCreated);
                subscriber.onCompleted();

            }
        });
    }

    @ReactMethod
    public void dismissChatHead(int which) {
        Logger.logDebug(TAG, "" + which);
        if (ChatHeadManager.isServiceRunning("garritor.goodbox.service.ChatHeadService", BaseApplication.getInjectedInstance())) {

            switch (which) {
                case 1:
                    if (BaseApplication.getInjectedInstance().isFlagEnabled("inOrderView")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromReactDismiss", true);
                        Intent chatheadIntent = new Intent();
                        chatheadIntent.setClassName(BaseApplication.getInjectedInstance(), "garritor.goodbox.service.ChatHeadService");
                        chatheadIntent.putExtras(bundle);
                        BaseApplication.getInjectedInstance().startService(chatheadIntent);
                    }
                    break;
                case 2:
                    if (BaseApplication.getInjectedInstance().isFlagEnabled("inPaymentsView")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromReactDismiss", true);
                        Intent chatheadIntent = new Intent();
                        chatheadIntent.setClassName(BaseApplication.getInjectedInstance(), "garritor.goodbox.service.ChatHeadService");
                        chatheadIntent.putExtras(bundle);
                        BaseApplication.getInjectedInstance().startService(chatheadIntent);
                    }
                    break;
            }
        }
    }

    @ReactMethod
    public void shareContent(ReadableMap data, Callback callback) {
        try {
            String imageUrl = null;
            if (data.hasKey("imageUrl")) {
                imageUrl = data.getString("imageUrl");
            }
            Intent intent = new Intent(Intent.ACTION_SEND);

            if (imageUrl != null) {
                URL url = new URL(imageUrl);

                //Reading image from above url
                InputStream inputStream = url.openConnection().getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);

                inputStream.close();
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(
                        reactContext.getContentResolver(), bmp, "title", "description")));
                intent.setType("image/*");
            }

            if (data.hasKey("text")) {
                String text = data.getString("text");
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (imageUrl == null) {
                intent.setType("text/plain");
            }

            WritableMap map = Arguments.createMap();
            map.putBoolean("isSuccess", true);
            callback.invoke(map);
            if (getCurrentActivity() != null) {
                // The chooser title depends on whether an image was attached.
                String openChooserTitle = imageUrl != null ? "Share image via..." : "Share via";
                getCurrentActivity().startActivity(Intent.createChooser(intent, openChooserTitle));
            }
        } catch (Exception e) {
            Logger.logStackTrace(e);
            WritableMap map = Arguments.createMap();
            map.putBoolean("isSuccess", false);
            callback.invoke(map);
        }

    }


    /**
     * The host activity must forward its results here. Only a RESULT_OK from PLACE_PICKER_REQUEST
     * is handled, so cancelled picks or other request codes send nothing to JS. The emitted map
     * always has latitude and longitude, and has "address" only when the place provides one.
     */
    public static void onActivityResult(ReactContext reactContext, ActivityLauncher launcher, int requestCode, int resultCode, Intent data) {


        if (requestCode == PLACE_PICKER_REQUEST && resultCode ==  Activity.RESULT_OK) {
            com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(reactContext, data);
            if (place != null && place.getLatLng() != null) {
                WritableMap map = Arguments.createMap();
                map.putDouble("latitude", place.getLatLng().latitude);
                map.putDouble("longitude", place.getLatLng().longitude);
                if (place.getAddress() != null) {
                    map.putString("address", place.getAddress().toString());
                }
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onLocationPicked", map);
            }
        }
    }

    @ReactMethod
    public void launchLocationPicker() {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {

                    com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder builder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();
                    if (launcher != null) {
                        launcher.startPlacePickerForResult(builder.build(getCurrentActivity()), PLACE_PICKER_REQUEST);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
