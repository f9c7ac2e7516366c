/*
 * Turns a deep link into navigation from a host Activity. Most open* methods build an Intent and
 * pass it to startIntent. startIntent dismisses the loading dialog, stamps the launch time and the
 * link string as extras, and shows a retry toast when no Intent was built. Some targets first look
 * data up through Rx observables (support user, business group, notification, business) and choose
 * the screen in the main-thread callback. When nothing is found, they fall back to MainActivity or
 * a list screen. Dialog and toast work is posted through runOnUiThread, so those methods can be
 * called from background callbacks.
 */
package garritor.goodbox.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.AboutActivity;
import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.BrandsListActivity;
import garritor.goodbox.activity.BusinessGroupActivity;
import garritor.goodbox.activity.ConsumerPaymentHistoryActivity;
import garritor.goodbox.activity.ConsumerProfileViewActivity;
import garritor.goodbox.activity.ExploreCategoryActivity;
import garritor.goodbox.activity.GoodboxCustomWebViewActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.PaymentActivity;
import garritor.goodbox.activity.RecommendedBusinessListActivity;
import garritor.goodbox.activity.SearchActivity;
import garritor.goodbox.activity.SettingsActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.activity.WalletManagementActivity;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.NotificationStore;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.fragment.ExploreTabFragment;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.Notifications;
import garritor.goodbox.model.User;
import garritor.goodbox.notification.NotificationInAppActivity;
import garritor.goodbox.notification.NotificationListActivity;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.BlockDialog;
import garritor.goodbox.view.LoadingDialog;
import garritor.goodbox.view.RecommendedBusinessListLayout;

public class DeepLinkLauncher {

    /**
     * Host used to build every intent, resolve activities and show UI; most methods dereference it
     * without a null check.
     */
    private Activity activity;
    private PrefManager prefs;
    private AccountStore accountStore;
    /**
     * The link being handled. When non-null, its string form travels as the "intentUri" extra and
     * is sometimes saved to preferences; setLinkUri swaps it.
     */
    private DeepLink linkUri;
    /**
     * Only created, read and cancelled inside the runnables that showLoading and dismissLoading
     * post to the UI thread.
     */
    private LoadingDialog loadingDialog;

    public DeepLinkLauncher(Activity activity, PrefManager prefs, AccountStore accountStore, DeepLink linkUri) {
        this.activity = activity;
        this.prefs = prefs;
        this.accountStore = accountStore;
        this.linkUri = linkUri;
    }

    private Activity getActivity() {
        return this.activity;
    }

    /**
     * Can be called from any thread because the cancel is posted to the UI thread. The dialog is
     * cancelled only if it is showing and the activity is not finishing. The synchronized lock
     * covers only the posting, not the runnable.
     */
    public synchronized void dismissLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing() && (!activity.isFinishing())) {
                        loadingDialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * Creates a new dialog only when none exists or the current one is hidden, so repeated calls
     * while one is showing do not stack dialogs. A creation error is logged and leaves
     * loadingDialog null.
     */
    public synchronized void showLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null || (!loadingDialog.isShowing())) {
                        loadingDialog = null;
                        try {
                            loadingDialog = LoadingDialog.createLoadingDialog(activity, null, "Loading", true, true, null, true, true);
                        } catch (Exception ex) {
                            Logger.logError("DeepLinkLauncher", "Exception " + ex.getMessage());
                        }
                    }
                }
            });
        }
    }

    public DeepLink getLinkUri() {
        return this.linkUri;
    }

    public void setLinkUri(DeepLink linkUri) {
        this.linkUri = linkUri;
    }

    /**
     * Used by the Rx error callbacks. It dismisses the dialog and logs the message, leaving any
     * user-facing message to the caller.
     */
    private void handleError(String message) {
        dismissLoading();
        Logger.logError("DeepLinkLauncher", "Exception " + message);
    }

    /**
     * Also dismisses loading, so each path that ends in a toast leaves no dialog on screen. The
     * toast uses the application context.
     */
    public void showToast(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    Logger.logError("DeepLinkLauncher", "showToast : " + message);
                    Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Starts an ACTION_VIEW intent only when the package manager resolves an activity for it.
     * Otherwise it shows the retry toast, so an unhandled URI does not throw
     * ActivityNotFoundException.
     */
    void openUri(Uri uri) {
        dismissLoading();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (activity != null && activity.getPackageManager().resolveActivity(intent, 131072) != null) {
            activity.startActivity(intent);
        } else {
            showToast("Something went wrong. Please retry");
        }
    }

    /**
     * Shared launch path for most targets. A null intent shows the retry toast instead of starting
     * anything. Otherwise "deepLinkStartTime" (the current time in ms) and, when a link is set,
     * "intentUri" are added before the activity starts.
     */
    private void startIntent(Intent intent) {
        dismissLoading();
        if (intent == null) {
            showToast("Something went wrong. Please retry");
        } else {
            intent.putExtra("deepLinkStartTime", System.currentTimeMillis());
            if (linkUri != null) {
                intent.putExtra("intentUri", linkUri.toString());
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Brings MainActivity forward at the given index with REORDER_TO_FRONT, so an existing
     * instance in the task is reused rather than stacked. The link is put on the intent and also
     * saved under "intentUri" in preferences. This path bypasses startIntent, so no start-time
     * extra is added.
     */
    public void openMain(int index) {
        dismissLoading();
        activity.overridePendingTransition(0, 0);
        Intent intent = MainActivity.createIntent(activity, true, index);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (linkUri != null) {
            intent.putExtra("intentUri", linkUri.toString());
            prefs.putString("intentUri", linkUri.toString());
        }
        activity.startActivity(intent);
    }

    public void openProfile() {
        Intent intent = ConsumerProfileViewActivity.createIntent(activity, false);
        startIntent(intent);
    }

    /**
     * The wallet and payment-history screens check connectivity first; when offline they show a
     * connect-and-retry toast instead of opening.
     */
    public void openWallet() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            Intent intent = WalletManagementActivity.createIntent(activity);
            startIntent(intent);
        } else {
            showToast("Please connect to internet and then retry");
        }
    }

    public void openPaymentHistory(int indexToOpen) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            Intent intent = ConsumerPaymentHistoryActivity.createIntent(activity, null, indexToOpen);
            startIntent(intent);
        } else {
            showToast("Please connect to internet and then retry");
        }
    }

    public void openAbout() {
        startIntent(new Intent(activity, AboutActivity.class));
    }

    /**
     * Finds or creates the support user on the io scheduler, then, on the main thread, shows a
     * toast and opens a chat with that user prefilled with text. getActivity() is dereferenced
     * before the subscription, so the activity must be set; the callback checks it again.
     */
    public void openSupportChat(final String text) {
        UserRepository.getInstance(getActivity().getApplicationContext()).getOrCreateUser("Goodbox-team", "Acme Support")
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<User>() {
                    @Override
                    public void call(User user) {
                        if (getActivity() != null) {
                            showToast("Chat with Acme Support if you have any queries or issues");
                            Intent intent = UserChatMessageActivity.createChatIntent(getActivity(), prefs.getAddress(), user, null, text, BaseUserChatMessageActivity.Tab.PROFILE, BaseUserChatMessageActivity.Source.HOME);
                            startIntent(intent);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable.getMessage());
                        showToast("Something went wrong. Please retry");
                    }
                });
    }

    public void openSettings() {
        startIntent(new Intent(activity, SettingsActivity.class));
    }

    /**
     * Delegates custom payment links to the variant, passing the activity and this launcher along.
     */
    public void handleCustomLink(String text, String customLink) {
        ConsumerVariant.getInstance(activity).openPayment(text, customLink, activity, this);
    }

    /**
     * Indexes outside 0..7 fall back to 0 before categoryLabels is read, so an index of 9 opens
     * the category at index 0.
     */
    public void openExploreCategory(int index) {
        activity.overridePendingTransition(0, 0);
        if (index < 0 || index > 7) {
            index = 0;
        }
        String category = ExploreTabFragment.categoryLabels[index];
        startIntent(ExploreCategoryActivity.createIntent(activity, category, index));
    }

    /**
     * Reads the cached recommended-businesses JSON array from PreferenceStore. When the array is
     * empty, or is missing or fails to parse and throws, MainActivity opens at index 1 instead.
     */
    public void openRecommended() {
        try {
            dismissLoading();
            String json = new PreferenceStore(activity).getString("recommendedBusinesses", null);
            ArrayList<JSONObject> list = RecommendedBusinessListLayout.toJsonList(new JSONArray(json));
            if (list == null || list.size() == 0) {
                openMain(1);
            } else {
                Intent intent = RecommendedBusinessListActivity.createIntent(activity);
                intent.putExtra("fromDeeplink", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent(intent);
            }
        } catch (Exception ex) {
            openMain(1);
        }
    }

    /**
     * With isBrand, null text and "Brands" are passed; otherwise the text is passed with a null in
     * that slot. Both paths mark "fromDeeplink", launch in a new task, and slide in from the left.
     */
    public void openBrands(String text, boolean isBrand) {
        Intent intent;
        if (isBrand) {
            intent = BrandsListActivity.createIntent(activity, null, isBrand, "Brands", 0, -1);
        } else {
            intent = BrandsListActivity.createIntent(activity, text, isBrand, null, 0, -1);
        }
        intent.putExtra("fromDeeplink", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
    }

    /**
     * Opens the group screen when getGroupById emits a group. On a null result it falls back to
     * the filtered brands list, with groupId as the text and groupType as the sort value. Unlike
     * the other lookups, no subscribeOn is applied here.
     */
    public void openBusinessGroup(final String groupId, final String groupType, final int start, final int size) {
        BusinessGroupStore.getInstance(this.activity).getGroupById(groupId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BusinessGroup>() {
                    @Override
                    public void call(BusinessGroup businessGroup) {
                        if (businessGroup != null) {
                            BusinessGroupActivity.start(activity, businessGroup);
                        } else {
                            openFilteredBrands(groupId, groupType, start, size);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable.getMessage());
                        showToast("Something went wrong. Please retry");
                    }
                });
    }

    /**
     * Same launch as openBrands, but it forwards the caller's text, sort value, start and size.
     */
    public void openFilteredBrands(String text, String sortBy, final int start, final int size) {
        Intent intent = BrandsListActivity.createIntent(activity, text, false, sortBy, start, size);
        intent.putExtra("fromDeeplink", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
    }

    /**
     * Passes the link string, or an empty string when there is no link, to the search screen.
     */
    public void openSearch() {
        String uri = linkUri != null ? linkUri.toString() : "";
        Intent intent = SearchActivity.createIntent(activity, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent(intent);
    }

    /**
     * The source is NOTIFICATION when the chat is opened from a notification and SEARCH otherwise.
     * CLEAR_TOP with NEW_TASK closes any activities above an existing chat instance. startIntent
     * is bypassed, so the link is only saved to preferences and is not added as an extra.
     */
    public void openUserChat(String address, BaseUserChatMessageActivity.Tab tab, String text, boolean isNotification) {
        dismissLoading();
        BaseUserChatMessageActivity.Source source = BaseUserChatMessageActivity.Source.SEARCH;
        if (isNotification) {
            source = BaseUserChatMessageActivity.Source.NOTIFICATION;
        }
        Intent intent = UserChatMessageActivity.createChatIntentForUser(activity, prefs.getAddress(), address, text, tab, source);
        if (linkUri != null) {
            prefs.putString("intentUri", linkUri.toString());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void handlePayment(Business businessContact, DeepLink uri) {
        processPayment(businessContact, uri);
    }

    /**
     * Reads "amt", "info" and "msg" from the link. A null link, or a business without payments
     * (after a toast), sends the user to MainActivity at index 0.
     */
    private void processPayment(Business businessContact, DeepLink link) {
        if (link != null) {
            String amount = link.getParam("amt");
            String businessUserId = link.getParam("info");
            String note = link.getParam("msg");
            dismissLoading();
            if (businessContact.isPaymentAvailable()) {
                // Payment method 1 with a non-blacklisted version uses the native dialog with the
                // parsed amount in QO_CIP mode. Any other method opens PaymentActivity with the
                // raw amount string.
                if (businessContact.getPaymentMethod() == 1 && !prefs.isPaymentVersionBlacklisted()) {
                    try {
                        new BlockDialog(activity).launchNativePayment(businessContact, prefs, Double.parseDouble(amount), note, businessUserId, BillingController.PaymentMode.QO_CIP.ordinal());
                        Logger.logDebug("DeepLinkLauncher", "QO_CIP");
                    } catch (Exception ex) {
                        // Reached when parsing or launching throws; for example, a missing or
                        // non-numeric "amt" makes parseDouble fail. The dialog is then retried
                        // with amount 0.0 in CIP mode.
                        new BlockDialog(activity).launchNativePayment(businessContact, prefs, 0.0, note, businessUserId, BillingController.PaymentMode.CIP.ordinal());
                        Logger.logDebug("DeepLinkLauncher", "CIP");
                    }
                } else {
                    Intent intent = PaymentActivity.createPaymentIntent(activity, prefs, businessContact, amount, note, null, businessUserId, BillingController.PaymentMode.QO_CIP);
                    intent.putExtra("intentUri", link.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.from(activity).isOffline = true;
                    activity.startActivity(intent);
                }
            } else {
                showToast("Payment is not enabled for the business");
                openMain(0);
            }
        } else {
            openMain(0);
        }
    }

    void openWebView(String url) {
        Intent intent = GoodboxCustomWebViewActivity.createIntent(activity, url);
        startIntent(intent);
    }

    /**
     * Without a link, MainActivity opens at index 1. A blank "id" parameter opens the notification
     * list. Otherwise the notification for that target is looked up off the main thread and opened
     * in-app, falling back to the list when none is found.
     */
    void openNotifications() {
        if (linkUri != null) {
            String targetId = linkUri.getParam("id");
            if (StringUtils.isBlank(targetId)) {
                Intent intent = NotificationListActivity.createIntent(activity);
                startIntent(intent);
            } else {
                NotificationStore.getInstance(activity).getNotificationByTarget(targetId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Notifications>() {
                            @Override
                            public void call(Notifications notifications) {
                                if (notifications != null) {
                                    Intent intent = NotificationInAppActivity.createIntent(activity, notifications);
                                    startIntent(intent);
                                } else {
                                    Intent intent = NotificationListActivity.createIntent(activity);
                                    startIntent(intent);
                                }
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable.getMessage());
                                showToast("Something went wrong. Please retry");
                            }
                        });
            }
        } else {
            openMain(1);
        }

    }

    /**
     * Resolves the business for userId on the io scheduler and handles the result on the main
     * thread.
     */
    void openPaymentHistoryFor(String userId, int indexToOpen) {
        BusinessManager.getInstance(getActivity()).observeBusinessByUserId(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        // The history screen opens only when a business was found and the network
                        // is up; otherwise MainActivity opens at index 0.
                        if (business != null && NetworkUtils.isNetworkConnected(activity)) {
                            Intent intent = ConsumerPaymentHistoryActivity.createIntent(activity, business, indexToOpen);
                            startIntent(intent);
                        } else {
                            openMain(0);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable.getMessage());
                        showToast("Something went wrong. Please retry");
                    }
                });
    }
}
