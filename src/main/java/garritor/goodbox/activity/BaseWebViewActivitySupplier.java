/*
 * Hosts a page in a CustomWebView with a progress spinner, an error panel shown when loading
 * fails, and back navigation through the page history. configureWebView installs a chrome client
 * and a tracking web client. The chrome client reveals the page near the end of loading and
 * answers HTML file inputs with a camera-or-gallery chooser. The tracking client records each page
 * start and switches to the error panel on errors. The chooser result returns through
 * onActivityResult under request code 2888, which hands the picked or captured image URI to the
 * page's callback, or, lacking one, to the page's getImage JavaScript function. The camera target
 * URI survives activity recreation through the saved instance state.
 */
package garritor.goodbox.activity;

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
import android.view.Menu;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.io.File;

import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.SpinnerDialog;
import garritor.goodbox.view.CustomWebView;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebConsoleClient;

public class BaseWebViewActivitySupplier extends BaseActivity {

    @InjectView(R.id.profile_webview)
    CustomWebView mWebView;
    /**
     * Log tag, also passed to the chrome client and the page tracker.
     */
    private static String TAG = "ProfileEditActivity";
    @InjectView(R.id.error_layout)
    LinearLayout mWebViewErrorLL;
    @InjectView(R.id.retry_button)
    Button mRetryBtn;
    /**
     * Target file of the latest camera capture, used when the camera returns no data intent; kept
     * across recreation by onSaveInstanceState.
     */
    protected Uri cameraImageUri = null;
    protected Business business;
    String intentUri;
    Handler handler;
    SpinnerDialog progressDialog;
    ActionBarTextChangeEvent profileRequest;
    /**
     * True while an activity result for 2888 is stored in the saved fields below, so the next
     * onShowFileChooser replays it instead of opening a new chooser.
     */
    private boolean hasPendingChooser = false;
    /**
     * Single-URI callback, only read and cleared in the pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback the WebView gave with its file input; it must get exactly one answer, either URIs
     * or null, before being dropped.
     */
    private ValueCallback<Uri[]> uploadMessages;
    private int savedRequestCode;
    private int savedResultCode;
    private Intent savedIntent;
    /**
     * Set by showErrorState; while true, onProgressChanged no longer brings the hidden web view
     * back over the error panel.
     */
    boolean loadFailed = false;
    /**
     * Set by onRestart and onNewIntent; nothing in this class resets them.
     */
    boolean wasRestarted = false, hasNewIntent = false;
    NetworkStatus networkStatus;
    // The page shown: set on the UI thread as each page starts, read on the bridge's thread.
    volatile String pageUrl;

    /**
     * ******************** Activity life cycle *****************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_business);
        networkStatus = new NetworkStatus(this);
        // Address passed in the "intentUri" extra; onNewIntent replaces it when the activity is
        // reused.
        intentUri = getIntent().getStringExtra("intentUri");

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hasNewIntent = true;
        intentUri = intent.getStringExtra("intentUri");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        wasRestarted = true;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Skips loading when the view isn't injected or the activity is closing; also used to run
     * javascript: URLs in the page.
     */
    protected void loadUrl(String url) {
        if (mWebView != null) {
            if (!isFinishing()) {
                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * Only moves focus down into the web view; called after every page finish and every
     * hideProgress.
     */
    protected void handleBackNavigation() {

        if (mWebView != null) {
            mWebView.requestFocus(View.FOCUS_DOWN);
        }
    }


    /**
     * ******************* webview configuration *******************************
     */
    protected void configureWebView(String url) {

        // Dereferences mWebView unchecked, so the views must be injected before this is called.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Below Jelly Bean these two file-URL settings don't exist, so only newer systems block
        // file pages from reaching other files or origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebConsoleClient(getActivity(), TAG) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                Logger.logDebug(TAG, "Morgan onProgressChanged called");
                // Example: progress 95 with the view GONE and loadFailed false shows the view and
                // hides the error panel; at 80, or after a failure, nothing changes.
                if (progress > 90) {
                    if (mWebView != null && mWebView.getVisibility() == View.GONE && !loadFailed) {
                        mWebView.setVisibility(View.VISIBLE);
                        mWebViewErrorLL.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Logger.logDebug(TAG, "Morgan JSConsole: " + cm.message());

                return super.onConsoleMessage(cm);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                Logger.logDebug(TAG, "Morgan onShowFileChooser called");
                try {
                    // Closes out an earlier unanswered request with null before the new callback
                    // replaces it, so the page isn't left waiting on it.
                    if (uploadMessages != null) {
                        uploadMessages.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, e.getMessage());
                }
                uploadMessages = filePathCallback;
                // A result that arrived before this callback existed is replayed through
                // onActivityResult rather than asking the user again.
                if (hasPendingChooser) {
                    onActivityResult(savedRequestCode, savedResultCode, savedIntent);
                } else {
                    openCameraOrGallery();
                }
                // True tells the WebView the app handles the chooser and will answer
                // filePathCallback itself.
                return true;

            }

            public void openCameraOrGallery() {

                try {
                    // Capture goes to Pictures/SampleImages/IMG_<current millis>.jpg, for example
                    // IMG_1000.jpg when the clock reads 1000.
                    File imageStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                            , "SampleImages");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    File file = new File(imageStorageDir + File.separator + "IMG_"
                            + String.valueOf(System.currentTimeMillis())
                            + ".jpg");
                    // Stored in the field because a camera capture may come back with no data, and
                    // then onActivityResult falls back to this URI.
                    cameraImageUri = Uri.fromFile(file);
                    final Intent captureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.setType("image/*");
                    // Gallery pick is the main choice, and the camera capture is offered as an
                    // extra entry through EXTRA_INITIAL_INTENTS.
                    final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    // Request code 2888 must match the check in onActivityResult.
                    startActivityForResult(chooserIntent, 2888);
                } catch (Exception e) {
                    Logger.logError(TAG, "Camera Exception : " + e.getMessage());
                    // On any failure the callback is answered with null and dropped, so the file
                    // input can be used again.
                    if (uploadMessages != null) {
                        uploadMessages.onReceiveValue(null);
                        uploadMessages = null;
                    }

                }


            }

        });
        mWebView.setWebViewClient(new ProfileWebViewClient(url));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the system may destroy this activity while the camera runs, which would
        // otherwise lose the capture target.
        outState.putParcelable("imageUri", cameraImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            Uri value = savedInstanceState.getParcelable("imageUri");
            // Restores only a non-null value, so a URI already set isn't wiped.
            if (value != null) {
                cameraImageUri = value;
            }

        }
    }
    /**
     * *********************Customized webclient for profile webview sites *****************************
     */
    private class ProfileWebViewClient extends PageLoadTracker {


        public ProfileWebViewClient(String url) {
            // Passes the inherited analytics tracker, event bus and screen tracker to
            // PageLoadTracker with the first URL to track.
            super(getActivity(), TAG, url,analyticsTracker,eventBus, screenTracker, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Points the tracker at the page now loading.
            super.setAction(url);
            pageUrl = url;
            Logger.logDebug(TAG, "onPageStarted url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // hideProgress already refocuses the view, so the call below repeats it.
            hideProgress();
            handleBackNavigation();

            Logger.logDebug(TAG, "onPageFinished url = " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView inView, int errorCode, String description, final String fallingUrl) {
            super.onReceivedError(inView, errorCode, description, fallingUrl);
            hideProgress();
            Logger.logDebug(TAG, "onReceivedError url = " + fallingUrl);
            // The error panel is shown only while the activity is still available.
            if (getActivity() != null) {
                Logger.logDebug(TAG, "BizProfile OnReceivedError " + String.valueOf(errorCode));
                showErrorState();
            }

        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the up arrow in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 2888) {
            // With uploadMessage null, the result is stored and flagged as pending. Before
            // Lollipop the method returns there, leaving the result for onShowFileChooser to
            // replay. On Lollipop and later it carries on, and the flag is cleared at the end.
            if (uploadMessage == null) {
                // Keep the result so onShowFileChooser can replay it
                savedRequestCode = requestCode;
                savedResultCode = resultCode;
                savedIntent = intent;
                hasPendingChooser = true;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
            } else {
                hasPendingChooser = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger.logDebug(TAG, "BizProfile onActivityResult 1");

                Uri[] results = null;
                // Cancelled or failed results leave results null, so the callback below gets null.
                if (resultCode == Activity.RESULT_OK) {
                    // No data URI means the camera path: the stored cameraImageUri is used. If
                    // none exists, the method returns without answering or clearing the callback.
                    if (null == intent || intent.getData() == null) {
                        if (null == cameraImageUri) {
                            return;
                        }
                        results = new Uri[]{cameraImageUri};
                    } else {
                        results = new Uri[]{intent.getData()};
                    }
                }

                Logger.logDebug(TAG, "BizProfile result : " + results + " : intent = " + (intent == null));

                if (results != null) {
                    // With no page callback waiting, the image goes to the page's getImage
                    // function instead. Example: a picked URI u loads "javascript:getImage('u')".
                    if (uploadMessages == null) {
                        uploadMessages = new ValueCallback<Uri[]>() {

                            @Override
                            public void onReceiveValue(Uri[] value) {
                                runImageCallback(value);
                            }
                            public void runImageCallback(Uri[] results) {
                                Logger.logDebug(TAG, "BizProfile result 2 : ");
                                String imageCallback = "javascript:getImage('" +
                                        results[0].toString() + "')";
                                loadUrl(imageCallback);

                            }
                        };
                    }
                    uploadMessages.onReceiveValue(results);
                } else {
                    try {
                        if (uploadMessages != null) {
                            uploadMessages.onReceiveValue(null);
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG, e.getMessage());
                    }
                }
                // Both the callback and the pending flag are cleared so the next file input starts
                // fresh.
                uploadMessages = null;
                hasPendingChooser = false;

            } else {
                // for devices less then 5.0+
                Uri results = null;
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A null intent means the camera path, so the stored capture URI is used.
                        results = intent == null ? cameraImageUri : intent.getData();
                        Logger.logDebug(TAG, "BizProfile result : " + results);
                    } catch (Exception e) {
                        Logger.logError(TAG, "Exception : " + e.getMessage() + " : " + results);
                    }
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(results);
                }
                uploadMessage = null;
                hasPendingChooser = false;
            }
        }
    }


    protected void showProgress() {

        // Opens a new spinner only when none is showing, and never while the activity is
        // finishing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = SpinnerDialog.show(getActivity(), null, null, false, true, true, false);
            }
        }
    }

    protected void hideProgress() {

        // Cancels the spinner only if one exists and is showing, then always refocuses the web
        // view.
        if (!isFinishing() && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        handleBackNavigation();
    }

    /**
     * Shows error state for webview on any error
     */
    protected void showErrorState() {


        // Does nothing when the views aren't injected. Otherwise it hides the page, shows the
        // retry panel and sets loadFailed so later progress callbacks keep the panel up.
        if (mWebView != null) {
            loadFailed = true;
            mWebView.setVisibility(View.GONE);
            mWebViewErrorLL.setVisibility(View.VISIBLE);
            hideProgress();
        }
    }

    @Override
    public void onBackPressed() {
        hideProgress();
        // Steps back through the web view's history first, and leaves the activity only when there
        // is no earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The spinner is closed and pending handler callbacks dropped before the activity leaves
        // the foreground.
        hideProgress();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();

    }


    @Override
    protected void onStop() {
        // Unregisters the request object from the event bus so it stops getting events once the
        // activity is hidden.
        if (profileRequest != null) {
            eventBus.unregister(profileRequest);

        }
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
