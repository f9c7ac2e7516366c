/*
 * Registers a single ReactMenuModule and a ChatViewManager for a React Native instance. The module
 * is built from the file path, intent URI, user, business id and event listener given to the
 * constructor. Those references are captured once at construction, and every module the package
 * creates receives the same ones.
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

import garritor.goodbox.model.User;
import garritor.goodbox.reactNative.listener.ReactNativeEventListener;
import garritor.goodbox.reactNative.reactNativeModule.ActivityLauncher;
import garritor.goodbox.reactNative.reactNativeModule.ReactMenuModule;
import garritor.goodbox.reactNative.view.ChatViewManager;

public class MenuPackage implements ReactPackage {

    private String filePath;
    private String intentUri;
    private User user;
    private String businessId;
    private ReactNativeEventListener eventListener;

    public MenuPackage(String filePath, ActivityLauncher launcher, String intentUri, User user, String businessId, ReactNativeEventListener eventListener) {
        this.filePath = filePath;
        this.intentUri = intentUri;
        this.user = user;
        this.businessId = businessId;
        this.eventListener = eventListener;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // React Native calls this when it builds its native module registry, and each call returns
        // a fresh ReactMenuModule.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactMenuModule(reactContext, filePath, intentUri, user, businessId, eventListener));
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // The only view manager exposed is ChatViewManager, the same one the other packages
        // register.
        return Arrays.<ViewManager>asList(
                new ChatViewManager()
        );
    }
}
