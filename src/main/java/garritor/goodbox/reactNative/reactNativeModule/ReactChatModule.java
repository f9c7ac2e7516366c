package garritor.goodbox.reactNative.reactNativeModule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

import rx.functions.Action1;

import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.reactNative.listener.ReactNativeOrderCallback;
import garritor.goodbox.reactNative.model.IdDataRequest;
import garritor.goodbox.reactNative.model.UpdateOrderDataRequest;
import garritor.goodbox.reactNative.model.UpdateStateDataRequest;
import garritor.goodbox.reactNative.util.ReadableMapConverter;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

/**
 * JS bridge named ChatModule for order chat cards. Each card's component gets an "id" prop that
 * keys its OrderChatInfo in chatInfos; the methods read and update that entry.
 */
public class ReactChatModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ReactChatModule";

    private Map<String, OrderChatInfo> chatInfos;
    private ReactNativeOrderCallback orderCallback;
    private String filePath;
    private String businessId;

    public ReactChatModule(ReactApplicationContext reactContext, Map<String, OrderChatInfo> chatInfos,
                           ReactNativeOrderCallback orderCallback, String filePath, String businessId) {
        super(reactContext);
        this.chatInfos = chatInfos;
        this.orderCallback = orderCallback;
        this.filePath = filePath;
        this.businessId = businessId;
    }

    @Override
    public String getName() {
        return "ChatModule";
    }

    /**
     * The card's data as JS reads it. A null info gives an empty map.
     */
    public static WritableMap getDataToPass(OrderChatInfo info) {
        WritableMap map = Arguments.createMap();
        if (info != null) {
            map.putString("orderId", info.getOrderId());
            map.putString("chatTitle", info.getChatTitle());
            map.putString("senderName", info.getSenderName());
            map.putString("imageUrl", info.getImageUrl());
            map.putString("message", info.getMessage());
            map.putString("lastMessage", info.getLastMessage());
            map.putString("token", info.getToken());
            map.putString("status", info.getStatus() != null ? info.getStatus().name() : null);
            map.putInt("unreadCount", info.getUnreadCount());
            map.putDouble("timestamp", info.getTimestamp());
        }
        return map;
    }

    /**
     * {id} → callback(data) with the card's data, empty for an unknown id.
     */
    @ReactMethod
    public void getChatData(ReadableMap data, Callback callback) {
        IdDataRequest request = ReadableMapConverter.fromReadableMap(data, IdDataRequest.class);
        OrderChatInfo info = request != null && request.getId() != null ? chatInfos.get(request.getId()) : null;
        callback.invoke(getDataToPass(info));
    }

    /**
     * {id, token, orderData, updateMessage}: stores the new order data (and token when given) on
     * the card and hands it to the host with the update message, which is sent as a chat message
     * when not blank. callback(null, true) once the host has taken it, callback(error) otherwise.
     */
    @ReactMethod
    public void updateOrderData(ReadableMap data, final Callback callback) {
        UpdateOrderDataRequest request = ReadableMapConverter.fromReadableMap(data, UpdateOrderDataRequest.class);
        final OrderChatInfo info = request != null && request.getId() != null ? chatInfos.get(request.getId()) : null;
        if (info == null || orderCallback == null) {
            callback.invoke("No chat data for this id");
            return;
        }
        if (!StringUtils.isBlank(request.getToken())) {
            info.setToken(request.getToken());
        }
        if (request.getOrderData() != null) {
            info.setMessage(request.getOrderData());
        }
        orderCallback.sendChatInfo(info, request.getUpdateMessage(), !StringUtils.isBlank(request.getUpdateMessage()))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean sent) {
                        callback.invoke(null, sent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logError(TAG, "Exception " + throwable.getMessage());
                        callback.invoke(throwable.getMessage());
                    }
                });
    }

    /**
     * {id, newData, isRefresh}: stores newData as the card's last message; with isRefresh the card
     * is sent its data again as onDataChanged_<id>.
     */
    @ReactMethod
    public void updateStateData(ReadableMap data) {
        UpdateStateDataRequest request = ReadableMapConverter.fromReadableMap(data, UpdateStateDataRequest.class);
        OrderChatInfo info = request != null && request.getId() != null ? chatInfos.get(request.getId()) : null;
        if (info == null) {
            return;
        }
        info.setLastMessage(request.getNewData());
        if (request.isRefresh()) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onDataChanged_" + request.getId(), getDataToPass(info));
        }
    }
}
