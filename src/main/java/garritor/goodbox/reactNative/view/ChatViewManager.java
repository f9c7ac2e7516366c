package garritor.goodbox.reactNative.view;

import android.graphics.Color;
import android.widget.TextView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Native view JS renders as ChatView: a chat text line, with its text and colour set from props.
 */
public class ChatViewManager extends SimpleViewManager<TextView> {

    @Override
    public String getName() {
        return "ChatView";
    }

    @Override
    protected TextView createViewInstance(ThemedReactContext reactContext) {
        return new TextView(reactContext);
    }

    @ReactProp(name = "text")
    public void setText(TextView view, String text) {
        view.setText(text);
    }

    @ReactProp(name = "textColor", customType = "Color", defaultInt = Color.BLACK)
    public void setTextColor(TextView view, int color) {
        view.setTextColor(color);
    }
}
