/*
 * Hosts a WebView page for search: it tracks load state, shows a loading dialog or an error
 * layout, and hands page navigations to the deeplink handler instead of loading them. onCreate
 * reads arguments, onCreateView binds the views, and onViewCreated wires the retry button and runs
 * setupWebView, which needs those bound views. Script calls to the page go through loadUrl, which
 * is skipped while hasError is set, until retry clears it. Page file inputs open a
 * camera-or-gallery chooser with request code 2888, and onActivityResult hands its result back to
 * the page or keeps it as pending.
 */
package garritor.goodbox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.SearchActivity;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.view.CustomWebView;
import garritor.goodbox.view.LoadingDialog;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebConsoleClient;

public class BaseSearchFragment extends BaseFragment {

    /**
     * Static, so one monitor is shared by every instance; it serializes loadUrl and the dialog
     * show and hide checks.
     */
    static final private Object lock = new Object();
    @InjectView(R.id.rl_base)
    RelativeLayout mBaseRL;
    @InjectView(R.id.webView)
    CustomWebView mWebView;
    @InjectView(R.id.ll_error_layout)
    LinearLayout mWebViewErrorLL;
    @InjectView(R.id.tv_webView_error)
    TextView mErrorTV;
    @InjectView(R.id.btn_retry)
    Button mRetryBtn;

    Context context;
    NetworkStatus networkStatus;
    boolean isPageFinished;
    protected String pageTag;

    LoadingDialog progressDialog;
    /**
     * Single-Uri chooser callback; while it is null, onActivityResult keeps a code-2888 result as
     * pending.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Callback of the current WebView file chooser; it is given a value, possibly null, before
     * being replaced, and cleared after each delivered result.
     */
    private ValueCallback<Uri[]> filePathsCallback;

    @InjectView(R.id.ll_loading_layout)
    LinearLayout mLoadingLayout;
    @InjectView(R.id.tv_loading)
    TextView mLoadingTV;

    BaseUserChatMessageActivity.Source chatSource;
    Handler mainHandler;
    boolean isNestedFragment;
    String intentUri;
    long requestLocationTime;
    String url;
    boolean isPageLoading;

    long webViewRequestStartTime;
    long progressStartTime;
    /**
     * Copy of a chooser result, kept while hasPendingResult is true, so that onShowFileChooser can
     * replay it through onActivityResult.
     */
    private int savedRequestCode;
    private int savedResultCode;
    private Intent savedIntent;
    /**
     * File the camera is told to write its photo to; used when the result intent carries no data,
     * and kept across recreation through onSaveInstanceState and onViewStateRestored.
     */
    private Uri cameraImageUri = null;
    private boolean hasPendingResult = false;

    boolean forceReload = false;
    /**
     * Set by showError; while true, loadUrl and the progress-driven unhiding of the WebView are
     * skipped, until the retry button resets it.
     */
    boolean hasError = false;
    boolean isPageStarted = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkStatus = new NetworkStatus(getActivity());
        context = getActivity();
        mainHandler = new Handler(context.getMainLooper());

        // Without arguments, intentUri stays null and isNestedFragment stays false;
        // isNestedFragment decides whether the fragment or its activity starts the image chooser.
        if (getArguments() != null) {
            intentUri = getArguments().getString("intentUri");
            isNestedFragment = getArguments().getBoolean("isNestedFragment", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_webview_consumer, container, false);
        // Every later use of the @InjectView fields depends on this having run.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing hasError first lets loadUrl and onProgressChanged act again after the
                // error screen.
                forceReload = false;
                hasError = false;
                refreshView(true);
            }
        });
        initialize(true);
    }

    private void initialize(boolean reload) {
        setupWebView();
        refreshView(reload);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume script is sent only once a page has finished loading; loadUrl still drops it
        // while hasError is set.
        if (isPageFinished) {
            loadUrl(SearchActivity.resumeScript);
        }
        focusWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void loadUrl(final String url) {
        synchronized (lock) {
            // The lifecycle test passes unless the fragment is removing, detached and not added
            // all at once. The load is posted to the UI thread because WebView methods are called
            // there, and the error layout is hidden in the same step.
            if ((!isRemoving() || !isDetached() || isAdded()) && mWebView != null && !hasError && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                        mWebViewErrorLL.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    protected void setupWebView() {
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        // The chrome client reveals the hidden WebView as progress arrives, turns error-like page
        // titles into the error screen, and runs the file chooser.
        mWebView.setWebChromeClient(new WebConsoleClient(getActivity(), "BaseSearchFragment") {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (BaseSearchFragment.this.context == null) {
                    return;
                }
                Logger.logDebug("BaseSearchFragment", "onProgressChanged = " + newProgress + " : webViewRequestTimeTaken = " + (System.currentTimeMillis() - webViewRequestStartTime));

                // A WebView hidden by showError returns on the next progress step only after
                // hasError is cleared, as retry does.
                if (mWebView != null && mWebView.getVisibility() == View.GONE && !hasError) {
                    mWebView.setVisibility(View.VISIBLE);
                    mWebViewErrorLL.setVisibility(View.GONE);
                    focusWebView();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                return super.onConsoleMessage(cm);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (title != null) {
                    // Matching uses the lower-cased title. For example, "404 Page Not Found"
                    // matches "page not found", and "Error: connection timed out" contains both
                    // "error" and "time", so loading stops and the error screen shows.
                    final String title_lower = title.toLowerCase();
                    if (title_lower != null &&
                            (title_lower.contains("page not found") || title_lower.contains("forbidden")
                                    || (title_lower.contains("error") && title_lower.contains("time")) || title_lower.contains("internal error"))) {
                        view.stopLoading();
                        hideProgressBar();
                        showError("Unable to connect.\nPlease try refreshing the page");
                        return;
                    }
                }
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                // Settles an earlier chooser request with null before keeping the new one, so that
                // request is not left waiting.
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                }
                filePathsCallback = filePathCallback;

                //restore pending activity result
                if (hasPendingResult) {
                    // A result saved while no callback was stored is delivered to this new
                    // callback instead of opening another chooser.
                    onActivityResult(savedRequestCode, savedResultCode, savedIntent);
                    return true;
                }

                openImageChooser();
                return true;
            }

            public void openImageChooser() {
                try {
                    // Builds the photo target as Pictures/GoodBoxImages/IMG_<current millis>.jpg,
                    // creating the folder if needed. Its Uri is kept for when the camera returns
                    // no data.
                    File imageStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                            , "GoodBoxImages");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    File file = new File(
                            imageStorageDir + File.separator + "IMG_"
                                    + String.valueOf(System.currentTimeMillis())
                                    + ".jpg");
                    cameraImageUri = Uri.fromFile(file);
                    // Camera.
                    final Intent captureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    Intent gallery = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    gallery.setType("image/*");
                    // The chooser lists gallery pickers and adds camera capture as an extra
                    // initial option.
                    Intent chooserIntent = Intent.createChooser(gallery, "Image Chooser");
                    // Add the camera options.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    // Nested fragments start the chooser through their activity
                    if (isNestedFragment) {
                        // A nested fragment starts the chooser through its activity, so the result
                        // arrives at the activity's onActivityResult. 2888 has to match the check
                        // in this class's onActivityResult.
                        getActivity().startActivityForResult(chooserIntent, 2888);
                    } else {
                        startActivityForResult(chooserIntent, 2888);
                    }
                } catch (Exception e) {
                    Logger.logError("BaseSearchFragment", "Camera Exception : " + e.getMessage());
                    // Any failure settles the pending chooser with null so the page's file input
                    // is not left waiting.
                    if (filePathsCallback != null) {
                        filePathsCallback.onReceiveValue(null);
                        filePathsCallback = null;
                    }
                }
            }
        });

        // Essential settings to enable web view features.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // File access is allowed, but on API 16 and up scripts loaded from file URLs may not read
        // other file URLs or other origins.
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        mWebView.setWebViewClient(new SearchWebViewClient());
        // Gives the WebView focus on touch down or up when it lacks it; returning false leaves the
        // touch to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Event was DOWN or UP, go get a focus.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }

                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    protected void refreshView(boolean showProgress) {
        // Hides the error layout and calls the onContentRefreshed hook, under the same lifecycle
        // test as loadUrl.
        if ((!isRemoving() || !isDetached() || isAdded()) && mWebViewErrorLL != null) {
            mWebViewErrorLL.setVisibility(View.GONE);
            onContentRefreshed();
        }
    }

    private void focusWebView() {
        if (mWebView != null) {
            mWebView.requestFocus(View.FOCUS_DOWN);
        }
    }

    protected void startLocationUpdates() {
        // Records the request time, then asks LocationMaster to start updates, only while the
        // WebView is bound.
        if ((!isRemoving() || !isDetached() || isAdded()) && mWebView != null) {
            requestLocationTime = System.currentTimeMillis();
            Logger.logDebug("BaseSearchFragment", "Search requestLocation 2 " + requestLocationTime);
            LocationMaster.getInstance(context).startLocationUpdates();
        }
    }

    /**
     * Hook for subclasses, called from refreshView; empty here.
     */
    protected void onContentRefreshed() {

    }

    /**
     * Hook called by the WebView client on a load error; empty here, so an error changes nothing
     * on screen unless a subclass acts.
     */
    protected void onLoadError() {

    }

    /**
     * Runs on the UI thread; setting hasError here blocks loadUrl until retry resets it.
     */
    protected void showError(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                    hasError = true;
                    mWebView.setVisibility(View.GONE);
                    mWebViewErrorLL.setVisibility(View.VISIBLE);
                    mErrorTV.setText(message);
                }
            });
        }
    }

    protected void showProgressBar() {
        synchronized (lock) {
            // A new dialog is made only when none is showing, so repeated calls during a load keep
            // a single dialog; progressStartTime marks when it appeared.
            if ((progressDialog == null || !progressDialog.isShowing())
                    && ((!isRemoving() || !isDetached() || isAdded()) && mWebViewErrorLL != null)) {
                progressDialog = LoadingDialog.createLoadingDialog(getActivity(), null, "Loading", true, true, null, true, true);
                progressStartTime = System.currentTimeMillis();
                Logger.logDebug("BaseSearchFragment", "Alex" + pageTag + " showProgressBar StartTime = " + progressStartTime);
            }
        }
    }

    public void hideProgressBar() {
        synchronized (lock) {
            if (progressDialog != null && progressDialog.isShowing() &&
                    (!isRemoving() || !isDetached() || isAdded()) && mWebViewErrorLL != null) {
                // Focus returns to the WebView whether or not a dialog was closed.
                progressDialog.cancel();
            }
            focusWebView();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera file Uri saved in onSaveInstanceState, so a photo taken while
            // the fragment was recreated can still be found.
            Uri imageUri = savedInstanceState.getParcelable("imageUri");
            if (imageUri != null) {
                cameraImageUri = imageUri;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", cameraImageUri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 2888, from openImageChooser, is handled. With no single-Uri callback,
        // the result is saved as pending. Below API 21 the method stops there; on API 21 and up it
        // still tries the Uri[] path. hasPendingResult is cleared only after a value is delivered.
        if (requestCode == 2888) {
            if (filePathCallback == null) {
                savedRequestCode = requestCode;
                savedResultCode = resultCode;
                savedIntent = intent;
                hasPendingResult = true;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
            } else {
                hasPendingResult = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger.logDebug("BaseSearchFragment", "BizProfile onActivityResult 1");
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK and no data, as when the camera writes to EXTRA_OUTPUT, the
                    // camera Uri is used. If that is also null, the method returns and leaves the
                    // chooser callback and the pending flag as they were.
                    if (intent == null || intent.getData() == null) {
                        if (cameraImageUri != null) {
                            results = new Uri[]{cameraImageUri};
                        } else {
                            return;
                        }
                    } else {
                        results = new Uri[]{intent.getData()};
                    }
                }
                Logger.logDebug("BaseSearchFragment", "BizProfile result : " + results + " : intent = " + (intent == null));
                // Any resultCode other than RESULT_OK leaves results null, which cancels the
                // chooser with null below.
                if (results != null) {
                    // With no chooser callback stored, the fallback sends the result URI to the
                    // page's getImage function instead.
                    if (filePathsCallback == null) {
                        // For example, a result Uri u becomes the page call
                        // javascript:getImage('u').
                        filePathsCallback = new ValueCallback<Uri[]>() {
                            @Override
                            public void onReceiveValue(Uri[] uris) {
                                loadImage(uris);
                            }

                            public void loadImage(Uri[] uris) {
                                Logger.logDebug("BaseSearchFragment", "BizProfile result 2 : ");
                                String tempUrl = "javascript:getImage('" + uris[0].toString() + "')";
                                // Calls mWebView directly rather than through loadUrl, with its
                                // own removing and detached test.
                                if (mWebView != null && !isRemoving() && !isDetached()) {
                                    mWebView.loadUrl(tempUrl);
                                }
                            }
                        };
                    }
                    filePathsCallback.onReceiveValue(results);

                } else {
                    try {
                        if (filePathsCallback != null) {
                            filePathsCallback.onReceiveValue(null);
                        }
                    } catch (Exception e) {
                        Logger.logError("BaseSearchFragment", e.getMessage());
                    }
                }
                // Cleared after delivery so the next chooser starts fresh and the saved result is
                // not replayed.
                filePathsCallback = null;
                hasPendingResult = false;

            } else {
                // Below API 21 a single Uri goes back: the intent's data, or the camera Uri when
                // the intent is null. Any other resultCode sends null.
                Uri result = null;
                if (resultCode == Activity.RESULT_OK) {
                    // retrieve from the private variable if the intent is
                    // null
                    try {
                        result = intent == null ? cameraImageUri : intent.getData();
                        Logger.logDebug("BaseSearchFragment", "BizProfile result : " + result);
                    } catch (Exception e) {
                        Logger.logError("BaseSearchFragment", "Exception : " + e.getMessage() + " : " + result);
                    }
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(result);
                }
                filePathCallback = null;
                hasPendingResult = false;
            }
        }
    }

    /**
     * WebView client built on PageLoadTracker. It logs page start and finish times, marks
     * isPageFinished, passes each navigation that reaches shouldOverrideUrlLoading to
     * DeeplinkMaster, and reports load errors through onLoadError.
     */
    private class SearchWebViewClient extends PageLoadTracker {

        long pageStartTime;

        public SearchWebViewClient() {
            // Reads analyticsTracker, eventBus, requestTracker and url from the fragment when
            // setupWebView creates the client.
            super(BaseSearchFragment.this.getActivity(), "BaseSearchFragment", "Search",
                    BaseSearchFragment.this.analyticsTracker, BaseSearchFragment.this.eventBus,
                    BaseSearchFragment.this.requestTracker, BaseSearchFragment.this.url);
            super.setPageName(pageTag);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStartTime = System.currentTimeMillis();
            Logger.logDebug("BaseSearchFragment", pageTag + " StartTime = " + pageStartTime);
            isPageStarted = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.logDebug("BaseSearchFragment", pageTag + " TimeTaken = " + (System.currentTimeMillis() - pageStartTime));
            super.onPageFinished(view, url);
            // isPageLoading is reset only when a matching onPageStarted was seen. isPageFinished
            // is set either way, which lets onResume send the resume script.
            if (isPageStarted) {
                isPageStarted = false;
                isPageLoading = false;
            }

            isPageFinished = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DeeplinkMaster.getInstance(getActivity()).handleDeeplink(url, false, true, chatSource);
            // Returning true keeps the WebView from loading the link itself; the deeplink handler
            // decides what to open, with chatSource passed along.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (BaseSearchFragment.this.context == null) {
                return;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.logDebug("BaseSearchFragment", String.valueOf(errorCode));
            isPageLoading = false;
            Logger.logDebug("BaseSearchFragment", "onReceivedError " + String.valueOf(errorCode));
            // Handle the error
            onLoadError();
        }
    }

    /**
     * Turns a favorite-change event into a page call: result 1 sends true, any other positive
     * result sends false, and zero or below sends nothing. For example, result 1 gives
     * javascript:updateFavorite('{"businessId":...,"result":true}') through loadUrl, so the call
     * is dropped while hasError is set.
     */
    protected void onRefreshBusinessScreenEvent(RefreshBusinessScreenEvent event) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("businessId", event.getBusinessId());
            if (event.getResult() > 0) {
                jsonObject.put("result", event.getResult() == 1);
                Logger.logDebug("BaseSearchFragment", "onRefreshBusinessScreenEvent 2 JSON " + jsonObject.toString());
                loadUrl("javascript:updateFavorite('" + jsonObject.toString() + "')");
            }
        } catch (JSONException e) {
            Logger.logDebug("BaseSearchFragment", "JSONException " + e.getMessage());
        }
    }
}
