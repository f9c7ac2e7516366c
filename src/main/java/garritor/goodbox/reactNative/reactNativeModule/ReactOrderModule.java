/*
 * Gives JS one order at a time: it asks the GoodBox service for it by id and serializes the reply
 * with Gson.
 */
package garritor.goodbox.reactNative.reactNativeModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.GoodBoxApi;

/**
 * JS bridge named OrderModule. goodBoxApi is fetched once, when the module instance is created.
 * getOrder calls back (null, the order as JSON) or (the error's message).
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
    public void getOrder(String orderId, final Callback callback) {
        // The request and both callbacks run on an io thread. The subscription is not kept, so a
        // request cannot be cancelled once made.
        goodBoxApi.getOrder(orderId).subscribeOn(Schedulers.io()).subscribe(new Action1<GoodBoxApi.OrderResult>() {
            @Override
            public void call(GoodBoxApi.OrderResult result) {
                // A new Gson instance serializes the whole OrderResult on every call.
                callback.invoke(null, new Gson().toJson(result));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.invoke(throwable.getMessage());
            }
        });
    }
}
