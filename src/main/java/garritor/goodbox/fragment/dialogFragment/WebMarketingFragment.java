/*
 * Shows a local HTML page in a title-less dialog. The path arrives as the url argument and is
 * loaded as a file URL into a WebView with JavaScript and DOM storage on. A progress bar stays
 * visible until the page finishes. Links that DeeplinkMaster handles are routed into the app and
 * close the dialog; other links get the default WebViewClient handling.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;

public class WebMarketingFragment extends BaseDialogFragment {

    @InjectView(R.id.content)
    WebView mWebView;

    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;

    String url;
    FontManager fontManager;
    Dialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the url key; with no arguments set, this line throws a
        // NullPointerException.
        this.url = getArguments().getString("url");
        fontManager = new FontManager(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.web_marketing_dialog, container, false);
        // Fills mWebView and progressBar; both stay non-null from here until onDestroyView.
        ButterKnife.inject(this, view);

        return view;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which is why it
        // is done here as the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fully transparent background lets the dialog show through until the page paints.
        mWebView.setBackgroundColor(0x00000000);
        progressBar.setVisibility(View.VISIBLE);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Both file-URL access settings exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView appView, String url) {
                Logger.logDebug("WebMarketing", "shouldOverrideUrlLoading = " + url);
                boolean handled = false;
                // A handled deep link returns true so the WebView does not load it. The dialog
                // closed is the one saved in onCreateDialog.
                if (DeeplinkMaster.getInstance(getActivity()).handleDeeplink(url, false, false,
                        BaseUserChatMessageActivity.Source.WEB_MARKETING)) {
                    handled = true;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                } else {
                    handled = super.shouldOverrideUrlLoading(appView, url);
                }

                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The null check covers a page that finishes after onDestroyView has reset the
                // bound views.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

            }

        });

        mWebView.loadUrl("file://" + url);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


}
