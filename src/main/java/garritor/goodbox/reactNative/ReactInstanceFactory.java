/*
 * Builds a ReactInstanceManager for one JS bundle: createInstanceManager configures the builder,
 * installs a crash handler, then adds the packages from createPackages followed by any
 * caller-supplied ones. The handler closes over the bundle path and tab name, so each manager
 * reports failures for its own bundle. On a failure it logs to Crashlytics, sets a per-bundle
 * crash flag in preferences and posts a ReactNativeExceptionEvent on the application event bus
 * from the main thread.
 */
package garritor.goodbox.reactNative;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.shell.MainReactPackage;
import com.github.xinthink.rnmk.ReactMaterialKitPackage;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.event.ReactNativeExceptionEvent;
import garritor.goodbox.reactNative.reactNativeModule.ActivityLauncher;
import garritor.goodbox.reactNative.reactNativePackage.ReactModulesPackage;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.PrefManager;

public class ReactInstanceFactory {
  /**
   * Delegates to the eight-argument overload and passes every other argument through unchanged.
   */
  public static ReactInstanceManager createInstanceManager(final Application application,
      final String jsBundleFile, ActivityLauncher launcher, String intentUri,
      List<ReactPackage> customReactPackages, boolean includeReactModules,
      String targetUserId) {
    // Same as the full overload, but crash events carry a null tabName.
    return createInstanceManager(application, jsBundleFile, launcher, intentUri, customReactPackages,
        includeReactModules, targetUserId, null);
  }

  public static ReactInstanceManager createInstanceManager(final Application application,
      final String jsBundleFile, ActivityLauncher launcher, String intentUri,
      List<ReactPackage> customReactPackages, boolean includeReactModules, String targetUserId,
      final String tabName) {
    // jsBundleFile is also the path the crash handler below inspects, so its wording ("latest" or
    // "fallBack") decides which preference flag a failure sets.
    ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
        .setApplication(application)
        .setBundleAssetName("index.android.bundle")
        .setJSMainModuleName("index.android")
        .setJSBundleFile(jsBundleFile)
        .setUseDeveloperSupport(!AppConfig2.isDebugBuild())
        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

    // Exceptions raised by native module calls arrive here; the handler records them and does not
    // rethrow.
    builder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
      @Override public void handleException(Exception e) {
        // logException takes a RuntimeException, so checked exceptions are wrapped, with the
        // original kept as the cause.
        if (e instanceof RuntimeException) {
          CrashlyticsManager.logException((RuntimeException) e);
        } else {
          CrashlyticsManager.logException(new RuntimeException(e));
        }
        // Remember which bundle crashed so it can be skipped on the next launch
        PrefManager prefManager = new PrefManager(application);
        // "latest" is tested first, so a path containing both words sets only
        // hasLatestMainBundleCrashed. A path with neither word sets no flag and only logs and
        // posts the event.
        if (jsBundleFile.contains("latest")) {
          prefManager.putBoolean("hasLatestMainBundleCrashed", true);
        } else if (jsBundleFile.contains("fallBack")) {
          prefManager.putBoolean("hasFallBackBundleCrashed", true);
        }
        // Posting through the main Looper delivers the event on the UI thread, whatever thread
        // raised the exception, so subscribers may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override public void run() {
            BaseApplication.getInstance().eventBus.post(new ReactNativeExceptionEvent(jsBundleFile, tabName));
          }
        });
      }
    });

    // Defaults are added before the custom packages, so the builder receives them first.
    List<ReactPackage> defaultReactPackages = createPackages(jsBundleFile, launcher, intentUri,
        includeReactModules, targetUserId);
    for (ReactPackage rPackage : defaultReactPackages) {
      builder.addPackage(rPackage);
    }

    // A null or empty custom list adds nothing.
    if (customReactPackages != null && customReactPackages.size() > 0) {
      for (ReactPackage rPackage : customReactPackages) {
        builder.addPackage(rPackage);
      }
    }

    return builder.build();
  }

  /**
   * The order is fixed: MainReactPackage first, then ReactModulesPackage when includeReactModules
   * is true, then the variant's packages only when ConsumerVariant.defaultRole equals supplier,
   * and ReactMaterialKitPackage last. Only ReactModulesPackage receives the bundle, launcher,
   * intent URI and user id.
   */
  public static List<ReactPackage> createPackages(String jsBundleFile, ActivityLauncher launcher,
      String intentUri, boolean includeReactModules, String targetUserId) {
    List<ReactPackage> packages = new ArrayList<>();
    packages.add(new MainReactPackage());
    if (includeReactModules) {
      packages.add(new ReactModulesPackage(jsBundleFile, launcher, intentUri, targetUserId));
    }

    if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
      for (ReactPackage reactPackage : ConsumerVariant.getInstance(
          BaseApplication.getInstance()).getReactPackages()) {
        packages.add(reactPackage);
      }
    }
    packages.add(new ReactMaterialKitPackage());
    return packages;
  }
}
