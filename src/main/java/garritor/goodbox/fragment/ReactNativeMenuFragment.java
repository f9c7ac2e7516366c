/*
 * Hosts a React Native module inside a support fragment. onCreate reads the module name, bundle
 * path, intent URI, user and business from the arguments. It builds a ReactInstanceManager through
 * ReactInstanceFactory with a MenuPackage that calls back into this fragment, and it listens for
 * context initialisation so it can set reactContextReady and hide the progress bar. onViewCreated
 * starts the module on the ReactRootView made in onCreateView, either at once or after a 3-second
 * delay, depending on the module name, the user's expiry time and the business menu type.
 * Lifecycle calls go to the manager, activity results go to three picker and basic modules, and
 * bridge callbacks go to the host's ReactMenuFragmentListener.
 */
package garritor.goodbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.ProgressbarEvent;
import garritor.goodbox.listeners.Selectable;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.reactNative.ReactInstanceFactory;
import garritor.goodbox.reactNative.listener.ReactNativeEventListener;
import garritor.goodbox.reactNative.reactNativeModule.ActivityLauncher;
import garritor.goodbox.reactNative.reactNativeModule.CropOptions;
import garritor.goodbox.reactNative.reactNativeModule.ReactBasicModule;
import garritor.goodbox.reactNative.reactNativeModule.ReactFilePickerModule;
import garritor.goodbox.reactNative.reactNativeModule.ReactImagePickerModule;
import garritor.goodbox.reactNative.reactNativePackage.MenuPackage;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.Logger;

public class ReactNativeMenuFragment extends Fragment implements Selectable, ReactNativeEventListener, ActivityLauncher {
    /**
     * Created in onCreateView; unmounted and set to null in onDestroy.
     */
    ReactRootView reactRootView;
    ReactInstanceManager reactInstanceManager;
    String moduleName;
    String filePath;
    String intentUri;

    /**
     * Set only through onOverrideBackPress; isSelected reads it to decide whether React gets the
     * back press.
     */
    boolean backHandlingEnabled = false;
    /**
     * Stays null until onReactContextInitialized runs, so getReactContext returns null before
     * then.
     */
    ReactContext reactContext;

    private User user;
    private Business business;
    private ReactMenuFragmentListener listener;
    /**
     * Main-looper handler holding at most one pending delayed start; cleared before reposting and
     * again in onDestroy.
     */
    Handler delayHandler;
    /**
     * Becomes true on context initialisation; after that, fallbackToLoadMenu no longer shows
     * progress.
     */
    boolean reactContextReady = false;
    /**
     * Stored when a file picker is launched so that onActivityResult can hand it back to
     * ReactFilePickerModule.
     */
    String filePickerRequestKey;
    private CropOptions imagePickerCallback;
    String userId;

    /**
     * userId is not put in the bundle; onCreate derives it from the user's phone.
     */
    public static Fragment newInstance(Context context, String moduleName,
                                       String filePath, String intentUri, User user, Business business) {

        Fragment fragment = new ReactNativeMenuFragment();

        Bundle bundle = new Bundle();
        bundle.putString("moduleName", moduleName);
        bundle.putString("filePath", filePath);
        bundle.putParcelable("user", user);
        bundle.putString("intentUri", intentUri);

        bundle.putParcelable("business", business);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle arguments = getArguments();
        // The user argument must be present: user.getPhone() is called on it unconditionally here
        // and again in the analytics hit.
        if (arguments != null) {
            moduleName = arguments.getString("moduleName");
            filePath = arguments.getString("filePath");
            user = arguments.getParcelable("user");
            userId = user.getPhone();
            business = arguments.getParcelable("business");
            intentUri = arguments.getString("intentUri");
        }
        // Captured as final so the listener below can measure how long the React context took to
        // initialise.
        final long startTime = System.currentTimeMillis();
        Logger.logDebug("ReactNativeMenuFragment", "ReactInstance Menu Start = " + startTime);
        // The manager is built in onCreate, before onCreateView, so moduleName, filePath,
        // intentUri, user and userId must already be set when createReactPackages runs here.
        reactInstanceManager = ReactInstanceFactory.createInstanceManager(getActivity().getApplication(), filePath, this, intentUri, createReactPackages(), true, userId, moduleName);
        // Example: if startTime is 1000 and initialisation finishes at 2500, timeTaken is 1500 ms.
        // The callback marks the context ready, hides progress, stores the context and sends an
        // analytics hit with that duration and the user's phone.
        reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                long timeTaken = (System.currentTimeMillis() - startTime);
                Logger.logDebug("ReactNativeMenuFragment", "ReactInstance Menu timeTaken = " + timeTaken);
                reactContextReady = true;
                Logger.logDebug("ReactNativeMenuFragment", "Progress Bar ReactContext");
                postHideProgress();
                reactContext = context;
                BaseApplication.getInjectedInstance().getAnalytics().sendHit(new AnalyticsHit.AnalyticsHitBuilder("ReactNative", "ReactContextCreated", "React Menu")
                        .withDuration(timeTaken)
                        .withUserId(user.getPhone())
                        .build());
            }
        });
    }

    /**
     * Shows progress only while the React context has not yet initialised; once reactContextReady
     * is set this method does nothing.
     */
    public void fallbackToLoadMenu() {
        if (!reactContextReady) {
            postShowProgress();
        }
    }


    private void postShowProgress() {
        try {
            // Posts only while the fragment is added and not being removed or detached; any
            // exception from the event bus is logged and not rethrown.
            if (!isRemoving() && !isDetached() && isAdded())
                BaseApplication.getInjectedInstance().appEventBus.post(new ProgressbarEvent(moduleName, true));
        } catch (Exception e) {
            Logger.logError("ReactNativeMenuFragment", "Exception " + e.getMessage());
        }
    }

    /**
     * Unlike postShowProgress, this posts without checking attachment state; failures are logged.
     */
    public void postHideProgress() {
        try {
            BaseApplication.getInjectedInstance().appEventBus.post(new ProgressbarEvent(moduleName, false));
        } catch (Exception e) {
            Logger.logError("ReactNativeMenuFragment", "Exception " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole fragment view is this root view; the module is started on it later, in
        // onViewCreated.
        reactRootView = new ReactRootView(getActivity());
        return reactRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the listener, listener stays null and every relay method
        // below becomes a no-op; only an error is logged.
        if (context instanceof ReactMenuFragmentListener) {
            listener = (ReactMenuFragmentListener) context;
        } else {
            Logger.logError("ReactNativeMenuFragment", "ReactNativeMenuFragment must implement ReactMenuFragmentListener");
        }
    }

    @Override
    public void startPlacePickerForResult(Intent intent, int filePickerCallback) {
        startActivityForResult(intent, filePickerCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle isViewRecreated) {
        super.onViewCreated(view, isViewRecreated);
        Logger.logDebug("ReactNativeMenuFragment", "Start Menu React application " + System.currentTimeMillis());
        // moduleName must be non-null here. For the "menu" module in any letter case, expiry time
        // above 1 starts at once and anything else waits 3 seconds. Other modules wait only when
        // expiry is above 1 and the business resolves to RN_MENU. Example: "Menu" with expiry 0
        // starts after the delay.
        if (moduleName.equalsIgnoreCase("menu")) {
            if (user.getExpiryTime() > 1) {
                loadReactApplication();
            } else {
                loadReactApplicationDelayed();
            }
        } else if (user.getExpiryTime() > 1 && business != null && Business.MenuType.RN_MENU.equals(business.resolveMenuType())) {
            loadReactApplicationDelayed();
        } else {
            loadReactApplication();
        }
    }

    private void loadReactApplication() {
        try {
            // Hides this module's progress bar right after starting; any failure is logged instead
            // of propagating.
            reactRootView.startReactApplication(reactInstanceManager, moduleName);
            BaseApplication.getInjectedInstance().appEventBus.post(new ProgressbarEvent(moduleName, false));
        } catch (Exception e) {
            Logger.logError("ReactNativeMenuFragment", "Exception " + e.getMessage());
        }
    }

    private void loadReactApplicationDelayed() {
        // Cancelling first keeps only the newest delayed start queued.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

        // Uses the main looper because starting the application works on the root view, which must
        // be touched on the UI thread.
        delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadReactApplication();
            }
        }, 3000);
    }

    /**
     * Called from onCreate. It returns a one-element list whose MenuPackage receives this fragment
     * in two argument positions, along with the path, URI and user details.
     */
    public List<ReactPackage> createReactPackages() {
        List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.add(new MenuPackage(filePath, this, intentUri, user, userId, this));
        return reactPackages;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check guards the lifecycle forwarding; passing null supplies no default
        // back-button handler to the manager.
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(getActivity(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
    }

    @Override
    public boolean isSelected() {
        // React handles back only while onOverrideBackPress has enabled it. Returning false leaves
        // back handling to the host.
        if ((reactInstanceManager != null) && backHandlingEnabled) {
            reactInstanceManager.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onOverrideBackPress(boolean enabled) {
        backHandlingEnabled = enabled;
    }

    /**
     * Shows the dev options dialog and returns true only when AppConfig2.isDebugBuild() is false
     * and a manager exists; otherwise it returns false.
     */
    public boolean showDevMenu() {
        if (!AppConfig2.isDebugBuild() && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The application is unmounted before the manager is destroyed, and the manager is
        // destroyed only when a root view still exists. Destroy failures are logged and passed to
        // CrashlyticsManager.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;

            try {
                if (reactInstanceManager != null) {
                    reactInstanceManager.destroy();
                }
            } catch (Exception e) {
                Logger.logError("ReactNativeMenuFragment", "Exception  React - " + e.getMessage());
                CrashlyticsManager.logException(e);
            }
        }

        // Drops any pending delayed start so that loadReactApplication does not run after the
        // fragment is destroyed.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three modules in turn, with the stored file-picker key and crop
        // options; reactInstanceManager must be non-null here, although its current context may
        // still be null.
        ReactFilePickerModule.onActivityResult(reactInstanceManager.getCurrentReactContext(), this, requestCode, resultCode, data, filePickerRequestKey);
        ReactImagePickerModule.onActivityResult(reactInstanceManager.getCurrentReactContext(), this, imagePickerCallback, requestCode, resultCode, data);
        ReactBasicModule.onActivityResult(reactInstanceManager.getCurrentReactContext(), this, requestCode, resultCode, data);
    }

    @Override
    public void startImagePickerForResult(Intent intent, int reactImagePickerRequestCode, CropOptions imagePickerCallback) {
        // Kept so that onActivityResult can pass it to ReactImagePickerModule; a later picker
        // launch overwrites it.
        this.imagePickerCallback = imagePickerCallback;
        startActivityForResult(intent, reactImagePickerRequestCode);
    }

    @Override
    public void startFilePickerForResult(Intent intent, int reactFilePickerRequestCode, String filePickerRequestKey) {
        this.filePickerRequestKey = filePickerRequestKey;
        startActivityForResult(intent, reactFilePickerRequestCode);
    }

    /**
     * Progress changed from React Menu
     */
    @Override
    public void onSwipe(int progressState) {
        // Forwards the state with a fixed 100 as the second value.
        if (listener != null) {
            listener.onProgressChanged(progressState, 100);
        }
    }

    /**
     * Title updated from React Menu
     *
     * @param title
     */
    @Override
    public void onSendMessage(String title) {
        if (listener != null) {
            listener.onTitleUpdated(title);
        }
    }

    /**
     * Handle any events
     */
    @Override
    public void onSendOrder(JSONObject jsonObject, String updatedField) {
        if (listener != null) {
            listener.onEventReceived(jsonObject, updatedField);
        }
    }

    /**
     * Data received from React Menu
     */
    @Override
    public void onOpenPayment(JSONObject jsonObject) {
        if (listener != null) {
            listener.onDataReceived(jsonObject);
        }
    }

    /**
     * Menu started loading/refreshing content
     */
    @Override
    public void onShowActionBar() {
        if (listener != null) {
            listener.onLoadStarted();
        }
    }

    /**
     * Menu finished loading/refreshing content
     */
    @Override
    public void onHideActionBar() {
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    /**
     * Menu closed from React side
     */
    @Override
    public void onShowTabTitles() {
        if (listener != null) {
            listener.onMenuClosed();
        }
    }

    /**
     * Menu opened from React side
     */
    @Override
    public void onHideTabTitles() {
        if (listener != null) {
            listener.onMenuOpened();
        }
    }

    /**
     * Cart cleared from React side
     */
    @Override
    public void onClose() {
        if (listener != null) {
            listener.onCartCleared();
        }
    }

    /**
     * Cart updated from React side
     */
    @Override
    public void onPullItDown() {
        if (listener != null) {
            listener.onCartUpdated();
        }
    }

    /**
     * Returns null until onReactContextInitialized has stored the context.
     */
    public ReactContext getReactContext() {
        return reactContext;
    }

    /**
     * The host activity must implement this interface for the fragment's callbacks to reach it;
     * onAttach checks this.
     */
    public interface ReactMenuFragmentListener {
        void onCartCleared();

        void onTitleUpdated(String title);

        void onEventReceived(JSONObject event, String data);

        void onDataReceived(JSONObject data);

        void onMenuOpened();

        void onMenuClosed();

        void onLoadStarted();

        void onLoadFinished();

        void onProgressChanged(int state, long value);

        void onCartUpdated();
    }
}
