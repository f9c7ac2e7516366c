/*
 * Hosts a React Native "ChatCard" component inside a chat list row and feeds it order data. unbind
 * gives each card a random five-character tag, passes it to React as the "id" prop, stores it on
 * the root view and starts the React application. In consumer builds the start waits five seconds.
 * bindChatInfo stores the order info for a message under that tag in the shared chatInfoByTag map,
 * and emitDataChanged reads it back by tag to send an event to JavaScript. unbind must therefore
 * run before the other two, or the root view carries no tag to key the map with.
 */
package garritor.goodbox.adapter.viewHolder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import in.goodbox.summerkingapp.R;

import java.util.Map;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.event.RefreshReactNativeFragmentEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.reactNative.reactNativeModule.ReactChatModule;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;

public class ReactNativeChatViewHolder extends BaseChatViewHolder {

    private final Business business;

    private final ReactInstanceManager reactInstanceManager;

    @InjectView(R.id.react_root_view)
    public ReactRootView reactRootView;

    @InjectView(R.id.loading_place_holder)
    public View loadingPlaceHolderLayout;

    /**
     * Main-looper handler for the delayed start, kept so a later unbind or hideDateHeader can
     * cancel a start that is still pending.
     */
    Handler handler;

    @InjectView(R.id.refresh_react_layout)
    View refreshReactLayout;

    @InjectView(R.id.react_error_layout)
    View reactErrorLayout;

    /**
     * Passed in, not created here, so holders given the same map share it; each card writes only
     * under its own random tag.
     */
    private Map<String, OrderChatInfo> chatInfoByTag;

    public ReactNativeChatViewHolder(View view, FontManager fonts, Business business, PrefManager prefManager,
                                     ReactInstanceManager reactInstanceManager, Map<String, OrderChatInfo> chatInfoByTag) {
        super(view, fonts, prefManager);
        this.business = business;
        this.reactInstanceManager = reactInstanceManager;
        this.chatInfoByTag = chatInfoByTag;
        ButterKnife.inject(this, view);
    }

    @Override
    public void unbind() {
        super.unbind();

        // The random tag identifies this card both in the React props and in chatInfoByTag
        final Bundle bundle = new Bundle();
        // A fresh tag is made on every unbind, so a rebound holder gets a new key; this class
        // never removes the entry stored under the old tag.
        String tag = new RandomStringGenerator(5).nextString();
        bundle.putString("id", tag);
        reactRootView.setTag(tag);

        // Consumer builds post the start to the main looper with a five-second delay; other builds
        // start the React application at once, in this call.
        if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
            // removeCallbacksAndMessages(null) drops every runnable still queued on the old
            // handler, so an earlier delayed start cannot also run on this root view.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // Consumer builds start the React card after a delay
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed start logs its exceptions instead of throwing, because an
                    // uncaught exception in a main-looper runnable would end the app.
                    try {
                        reactRootView.startReactApplication(reactInstanceManager, "ChatCard" +
                                "" + "", bundle);
                    } catch (Exception e) {
                        Logger.logError("ReactChatViewHolder", "Exception " +
                                "" + e.getMessage());
                    }
                }
            }, 5000);
        }
        else
            reactRootView.startReactApplication(reactInstanceManager, "ChatCard", bundle);

        // Clicking only posts a RefreshReactNativeFragmentEvent on the app event bus; this holder
        // does not restart the card itself.
        refreshReactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.from(context).appEventBus.post(new RefreshReactNativeFragmentEvent());
            }
        });
    }

    /**
     * Empty, so a direct bindMessage call on this card does nothing; bindChatInfo reaches the base
     * version through super.
     */
    @Override
    public void bindMessage(OutgoingMessage current, OutgoingMessage adjacent,
                            MessageSide side, boolean multiMessage) {
    }

    /**
     * Stores chatInfoByMessageId's entry for current.getReceiptJson() under this card's tag. A missing
     * key stores null, and emitDataChanged later passes that null to getDataToPass.
     */
    public void bindChatInfo(OutgoingMessage current, OutgoingMessage adjacent,
                             MessageSide side, boolean multiMessage,
                             Map<String, OrderChatInfo> chatInfoByMessageId, boolean isError) {
        // The tag is the one unbind stored on the root view, and the lookup key here is
        // current.getChatMessageId().
        String tag = (String) reactRootView.getTag();
        chatInfoByTag.put(tag, chatInfoByMessageId.get(current.getChatMessageId()));

        // On error the root view becomes INVISIBLE rather than GONE, so it keeps its space while
        // the error layout shows; otherwise the error layout is GONE.
        reactRootView.setVisibility(isError ? View.INVISIBLE : View.VISIBLE);
        reactErrorLayout.setVisibility(isError ? View.VISIBLE : View.GONE);
        super.bindMessage(current, adjacent, side, multiMessage);
    }

    /**
     * These three layout hooks are no-ops, so whatever the base class does through them is skipped
     * for this card.
     */
    @Override
    protected void applyOutgoingLayout(LinearLayout.LayoutParams constraints, boolean multiMessage, boolean follow) {
    }

    @Override
    protected void applyBubbleStyle(MessageSide side, boolean multiMessage, boolean follow, LinearLayout.LayoutParams constraints) {
    }

    @Override
    protected void applyIncomingLayout(LinearLayout.LayoutParams constraints, boolean multiMessage, boolean follow) {
    }

    /**
     * Sends nothing when setProperty is true or no React context exists yet. Otherwise it converts
     * this card's map entry with ReactChatModule.getDataToPass and emits it as "onDataChanged_"
     * plus the tag. For tag "ab12c" the event is "onDataChanged_ab12c", the same tag unbind passed
     * as the card's "id" prop.
     */
    public void emitDataChanged(boolean setProperty) {
        if ((setProperty) || (reactInstanceManager.getCurrentReactContext() == null))
            return;

        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        String tag = (String) reactRootView.getTag();
        WritableMap orderMap = ReactChatModule.getDataToPass(chatInfoByTag.get(tag));
        DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        if (deviceEventEmitter != null) {
            deviceEventEmitter.emit("onDataChanged" + "_" + tag, orderMap);
        }
    }

    /**
     * Only cancels a delayed React start that unbind may have queued; no other view or state
     * changes here.
     */
    public void hideDateHeader() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
