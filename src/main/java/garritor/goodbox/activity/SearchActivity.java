/*
 * Hosts a SearchWebViewFragment in the frame layout for a keyword query read from the intent,
 * building a new fragment on each create and each new intent. onResume focuses the fragment's web
 * view, hides the keyboard, dismisses any popup and requests a "search" partner banner, storing
 * the PopupWindow it yields. Back presses step back through the web view's history when it can go
 * back and no error layout is shown; otherwise they leave the activity.
 */
package garritor.goodbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import java.util.concurrent.TimeUnit;

import garritor.goodbox.bill.DeepLinkMaster2;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.event.ResumeOperationsEvent;
import garritor.goodbox.fragment.SearchWebViewFragment;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.view.CustomWebView;

public class SearchActivity extends BaseActivity {

    String query;
    SearchWebViewFragment searchFragment;
    String intentUri5;
    long deepLinkStartTime;

    CustomWebView webView;

    @InjectView(R.id.base_ll)
    LinearLayout mBaseLL;

    @InjectView(R.id.frame_layout)
    FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before the base class setup; handleBackNavigation then needs query and
        // intentUri5.
        loadIntent(getIntent());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.inject(this);

        handleBackNavigation();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        loadIntent(intent);

        super.onNewIntent(intent);
        // The views are re-bound before handleBackNavigation uses mFrameLayout.
        ButterKnife.inject(this);

        handleBackNavigation();
    }

    private void loadIntent(Intent intent) {
        query = intent.getStringExtra("query");

        // Defaults to 0 when the extra is absent.
        deepLinkStartTime = intent.getLongExtra("deepLinkStartTime", 0l);
        intentUri5 = intent.getStringExtra("intentUri");

        DeepLinkMaster2.reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each call replaces whatever fragment is in frame_layout with a new one, so a new intent
     * discards the previous search page. commitAllowingStateLoss avoids an exception when state
     * has already been saved, at the cost of the transaction possibly not surviving a state
     * restore.
     */
    protected void handleBackNavigation() {
        mFrameLayout.setVisibility(View.VISIBLE);

        // Insert the fragment by replacing any existing fragment
        searchFragment = SearchWebViewFragment.newInstance("Search", query, SearchWebViewFragment.QueryType.KEYWORD, false, false, null, 0, intentUri5);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, searchFragment)
                .commitAllowingStateLoss();
    }

    public static void start(Context from, String query) {
        from.startActivity(createIntent(from, query));
    }

    /**
     * Only the query is set here, so intents built this way leave intentUri null and
     * deepLinkStartTime 0.
     */
    public static Intent createIntent(Context from, String query) {
        Intent intent = new Intent(from, SearchActivity.class);
        intent.putExtra("query", query);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchFragment != null) {
            // focusWebView can give null; hideKeyboard checks for that.
            webView = searchFragment.focusWebView();
        }

        hideKeyboard();
        dismissPopup();
        loadPopupBanner();
    }

    private void loadPopupBanner() {
        // The banner is delayed 100 ms and delivered on the main thread. Errors are only logged.
        AppUtils.showPartnerBannerObservable("search", mBaseLL, preferences, this, true, true, analyticsTracker, null).delay(100, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<PopupWindow>() {
            @Override
            public void call(PopupWindow popupWindow) {
                onPopupReady(popupWindow);
            }

            public void onPopupReady(PopupWindow popupWindow) {
                SearchActivity.this.popupWindow = popupWindow;

            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onBannerError(throwable);
            }

            public void onBannerError(Throwable throwable) {
                Logger.logDebug("UserChatMessageActivity", "PartnerBanner " + throwable.getMessage());
            }
        });
    }

    private void hideKeyboard() {
        if (getActivity() != null && webView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The flags together hide the keyboard only when it was shown implicitly or not
            // forced.
            imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private static final Object lock = new Object();

    @Override
    public void onBackPressed() {
        // The lock is static, so back handling is serialised across every SearchActivity instance.
        synchronized (lock) {
            DeepLinkMaster2.getInstance(getActivity()).hideProgress();

            if (searchFragment != null) {


                searchFragment.dismissLocationSnackbar();

                webView = searchFragment.focusWebView();
                // History navigation needs a web view with history and an error layout that exists
                // and isn't visible; if any condition fails, the activity handles back normally.
                if (webView != null && webView.canGoBack() && searchFragment.getWebViewErrorLayout() != null && searchFragment.getWebViewErrorLayout().getVisibility() != View.VISIBLE) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    public static String updateLocationScript = "javascript:updateLocation()";
    public static String resumeScript = "javascript:onResume()";

    @Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent gpsProviderEnabledEvent) {
        clearNotificationBadge();

    }

    @Subscribe
    public void onResumeOperationsEvent(ResumeOperationsEvent resumeOperationsEvent) {
        handlePendingOperations();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
