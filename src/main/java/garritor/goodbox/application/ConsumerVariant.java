package garritor.goodbox.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.facebook.react.ReactPackage;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.ConsumerDeepLinkActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.deeplink.DeepLinkLauncher;
import garritor.goodbox.fragment.BaseUserChatListFragment;
import garritor.goodbox.fragment.BusinessActivityTabFragment;
import garritor.goodbox.fragment.ConsumerContactListFragment;
import garritor.goodbox.fragment.ExploreTabFragment;
import garritor.goodbox.fragment.QuickOrderWebViewFragment;
import garritor.goodbox.fragment.ReactMenuTabFragment;
import garritor.goodbox.goodboxMenu.order.fragment.NativeMenuTabFragment;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.nativepayment.model.TransactionData;
import garritor.goodbox.service.NotificationBuzzerService;
import garritor.goodbox.utility.PrefManager;

/**
 * The consumer flavour: a person chatting with and paying businesses. Supplier screens are off.
 */
public class ConsumerVariant extends AppVariant {

    /** Role this build runs in; code that must know the flavour at compile time reads it. */
    public static final UserRole defaultRole = UserRole.consumer;

    /** Request code the UPI app's answer comes back with (see UpiPaymentFragment). */
    public static final int UPI_REQUEST_CODE = 1098;

    private static ConsumerVariant instance;

    private final Context context;

    private ConsumerVariant(Context context) {
        this.context = context;
    }

    public static synchronized ConsumerVariant getInstance(Context context) {
        if (instance == null) {
            instance = new ConsumerVariant(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public UserRole getRole() {
        return defaultRole;
    }

    @Override
    public String getPrefix() {
        return "android_";
    }

    @Override
    public String getSlug() {
        return "goodbx";
    }

    @Override
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    @Override
    public boolean isSupplierEnabled() {
        return false;
    }

    @Override
    public boolean isSupplierOnly() {
        return false;
    }

    @Override
    public boolean isSupplierMode() {
        return false;
    }

    @Override
    public boolean isBusinessUser() {
        return false;
    }

    @Override
    public boolean isBusinessOwner() {
        return false;
    }

    @Override
    public boolean isAnalyticsDisabled() {
        return false;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isOrderTypeHintHidden() {
        return false;
    }

    @Override
    public boolean shouldShowPoweredBy() {
        return true;
    }

    @Override
    public boolean hasDefaultRole() {
        return false;
    }

    @Override
    public String getDefaultRoleId() {
        return null;
    }

    /**
     * A consumer sees a business under the business name; a blank name keeps the current one.
     */
    @Override
    public void updateDisplayName(User user, String name) {
        if (user != null && !TextUtils.isEmpty(name)) {
            user.setDisplayName(name);
        }
    }

    @Override
    public String[] getTabTitles(Business business) {
        return new String[]{"Profile", "Chat", "Menu", "Offers"};
    }

    /** The chat page: messages and payments with the business. */
    @Override
    public Fragment getBusinessFragment(String chatSource, User user, Business business, String profileSource, long businessId) {
        return BaseUserChatListFragment.newInstance(chatSource, user, business, profileSource, businessId);
    }

    /** The menu tab: the native menu for NATIVE_MENU, the quick-order web page for QO_WEB, else the React Native one. */
    @Override
    public Fragment getMenuFragment(User user, Business business, String filePath, String referrer) {
        if (business != null && Business.MenuType.NATIVE_MENU.equals(business.resolveMenuType())) {
            return NativeMenuTabFragment.newInstance(user, business, referrer);
        }
        if (business != null && Business.MenuType.QO_WEB.equals(business.resolveMenuType())) {
            return QuickOrderWebViewFragment.newInstance(user, business, filePath, referrer);
        }
        return ReactMenuTabFragment.newInstance(user, business, filePath, referrer);
    }

    @Override
    public Fragment getActivityFragment(User user, Business business, boolean isExpanded, String referrer) {
        return BusinessActivityTabFragment.newInstance(user, business, isExpanded, referrer);
    }

    @Override
    public Intent getHomeIntent(Context context) {
        return MainActivity.createMainIntent(context, false, 0);
    }

    @Override
    public Class getDeepLinkClass() {
        return ConsumerDeepLinkActivity.class;
    }

    /**
     * A home-screen shortcut of a chat starts the app with the partner's address in "id": that chat
     * is opened once and the extra removed, so coming back does not open it again.
     */
    @Override
    public void processIntent(Intent intent, Activity activity, PrefManager preferences) {
        if (intent == null || activity instanceof BaseUserChatMessageActivity) {
            return;
        }
        String targetId = intent.getStringExtra("id");
        if (!TextUtils.isEmpty(targetId) && preferences.hasSession()) {
            intent.removeExtra("id");
            activity.startActivity(BaseUserChatMessageActivity.createChatIntentForUser(activity, preferences.getAddress(), targetId, null,
                    BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.SHORTCUT));
        }
    }

    @Override
    public Intent getServiceIntent(Context context) {
        return new Intent(context, NotificationBuzzerService.class);
    }

    /**
     * The consumer app only keeps the referrer (ReferralTracker stores it in the preferences).
     */
    @Override
    public void handleReferrer(Context context, Intent intent) {
    }

    @Override
    public int getAltInputIcon() {
        return R.drawable.ic_chat_attach;
    }

    @Override
    public boolean showsAltButton(Business business) {
        return business != null;
    }

    @Override
    public String getSmsSenderTag() {
        return getSlug();
    }

    /** All contacts, not scoped to a group. */
    @Override
    public Fragment getContactListFragment() {
        return ConsumerContactListFragment.newInstance(null);
    }

    @Override
    public Fragment getExploreFragment() {
        return new ExploreTabFragment();
    }

    /**
     * The consumer home has two tabs; a search page is the explore page opened on the link.
     */
    @Override
    public Fragment getSearchFragment(String intentUri) {
        Fragment fragment = new ExploreTabFragment();
        Bundle args = new Bundle();
        args.putString("intentUri", intentUri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing more to do for the consumer tabs: the home screen itself turns the location search
     * on for the explore tab.
     */
    @Override
    public void onPageChanged(Fragment exploreFragment, ViewPager viewPager) {
    }

    /**
     * The consumer tabs have no introduction screens.
     */
    @Override
    public void openOnboarding(Activity activity, int tab) {
    }

    /**
     * React Native packages this flavour adds to the shared ones: none.
     */
    public List<ReactPackage> getReactPackages() {
        return new ArrayList<>();
    }

    /**
     * Shortcut intent of a business group: the deep link "gdbx://c/gid/&lt;groupId&gt;".
     */
    public Intent getBusinessIntent(Context context, String groupId, BaseUserChatMessageActivity.Source source) {
        Intent intent = new Intent(context, getDeepLinkClass());
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("gdbx://c/gid/" + groupId));
        intent.putExtra("source", source.toString());
        return intent;
    }

    /**
     * A UPI payment link ("upi" deep link): the bill lives in the chat with the receiver, so that
     * chat is opened.
     */
    public void openPayment(String receiverId, String billId, Activity activity, DeepLinkLauncher launcher) {
        launcher.openUserChat(receiverId, BaseUserChatMessageActivity.Tab.CHAT, null, false);
    }

    /**
     * Hands a UPI payment to the UPI apps; their answer comes back to the fragment with
     * UPI_REQUEST_CODE.
     */
    public void openPayment(Activity activity, Fragment fragment, TransactionData transactionData, Object tracker,
                            String attemptId, Object transactionStore, String transactionReference) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(transactionData.getIntentData()));
        fragment.startActivityForResult(intent, UPI_REQUEST_CODE);
    }
}
