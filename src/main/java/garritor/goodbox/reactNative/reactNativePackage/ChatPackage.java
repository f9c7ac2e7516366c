/*
 * Supplies React Native with the native modules and view manager for a chat screen. The
 * constructor only stores the chat data, callback, file path and business id. React Native later
 * calls createNativeModules with its context, and only then are the stored values handed to a new
 * ReactChatModule, which is registered alongside a PrefModule.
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
import java.util.Map;

import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.reactNative.listener.ReactNativeOrderCallback;
import garritor.goodbox.reactNative.reactNativeModule.ReactChatModule;
import garritor.goodbox.reactNative.view.ChatViewManager;

public class ChatPackage implements ReactPackage {


    private Map<String, OrderChatInfo> chatInfos;
    private ReactNativeOrderCallback orderCallback;
    private String filePath;
    private String businessId;


    public ChatPackage(Map<String, OrderChatInfo> chatInfos, ReactNativeOrderCallback orderCallback, String filePath, String businessId) {
        this.chatInfos = chatInfos;
        this.orderCallback = orderCallback;
        this.filePath = filePath;
        this.businessId = businessId;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and new module objects are built on each call, so each React context gets its
        // own module instances.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactChatModule(reactContext, chatInfos, orderCallback, filePath, businessId));
        modules.add(new PrefModule(reactContext));
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // No JavaScript modules are declared; an empty list satisfies the ReactPackage contract.
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Arrays.<ViewManager>asList(
                new ChatViewManager()
        );
    }
}
