/*
 * Hosts one WalletManagementFragment in the payment frame layout and decides what Back does with
 * it. On a fresh start a new fragment is committed; after recreation the saved one is read back
 * under the "manageWalletFragment" key, and both paths pass through setFragment, which clears the
 * web view flag and attaches the cancel listener. Once setWebViewActive has been called, Back
 * stays inside the fragment's web view or retry dialog instead of leaving. Action bar changes
 * arrive as bus events, including one this activity posts on resume.
 */
package garritor.goodbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.webkit.WebView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.fragment.WalletManagementFragment;
import garritor.goodbox.utility.Logger;

public class WalletManagementActivity extends BaseActivity {


    WalletManagementFragment fragment;
    boolean webViewShown;
    boolean webBackEnabled = false;

    /**
     * Registered on every fragment by setFragment; on retry it treats the transaction as
     * cancelled, letting the fragment close things when present, otherwise finishing the activity
     * itself.
     */
    WalletManagementFragment.RetryListener cancelListener = new WalletManagementFragment.RetryListener() {
        @Override
        public void onRetry() {
            Logger.logDebug("WalletManageActivity", "transactionCancelled");
            if (fragment != null) {
                fragment.closeAndFinish();
            }
            else {
                finish();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // After recreation only the reference is recovered, so no second fragment is committed
        // into the frame.
        if (savedInstanceState != null) {
            fragment = (WalletManagementFragment) getSupportFragmentManager().getFragment(savedInstanceState, "manageWalletFragment");
            setFragment(fragment);
        }
        else {
            handleBackNavigation();
        }
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        Intent mainIntent = new Intent(context, WalletManagementActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mainIntent;
    }

    private void handleBackNavigation() {

        fragment = new WalletManagementFragment();

        Bundle jobBundle = new Bundle();
        fragment.setArguments(jobBundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout_payment, fragment);
        transaction.commit();
        setFragment(fragment);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Uses the same key that onCreate reads back.
        if (fragment != null && getSupportFragmentManager() != null) {
            getSupportFragmentManager().putFragment(outState, "manageWalletFragment", fragment);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onBackPressed() {

        if (fragment != null) {
            // webViewShown stays false until setWebViewActive runs, so before that Back submits
            // the payment and then leaves normally.
            if (webViewShown) {
                WebView webView = fragment.getWebView();
                // When web back is disabled or history is exhausted, Back opens the retry dialog
                // rather than closing the activity.
                if (webBackEnabled && webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    fragment.showRetryDialog();
                }
            }
            else {
                fragment.submitPayment();
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Subscribe
    public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent actionBarConfig) {
        applyActionBarConfig(actionBarConfig);
    }


    @Override
    public void onResume() {

        super.onResume();

        // Posted on every resume; this activity's own subscriber below applies it to the action
        // bar.
        eventBus.post(new ActionBarTextChangeEvent("Wallets", null, true, false, true));

    }

    public void setFragment(WalletManagementFragment fragment) {
        this.fragment = fragment;
        // A new or restored fragment always starts in non-web mode.
        webViewShown = false;
        this.fragment.setRetryListener(cancelListener);
    }

    public void setWebViewActive(boolean setActive) {
        // The flag turns true whatever is passed; setActive only decides whether Back may walk web
        // history.
        this.webViewShown = true;
        this.webBackEnabled = setActive;
    }


    @Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
        clearNotificationBadge();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
