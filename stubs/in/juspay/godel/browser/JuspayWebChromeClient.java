// Stand-in for Juspay Godel's JuspayWebChromeClient (in.juspay.godel), which no registry serves: a plain
// WebChromeClient bound to its browser fragment.
package in.juspay.godel.browser;

import android.webkit.WebChromeClient;

import in.juspay.godel.ui.JuspayBrowserFragment;

public class JuspayWebChromeClient extends WebChromeClient {
    protected final JuspayBrowserFragment browserFragment;

    public JuspayWebChromeClient(JuspayBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }
}
