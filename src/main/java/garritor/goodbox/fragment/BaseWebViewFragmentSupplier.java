/*
 * Hosts a WebView in a fragment, switches between the page, an error panel and a loading layout,
 * and lets web pages pick or photograph an image. A chrome client watches progress and page
 * titles, and a PageLoadTracker-based client watches load errors; both send failures to showError.
 * showError sets hasError so that a later 100% progress does not reveal the page again. For
 * uploads, onShowFileChooser stores the page's callback and opens a picker with a camera option.
 * onActivityResult turns the returned data, or the camera file in imageUri, into a Uri and hands
 * it to that callback; imageUri is kept across recreation through the saved state bundle.
 */
package garritor.goodbox.fragment;

import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.io.File;

import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.model.User;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebConsoleClient;

public class BaseWebViewFragmentSupplier extends BaseFragment{
    @InjectView(R.id.webView_user_activity)
    WebView mWebView;

    @InjectView(R.id.ll_webView_error)
    LinearLayout mErrorLL;

    @InjectView(R.id.tv_webView_error)
    TextView mErrorTV;

    @InjectView(R.id.btn_webView_refresh)
    Button mRefreshButton;

    @InjectView(R.id.dashboard_loading_layout)
    LinearLayout dashboardLoadingLayout;

    String currentUrl = "";

    String intentUri;

    boolean isNestedFragment;

    NetworkStatus networkStatus;

    protected User user;

    String userAgent;
    /**
     * Callbacks the WebView waits on for a chosen file. The array form is set by
     * onShowFileChooser; the single-Uri form is read and cleared on the pre-Lollipop path of
     * onActivityResult. Each should be answered once, with null when nothing was chosen.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageLollipop;
    /**
     * Target file of the camera capture. It becomes the result when the camera returns RESULT_OK
     * without data, and it is saved in onSaveInstanceState so it survives recreation.
     */
    private Uri imageUri = null;

    /**
     * A chooser result that arrives with no waiting single-Uri callback is stored in these four
     * fields. The next onShowFileChooser replays it through onActivityResult instead of opening a
     * new chooser.
     */
    private boolean hasPendingResult = false;
    private int requestCode;
    private int resultCode;
    private Intent resultData;

    /**
     * Set by showError and cleared only by the refresh button. While it is true, reaching 100%
     * progress leaves the error panel in place.
     */
    boolean hasError = false;
    /**
     * Only its pending callbacks are touched here; they are cleared once progress passes 95%.
     */
    Handler timeoutHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkStatus = new NetworkStatus(getActivity());

        // Arguments are optional; without them intentUri stays null and isNestedFragment stays
        // false.
        if(getArguments() != null) {
            intentUri = getArguments().getString("intentUri");
            isNestedFragment = getArguments().getBoolean("isNestedFragment", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_activity, container, false);

        // Fills the @InjectView fields from v. They are null until this runs, and onViewCreated
        // relies on them.
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the next completed load show the WebView again.
                hasError = false;
                checkUserData(true);
            }
        });

        init(true);

    }

    private void init(boolean userCheck)
    {
        // The WebView clients are installed before checkUserData runs, with no custom URL.
        setupWebView(null);
        checkUserData(userCheck);
    }

    protected void setupWebView(String customUrl){

        mWebView.setWebChromeClient(new WebConsoleClient(getActivity(), "BaseWebViewFragmentSupplier") {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At full progress, a WebView hidden by an earlier error is shown again, but only
                // if no new error has been flagged since.
                if(progress == 100) {
                    if(mWebView != null && mWebView.getVisibility() == View.GONE && !hasError) {
                        mWebView.setVisibility(View.VISIBLE);
                        mErrorLL.setVisibility(View.GONE);
                    }
                }

                // Above 95% the load counts as done: the loading layout is hidden and pending
                // timeoutHandler work is dropped.
                if(progress > 95 && dashboardLoadingLayout != null && dashboardLoadingLayout.getVisibility() == View.VISIBLE) {
                    hideLoadingLayout();

                    if(timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view,
                                        String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    String lowerTitle = title.toLowerCase();

                    // Titles count as failures by case-insensitive substring. For example,
                    // "Gateway Time-out Error" matches because it contains both "error" and
                    // "time"; loading then stops and the error panel is shown.
                    if (lowerTitle != null && (lowerTitle.contains("page not found") || lowerTitle.contains("forbidden") || (lowerTitle.contains("error") && lowerTitle.contains("time")) || lowerTitle.contains("internal error"))) {
                        view.stopLoading();
                        hideLoadingLayout();
                        showError("Unable to connect.\nPlease try refreshing the page");
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg,
                                             FileChooserParams params) {
                // An earlier callback is answered with null before it is replaced, so that request
                // does not stay open.
                if (uploadMessageLollipop != null)
                    uploadMessageLollipop.onReceiveValue(null);

                uploadMessageLollipop = uploadMsg;

                // A result that arrived before this callback existed is delivered now, rather than
                // opening a second chooser.
                if (hasPendingResult) {
                    onActivityResult(requestCode, resultCode, resultData);
                } else {
                    launchImageChooser();
                }

                // Returning true tells the WebView that this client handles the chooser and will
                // answer uploadMsg.
                return true;
            }

            public void launchImageChooser() {
                try {
                    // The camera writes to Pictures/PhotoAppImages/IMG_<current millis>.jpg, and
                    // the folder is created when missing. imageUri remembers the file for
                    // onActivityResult.
                    File imageStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "PhotoAppImages");
                    if (!imageStorageDir.exists())
                        imageStorageDir.mkdirs();


                    File file = new File(
                            imageStorageDir + File.separator + "IMG_"
                                    + String.valueOf(System.currentTimeMillis())
                                    + ".jpg");
                    imageUri = Uri.fromFile(file);

                    final Intent captureIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                    final Intent filePickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    filePickIntent.setType("image/*");

                    // The chooser offers the gallery pick and lists camera capture as an extra
                    // initial choice; both return with request code 2888.
                    final Intent chooserIntent = Intent.createChooser(filePickIntent, "Image Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

                    // A nested fragment starts the chooser from the host activity, so the result
                    // goes to the activity's onActivityResult rather than straight to this
                    // fragment.
                    if (isNestedFragment)
                        getActivity().startActivityForResult(chooserIntent, 2888);
                    else
                        startActivityForResult(chooserIntent, 2888);

                } catch (Exception e) {
                    Logger.logError("BaseWebViewFragmentSupplier", "Camera Exception : " + e.getMessage());
                    // On failure the page's pending callback gets null, so its file input is
                    // released.
                    if (uploadMessageLollipop != null) {
                        uploadMessageLollipop.onReceiveValue(null);
                        uploadMessageLollipop = null;
                    }
                }

            }
        });

        WebViewClientImpl webViewClient = new WebViewClientImpl(customUrl);

        mWebView.setWebViewClient(webViewClient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

        }

    }

    protected void checkUserData(boolean refresh)
    {
        final LoginCredentials cachedUser = session.getSession();
        final LoginCredentials headerCreds = accountStore.getSession();

        if(cachedUser.getUserId().trim().isEmpty()) {
            headerCreds.getUserId();
        }

        if(cachedUser.getAuthToken().trim().isEmpty()) {
            headerCreds.getAuthToken();
        }

    }

    /**
     * Page client built on PageLoadTracker. It passes the tracker the activity, a log tag, the
     * optional custom URL and userAgent, and sets the order id to the user's phone when a user is
     * set.
     */
    private class WebViewClientImpl extends PageLoadTracker {

        public WebViewClientImpl(String customUrl) {
            super(getActivity(), "BaseWebViewFragmentSupplier", customUrl, analyticsTracker, eventBus, requestTracker, userAgent);

            if(user != null) {
                super.setOrderId(user.getPhone());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Each started URL is recorded as the tracker's current action.
            super.setAction(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            String errorMessage;

            // Host lookup, connect and timeout errors get the connectivity message; every other
            // code gets the generic refresh message.
            switch (errorCode) {
                case ERROR_HOST_LOOKUP:
                case ERROR_CONNECT:
                case ERROR_TIMEOUT:
                    errorMessage = "Please check if internet connection is enabled";
                    break;
                default:
                    errorMessage = "Unable to connect.\nPlease try refreshing the page";
            }

            showError(errorMessage);
        }
    }

    /**
     * Posts to the UI thread and does nothing once the fragment has no activity. hasError is set
     * first so that onProgressChanged will not undo the swap.
     */
    protected void showError(final String errorMessage){
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hasError = true;
                    hideLoadingLayout();
                    mWebView.setVisibility(View.GONE);
                    mErrorLL.setVisibility(View.VISIBLE);
                    mErrorTV.setText(errorMessage);
                }
            });
        }
    }

    protected void hideLoadingLayout(){
        // Does nothing if the layout is absent or already hidden, so callers need no checks of
        // their own.
        if(dashboardLoadingLayout != null && dashboardLoadingLayout.getVisibility() == View.VISIBLE) {
            dashboardLoadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null restored Uri leaves the current imageUri in place.
        if (savedInstanceState != null) {
            Uri restoredImageUri = savedInstanceState.getParcelable("imageUri");
            if (restoredImageUri != null)
                imageUri = restoredImageUri;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aIntent) {
        // Only the chooser's request code, 2888, is handled.
        if (aRequestCode == 2888) {
            // With no single-Uri callback the result is stored as pending. Below Lollipop,
            // processing stops there; on Lollipop and above it continues to the Uri[] path.
            if (uploadMessage == null) {
                requestCode = aRequestCode;
                resultCode = aResultCode;
                resultData = aIntent;
                hasPendingResult = true;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;
            } else {
                hasPendingResult = false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger.logDebug("BaseWebViewFragmentSupplier", "BizProfile onActivityResult 1");

                Uri[] results = null;

                // Cancelled gives null. OK with no data means the camera wrote to imageUri, so
                // imageUri is used; if imageUri is also null, the method returns with the callback
                // still waiting. OK with data uses the picked Uri.
                if (aResultCode != Activity.RESULT_OK)
                    results = null;
                else if (aIntent == null || aIntent.getData() == null) {
                    if (imageUri != null)
                        results = new Uri[]{imageUri};
                    else
                        return;
                } else {
                    results = new Uri[]{aIntent.getData()};
                }

                Logger.logDebug("BaseWebViewFragmentSupplier", "BizProfile result : " + results + " : intent = " + (aIntent == null));

                if (results != null) {

                    // When no page callback is waiting, a fallback callback passes the first Uri
                    // to the page's getImage function by loading a javascript: URL built from the
                    // Uri string. It skips the load while the fragment is being removed or is
                    // detached.
                    if (uploadMessageLollipop == null) {
                        uploadMessageLollipop = new ValueCallback<Uri[]>() {
                            @Override
                            public void onReceiveValue(Uri[] result) {
                                handleResult(result);
                            }
                            public void handleResult(Uri[] result) {
                                Logger.logDebug("BaseWebViewFragmentSupplier", "BizProfile result 2 : ");

                                String js_param = "javascript:" + "getImage('" + result[0].toString() + "')";
                                if(mWebView != null && !isRemoving() && !isDetached()) {
                                    mWebView.loadUrl(js_param);
                                }
                            }
                        };
                    }
                    uploadMessageLollipop.onReceiveValue(results);
                }
                else {
                    // A cancelled or empty result is sent to the page as null; an exception from
                    // the callback is only logged.
                    try {
                        if (uploadMessageLollipop != null)
                            uploadMessageLollipop.onReceiveValue(null);
                    } catch (Exception e) {
                        Logger.logError("BaseWebViewFragmentSupplier", e.getMessage());
                    }
                }

                // Clearing both means the next onShowFileChooser opens a fresh chooser and cannot
                // reuse this callback.
                uploadMessageLollipop = null;
                hasPendingResult = false;
            } else {
                Uri result = null;
                if (aResultCode != Activity.RESULT_OK) {
                    result = null;
                } else {
                    try {// retrieve from the private variable if the intent is null
                        // On the pre-Lollipop path, a missing intent falls back to the camera file
                        // in imageUri.
                        result = aIntent == null ? imageUri
                                : aIntent.getData();

                        Logger.logDebug("BaseWebViewFragmentSupplier", "BizProfile result : " + result);
                    }catch (Exception e){
                        Logger.logError("BaseWebViewFragmentSupplier", "Exception : " + e.getMessage() + " : " + result);
                    }
                }

                if(uploadMessage != null)
                    uploadMessage.onReceiveValue(result);

                uploadMessage = null;
                hasPendingResult = false;
            }
        }
    }
}
