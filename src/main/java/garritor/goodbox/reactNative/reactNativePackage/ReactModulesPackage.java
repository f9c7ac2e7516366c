/*
 * Builds the full set of native modules for a general React Native screen: basic, image picker,
 * preference, in-memory flag, sound, file picker and order modules, plus a ChatViewManager. The
 * one ActivityLauncher passed in is shared by the basic, image picker and file picker modules, so
 * any picker activity they start is launched through the same host object.
 */
package garritor.goodbox.reactNative.reactNativePackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garritor.goodbox.reactNative.reactNativeModule.ActivityLauncher;
import garritor.goodbox.reactNative.reactNativeModule.RNSoundModule;
import garritor.goodbox.reactNative.reactNativeModule.ReactBasicModule;
import garritor.goodbox.reactNative.reactNativeModule.ReactFilePickerModule;
import garritor.goodbox.reactNative.reactNativeModule.ReactImagePickerModule;
import garritor.goodbox.reactNative.reactNativeModule.ReactOrderModule;
import garritor.goodbox.reactNative.view.ChatViewManager;

public class ReactModulesPackage implements ReactPackage {

    private String filePath;
    private ActivityLauncher launcher;
    private String intentUri;
    private String targetUserId;

    public ReactModulesPackage(String filePath, ActivityLauncher launcher, String intentUri, String targetUserId) {
        this.filePath = filePath;
        this.launcher = launcher;
        this.intentUri = intentUri;
        this.targetUserId = targetUserId;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Only this module receives the file path, intent URI and target user id. The others get
        // just the context and, for the pickers, the launcher.
        modules.add(new ReactBasicModule(reactContext, filePath, intentUri, launcher, targetUserId));
        modules.add(new ReactImagePickerModule(reactContext, launcher));
        // PrefModule and MemoryModule both offer putBoolean and getBoolean, but JavaScript reaches
        // them as SharedPrefModule and MemoryModule, and they store values in different places.
        modules.add(new PrefModule(reactContext));
        modules.add(new MemoryModule(reactContext));
        modules.add(new RNSoundModule(reactContext));
        modules.add(new ReactFilePickerModule(reactContext, launcher));
        modules.add(new ReactOrderModule(reactContext));
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Arrays.<ViewManager>asList(
                new ChatViewManager()
        );
    }
}
