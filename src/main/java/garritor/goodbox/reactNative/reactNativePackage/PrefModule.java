/*
 * Exposes the app's default SharedPreferences to JavaScript under the name SharedPrefModule, with
 * typed put and get methods that reply through a callback. Writes use commit, so the value is on
 * disk before the callback runs. Boolean writes to certain keys also trigger a feature status
 * message when the app's default role is supplier.
 */
package garritor.goodbox.reactNative.reactNativePackage;

import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.utility.PrefManager;

/**
 * This Module work with storage instead of memory.
 */
public class PrefModule extends ReactContextBaseJavaModule {

    /**
     * Fetched once in the constructor and reused by every put and get.
     */
    SharedPreferences defaultSharedPreference;

    public PrefModule(ReactApplicationContext reactContext) {
        super(reactContext);
        defaultSharedPreference = new PrefManager(reactContext).getDefaultPrefs();
    }

    @Override
    public String getName() {
        return "SharedPrefModule";
    }

    @ReactMethod
    public void putString(ReadableMap args, Callback callback) {
        String key = args.getString("key");
        String value = args.getString("value");
        defaultSharedPreference.edit().putString(key, value).commit();
        callback.invoke();
    }

    /**
     * Returning true lets this module replace an already registered module of the same name
     * instead of React Native raising an error. This matters because more than one package creates
     * a PrefModule.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @ReactMethod
    public void putInt(ReadableMap args, Callback callback) {
        String key = args.getString("key");
        int value = args.getInt("value");
        defaultSharedPreference.edit().putInt(key, value).commit();
        callback.invoke();
    }

    @ReactMethod
    public void putBoolean(ReadableMap args, Callback callback) {
        String key = args.getString("key");
        boolean value = args.getBoolean("value");
        defaultSharedPreference.edit().putBoolean(key, value).commit();
        // Runs after the commit, so the new value is already stored when the status is sent.
        checkPartnerFeatures(key);
        callback.invoke();
    }

    private void checkPartnerFeatures(String key) {
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            switch (key) {
                case "tablet_enabled":
                case "is_send_sms_on_call":
                case "call_share_enabled":
                    MqttMessageFactory.sendFeatureStatus(getReactApplicationContext());
                    break;
            }
        }
    }

    @ReactMethod
    public void putLong(ReadableMap args, Callback callback) {
        String key = args.getString("key");
        // JavaScript numbers arrive as doubles, and longValue truncates, so 1700.9 is stored as
        // 1700.
        Double value = args.getDouble("value");
        if (key != null && value != null) {
            defaultSharedPreference.edit().putLong(key, value.longValue()).commit();
            callback.invoke();
        }
    }

    @ReactMethod
    public void getString(String key, Callback callback) {
        // Missing keys yield the defaults null, 0, false and 0 for string, int, boolean and long.
        callback.invoke(defaultSharedPreference.getString(key, null));
    }

    @ReactMethod
    public void getInt(String key, Callback callback) {
        callback.invoke(defaultSharedPreference.getInt(key, 0));
    }

    @ReactMethod
    public void getBoolean(String key, Callback callback) {
        callback.invoke(defaultSharedPreference.getBoolean(key, false));
    }

    @ReactMethod
    public void getLong(String key, Callback callback) {
        // The long is returned as a double because JavaScript has no 64-bit integer, so values
        // beyond 2^53 lose precision.
        callback.invoke((double) defaultSharedPreference.getLong(key, 0));
    }
}
