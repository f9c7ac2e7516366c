package garritor.goodbox.reactNative.reactNativeModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import garritor.goodbox.api.GoodBoxApi;

/**
 * JS bridge named OrderModule. goodBoxApi is fetched once, when the module instance is created.
 */
public class ReactOrderModule extends ReactContextBaseJavaModule {
    GoodBoxApi.GoodBoxService goodBoxApi = GoodBoxApi.getService();


    public ReactOrderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "OrderModule";
    }

    @ReactMethod
    public void getOrder(String orderId, Callback callback) {
    }
}
