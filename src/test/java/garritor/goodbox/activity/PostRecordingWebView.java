package garritor.goodbox.activity;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's web view loads nothing; this one also keeps what a page was POSTed with, for the test to send on. */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {

    String postedUrl;
    byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }
}
