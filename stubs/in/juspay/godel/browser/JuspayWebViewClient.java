// Stand-in for Juspay Godel's JuspayWebViewClient (in.juspay.godel), which no registry serves: a plain WebViewClient
// bound to the web view and browser fragment it serves.
package in.juspay.godel.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.juspay.godel.ui.JuspayBrowserFragment;

public class JuspayWebViewClient extends WebViewClient {
    protected final WebView webView;
    protected final JuspayBrowserFragment browserFragment;

    public JuspayWebViewClient(WebView webView, JuspayBrowserFragment browserFragment) {
        this.webView = webView;
        this.browserFragment = browserFragment;
    }
}
