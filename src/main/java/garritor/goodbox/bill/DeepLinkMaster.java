/*
 * Resolves a deep-link URI to a business and moves the activity to the matching screen, leaving
 * the screen-specific steps to subclasses. open records the request under a lock shared by all
 * instances and hands the URI to onUriReady. The subclass then calls loadBusinessById or
 * loadBusinessByAlias. These look in the local business store on an io thread, fall back to the
 * server when connected, and deliver the result to onBusinessLoaded on the main thread. Failures
 * end in a retry dialog, a toast or the main tab, and handleFlags turns link options into the JSON
 * payload field.
 */
package garritor.goodbox.bill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.GoodboxCustomWebViewActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.SettingsActivity;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.LoadingDialog;

/**
 * Base deep link controller: loads the linked business and navigates to it.
 * Subclasses supply the UI-specific parts.
 */
public abstract class DeepLinkMaster extends BaseController{

    Activity activity;
    Uri uri;
    boolean isFromBack;
    boolean retryFlag;
    NetworkStatus connectivity;
    boolean cancelled;
    BaseUserChatMessageActivity.Source source;
    SubscriptionManager progressDialog;
    LoadingDialog progressView;
    long fetchStartTime;
    boolean showRetryDialog;
    /**
     * Static, so an open or markCancelled call on one instance waits while any other instance
     * holds it.
     */
    protected static final Object lock = new Object();
    /**
     * Shared by all instances; set back to null when the retry dialog cannot be shown.
     */
    protected static DeepLinkMaster2 activeDialog = null;

    String partnerId;
    String businessId;
    String businessName;
    User user;
    Business business;
    Business fallbackBusiness;
    String extraText;
    String extra;
    String query;
    String sourceName;
    String payload;
    String clientId;
    String authToken;

    String versionTag;

    /**
     * The client id and auth token each fall back to the AccountStore session when the PrefManager value
     * is blank. The primary values must be non-null, since trim() is called on them.
     */
    protected DeepLinkMaster(Activity activity){
        super(activity);
        this.activity = activity;
        LoginCredentials session = appSession.getSession();
        LoginCredentials accountSession = preferences.getSession();
        clientId = session.getClientId();
        if(clientId.trim().isEmpty()){
            clientId = accountSession.getClientId();
        }
        authToken = session.getAuthToken();
        if(authToken.trim().isEmpty()) {
            authToken = accountSession.getAuthToken();
        }
    }



    /**
     * progressDialog must be non-null, because its subscriptions are dropped straight away to stop
     * work left from an earlier link. A fresh NetworkStatus is built on every call. With fromBack
     * set, prepareLoad runs before onUriReady. Both run while the static lock is held, so any work
     * they do synchronously holds up opens on every instance. With a null activity the fields are
     * still set, but nothing is loaded.
     */
    public void open(Uri navigationKey, boolean fromBack, boolean showRetryDialog,
                     SubscriptionManager progressDialog, long fetchStartTime, BaseUserChatMessageActivity.Source source) {
        synchronized (lock) {
            uri = navigationKey;
            isFromBack = fromBack;
            retryFlag = fromBack;
            this.showRetryDialog = showRetryDialog;
            this.progressDialog = progressDialog;
            this.progressDialog.unsubscribeAll();
            cancelled = false;
            this.fetchStartTime = fetchStartTime;
            this.source = source;

            if (activity != null) {
                connectivity = new NetworkStatus(activity);
                if (isFromBack) {
                    prepareLoad();
                }
                onUriReady(uri);
            }
        }
    }

    /**
     * The null check covers a call that arrives before any open has stored a progressDialog.
     */
    public void markCancelled() {
        synchronized (lock) {
            cancelled = true;
            if (progressDialog != null) {
                progressDialog.unsubscribeAll();
            }
        }
    }

    /**
     * Static, so it captures no instance, and every value it needs is passed in. It posts to the
     * activity's main looper, so it may be called from any thread; with a null activity it does
     * nothing.
     */
    private static void showRetryDialog(final Activity activity, final String errorMessage, final long startTime, final String partnerId,
                                        final String businessName, final AnalyticsTracker analytics, final Uri uri, final SubscriptionManager progressDialog, LoadingDialog progressView) {
        if (activity != null) {
            new Handler(activity.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // A zero start time skips the failure hit. Otherwise the hit's duration is now
                    // minus startTime, so a start 2500 ms ago gives 2500. The action is the
                    // partner id followed by " Open".
                    if (startTime != 0) {
                        String action = partnerId + " Open";
                        AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder(
                                "Search",
                                action, "FAILURE").withDuration(System.currentTimeMillis() - startTime).withUserId(businessName).build();
                        analytics.sendHit(hit);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    TextView textView = new TextView(activity);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    textView.setTextColor(Color.BLACK);
                    textView.setPadding(24, 32, 24, 24);
                    textView.setTextSize(18.0f);
                    textView.setText(errorMessage);
                    builder.setView(textView);
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Retry opens the same URI again with fromBack and the retry
                                    // dialog both on, a fresh start time and no source.
                                    DeepLinkMaster2.getInstance(activity).open(uri, true, true, progressDialog, System.currentTimeMillis(), null);
                                    analytics.trackEvent("Search", "Business_Fetch_Retry_Clicked", businessName);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    analytics.trackEvent("Search", "Business_Fetch_Cancel_Clicked", businessName);
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    // The back key is caught so it can be tracked before the dialog is cancelled;
                    // any other key is left unhandled.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog_, int keyCode,
                                             KeyEvent event) {
                            boolean handled = false;
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                analytics.trackEvent("Search", "Business_Fetch_Back_Clicked", businessName);
                                dialog.cancel();
                                handled = true;
                            }
                            return handled;
                        }
                    });
                    try {
                        // A visible loading view is closed before the dialog is shown.
                        if ((progressView != null) && (progressView.isShowing())) {
                            progressView.cancel();
                        }
                        dialog.show();
                    } catch (Exception e) {
                        Logger.logDebug("DeepLinkMaster", "Exception : " + e.getMessage());
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        activeDialog = null;
                    }
                }
            });
        }
    }

    private void showErrorAndHide(final String errorMessage) {

        // With no activity the message is dropped. runOnUiThread runs the body at once when
        // already on the UI thread and posts it otherwise.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideProgress();
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public abstract void hideProgress();

    /**
     * Called from open while the static lock is held, after every request field has been set.
     */
    protected abstract void onUriReady(Uri uri);

    /**
     * Also called before each server fetch in the two load methods.
     */
    protected abstract void prepareLoad();

    /**
     * The flags JSON is stored in payload first. A favourite, then feedback, then a non-blank
     * query each replace it with a typed payload, checked in that order. Example: fav and fdbk
     * both true give {"type":1}. No flags and query "abc" give {"type":5,"query":"abc"}. rename
     * alone keeps the flags JSON with rename true.
     */
    protected void handleFlags(boolean isFavorite, boolean isFeedback, boolean isRename, boolean isCreatePr)
    {
        try {
        JSONObject  jo =  new JSONObject();
        jo.put("fav", isFavorite);
        jo.put("fdbk", isFeedback);
        jo.put("rename", isRename);
        jo.put("createpr", isCreatePr);
        jo.put("sendQuery", false);
        payload = jo.toString();
        if (isFavorite) {
            buildTypePayload(1,null);
        }
        else if (isFeedback) {
            buildTypePayload(2,null);
        }
        else if ((query != null) && (!query.isEmpty())) {
            jo.put("query", query);
            buildTypePayload(5,query);
        }
        } catch (JSONException e) {
            Logger.logError("DeepLinkMaster", "JSONException "+e.getMessage());
        }
     }

    /**
     * Overwrites payload and also returns it. A blank query is left out, so type 2 yields
     * {"type":2}.
     */
    private String buildTypePayload(int type, String query) {
        try {
            JSONObject  jo =  new JSONObject();
            jo.put("type", type);
            if(!StringUtils.isBlank(query)) {
                jo.put("query", query);
            }
            payload = jo.toString();
        } catch (JSONException e) {
            Logger.logError("DeepLinkMaster", "JSONException "+e.getMessage());
        }

        return payload;
    }

    /**
     * A blank businessId goes straight to main tab 0. Otherwise the local record is used only when
     * it has a non-blank business name. On a miss while online, prepareLoad runs, the business is
     * fetched by handle, the reply is saved through findOrCreateBusiness, and the saved copy is
     * loaded. A null reply shows the retry dialog when showRetryDialog is set and opens tab 0
     * otherwise. Offline, a toast is shown instead.
     */
    protected void loadBusinessById() {
        if (businessId != null && !businessId.trim().isEmpty()) {
            BusinessManager.getInstance(activity).observeBusinessByName(businessId).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {

                @Override
                public void call(Object o) {
                    handleBusiness((Business)o);
                }

                public void handleBusiness(Business business) {
                    if (business != null && !StringUtils.isBlank(business.getBusinessName())) {
                        // businessName takes the supplier logged-in id here and after the server
                        // save. The retry dialog and its analytics use this field as their label.
                        businessName = business.getSupplierLoggedInId();
                        onBusinessLoaded(business);
                    } else if (connectivity.isConnected()) {
                        prepareLoad();
                        GoodBoxApi.getBusinessByHandle(activity, businessId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {

                                    @Override
                                    public void call(Object o) {
                                        handleBusiness((Business)o);
                                    }

                                    public void handleBusiness(Business business) {
                                        if (business != null) {
                                            BusinessManager.getInstance(activity).findOrCreateBusiness(business)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                    .subscribe(new rx.functions.Action1() {

                                                        @Override
                                                        public void call(Object o) {
                                                            handleBusiness((Business)o);
                                                        }

                                                        public void handleBusiness(Business business) {
                                                            businessName = business.getSupplierLoggedInId();
                                                            onBusinessLoaded(business);
                                                        }
                                                    });
                                        } else if (showRetryDialog) {
                                            hideProgress();

                                            showRetryDialog(activity, "For some reason, we could not connect to the partner.\n\nCould you retry?",
                                                    fetchStartTime, partnerId, businessName, analytics, uri, progressDialog, progressView);
                                        } else {
                                            openMainTab(0);
                                        }
                                    }
                                });
                    } else {
                        showErrorAndHide("Please connect to internet and retry");
                    }
                }
            });
        } else {
            openMainTab(0);
        }
    }

    protected abstract void onTabSelected(BaseUserChatMessageActivity.Tab tab);

    /**
     * Follows the same flow as loadBusinessById, but the local lookup is by user id and the server
     * fetch is by alias. A preset fallbackBusiness takes priority over the network: it is marked
     * incomplete, saved and loaded even when offline. A server reply goes to onBusinessLoaded
     * without being saved, and businessName is left unchanged on every path.
     */
    protected void loadBusinessByAlias(String alias) {
        if (alias != null && !alias.trim().isEmpty()) {
            BusinessManager.getInstance(activity).observeBusinessByUserId(alias).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {

                @Override
                public void call(Object o) {
                    handleBusiness((Business)o);
                }

                public void handleBusiness(Business business) {
                    if (business != null && !StringUtils.isBlank(business.getBusinessName())) {
                        onBusinessLoaded(business);
                    } else if (fallbackBusiness != null) {
                        fallbackBusiness.setSyncStatus(Business.SyncStatus.incomplete);
                        BusinessManager.getInstance(context).findOrCreateBusiness(fallbackBusiness)
                                .subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                handleBusiness((Business)o);
                            }

                                    public void handleBusiness(Business business) {

                                        Logger.logDebug("DeepLinkMaster", "Explore  - Deeplink Business Being used");
                                        onBusinessLoaded(business);
                            }
                                });
                    } else if (connectivity.isConnected()) {
                        prepareLoad();
                        GoodBoxApi.getBusiness(activity, alias)
                                .subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {

                                    @Override
                                    public void call(Object o) {
                                        handleBusiness((Business)o);
                                    }

                                    public void handleBusiness(Business business) {
                                        if (business != null) {
                                            onBusinessLoaded(business);
                                        } else if (showRetryDialog) {
                                            hideProgress();
                                            showRetryDialog(activity, "For some reason, we could not connect to the partner.\n\nCould you retry?",
                                                    fetchStartTime, partnerId, businessName, analytics, uri, progressDialog, progressView);
                                        } else {
                                            openMainTab(0);
                                        }
                                    }
                                });
                    } else {
                        showErrorAndHide("Please connect to internet and retry");
                    }
                }
            });
        } else {
            openMainTab(0);
        }
    }

    /**
     * Receives the business on the main thread, whether it came from the local store, the server
     * or the saved fallback.
     */
    protected abstract void onBusinessLoaded(Business business);

    protected abstract void onLoadFailed();

    protected void openWebView() {
        hideProgress();
        GoodboxCustomWebViewActivity.open(activity, query, uri);
    }

    /**
     * Only the query words "magnifier" or "smsoncall", in any letter case, add a boolean extra;
     * any other query opens settings with no extra.
     */
    protected void openSettings() {
        hideProgress();
        Intent intent = new Intent(activity, SettingsActivity.class);
        if("magnifier".equalsIgnoreCase(query)) {
            intent.putExtra("magnifier", true);
        } else if("smsoncall".equalsIgnoreCase(query)) {
            intent.putExtra("smsoncall", true);
        }
        activity.startActivity(intent);
    }

    /**
     * REORDER_TO_FRONT brings an existing MainActivity to the front instead of stacking a new one.
     * When a link URI is set, it is saved in appSession under intentUri before the start.
     */
    public void openMainTab(int index) {
        hideProgress();
        activity.overridePendingTransition(0, 0);
        Intent intent = MainActivity.createIntent(activity, true, index);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if(uri != null) {
            appSession.putString("intentUri", uri.toString());
        }
        activity.startActivity(intent);
    }

    /**
     * Opens MainActivity marked as a return with firstTab 1. SINGLE_TOP reuses it only when it is
     * already at the top of the task.
     */
    public void openBackHome() {
        hideProgress();
        activity.overridePendingTransition(0, 0);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromBack", true);
        intent.putExtra("firstTab", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Uses Double.parseDouble, so "12", "-3.5", "1e3", "NaN" and " 7 " count as numeric, while "",
     * "abc" and null do not, since their exceptions are caught.
     */
    protected boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
