/*
 * Shows a payments-history web page inside a fragment, with a loading overlay and an error panel
 * that has a refresh button. onCreate reads the URL from the fragment arguments. Once the view
 * exists, loadContent configures the web view (settings, JavaScript bridge, progress client and
 * page client) and then loads the page with request headers, or shows the error panel when there
 * is no network. The progress and page callbacks toggle the overlay, and load errors switch to the
 * error panel. hasError is shared by these callbacks and the refresh button, and it stops a
 * finished but failed load from bringing the web view back. Page scripts can drive the host
 * activity's action bar, tabs and back navigation through the bridge.
 */
package garritor.goodbox.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.activity.ConsumerPaymentHistoryActivity;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.view.CustomWebView;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebAppInterface;
import garritor.goodbox.web.WebConsoleClient;

public class PaymentsHistoryWebViewFragment extends BaseFragment {

    @InjectView(R.id.webView_user_activity)
    CustomWebView mWebView;

    @InjectView(R.id.ll_webView_error)
    LinearLayout mErrorLL;

    @InjectView(R.id.tv_webView_error)
    TextView mErrorTV;
    @InjectView(R.id.btn_webView_refresh)
    Button mRefreshButton;

    @InjectView(R.id.dashboard_loading_layout)
    LinearLayout dashboardLoadingLayout;

    /**
     * Host activity, captured in onCreate when the arguments are read.
     */
    Context activity;
    String url = "";
    /**
     * Set by showError and cleared only by the refresh button. While it is true, reaching 100%
     * progress does not reveal the web view again.
     */
    boolean hasError = false;
    /**
     * Read from the arguments under "intentUri". newInstance stores only "url", so this stays null
     * unless a caller adds that key. It is passed to the JavaScript bridge's superclass.
     */
    String intentUri;

    @Override
    public void onCreate(Bundle savedInstnaceState) {
        super.onCreate(savedInstnaceState);
        loadArguments();
    }


    /**
     * The URL travels in the arguments bundle, which the fragment keeps across recreation, and
     * loadArguments reads it back in onCreate.
     */
    public static PaymentsHistoryWebViewFragment newInstance(String url) {
        PaymentsHistoryWebViewFragment fragment = new PaymentsHistoryWebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_tab_fragment, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    /**
     * Runs from onCreate, before any view exists, and expects the arguments to be set, as
     * newInstance does.
     */
    private void loadArguments() {
        activity = getActivity();

        Bundle bundle = getArguments();
        url = bundle.getString("url");
        intentUri = bundle.getString("intentUri");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstacesState) {
        super.onViewCreated(view, savedInstacesState);
        // Loading starts only after ButterKnife has filled the view fields in onCreateView,
        // because configureWebView and loadPage use those fields directly.
        loadContent();
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared first so that onProgressChanged can show the web view again
                // if this retry succeeds.
                hasError=false;
                loadContent();
            }
        });

    }


    /**
     * Reconfigures the web view on every call, including each refresh, so the settings and clients
     * are in place before the request starts.
     */
    public void loadContent() {
        configureWebView();
        loadPage();
    }

    private void configureWebView() {
        // Resets the screen to its loading state (error panel hidden, web view and overlay shown)
        // until a callback changes it.
        mErrorLL.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        dashboardLoadingLayout.setVisibility(View.VISIBLE);
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);

        // Exposes the bridge object to page JavaScript under the name "Android". Its annotated
        // methods are the only ones scripts can call.
        mWebView.addJavascriptInterface(new JavascriptBridge(getActivity(), analyticsTracker), "Android");


        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebConsoleClient(getActivity(),"PaymentsHistoryFragment") {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A failed load can still report 100%, and the hasError check keeps the error
                // panel in front in that case. The web view is re-shown only if something had
                // hidden it.
                if (newProgress == 100 && mWebView != null && mWebView.getVisibility() == View.GONE && !hasError) {
                    mWebView.setVisibility(View.VISIBLE);
                    mErrorLL.setVisibility(View.GONE);
                }
                // Removes the overlay slightly before completion. For example, progress 96 already
                // hides it, before onPageFinished runs.
                if (newProgress > 95 && dashboardLoadingLayout != null && dashboardLoadingLayout.getVisibility() == View.VISIBLE) {
                    hideLoading();
                }


            }
        });


        // Offline: serve the page from cache when possible
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Replaces any earlier client, so each configure pass leaves one page client tracking
        // loads.
        PageTrackingClient client = new PageTrackingClient();
        mWebView.setWebViewClient(client);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    private void loadPage() {
        if (isRemoving() && isDetached() && !isAdded()) return;
        // onDestroyView nulls the view fields, so a call after that returns here instead of
        // touching them.
        if (mErrorLL == null) return;
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            mErrorLL.setVisibility(View.GONE);
            // Sends extra headers built from the URL plus the session and account store that this
            // class uses but does not declare.
            mWebView.loadUrl(url, GoodBoxApi.buildHeaders(url, session, accountStore));
        } else {
            // With no connection, no request is made and the error panel appears straight away
            // with a refresh hint.
            showError("Unable to connect.\nPlease try refreshing the page");
        }
    }

    /**
     * Page client that adds this screen's loading overlay and error messages on top of the load
     * tracking in its superclass. The superclass receives the screen name, the title, and the
     * analytics tracker, event bus and request tracker that this class uses but does not declare.
     */
    private class PageTrackingClient extends PageLoadTracker {
        long pageStartTime4;

        public PageTrackingClient() {
            super(getActivity(), "PaymentsHistoryFragment", "Payment History", analyticsTracker, eventBus, requestTracker, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the start time before delegating. The overlay is then shown again for every
            // page start, not only the first.
            pageStartTime4 = System.currentTimeMillis();
            super.onPageStarted(view, url, favicon);
            if (dashboardLoadingLayout != null) {
                dashboardLoadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hides the overlay on every finish, whether or not an error was reported for that
            // load.
            hideLoading();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Skipped once the fragment has no activity, so errors arriving after detach change
            // nothing.
            if (getActivity() != null) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                String msg;
                // Chooses the message from the error code. -2, -6 and -8 get the host-lookup,
                // connect and timeout texts shown, and any other code gets the generic text.
                switch (errorCode) {
                    case -2:
                        msg = "Host look up failed. Please retry";
                        break;
                    case -6:
                        msg = "Failed to connect. Please retry";
                        break;
                    case -8:
                        msg = "Connection timed out. Please retry";
                        break;
                    default:
                        msg = "Unable to connect. Please try again later.";

                }
                showError(msg);
            }
        }


    }

    /**
     * Posts to the UI thread because web view callbacks call this. It does nothing once the
     * fragment has no activity.
     */
    private void showError(final String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checks that the view still exists when the runnable runs. It sets hasError
                    // so that later progress callbacks keep the web view hidden behind the error
                    // panel.
                    if (mWebView != null) {
                        hasError = true;
                        mWebView.setVisibility(View.GONE);
                        hideLoading();
                        mErrorLL.setVisibility(View.VISIBLE);
                        mErrorTV.setText(msg);
                    }
                }
            });
        }
    }


    /**
     * Several callbacks can call this during one load. Only a call made while the overlay is
     * visible changes anything, and a null overlay after view teardown is skipped.
     */
    private void hideLoading() {
        if (dashboardLoadingLayout != null && dashboardLoadingLayout.getVisibility() == View.VISIBLE) {
            dashboardLoadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields, which is why the callbacks above check them for null.
        ButterKnife.reset(this);
    }


    /**
     * Bridge exposed to page JavaScript as "Android". Each method posts its work to the UI thread,
     * because bridge calls do not arrive on the main thread. Each method also casts the host
     * activity to ConsumerPaymentHistoryActivity, so the host must be that type or the posted call
     * throws.
     */
    private class JavascriptBridge extends WebAppInterface {

        public JavascriptBridge(Activity activity, AnalyticsTracker analyticsTracker) {
            super(activity, analyticsTracker, intentUri);
        }

        @JavascriptInterface
        public void hideActionBar() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ConsumerPaymentHistoryActivity) getActivity()).hideActionBar();
                    }
                });
            }
        }


        @JavascriptInterface
        public void showActionBar() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ConsumerPaymentHistoryActivity) getActivity()).showActionBar();
                    }
                });
            }
        }

        @JavascriptInterface
        public void hideTabs() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ConsumerPaymentHistoryActivity) getActivity()).hideTabStrip();
                    }
                });
            }
        }

        @JavascriptInterface
        public void showTabs() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ConsumerPaymentHistoryActivity) getActivity()).showTabStrip();
                    }
                });
            }
        }

        @JavascriptInterface
        public void backPress() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ConsumerPaymentHistoryActivity) getActivity()).onBackPressed();
                    }
                });
            }
        }


    }
}
