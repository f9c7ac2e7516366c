/*
 * Gives JavaScript a boolean store held in the application's feature flags rather than in
 * preferences. putBoolean writes into the map returned by getFeatureFlags on the injected
 * BaseApplication, and getBoolean reads back through isFlagEnabled. Both methods answer through
 * the callback, which gets no arguments after a write.
 */
package garritor.goodbox.reactNative.reactNativePackage;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.utility.Logger;

/**
 * This Module work with memory instead of storage.
 */
public class MemoryModule extends ReactContextBaseJavaModule {

    public MemoryModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.MemoryModule, so the name must not clash
        // with other registered modules.
        return "MemoryModule";
    }

    @ReactMethod
    public void putBoolean(ReadableMap args, Callback callback) {
        Logger.logDebug(MemoryModule.class.getSimpleName(), args.getString("key"));
        String key = args.getString("key");
        boolean value = args.getBoolean("value");
        BaseApplication.getInjectedInstance().getFeatureFlags().put(key, value);
        callback.invoke();
    }

    @ReactMethod
    public void getBoolean(String key, Callback callback) {
        callback.invoke(BaseApplication.getInjectedInstance().isFlagEnabled(key));
    }
}
