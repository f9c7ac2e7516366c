package garritor.goodbox.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import java.io.File;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebAppInterface;
import garritor.goodbox.web.WebConsoleClient;

/**
 * Menu tab for a business whose menu is the quick-order web page (Business.MenuType.QO_WEB). The
 * page is loaded from the copy cached under files/Android/quickordercache (see
 * UserChatMessageActivity.downloadQuickOrderCache) when there is one, else from the business's
 * quick-order URL. The host runs scripts on the page (qoFocus, getState) through runScript once
 * isReady says the page has finished loading.
 */
public class QuickOrderWebViewFragment extends BaseFragment {

    private static final String TAG = "QuickOrderWebViewFragment";

    WebView mWebView;
    LinearLayout mErrorLL;
    TextView mErrorTV;
    Button mRefreshButton;
    LinearLayout loadingLayout;

    User user;
    Business business;
    String intentUri;
    String referrer;
    boolean ready = false;
    boolean cacheMissing = false;

    public static Fragment newInstance(User user, Business business, String intentUri, String referrer) {
        Fragment fragment = new QuickOrderWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("garritor.chatclient.activity.extra.targetUserId", user);
        arguments.putParcelable("TARGET_BUSINESS", business);
        arguments.putString("intentUri", intentUri);
        arguments.putString("referrer", referrer);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getArguments().getParcelable("garritor.chatclient.activity.extra.targetUserId");
        business = getArguments().getParcelable("TARGET_BUSINESS");
        intentUri = getArguments().getString("intentUri");
        referrer = getArguments().getString("referrer");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_activity, container, false);
        mWebView = (WebView) view.findViewById(R.id.webView_user_activity);
        mErrorLL = (LinearLayout) view.findViewById(R.id.ll_webView_error);
        mErrorTV = (TextView) view.findViewById(R.id.tv_webView_error);
        mRefreshButton = (Button) view.findViewById(R.id.btn_webView_refresh);
        loadingLayout = (LinearLayout) view.findViewById(R.id.dashboard_loading_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWebView();
        loadPage();
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(new NetworkStatus(getActivity()).isConnected()
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebChromeClient(new WebConsoleClient(getActivity(), TAG));
        mWebView.setWebViewClient(new QuickOrderWebViewClient());
        mWebView.addJavascriptInterface(new WebAppInterface(getActivity(), analyticsTracker, intentUri), "Android");
    }

    /**
     * The cached page is used unless setCacheMissing(true) reported that the download failed.
     */
    private void loadPage() {
        ready = false;
        mErrorLL.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        String url = business != null ? business.getQuickOrderUrl() : null;
        if (StringUtils.isBlank(url)) {
            showError("Menu not available");
            return;
        }
        File cached = findCachedPage();
        if (!cacheMissing && cached != null && cached.length() != 0) {
            Logger.logDebug(TAG, "Loading cached quick order page " + cached.getAbsolutePath());
            mWebView.loadUrl("file://" + cached.getAbsolutePath());
        } else {
            mWebView.loadUrl(url, GoodBoxApi.buildHeaders(url, session, accountStore));
        }
    }

    /**
     * The download keeps one page per business (a new one replaces the old), named
     * "<business id>_<hash of the URL>...html".
     */
    private File findCachedPage() {
        File[] files = new File(getActivity().getFilesDir(), "Android/quickordercache").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(business.getId() + "_") && file.getName().endsWith(".html")) {
                    return file;
                }
            }
        }
        return null;
    }

    private void showError(String message) {
        if (mWebView == null) {
            return;
        }
        mWebView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        mErrorLL.setVisibility(View.VISIBLE);
        mErrorTV.setText(message);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * True once the page has finished loading, so it can take scripts.
     */
    public boolean isReady() {
        return ready;
    }

    public void runScript(final WebView webView, final String script) {
        if (getActivity() == null || webView == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    public void setCacheMissing(boolean cacheMissing) {
        this.cacheMissing = cacheMissing;
    }

    private class QuickOrderWebViewClient extends PageLoadTracker {

        public QuickOrderWebViewClient() {
            super(QuickOrderWebViewFragment.this.getActivity(), TAG, "Quick Order",
                    QuickOrderWebViewFragment.this.analyticsTracker, QuickOrderWebViewFragment.this.eventBus,
                    QuickOrderWebViewFragment.this.requestTracker, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ready = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ready = true;
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError("Unable to connect. Please try again later.");
        }
    }
}
