// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.AppRegistry;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and owns one React instance: the packages' native modules and view managers in a
 * ReactApplicationContext. The JavaScript bundle is not loaded (there is no JS VM here), so the
 * context is ready as soon as the modules are registered, and what the engine would send to
 * JavaScript (running a root component, Back presses) is recorded on the context
 * (ReactContext.getJSCalls). Modules are called as JavaScript would through
 * ReactContext.callNativeModule.
 */
public class ReactInstanceManager {

  public interface ReactInstanceEventListener {
    /**
     * Called once the context is set up.
     */
    void onReactContextInitialized(ReactContext context);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    private Application mApplication;
    private String mJSBundleFile;
    private String mJSMainModuleName;
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private boolean mUseDeveloperSupport;
    private LifecycleState mInitialLifecycleState;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;

    public Builder setApplication(Application application) {
      mApplication = application;
      return this;
    }

    /**
     * A bundle shipped in the app's assets, kept as "assets://name".
     */
    public Builder setBundleAssetName(String bundleAssetName) {
      mJSBundleFile = bundleAssetName == null ? null : "assets://" + bundleAssetName;
      return this;
    }

    /**
     * A bundle file on disk; it replaces an asset name given before.
     */
    public Builder setJSBundleFile(String jsBundleFile) {
      mJSBundleFile = jsBundleFile;
      return this;
    }

    public Builder setJSMainModuleName(String jsMainModuleName) {
      mJSMainModuleName = jsMainModuleName;
      return this;
    }

    public Builder addPackage(ReactPackage reactPackage) {
      mPackages.add(reactPackage);
      return this;
    }

    public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
      mUseDeveloperSupport = useDeveloperSupport;
      return this;
    }

    public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
      mInitialLifecycleState = initialLifecycleState;
      return this;
    }

    public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
      mNativeModuleCallExceptionHandler = handler;
      return this;
    }

    public ReactInstanceManager build() {
      if (mApplication == null) {
        throw new IllegalStateException("Application property has not been set with this builder");
      }
      if (mJSBundleFile == null && mJSMainModuleName == null && !mUseDeveloperSupport) {
        throw new IllegalStateException("JS bundle file has to be provided when dev support is disabled");
      }
      if (mInitialLifecycleState == null) {
        throw new IllegalStateException("Initial lifecycle state was not set");
      }
      return new ReactInstanceManager(this);
    }
  }

  private final Application mApplication;
  private final String mJSBundleFile;
  private final String mJSMainModuleName;
  private final List<ReactPackage> mPackages;
  private final boolean mUseDeveloperSupport;
  private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
  private LifecycleState mLifecycleState;
  private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
  private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
  private final List<ViewManager> mViewManagers = new ArrayList<>();
  private ReactApplicationContext mCurrentReactContext;
  private boolean mHasStartedCreatingInitialContext;
  private Activity mCurrentActivity;
  private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
  private int mNextRootTag = 1;

  private ReactInstanceManager(Builder builder) {
    mApplication = builder.mApplication;
    mJSBundleFile = builder.mJSBundleFile;
    mJSMainModuleName = builder.mJSMainModuleName;
    mPackages = new ArrayList<>(builder.mPackages);
    mUseDeveloperSupport = builder.mUseDeveloperSupport;
    mNativeModuleCallExceptionHandler = builder.mNativeModuleCallExceptionHandler;
    mLifecycleState = builder.mInitialLifecycleState;
  }

  public List<ReactPackage> getPackages() {
    return new ArrayList<>(mPackages);
  }

  public String getJSBundleFile() {
    return mJSBundleFile;
  }

  public String getJSMainModuleName() {
    return mJSMainModuleName;
  }

  public boolean getDevSupportEnabled() {
    return mUseDeveloperSupport;
  }

  public LifecycleState getLifecycleState() {
    return mLifecycleState;
  }

  public List<ViewManager> getViewManagers() {
    return new ArrayList<>(mViewManagers);
  }

  public boolean hasStartedCreatingInitialContext() {
    return mHasStartedCreatingInitialContext;
  }

  /**
   * Creates the context: every package's native modules (in package order) and view managers.
   * Here this runs on the calling thread.
   */
  public void createReactContextInBackground() {
    mHasStartedCreatingInitialContext = true;
    recreateReactContext();
  }

  private void recreateReactContext() {
    if (mCurrentReactContext != null) {
      tearDownReactContext();
    }
    ReactApplicationContext context = new ReactApplicationContext(mApplication);
    List<NativeModule> modules = new ArrayList<>();
    mViewManagers.clear();
    for (ReactPackage reactPackage : mPackages) {
      modules.addAll(reactPackage.createNativeModules(context));
      // JS module interfaces need no registration: getJSModule makes a recording proxy for any.
      reactPackage.createJSModules();
      mViewManagers.addAll(reactPackage.createViewManagers(context));
    }
    context.initializeWithModules(modules, mNativeModuleCallExceptionHandler);
    mCurrentReactContext = context;
    if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
      context.onHostResume(mCurrentActivity);
    }
    for (ReactRootView rootView : mAttachedRootViews) {
      runApplication(rootView);
    }
    for (ReactInstanceEventListener listener : new ArrayList<>(mListeners)) {
      listener.onReactContextInitialized(context);
    }
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    mListeners.add(listener);
  }

  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
    mListeners.remove(listener);
  }

  /**
   * Starts the root view's component once the context exists (at once when it does).
   */
  public void attachMeasuredRootView(ReactRootView rootView) {
    if (!mAttachedRootViews.contains(rootView)) {
      mAttachedRootViews.add(rootView);
    }
    if (mCurrentReactContext != null) {
      runApplication(rootView);
    }
  }

  public void detachRootView(ReactRootView rootView) {
    if (mAttachedRootViews.remove(rootView) && mCurrentReactContext != null && rootView.getRootViewTag() != 0) {
      mCurrentReactContext.getJSModule(AppRegistry.class)
          .unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
    }
  }

  private void runApplication(ReactRootView rootView) {
    int tag = mNextRootTag;
    mNextRootTag += 10;
    rootView.setRootViewTag(tag);
    com.facebook.react.bridge.WritableMap params = com.facebook.react.bridge.Arguments.createMap();
    params.putDouble("rootTag", tag);
    if (rootView.getLaunchOptions() != null) {
      params.putMap("initialProps", com.facebook.react.bridge.Arguments.fromBundle(rootView.getLaunchOptions()));
    }
    mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), params);
  }

  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    mCurrentActivity = activity;
    mDefaultBackButtonImpl = defaultBackButtonImpl;
    mLifecycleState = LifecycleState.RESUMED;
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostResume(activity);
    }
  }

  public void onHostPause() {
    mDefaultBackButtonImpl = null;
    mLifecycleState = LifecycleState.BEFORE_RESUME;
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostPause();
    }
  }

  public void onHostDestroy() {
    mLifecycleState = LifecycleState.BEFORE_CREATE;
    mCurrentActivity = null;
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostDestroy();
    }
  }

  /**
   * Sends the Back press to JavaScript. No JavaScript runs to handle it, so the host's default
   * Back handling (given to onHostResume) runs, as when no JS handler takes the press.
   */
  public void onBackPressed() {
    if (mCurrentReactContext == null) {
      if (mDefaultBackButtonImpl != null) {
        mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
      }
      return;
    }
    mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("hardwareBackPress", null);
    if (mDefaultBackButtonImpl != null) {
      mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * With developer support on, offers a reload of the instance (there is no packager here, so
   * reload rebuilds the modules from the packages).
   */
  public void showDevOptionsDialog() {
    if (!mUseDeveloperSupport || mCurrentActivity == null) {
      return;
    }
    new AlertDialog.Builder(mCurrentActivity)
        .setItems(new CharSequence[] {"Reload"}, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            recreateReactContext();
          }
        })
        .show();
  }

  public void destroy() {
    onHostDestroy();
    mHasStartedCreatingInitialContext = false;
    if (mCurrentReactContext != null) {
      tearDownReactContext();
    }
    mCurrentActivity = null;
  }

  private void tearDownReactContext() {
    for (ReactRootView rootView : mAttachedRootViews) {
      rootView.setRootViewTag(0);
    }
    mCurrentReactContext.destroy();
    mCurrentReactContext = null;
  }
}
