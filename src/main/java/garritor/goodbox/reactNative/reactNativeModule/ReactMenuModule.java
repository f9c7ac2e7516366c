/*
 * Serves JS as "MenuModule" for a screen bound to one target user and id, both fixed at
 * construction. Most methods log and forward to the ReactNativeEventListener, doing nothing when
 * it is null. sendOrder, sendMessage and openPayment instead show an error toast when the listener
 * or the input is missing. Order details are stored per target in EntryStore, keyed by the user's
 * resolved name, with the order text kept in the contact's email field. Toasts, screen launches,
 * the share dialog and pullItDown are posted to the main looper, because React Native calls bridge
 * methods off the UI thread.
 */
package garritor.goodbox.reactNative.reactNativeModule;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import garritor.goodbox.activity.BasicReactNativeActivity;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.EntryStore;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.ContactInfo;
import garritor.goodbox.model.User;
import garritor.goodbox.reactNative.listener.ReactNativeEventListener;
import garritor.goodbox.reactNative.util.ReadableMapConverter;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.StringUtils;

public class ReactMenuModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private ReactNativeEventListener eventListener;
    private String filePath;
    private String intentUri;
    private User targetUser;
    /**
     * Holds the businessId argument. While it is blank, getBusinessDetails and the order-detail
     * methods do nothing and never call back.
     */
    private String targetUserId;
    /**
     * One shared message for every failure toast in this module.
     */
    private String errorToast = "Something went wrong. Please retry";

    private static final String TAG = "ReactMenuModule";

    /**
     * The stores are built from the application context, not the activity, so they are not tied to
     * the current screen.
     */
    private PrefManager prefManager;
    private AccountStore accountStore;
    private PreferenceStore preferenceStore;

    public ReactMenuModule(ReactApplicationContext reactContext, String filePath, String intentUri,
                           User targetUser, String businessId, ReactNativeEventListener eventListener) {
        super(reactContext);
        this.reactContext = reactContext;
        this.filePath = filePath;
        this.intentUri = intentUri;
        this.targetUser = targetUser;
        this.targetUserId = businessId;
        this.eventListener = eventListener;
        Logger.logDebug(TAG, "Target Business Id = " + businessId);
        Logger.logDebug(TAG, "Filepath = " + filePath);
        Logger.logDebug(TAG, "IntentUri = " + intentUri);
        prefManager = new PrefManager(reactContext.getApplicationContext());
        accountStore = new AccountStore(reactContext.getApplicationContext());
        preferenceStore = new PreferenceStore(reactContext.getApplicationContext());
    }

    @Override
    public String getName() {
        return "MenuModule";
    }

    @ReactMethod
    public void getBusinessDetails(final Callback callback) {
        Logger.logDebug(TAG, "getBusinessDetails : " + targetUserId);
        if (!StringUtils.isBlank(targetUserId)) {
            BusinessManager.getInstance(reactContext)
                    .observeBusinessByUserId(targetUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Business>() {
                        @Override
                        public void call(Business business) {
                            if (business != null) {
                                String businessJsonString = business.toJson(false);
                                if (businessJsonString != null) {
                                    callback.invoke(businessJsonString);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.logError(TAG, "Exception " + throwable.getMessage());
                        }
                    });
        }
    }


    @ReactMethod
    public void launchReactNativeScreen(ReadableMap readableMap) {
        Logger.logDebug(TAG, "launchReactNativeScreen Called");
        // moduleName is read and also stays in the map, so the JSON options passed on still
        // contain it.
        final String moduleName = readableMap.getString("moduleName");
        final JSONObject jsonObject = ReadableMapConverter.toJsonObject(readableMap);
        // Starting an activity needs the main thread. The current activity is checked when the
        // post runs, not when JS called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() != null) {
                    // Passes this module's file path, intent uri, target id and target user, so
                    // the new screen works on the same target.
                    BasicReactNativeActivity.startWithOptions(getCurrentActivity(), moduleName,
                            filePath, intentUri, null, null, targetUserId, jsonObject, targetUser);
                }
            }
        });
    }

    @ReactMethod
    public void swipe(int perc) {
        Logger.logDebug(TAG, "swipe Called");
        if (eventListener != null)
            eventListener.onSwipe(perc);
    }

    /**
     * Each of these methods forwards to the listener callback named after it. JS calls the
     * method names and the listener implements the callback names, so a rename must keep both in
     * step.
     */
    @ReactMethod
    public void showActionBar() {
        Logger.logDebug(TAG, "showActionBar Called");
        if (eventListener != null)
            eventListener.onShowActionBar();
    }

    @ReactMethod
    public void hideActionBar() {
        Logger.logDebug(TAG, "hideActionBar Called");
        if (eventListener != null)
            eventListener.onHideActionBar();
    }

    @ReactMethod
    public void showTabTitles() {
        Logger.logDebug(TAG, "showTabTitles Called");
        if (eventListener != null)
            eventListener.onShowTabTitles();
    }

    @ReactMethod
    public void hideTabTitles() {
        Logger.logDebug(TAG, "hideTabTitles Called");
        if (eventListener != null)
            eventListener.onHideTabTitles();
    }

    @ReactMethod
    public void close() {
        Logger.logDebug(TAG, "close Called");
        if (eventListener != null)
            eventListener.onClose();
    }

    @ReactMethod
    public void overrideBackPress(boolean enabled) {
        Logger.logDebug(TAG, "overrideBackPress Called");
        if (eventListener != null)
            eventListener.onOverrideBackPress(enabled);
    }


    /**
     * Runs synchronously on the JS thread and works as a read-and-clear flag. If payment set the
     * flag, the first call returns true and clears it, and later calls return false.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isPostPayment() {
        Logger.logDebug(TAG, "isPostPayment Called");
        boolean isPostPayment = prefManager.isPostPayment();
        if (isPostPayment) {
            prefManager.setPostPayment(false);
        }
        return isPostPayment;
    }

    @ReactMethod
    public void sendOrder(ReadableMap readableMap) {
        Logger.logDebug(TAG, "sendOrder");
        // A null conversion result is treated as an error and shown as a toast.
        JSONObject jsonObject = ReadableMapConverter.toJsonObject(readableMap);
        if (eventListener != null) {
            if (jsonObject != null) {
                // The RN_MENU type tag tells the listener which menu kind sent the order.
                eventListener.onSendOrder(jsonObject, Business.MenuType.RN_MENU.toString());
            } else {
                showToast(errorToast);
            }
        } else {
            showToast(errorToast);
        }
    }

    @ReactMethod
    public void sendMessage(String message) {
        Logger.logDebug(TAG, "sendMessage");
        if (eventListener != null) {
            if (!StringUtils.isBlank(message)) {
                eventListener.onSendMessage(message);
            } else {
                showToast(errorToast);
            }
        } else {
            showToast(errorToast);
        }
    }

    /**
     * Toast needs a Looper thread, hence the post. It uses the application context, so it works
     * without an activity.
     */
    private void showToast(final String str) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(reactContext, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @ReactMethod
    public void openPayment(ReadableMap readableMap) {
        Logger.logDebug(TAG, "Open Payment");
        JSONObject jsonObject = ReadableMapConverter.toJsonObject(readableMap);
        if (eventListener != null) {
            if (jsonObject != null) {
                eventListener.onOpenPayment(jsonObject);
            } else {
                showToast(errorToast);
            }
        } else {
            showToast(errorToast);
        }
    }

    @ReactMethod
    public void getOrderDetails(final Callback callback) {
        Logger.logDebug(TAG, "getBusinessDetails : " + targetUserId);
        if (!StringUtils.isBlank(targetUserId)) {
            WritableMap writeMap = Arguments.createMap();
            ContactInfo contact;
            final String name = targetUser.getResolvedName();
            if (!StringUtils.isBlank(name) && reactContext != null) {

                contact = EntryStore.getInstance(reactContext).findEntryByKey(name);
                writeMap.putBoolean("success", true);
                writeMap.putString("order", contact.getEmail());
            } else {
                writeMap.putBoolean("success", false);
            }
            callback.invoke(writeMap);
        }
    }

    @ReactMethod
    public void saveOrderDetails(final ReadableMap options, final Callback callback) {
        Logger.logDebug(TAG, "saveDetails : " + targetUserId);
        if (!StringUtils.isBlank(targetUserId)) {
            WritableMap writeMap = Arguments.createMap();
            ContactInfo contact;
            final String name = targetUser.getResolvedName();
            if (!StringUtils.isBlank(name) && reactContext != null) {

                contact = EntryStore.getInstance(reactContext).findEntryByKey(name);
                String orderDetail = options.getString("order");
                if (!StringUtils.isBlank(contact.getName())) {
                    contact.setEmail(orderDetail);
                    EntryStore.getInstance(reactContext).updateEntry(contact);
                } else {
                    contact = new ContactInfo(name, orderDetail);
                    EntryStore.getInstance(reactContext).addEntry(contact);
                }
                writeMap.putBoolean("success", true);
            } else {
                writeMap.putBoolean("success", false);
            }
            callback.invoke(writeMap);
        }
    }

    @ReactMethod
    public void deleteOrderDetails(final Callback callback) {
        Logger.logDebug(TAG, "saveDetails : " + targetUserId);
        if (!StringUtils.isBlank(targetUserId)) {
            WritableMap writeMap = Arguments.createMap();
            final String name = targetUser.getResolvedName();
            if (!StringUtils.isBlank(name) && reactContext != null) {

                EntryStore.getInstance(reactContext).removeEntryByKey(name);
                writeMap.putBoolean("success", true);
            } else {
                writeMap.putBoolean("success", false);
            }
            callback.invoke(writeMap);
        }
    }

    @ReactMethod
    public void requestPhoneNo(final Callback callback) {
        Logger.logDebug(TAG, "requestPhoneNo Called");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() == null) {
                    WritableMap writeMap = Arguments.createMap();
                    writeMap.putBoolean("success", false);
                    callback.invoke(writeMap);
                    return;
                }
                new AlertDialog.Builder(getCurrentActivity())
                        .setTitle("Share")
                        .setMessage("Share phone number with " + targetUser.getResolvedName() + " ?")
                        .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WritableMap writeMap = Arguments.createMap();
                                writeMap.putBoolean("success", true);
                                writeMap.putString("phoneNo", prefManager.getSession().getPhone());
                                callback.invoke(writeMap);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WritableMap writeMap = Arguments.createMap();
                        writeMap.putBoolean("success", false);
                        callback.invoke(writeMap);
                    }
                }).show();


            }
        });
    }

    @ReactMethod
    public void pullItDown() {
        Logger.logDebug(TAG, "pullItDown called");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onPullItDown();
                }
            }
        });
    }


}
