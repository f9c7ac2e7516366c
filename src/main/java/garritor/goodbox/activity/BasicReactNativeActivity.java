/*
 * Hosts a React Native screen whose bundle path, component name, optional chat renderable,
 * business id, target user and initial props arrive as intent extras written by the static start
 * methods. onCreate copies those extras into fields before calling super.onCreate, so the
 * overridden getters the React base class may consult (bundle file, component name, launch
 * options, instance manager) already see them. A frameless spinner shown at the end of onCreate is
 * cancelled when the React context reports it is initialized. Order, payment, menu and picker
 * callbacks from the registered packages are routed through a ChatHandler, which drives progress
 * dialogs and error alerts and, on completion, leads to the user chat screen.
 */
package garritor.goodbox.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.OrderChatStore;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.chat.ChatHandler;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.ClearHomeDataEvent;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.fragment.dialogFragment.PaymentEnableRequestDialogFragment;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.model.User;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.reactNative.ReactInstanceFactory;
import garritor.goodbox.reactNative.listener.ReactNativeEventListener;
import garritor.goodbox.reactNative.listener.ReactNativeOrderCallback;
import garritor.goodbox.reactNative.reactNativeModule.ActivityLauncher;
import garritor.goodbox.reactNative.reactNativeModule.CropOptions;
import garritor.goodbox.reactNative.reactNativeModule.ReactBasicModule;
import garritor.goodbox.reactNative.reactNativeModule.ReactFilePickerModule;
import garritor.goodbox.reactNative.reactNativeModule.ReactImagePickerModule;
import garritor.goodbox.reactNative.reactNativePackage.ChatPackage;
import garritor.goodbox.reactNative.reactNativePackage.MenuPackage;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * Acts as the listener and launcher for the React packages it builds, passing itself into
 * MenuPackage, ChatPackage and the ChatHandler.
 */
public class BasicReactNativeActivity extends ReactActivity implements ChatHandler.ChatListener,ReactNativeOrderCallback, ReactNativeEventListener,ActivityLauncher {

    ReactInstanceManager reactInstanceManager;
    String jsBundlePath;
    String componentName;
    /**
     * Random 5-character key generated only when renderableInfo is present; it is both the key of
     * the single ChatPackage map entry and the "id" launch option, which is how the JS side and
     * the package find the same chat info.
     */
    String renderableId;
    String bundleName;
    /**
     * Stored by startImagePickerForResult and handed back to the image picker module in
     * onActivityResult, so it belongs to the most recent image pick.
     */
    CropOptions imagePickerCallback;
    /**
     * Order id remembered when a file picker is launched and passed to the file picker module when
     * the result arrives.
     */
    String filePickerTag;
    OrderChatInfo renderableInfo;
    String intentUri;
    String targetBusinessId;
    String initialProps;
    User targetUser;
    /**
     * Spinner shown while the React context starts; nulled in onDestroy so a late initialization
     * callback skips cancelling it.
     */
    AlertDialog loadingDialog;
    ChatHandler orderManager;
    PrefManager userPrefs;
    /**
     * Created anew by each showProgress call that is not suppressed; dismissProgress works on
     * whichever instance is current.
     */
    ProgressDialog progressDialog;

    /**
     * Shortest entry point: no chat info, bundle name, business id, initial props or target user.
     */
    public static void start(Context context, String componentName, String componentPath, String intentUri) {
        startWithRenderable(context, componentName, componentPath, intentUri, null, null, null);
    }

    public static void startWithRenderable(Context context, String componentName, String componentPath, String intentUri, OrderChatInfo chatInfo, String bundleName, String businessId) {
        startWithOptions(context, componentName, componentPath, intentUri, chatInfo, bundleName, businessId, null, null);
    }

    /**
     * Builds the launch intent and starts it; the extras written here are the ones onCreate reads
     * back by the same keys.
     */
    public static void startWithOptions(Context context, String componentName, String componentPath, String intentUri, OrderChatInfo chatInfo, String bundleName, String businessId, JSONObject initialProps, User targetUser) {
        Intent intent = new Intent(context, BasicReactNativeActivity.class);
        intent.putExtra("moduleName", componentName);
        intent.putExtra("filePath", componentPath);
        intent.putExtra("renderableInfo", chatInfo);
        intent.putExtra("targetBusinessId", businessId);
        intent.putExtra("targetUser", targetUser);
        intent.putExtra("bundleName", bundleName);
        intent.putExtra("intentUri", intentUri);
        // initialProps travels as a JSON string and is only added when present, so onCreate reads
        // null otherwise.
        if (initialProps != null)
            intent.putExtra("initialProps", initialProps.toString());
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as the application, so this lets any Context launch the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        componentName = getIntent().getStringExtra("moduleName");
        jsBundlePath = getIntent().getStringExtra("filePath");
        bundleName = getIntent().getStringExtra("bundleName");
        targetBusinessId = getIntent().getStringExtra("targetBusinessId");
        initialProps = getIntent().getStringExtra("initialProps");
        targetUser = getIntent().getParcelableExtra("targetUser");
        // A bundle name of "Main" or "Chat" replaces the filePath extra with the matching bundle
        // file from FileResourceUtils; null or any other name keeps the filePath extra unchanged.
        if(bundleName != null) {
            switch (bundleName) {
                case "Main":
                    jsBundlePath = FileResourceUtils.getMainBundleFile(this).getAbsolutePath();
                    break;
                case "Chat":
                    jsBundlePath = FileResourceUtils.getBundleFile(this).getAbsolutePath();
                    break;
            }
        }
        renderableInfo = getIntent().getParcelableExtra("renderableInfo");
        intentUri = getIntent().getStringExtra("intentUri");
        // The id is generated only when there is chat info to pass; without it getLaunchOptions
        // and createReactInstanceManager both take their non-chat branch.
        if (renderableInfo != null) {
            RandomStringGenerator rsg = new RandomStringGenerator(5);
            renderableId = rsg.nextString();
        }
        // Must come after all intent fields are set, since base-class setup may read them through
        // the overridden getters.
        super.onCreate(savedInstanceState);
        userPrefs = new PrefManager(getApplicationContext());
        // ChatHandler gets this activity as its listener, the shared prefs and analytics, and a
        // new-thread scheduler; the order, payment and activity-result paths below all go through
        // this instance.
        orderManager = new ChatHandler(getActivityContext(), targetUser, this, userPrefs,
                BaseApplication.getInstance().getAnalytics(),
                ConsumerVariant.getInstance(getApplicationContext()), Schedulers.newThread());

        loadingDialog = new AlertDialog.Builder(getActivityContext()).setView(new ProgressBar(getActivityContext())).create();
        // ColorDrawable(0) is fully transparent, so only the ProgressBar is visible, not the
        // dialog frame.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        loadingDialog.show();
    }

    /**
     * With chat info, passes both the renderable id and initialProps (which may be null); without
     * it, passes initialProps alone only when non-blank; otherwise falls back to the base class
     * options.
     */
    @Override
    protected Bundle getLaunchOptions() {
        Bundle launchOptions = new Bundle();
        if (renderableInfo != null) {
            launchOptions.putString("id", renderableId);
            launchOptions.putString("initialProps", initialProps);
        } else if (!StringUtils.isBlank(initialProps))
            launchOptions.putString("initialProps", initialProps);
        else
            launchOptions = super.getLaunchOptions();

        return launchOptions;
    }

    /**
     * Always registers MenuPackage; ChatPackage is added only when chat info exists, with a
     * one-entry map keyed by renderableId.
     */
    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MenuPackage(jsBundlePath, this, intentUri, targetUser, targetBusinessId, this));
        if (renderableInfo != null) {
            Map<String, OrderChatInfo> orders = new HashMap<>();
            orders.put(renderableId, renderableInfo);
            packages.add(new ChatPackage(orders, this, jsBundlePath, targetBusinessId));
        }
        // Start time captured so the initialization listener can log how long the React context
        // took to become ready.
        final long startTime = System.currentTimeMillis();
        Logger.logDebug("BasicReactActivity", "ReactInstance BasicRNAct Start = " + startTime);
        // Assigns the field that onActivityResult and the event-bus handlers later dereference, so
        // those paths rely on this having run.
        reactInstanceManager = ReactInstanceFactory.createInstanceManager(getApplication(), jsBundlePath, this, intentUri, packages, true,targetBusinessId);
        reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                // Posting to the main looper keeps the dialog cancel on the UI thread, whichever
                // thread reports the initialized context.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        long timeTaken = System.currentTimeMillis() - startTime;
                        Logger.logDebug("BasicReactActivity", "ReactInstance BasicRNAct timeTaken = " + timeTaken);
                        // Null check covers the case where onDestroy already dismissed and cleared
                        // the dialog before initialization finished.
                        if (loadingDialog != null)
                            loadingDialog.cancel();
                    }
                });
            }
        });
        return reactInstanceManager;
    }

    @Override
    protected String getJSBundleFile() {
        return jsBundlePath;
    }

    @Override
    protected String getMainComponentName() {
        return componentName;
    }

    @Override
    protected boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return ReactInstanceFactory.createPackages(jsBundlePath, this, intentUri, true,targetBusinessId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        BaseApplication.from(this).eventBus.unregister(this);
    }

    /**
     * The loading dialog is dismissed and cleared before the base teardown; any exception from
     * these steps is logged and reported rather than rethrown.
     */
    @Override
    protected void onDestroy() {
        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            loadingDialog = null;
            super.onDestroy();
            dismissProgress();
        } catch (Exception t) {
            Logger.logError("BasicReactActivity", "Exception  React - " + t.getMessage());
            CrashlyticsManager.logException(t);
        }
    }

    /**
     * Every result is offered to the file picker, image picker and basic modules together with the
     * current React context, each given the state stored when its picker was launched; ChatHandler
     * then gets the same result and, on completion, the user chat is opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ReactFilePickerModule.onActivityResult(reactInstanceManager.getCurrentReactContext(), this, requestCode, resultCode, data, filePickerTag);
        ReactImagePickerModule.onActivityResult(reactInstanceManager.getCurrentReactContext(), this, imagePickerCallback, requestCode, resultCode, data);
        ReactBasicModule.onActivityResult(reactInstanceManager.getCurrentReactContext(), this, requestCode, resultCode, data);
        if (orderManager != null) {
            orderManager.handleActivityResult(requestCode, resultCode, data, new ChatHandler.OrderCallbacks() {
                @Override
                public void onComplete() {
                    openUserChat();
                }

                @Override
                public void onError() {

                }

                @Override
                public void onBegin() {
                    notifyUserChanged();
                }

                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }
            });
        }
    }

    @Override
    public void startImagePickerForResult(Intent intent, int requestCode, CropOptions callback) {
        this.imagePickerCallback = callback;
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void startPlacePickerForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void startFilePickerForResult(Intent intent, int requestCode, String orderId) {
        this.filePickerTag = orderId;
        startActivityForResult(intent, requestCode);
    }
    @Override
    public Observable<Boolean> sendChatInfo(OrderChatInfo chatInfo, String from, boolean screenShot) {
        return OrderChatStore.getInstance(this).updateOrderChatInfo(chatInfo,from,screenShot);
    }

    @Subscribe
    public void onContactListChangedEvent(RefreshEvent event) {
        ReactBasicModule.onContactListChangedEvent(reactInstanceManager.getCurrentReactContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.from(this).eventBus.register(this);
    }

    @Override
    public void onMenuOrderUpdated(final MenuOrder menuOrder, final Business business) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuOrder != null) {
                    RandomStringGenerator rsg = new RandomStringGenerator(9);
                    // Builds a fresh payment attempt with two separate 9-character random ids, a
                    // 0.0 amount, the saved address, the business details, the init step, the
                    // NATIVE_MENU mode ordinal and the menu order id.
                    PaymentAttempt attempt = new PaymentAttempt(rsg.nextString(), true,
                            0.0, "", new PrefManager(BaseApplication.getInstance()).getAddress(), business.getSupplierLoggedInId(),
                            business.getBusinessName(), business.getBusinessType(),
                            PaymentAttempt.PaymentStep.init, "",
                            new RandomStringGenerator(9).nextString(),
                            BillingController.PaymentMode.NATIVE_MENU.ordinal(),
                            business.getCategory(), menuOrder.menuOrderId(), business.isWalletPaymentOnly());
                    Intent intent = NativePaymentActivity.createIntent(getActivityContext(), attempt);
                    // The payment mode ordinal is also set as a separate "paymentType" extra on
                    // top of the attempt itself.
                    intent.putExtra("paymentType", BillingController.PaymentMode.NATIVE_MENU.ordinal());
                    startActivity(intent);
                }
            }
        });
    }

    @Subscribe
    public void onRefreshHomeDataEvent(ClearHomeDataEvent event) {
        ReactBasicModule.onRefreshHomeData(reactInstanceManager.getCurrentReactContext());
    }

    /**
     * Gives the anonymous callbacks below an explicit Activity context instead of their own this.
     */
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void onPullItDown() {

    }

    @Override
    public void onSwipe(int height) {

    }

    @Override
    public void onShowActionBar() {

    }

    @Override
    public void onHideActionBar() {

    }

    @Override
    public void onShowTabTitles() {

    }

    @Override
    public void onHideTabTitles() {

    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onSendOrder(final JSONObject data, final String from) {

        showProgress("Placing order...", false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppObservable.bindActivity(BasicReactNativeActivity.this,
                        BusinessManager.getInstance(getActivityContext())
                                .observeBusinessByUserId(targetBusinessId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Business>() {
                            @Override
                            public void call(Business business) {
                                onBusinessLoaded(business);
                            }

                            public void onBusinessLoaded(final Business business) {
                                orderManager.handleAddressChoice(business, data, from, new ChatHandler.OrderCallbacks() {
                                    @Override
                                    public void onComplete() {
                                        openUserChat();

                                    }

                                    @Override
                                    public void onError() {
                                        // The alert only appears while a progress dialog object
                                        // exists and the activity is not finishing, so a late
                                        // error after teardown shows nothing.
                                        if (getActivityContext() != null && progressDialog != null && !isFinishing()) {
                                            dismissProgress();
                                            new android.support.v7.app.AlertDialog.Builder(getActivityContext())
                                                    .setTitle("Error")
                                                    .setMessage("Please check your connection")
                                                    .setPositiveButton("OK", null)
                                                    .show();
                                        }
                                    }

                                    @Override
                                    public void onBegin() {
                                        notifyUserChanged();
                                    }

                                    @Override
                                    public void showLoading() {
                                        // showProgress ignores the call when a dialog is already
                                        // showing, so this does not stack on the one opened at the
                                        // start of onSendOrder.
                                        showProgress("Placing order...", false);
                                    }

                                    @Override
                                    public void hideLoading() {
                                        dismissProgress();
                                    }
                                });
                            }

                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onBusinessError(throwable);
                            }

                            // A failed business lookup clears the progress dialog and shows a
                            // connection alert unless the activity is finishing.
                            public void onBusinessError(Throwable throwable) {
                                dismissProgress();
                                if (!isFinishing()) {
                                    new android.support.v7.app.AlertDialog.Builder(getActivityContext())
                                            .setTitle("Error")
                                            .setMessage("Please check your connection")
                                            .setPositiveButton("OK", null)
                                            .show();
                                }
                            }

                        });
            }
        });
    }

    /**
     * Chains two lookups: the user for targetBusinessId, fetched or created, then the business for
     * the same id; only when both are non-null is the chat screen opened on its profile tab with
     * payment as the source.
     */
    private void openUserChat() {
        UserRepository.getInstance(getActivityContext()).getOrCreateUser(targetBusinessId, null)
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        onUserLoaded(user);
                    }

                    public void onUserLoaded(final User user) {
                        if (user != null) {
                            // Only this inner lookup is switched to the main thread; the outer
                            // user subscription has no scheduler set, so it runs wherever the
                            // repository emits.
                            BusinessManager.getInstance(getActivityContext())
                                    .observeBusinessByUserId(targetBusinessId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Business>() {
                                        @Override
                                        public void call(Business business) {
                                            onBusinessLoaded(business);
                                        }

                                        public void onBusinessLoaded(Business business) {
                                            if (business != null) {
                                                Intent intent = UserChatMessageActivity.createChatIntent(getActivityContext(), new PrefManager(getActivityContext()).getAddress(), user, business, null, BaseUserChatMessageActivity.Tab.PROFILE, BaseUserChatMessageActivity.Source.PAYMENT);
                                                // setFlags replaces any flags the intent already
                                                // had, leaving only FLAG_ACTIVITY_CLEAR_TOP, which
                                                // reuses an existing chat activity in the task and
                                                // finishes the activities above it.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        }

                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Logger.logError("BasicReactActivity", "Business lookup failed - " + throwable.getMessage());
                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onUserError(throwable);
                    }

                    // Errors from the user lookup are swallowed, so a failure leaves the screen
                    // unchanged with no message.
                    public void onUserError(Throwable throwable) {

                    }


                });
    }

    @Override
    public void onOpenPayment(final JSONObject data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                orderManager.handleBusinessRequest(data, new ChatHandler.OrderCallbacks() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError() {
                        if (getActivityContext() != null) {
                            AppObservable.bindActivity(BasicReactNativeActivity.this,
                                    BusinessManager.getInstance(getActivityContext())
                                            .observeBusinessByUserId(targetBusinessId))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Business>() {
                                        @Override
                                        public void call(Business business) {
                                            onBusinessLoaded(business);
                                        }

                                        public void onBusinessLoaded(final Business business) {
                                            if (business != null) {
                                                showPaymentEnableDialog(business);

                                            }
                                        }

                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            onBusinessError(throwable);
                                        }

                                        // Failures of this follow-up lookup are ignored, so no
                                        // dialog appears.
                                        public void onBusinessError(Throwable throwable) {

                                        }

                                    });
                        }

                    }

                    @Override
                    public void onBegin() {
                        notifyUserChanged();
                    }

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void hideLoading() {

                    }
                });
            }
        });
    }

    @Override
    public void onSendMessage(String state) {

    }

    @Override
    public void onOverrideBackPress(boolean refreshing) {

    }

    @Override
    public void startActivityForChatResult(Intent intent, int RESULT_CODE) {
        startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    public void onOrderPlaced() {
    }

    @Override
    public void onMessageSaved() {

    }

    /**
     * Only the OK button has an action, asking ChatHandler to request payment enabling for the
     * business; cancel has no callback. The dialog is shown through the framework fragment
     * manager.
     */
    private void showPaymentEnableDialog(final Business business) {
        PaymentEnableRequestDialogFragment mPaymentEnableRequestDialogFragment = PaymentEnableRequestDialogFragment.newInstance(business.getBusinessName());
        mPaymentEnableRequestDialogFragment.setOkCallback(new PaymentEnableRequestDialogFragment.ClickCallback() {
            @Override
            public void onClick() {
                orderManager.requestPaymentEnable(business, new ChatHandler.OrderCallbacks() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onBegin() {
                        notifyUserChanged();
                    }

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void hideLoading() {

                    }
                });
            }
        });
        mPaymentEnableRequestDialogFragment.setCancelCallback(null);
        mPaymentEnableRequestDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Safe to call with no dialog or one already hidden; an IllegalStateException from dismiss is
     * swallowed so onPause and onDestroy continue.
     */
    protected void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalStateException ignored) {
        }
    }

    protected void showProgress(String message, boolean cancelable) {
        // Returns without creating a dialog when one is already showing or the activity is
        // finishing, so overlapping requests reuse the visible dialog.
        if ((progressDialog != null && progressDialog.isShowing()) || isFinishing())
            return;

        progressDialog = new ProgressDialog(getActivityContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        // A null or blank message falls back to "Loading...".
        message = StringUtils.isBlank(message) ? "Loading..." : message;
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Sends an MQTT unblock from the own address to targetUser's phone; does nothing when
     * targetUser is null.
     */
    private void notifyUserChanged() {
        if (targetUser == null)
            return;
        String self = userPrefs.getAddress();
        String other = targetUser.getPhone();
        MqttMessageFactory.sendUnblock(getApplicationContext(), other, self);
    }
}
