// Stand-in for Juspay Godel's JuspayWebView (in.juspay.godel), which no registry serves: a plain WebView that also
// keeps the JavaScript interfaces added to it, so the stand-in JuspayBrowserFragment can reach the app's bridge.
package in.juspay.godel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class JuspayWebView extends WebView {
    private final Map<String, Object> javascriptInterfaces = new HashMap<>();

    public JuspayWebView(Context context) {
        super(context);
    }

    public JuspayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        javascriptInterfaces.remove(name);
        super.removeJavascriptInterface(name);
    }

    Object getJavascriptInterface(String name) {
        return javascriptInterfaces.get(name);
    }
}
