/*
 * Runs a chat screen between the session user and one target user. It reads the target, business
 * and query from the fragment arguments, inflates one of two layouts and binds their views, then
 * sets up the input bar: send, camera pick, alternate button, emoji popup and typing signal.
 * Message listings come from UserChatListData on a new-thread scheduler and are handed on the main
 * thread to the subclass's bindChatData, sometimes again with bill and receipt maps;
 * renderChatList is the shared renderer that builds or refreshes the adapter and owns the shown
 * cursor. Most event handlers reload only when the event names this chat's target phone, while
 * order, send and block actions go through ChatHandler, repositories and OrderCallbacks.
 */
package garritor.goodbox.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.theartofdev.edmodo.cropper.CropImage;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import in.goodbox.summerkingapp.R;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.analytics.GcmTracker;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.application.AppVariant.UserRole;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.adapter.ChatRecyclerAdapter;
import garritor.goodbox.adapter.decoration.BottomSpaceDecoration;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.chat.ChatHandler;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.ChatRefreshEvent;
import garritor.goodbox.event.ChatStateEvent;
import garritor.goodbox.event.BillDataUpdatedEvent;
import garritor.goodbox.event.GotBannerTextEvent;
import garritor.goodbox.event.OrderPlacedEvent;
import garritor.goodbox.event.ReactNativeExceptionEvent;
import garritor.goodbox.event.ReceiptDataUpdatedEvent;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.event.RefreshReactNativeFragmentEvent;
import garritor.goodbox.fragment.dialogFragment.ChatTemplateFragment;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.bill.BillRepository;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.GroupMembershipManager;
import garritor.goodbox.bill.MqttConnection;
import garritor.goodbox.bill.OrderChatStore;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.ChatListing;
import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.model.OrderExtras;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.model.User;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.network.ImageUploadManager;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.reactNative.listener.ReactNativeOrderCallback;
import garritor.goodbox.reactNative.reactNativeModule.ActivityLauncher;
import garritor.goodbox.reactNative.reactNativeModule.CropOptions;
import garritor.goodbox.utils.BlockDialog;
import garritor.goodbox.utils.BusinessActionUtils;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.HomeScreenFavorite;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * Abstract base for chat screens. Subclasses supply the data binding, the empty state shown by the
 * alternate button, the delayed refresh after an order and the payment prompt. They get rendering,
 * sending, event filtering and the host-activity callbacks from here.
 */
public abstract class BaseUserChatListFragment extends BaseFragment
    implements ChatHandler.ChatListener, ChatTemplateFragment.OnTemplateSelectedListener, BillingController, ReactNativeOrderCallback, ActivityLauncher
{
    /**
     * Set when a text send completes. navigateBackIfNeeded acts on it once and then clears it.
     */
    protected boolean shouldNavigateBack;
    /**
     * Built with stack-from-end the first time renderChatList creates the adapter.
     */
    protected LinearLayoutManager layoutManager;
    protected Business business;
    /**
     * Passed together with the target phone to observeChatList to pick the conversation.
     */
    protected String fromUserId;
    /**
     * Read from the arguments. Nearly every method uses its phone as the key of this chat, and
     * setTargetUser replaces it when a fresher copy is fetched.
     */
    public User targetUser;
    @InjectView(R.id.base_chat_layout)
    RelativeLayout mChatBaseRL;
    NetworkStatus networkStatus;
    /**
     * Built in onCreate. Text, order-card, address and business-request sends all go through it,
     * and setTargetUser keeps its user the same as targetUser.
     */
    ChatHandler messageSender;
    /**
     * A new-thread scheduler for chat-list and repository queries. Their results are always
     * observed on the main thread before they touch views.
     */
    rx.Scheduler threadScheduler;
    ProgressDialog progressDialog;
    DisplayMetrics displayMetrics;
    BlockDialog profileBlocker;
    /**
     * The cursor the adapter currently shows. renderChatList closes the previous one when it swaps
     * in a new one, and onDestroyView closes the last one.
     */
    Cursor messageCursor;
    String pendingKey;
    /**
     * When a bill update arrives whose id equals pendingOrderId, a delayed refresh is scheduled
     * and both values are cleared.
     */
    String pendingOrderId, pendingOrderTag;
    Handler uiHandler;
    /**
     * Becomes true on the first text change seen by the typing watcher and is not reset in this
     * class.
     */
    boolean typingActive;
    FontManager typefaceManager;
    GcmTracker gcmTracker;
    @InjectView(R.id.input_button)
    ImageView inputButton;
    @InjectView(R.id.chat_entry_text)
    EmojiconEditText chatEditText;
    @InjectView(R.id.chat_list_recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.camera_ll)
    LinearLayout cameraLayout;
    @InjectView(R.id.camera_iv)
    ImageView mCameraIconIV;
    @InjectView(R.id.keyboard_switcher_ll)
    LinearLayout mKeyboardSwitcherLL;
    @InjectView(R.id.keyboard_iv)
    ImageView mKeyboardIV;
    @InjectView(R.id.input_button_alt)
    ImageView inputButtonAlt;
    @InjectView(R.id.banner_text)
    TextView bannerText;
    @InjectView(R.id.banner_layout)
    LinearLayout bannerLayout;
    Button actionButton;
    Runnable refreshRunnable;
    /**
     * Taken from the session credentials. A value that is blank after trimming falls back to the
     * account store's session.
     */
    String accessToken, refreshToken;
    String searchQuery;
    /**
     * Millisecond time of the last typing mark. Both the typing watcher and the throttled typing
     * subscriber write it.
     */
    long lastTypingTime;
    String chatHintText;
    String paymentHintText;
    /**
     * Label for image-share analytics, made of storeId, a dash and the target phone.
     */
    String gaLabel;
    /**
     * The session username. It is empty until readArguments runs.
     */
    String storeId = "";
    /**
     * Message count of the previous render. A different count makes renderChatList send read
     * receipts.
     */
    int lastMessageCount = 0;
    boolean hasLoaded = false;
    int scrollOffset = 0;
    long deepLinkStart;
    private CropOptions reactCallback;
    /**
     * Set by refreshBills. While it is true, loads pass the current cursor size instead of zero as
     * the last argument of observeChatList, and pass false as its fourth argument.
     */
    boolean loadingOlder = false;
    /**
     * Item count recorded at the last scroll in renderChatList. A keepPosition render scrolls only
     * when the count has grown past it.
     */
    int lastItemCount;
    /**
     * Handed to the adapter when it is created. latestOrderInfos is replaced with each listing's
     * chat info.
     */
    Map<String, OrderChatInfo> orderInfos = new HashMap<>();
    Map<String, OrderChatInfo> latestOrderInfos = new HashMap<>();
    boolean showTimestamps = false;
    /**
     * Null until the first render. onCreateView clears it so that a new view gets a new adapter.
     */
    ChatRecyclerAdapter chatAdapter = null;
    /**
     * The last non-null bill and receipt maps passed to renderChatList. getBills and getWallets
     * return them, and both may be null before any render with maps.
     */
    Map<String, Bill> billsById;
    Map<String, PurchaseDetails> receiptsById;
    android.support.v7.app.AlertDialog menuDialog;
    hani.momanii.supernova_emoji_library.Actions.EmojIconActions emojiPopup;
    /**
     * Kept so that each render can remove the previous layout listener before adding its own.
     */
    View.OnLayoutChangeListener scrollOnLayoutListener;


    /**
     * Arguments are read before the ChatHandler is built because the handler takes targetUser.
     * setTargetUser then passes the same user to the handler through its setter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        readArguments();
        profileBlocker = new BlockDialog(getActivity());

        messageSender = new ChatHandler(getActivity(), targetUser, this, session, analyticsTracker, appVariant, scheduler);

        setTargetUser(targetUser);
    }

    private void resetState()
    {

    }

    /**
     * Turns on status display in the adapter and redraws every row. It does nothing before the
     * first render has created the adapter.
     */
    public void onReactNativeExceptionEvent(ReactNativeExceptionEvent event)
    {
        if (chatAdapter != null)
        {
            chatAdapter.setShowStatus(true);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs from both onCreate and onCreateView, so it runs again for every new view. Without
     * arguments no field is set. Later steps dereference targetUser, so the fragment needs
     * arguments such as newInstance supplies.
     */
    private void readArguments()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            setHasOptionsMenu(false);
            gcmTracker = new GcmTracker(getActivity());
            targetUser = args.getParcelable("garritor.chatclient.activity.extra.targetUserId");
            business = args.getParcelable("TARGET_BUSINESS");
            fromUserId = args.getString("garritor.chatclient.activity.extra.FROM_USER");
            searchQuery = args.getString("query");
            storeId = session.getSession().getUsername();
            networkStatus = new NetworkStatus(getActivity());
            threadScheduler = Schedulers.newThread();
            typefaceManager = new FontManager(getActivity());
            displayMetrics = getActivity().getResources().getDisplayMetrics();

            // Zero means the chat was not opened from a deep link.
            deepLinkStart = args.getLong("deepLinkStartTime", 0);
            if (deepLinkStart != 0) {
                // Example: opened 1,500 ms after the deep-link start, the label ends in ' -
                // timeTaken : 1500'. A delay of 3,600,000 ms or more skips this event, but the hit
                // below is still sent.
                long timeTaken = (System.currentTimeMillis() - deepLinkStart);
                if (timeTaken < 3600000) {
                    String label = "" + "businessId : " + targetUser.getPhone() + " - timeTaken : " + timeTaken;
                    analyticsTracker.trackEvent("Search", "Chat Open", label);
                    Logger.logDebug("UserChatListFragment", "GA Web : action = Chat Open : label = " + label);
                }

                AnalyticsHit analyticsHit = new AnalyticsHit.AnalyticsHitBuilder("Search", "Chat Open", "SUCCESS")
                        .withDuration(System.currentTimeMillis() - deepLinkStart)
                        .withUserId(targetUser.getPhone())
                        .build();
                analyticsTracker.sendHit(analyticsHit);
                // Tracked once per open, so later reads of the same arguments do not send it again.
                args.putLong("deepLinkStartTime", 0);
            }
            // The client id and auth token come from the session. Each is checked after trimming,
            // and only a blank value is replaced from the account store's session.
            LoginCredentials creds = session.getSession();
            LoginCredentials headerCreds = accountStore.getSession();
            accessToken = creds.getClientId();
            if (accessToken.trim().isEmpty())
            {
                accessToken = headerCreds.getClientId();
            }
            refreshToken = creds.getAuthToken();
            if (refreshToken.trim().isEmpty())
            {
                refreshToken = headerCreds.getAuthToken();
            }
        }
    }

    public void onRefreshReactNativeFragmentEvent(RefreshReactNativeFragmentEvent event) {}

    /**
     * The business layout is used when a business is present, unless the default role is supplier.
     * Every other case uses the plain chat layout.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        resetState();

        // Clearing the adapter makes the first render after this view build a new adapter, layout
        // manager and decoration on the new RecyclerView.
        chatAdapter = null;
        View convertView;

        if (business != null && !UserRole.supplier.equals(ConsumerVariant.defaultRole))
        {
            convertView = layoutInflater.inflate(R.layout.fragment_chat_business, viewGroup, false);
        }
        else
        {
            convertView = layoutInflater.inflate(R.layout.fragment_chat, viewGroup, false);
        }
        ButterKnife.inject(this, convertView);
        // Reads the arguments again after the views are bound. The deep-link hit is not sent a
        // second time because the first read set its start time to zero.
        readArguments();

        return convertView;
    }

    /**
     * When the event's first value equals pendingOrderId, the subclass is asked to refresh after
     * 10,000 ms. The pending order is then cleared so that this happens only once.
     */
    protected void onBillDataUpdatedEvent(BillDataUpdatedEvent billDataUpdatedEvent)
    {
        if (billDataUpdatedEvent.first.equals(pendingOrderId))
        {
            refreshAfterDelay(pendingOrderId, 10000L, true, pendingOrderTag);
            pendingOrderId = null;
            pendingOrderTag = null;
        }
        // Reloads only when the event concerns this chat. A consumer build compares the target's
        // phone with the business id, a supplier build with the customer id.
        if ((ConsumerVariant.defaultRole.equals(UserRole.consumer) && targetUser.getPhone().equals(billDataUpdatedEvent.second)) || (ConsumerVariant.defaultRole.equals(UserRole.supplier) && targetUser.getPhone().equals(billDataUpdatedEvent.third)))
        {
            // Reloads with bills but without scrolling to the end or keeping the position.
            loadChatMessages(false, false, true, false);
        }
    }

    /**
     * Uses the same role-based match as bill updates, on the consumer or supplier id. It reloads
     * scrolling to the end, with bills.
     */
    protected void onReceiptDataUpdatedEvent(final ReceiptDataUpdatedEvent receiptDataUpdatedEvent)
    {
        if ((ConsumerVariant.defaultRole.equals(UserRole.consumer) && targetUser.getPhone().equals(receiptDataUpdatedEvent.consumerId)) || (ConsumerVariant.defaultRole.equals(UserRole.supplier) && targetUser.getPhone().equals(receiptDataUpdatedEvent.supplierId)))
        {
            loadChatMessages(true, false, true, false);
        }
    }

    /**
     * Reloads only for a ChatStateEvent whose title is the target phone.
     */
    protected void onUserChatListChangedEvent(ChatStateEvent event) {
        if (event.title.equals(targetUser.getPhone())) {
            loadChatMessages(event.unread, event.pinned, event.muted, false);
        }
    }

    /**
     * Acts only for the business shown here. The observed business goes through setBusiness, which
     * ignores null and rebuilds the options menu.
     */
    protected void onRefreshBusinessScreenEvent(final RefreshBusinessScreenEvent event) {
        if (business != null && business.getSupplierLoggedInId().equals(event.getBusinessId())) {
            BusinessManager.getInstance(getActivity().getApplicationContext())
                    .observeBusinessByUserId(event.getBusinessId())
                    .subscribe(new rx.functions.Action1<Business>() {
                        @Override
                        public void call(Business orderChatBusiness) {
                            if (orderChatBusiness != null) {
                                setBusiness(orderChatBusiness);
                            }
                        }
                    });
        }
    }

    /**
     * Refreshes only the adapter's order-chat info from a new listing, without rebinding messages
     * or scrolling. The listing always starts at 0 here, whatever loadingOlder is.
     */
    public void onReactChatListChangedEvent(ChatRefreshEvent event) {
        if (event.getText().equals(targetUser.getPhone()))
            rx.android.app.AppObservable.bindFragment(getFragment(), UserChatListData.getInstance(getActivity()).observeChatList(fromUserId, targetUser.getPhone(), true, !loadingOlder,
                    0)).subscribeOn(threadScheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ChatListing>() {
                @Override
                public void call(ChatListing chatListing) {
                    if (chatListing != null && chatAdapter != null) {
                        chatAdapter.setOrderChats(chatListing.getChatInfo());
                        chatAdapter.notifyDataSetChanged();

                    }
                }
            });
    }

    /**
     * Fetches the listing on threadScheduler and handles it on the main thread, bound to the
     * fragment's lifecycle. The subclass first binds it without maps; when withBills is set,
     * loadChatWithBills then fetches again and binds with bill and receipt maps. Errors are only
     * logged.
     */
    protected void loadChatMessages(final boolean scrollToEnd, final boolean withReceipts, final boolean withBills, final boolean keepPosition) {
        final int currentItemCount;

        // When older messages are being loaded into an existing cursor, its size is the starting
        // count; otherwise the count is 0. Example: 40 rows shown gives 40.
        if (loadingOlder && chatAdapter != null && chatAdapter.cursor != null) {
            currentItemCount = chatAdapter.cursor.getCount();
        } else {
            currentItemCount = 0;
        }

        rx.android.app.AppObservable.bindFragment(getFragment(), UserChatListData.getInstance(getActivity()).observeChatList(fromUserId, targetUser.getPhone(), true, !loadingOlder,
                currentItemCount)).subscribeOn(threadScheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ChatListing>() {
            @Override
            public void call(final ChatListing chatListing) {

                Cursor messages = chatListing.getCursor();
                // Supplier builds always hide load-more. Consumer builds hide it once the listing
                // reports nothing more.
                if (UserRole.supplier.equals(ConsumerVariant.defaultRole)) {
                    if (chatAdapter != null) {
                        chatAdapter.setLoadMoreHidden(true);
                    }
                } else {
                    if (chatAdapter != null && !chatListing.isHasMore()) {
                        chatAdapter.setLoadMoreHidden(true);
                        chatAdapter.notifyDataSetChanged();
                    }
                }
                bindChatData(chatListing, null, null, scrollToEnd, false);
                if (withBills) {
                    loadChatWithBills(scrollToEnd, withReceipts);
                }

                // Example: with keepPosition, 20 rows before and 35 after gives a difference of 15
                // and a scroll to position 16. Loading older from a count of 0 jumps to position
                // newItemCount instead.
                int newItemCount = messages.getCount();
                int itemCountDiff = newItemCount - currentItemCount;

                if (recyclerView != null) {
                    if (loadingOlder && currentItemCount == 0 && newItemCount > 0) {
                        recyclerView.scrollToPosition(newItemCount);
                    } else if (itemCountDiff > 0 && newItemCount > 0 && newItemCount > currentItemCount && keepPosition) {
                        recyclerView.scrollToPosition(itemCountDiff + 1);
                    }

                    // Runs last, so scrollToEnd overrides any position chosen above.
                    if (scrollToEnd && newItemCount > 0) {
                        recyclerView.scrollToPosition(newItemCount);
                    }
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logError("UserChatListFragment", "Exception " + throwable.getMessage());
            }
        });
    }

    /**
     * Chains three queries in order: the chat listing, then the receipt map, then the bill map,
     * the maps keyed by session address and target phone. The subclass binds only after all three
     * arrive. An error at any stage is logged and nothing is bound for that call.
     */
    protected void loadChatWithBills(final boolean scrollToEnd, final boolean keepPosition) {
        final int currentItemCount;

        if (loadingOlder && chatAdapter != null && chatAdapter.cursor != null) {
            currentItemCount = chatAdapter.cursor.getCount();
        } else {
            currentItemCount = 0;
        }

        rx.android.app.AppObservable.bindFragment(getFragment(), UserChatListData.getInstance(getActivity()).observeChatList(fromUserId, targetUser.getPhone(), true, !loadingOlder, currentItemCount)).
            subscribeOn(threadScheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ChatListing>() {
            @Override
            public void call(final ChatListing chatListing) {
                rx.android.app.AppObservable.bindFragment(getFragment(), ReceiptRepository.getInstance(getActivity()).getReceiptMap(session.getAddress(), targetUser.getPhone())).
                    subscribeOn(threadScheduler)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Map<String, PurchaseDetails>>() {
                        @Override
                        public void call(final Map<String, PurchaseDetails> receiptObj) {
                            rx.android.app.AppObservable.bindFragment(getFragment(), BillRepository.getInstance(getActivity()).getBillMap(session.getAddress(), targetUser.getPhone())).
                                    subscribeOn(threadScheduler)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new rx.functions.Action1<Map<String, Bill>>() {
                                        @Override
                                        public void call(final Map<String, Bill> billsObj) {
                                            // Load-more is hidden here for both roles once the
                                            // listing reports nothing more.
                                            if (chatAdapter != null && !chatListing.isHasMore()) {
                                                chatAdapter.setLoadMoreHidden(true);
                                                chatAdapter.notifyDataSetChanged();
                                            }
                                            bindChatData(chatListing, billsObj, receiptObj, scrollToEnd, keepPosition);
                                        }
                                    }, new rx.functions.Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Logger.logError("UserChatListFragment", "Exception " + throwable.getMessage());
                                        }
                                    });
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.logError("UserChatListFragment", "Exception " + throwable.getMessage());
                        }
                    });
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logError("UserChatListFragment", "Exception " + throwable.getMessage());
            }
        });
    }

    /**
     * Needs the bound views and the fields from readArguments. It sets up the input bar, starts a
     * background sync of receipts and bills for this pair, and applies the query argument.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        inputButtonAlt.setImageDrawable(FileResourceUtils.getDrawableCompat(getActivity(), appVariant.getAltInputIcon()));
        // Passes the target phone as businessId and the session address as userId.
        syncReceiptsAndBills(getActivity(), targetUser.getPhone(), session.getAddress(), "UserChatListFragment");
        setBusiness(business);

        // The business's chat-bar hint replaces the layout hint only in consumer builds whose
        // variant role is not supplier, and only when the trimmed hint is non-empty.
        if (!appVariant.getRole().equals(UserRole.supplier) && ConsumerVariant.defaultRole.equals(UserRole.consumer))
        {
            if (business != null && !TextUtils.isEmpty(business.getChatBarHint().trim()))
            {
                Logger.logDebug("UserChatListFragment", "chatEntryEdittext hint = " + business.getChatBarHint());
                chatEditText.setHint(business.getChatBarHint());
            }
        }

        chatEditText.setTypeface(typefaceManager.getNormalTypeface());
        if (ConsumerVariant.defaultRole.equals(UserRole.supplier))
        {
            chatHintText = "Unblock " + targetUser.getDisplayName() + " to send a message";
        }
        else
        {
            chatHintText = "Add " + targetUser.getDisplayName() + " to home screen to send a message";
        }
        paymentHintText = "Add " + targetUser.getDisplayName() + " to home screen to make a payment";
        // Example: store 's1' and phone '9000' give 's1-9000'.
        gaLabel = storeId + "-" + targetUser.getPhone();

        updateSendButton();
        // The "query" argument is treated as a JSON action. See setQuery.
        setQuery(searchQuery);

        // Runs beside the typing watcher that createTypingObservable adds. This one recomputes
        // send visibility and swaps the send icon by whether the trimmed text is blank.
        chatEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
                if (appVariant.getRole().equals(UserRole.supplier) && getActivity() != null) {
                    // Supplier variants set the window to resize for the soft keyboard on each
                    // text change.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s != null && !StringUtils.isBlank(s.toString().trim()))
                {
                    inputButton.setImageResource(R.drawable.chat_send_enabled);
                }
                else
                {
                    inputButton.setImageResource(R.drawable.chat_send_disabled);
                }
            }
        });

        // Blank input does nothing. Otherwise the trimmed text is sent as a plain chat message,
        // the box is cleared, the send button state is recomputed and focus returns to the box.
        inputButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String message = chatEditText.getText().toString();
                if (!message.trim().isEmpty())
                {
                    sendTextMessage(message.trim(), ChatConstants.ChatKind.chat, false);
                    chatEditText.setText("");
                    updateSendButton();
                    chatEditText.requestFocus();
                }
            }
        });

        // A target whose terms flag is set is unblocked first, without a toast. The keyboard is
        // then hidden and the image picker started, and the picked image arrives in
        // onActivityResult.
        cameraLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (targetUser.isTermsAccepted())
                {
                    unblockProfile(targetUser, false);
                }
                analyticsTracker.trackEvent("Chat - Share Image", "1. Insert Attachment Clicked", gaLabel, 1, true);
                hideKeyboardForced();
                AppUtils.pickImage(getFragment(), getContext());
            }
        });

        // The role switch has no case that differs from the default branch.
        inputButtonAlt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Every role shows the subclass's empty state (the consumer chat: its quick
                // responses).
                switch (appVariant.getRole())
                {
                    case consumer:
                    default:
                        showEmptyState();
                        break;

                }
            }
        });
        // throttleFirst lets through only the first typing signal in each 2,500 ms window. A burst
        // of keystrokes therefore sends one typing status per window, and the subscription ends
        // with the fragment.
        rx.android.app.AppObservable.bindFragment(this, createTypingObservable()).throttleFirst(2500, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Logger.logDebug("status", "typing");
                        long diff = System.currentTimeMillis();
                        if (lastTypingTime != 0) {
                            Log.d("UserChatListFragment", "typing diff: " + (diff - lastTypingTime));
                        } else {
                            Log.d("UserChatListFragment", "typing");
                        }
                        lastTypingTime = diff;
                        MqttConnection.getInstance(getActivity().getApplicationContext()).sendTypingStatus(targetUser).subscribe();
                    }
                });
        // The popup is tied to the root layout, the edit text and the keyboard icon, and uses the
        // library's emoji rather than the system ones.
        emojiPopup = new hani.momanii.supernova_emoji_library.Actions.EmojIconActions(getActivity(), mChatBaseRL, chatEditText, mKeyboardIV);
        emojiPopup.setUseSystemEmoji(false);
        chatEditText.setUseSystemDefault(false);

        emojiPopup.setKeyboardListener(new hani.momanii.supernova_emoji_library.Actions.EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Logger.logDebug("UserChatListFragment", "emojIcon open");
            }

            @Override
            public void onKeyboardClose() {
                Logger.logDebug("UserChatListFragment", "Keyboard Close");
            }

            @Override
            public void onEmojiconClicked() {
                analyticsTracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("Emoji", "Clicked", null).build());
            }
        });

        // The popup is shown and at once closed, so it starts hidden.
        emojiPopup.ShowEmojIcon();
        emojiPopup.closeEmojIcon();
    }

    /**
     * Reads the argument as JSON with a 'query' text and an integer 'type'. Text that is not JSON
     * is only logged. Types 1 and 6 both start a home-screen favorite add with the query as its
     * message and differ only in the fifth constructor flag. Types 2 and 3 act only when a
     * business is set. Type 5 fills the input. Type 0, the default, and any other unlisted type do
     * nothing.
     */
    public void setQuery(String subJson) {
        if (!StringUtils.isBlank(subJson))
            try {
                JSONObject json = new JSONObject(subJson);
                String search = json.optString("query", "");
                int act = json.optInt("type", 0);
                switch (act) {
                    case 1:
                        if (business != null) {
                            HomeScreenFavorite favorite = new HomeScreenFavorite(getActivity()
                                    , analyticsTracker
                                    , business.getSupplierLoggedInId()
                                    , eventBus
                                    , true
                                    , false
                                    , business
                                    , BaseUserChatMessageActivity.Source.CHAT);
                            favorite.cancel();
                            favorite.setAddMessage(search);
                            favorite.loadBusiness();
                        }
                        break;
                    case 2:
                        if (business != null) {
                            showMessage(null);
                        }
                        break;
                    case 3:
                        if (business != null) {
                            BusinessActionUtils.shareBusiness(getActivity(), targetUser);
                        }
                        break;
                    // Example: {"type":5,"query":"Hi"} puts "Hi" in the box with the cursor at
                    // position 2. Without a business the send button is forced visible and the
                    // keyboard hidden; with one the normal visibility rule applies.
                    case 5:
                        if (!TextUtils.isEmpty(search)) {
                            chatEditText.setText(search);
                            chatEditText.setSelection(search.length());

                            if (business == null) {
                                chatEditText.requestFocus();
                                setSendButtonVisible(true);
                                hideKeyboard();
                            } else {
                                updateSendButton();
                                chatEditText.requestFocus();
                            }
                        }
                        break;
                    case 6:
                        if (business != null) {
                            HomeScreenFavorite favorite = new HomeScreenFavorite(getActivity()
                                    , analyticsTracker
                                    , business.getSupplierLoggedInId()
                                    , eventBus, false
                                    , false
                                    , business
                                    , BaseUserChatMessageActivity.Source.CHAT);
                            favorite.cancel();
                            favorite.setAddMessage(search);
                            favorite.loadBusiness();
                        }
                        break;
                }
            } catch (JSONException e) {
                Logger.logError("UserChatListFragment", "JSONException " + e.getMessage());
            }
    }

    /**
     * Each text change emits true on a PublishSubject that the caller throttles. Programmatic
     * setText calls, such as clearing the box after a send, also emit. The mark moves when typing
     * was not yet active or more than 2,500 ms have passed since the last mark. lastTypingTime is
     * shared with the throttled subscriber, which also sets it.
     */
    private rx.Observable<Boolean> createTypingObservable() {
        final rx.subjects.PublishSubject<Boolean> subject = rx.subjects.PublishSubject.create();
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                subject.onNext(true);

                long diff = System.currentTimeMillis();
                if (((diff - lastTypingTime) > 2500 && typingActive) ||
                        !typingActive) {
                    typingActive = true;
                    Log.d("UserChatListFragment", "typing");
                    lastTypingTime = diff;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return subject;
    }

    /**
     * Send is always shown for a target whose phone contains 'goodbox' in any case, and for
     * variants that do not show the alternate button for this business. Otherwise send shows only
     * while the box holds text, whitespace included since nothing is trimmed, and the alternate
     * button takes its place when the box is empty.
     */
    protected void updateSendButton() {
        if (!targetUser.getPhone().toLowerCase().contains("goodbox")) {
            if (appVariant.showsAltButton(business) && chatEditText != null) {
                if (TextUtils.isEmpty(chatEditText.getText().toString())) {
                    setSendButtonVisible(false);
                } else {
                    setSendButtonVisible(true);
                }
            } else {
                setSendButtonVisible(true);
            }
        } else {
            setSendButtonVisible(true);
        }
    }

    /**
     * Shows exactly one of the send and alternate buttons. The send icon is the enabled one only
     * when the trimmed text is non-blank. It does nothing before the views are bound or after
     * reset has cleared them.
     */
    private void setSendButtonVisible(boolean visible) {
        if (inputButton != null) {
            inputButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            inputButtonAlt.setVisibility(!visible ? View.VISIBLE : View.GONE);
            // the send and alt words sit beside their images in the layout and show with them
            ((View) inputButton.getParent()).setVisibility(inputButton.getVisibility());
            ((View) inputButtonAlt.getParent()).setVisibility(inputButtonAlt.getVisibility());
             if (!(chatEditText.getEditableText() != null && !StringUtils.isBlank(chatEditText.getEditableText().toString().trim()))) {
                inputButton.setImageResource(R.drawable.chat_send_disabled);
            } else {
                inputButton.setImageResource(R.drawable.chat_send_enabled);
            }
        }
    }

    /**
     * The shown cursor is closed before ButterKnife.reset clears the view fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (messageCursor != null && !messageCursor.isClosed())
            messageCursor.close();
        ButterKnife.reset(this);
    }

    /**
     * Null is ignored, so the business already set is kept. A new business rebuilds the options
     * menu while the fragment is attached.
     */
    protected void setBusiness(Business business) {
        if (business != null) {
            this.business = business;
            if (getActivity() != null)
                ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    @Override
    public void showMessage(final String message) {
    }

    public void onIntentResult(Intent data, boolean b) {
    }

    /**
     * Sends the text through ChatHandler with no extra payload. onBegin unblocks a target whose
     * terms flag is set. onComplete shows the send button again and sets shouldNavigateBack, so
     * navigateBackIfNeeded moves to the chat tab.
     */
    public void sendTextMessage(String messageText, ChatConstants.ChatKind chatKind, boolean isListItem) {
        messageSender.sendMessage(business, messageText, chatKind, isListItem, null, null, new ChatHandler.OrderCallbacks() {
            @Override
            public void onBegin() {
                if (targetUser.isTermsAccepted()) {
                    unblockProfile(targetUser, false);
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onComplete() {
                if (inputButton != null) {
                    inputButton.setVisibility(View.VISIBLE);
                    ((View) inputButton.getParent()).setVisibility(View.VISIBLE);
                }
                shouldNavigateBack = true;
                navigateBackIfNeeded();
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void onTemplateSelected(String message) {
        chatEditText.setText(message);
        updateSendButton();
    }

    /**
     * Request 1 carries a picked image: the library's result uri is converted to a media-store uri
     * and confirmed before it is sent. Request 29082 posts a thank-you toast to the main looper.
     * Other request codes do nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // image picked for sending
            case 1:
                if (resultCode == Activity.RESULT_OK)
                {
                    Uri imageUri = CropImage.getPickImageResultUri(getContext(), data);
                    if (imageUri != null) {
                        confirmImageSend(AppUtils.toMediaStoreUri(getContext(), imageUri));
                    }
                }
                break;
            // feedback form closed
            case 29082:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        toastHelper.showShortToast("Thanks for sharing feedback");
                    }
                });
                break;
        }
    }

    /**
     * Does nothing when no dialog is showing. An IllegalStateException from dismiss is caught and
     * ignored.
     */
    protected void dismissProgress()
    {
        try
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (IllegalStateException e) {}
    }

    /**
     * Puts the given text in the input box when the view is bound.
     */
    public void subscribe(String message) {
        if (chatEditText != null) {
            chatEditText.setText(message);
        }
    }

    /**
     * Shows a new indeterminate dialog only when none is showing, the views are bound, and the
     * fragment is not removing, detached and unadded all at once. A blank message becomes
     * 'Loading...'.
     */
    protected void showProgress(String message, boolean cancelable) {
        if (!(progressDialog != null && progressDialog.isShowing()) && !(isRemoving() && isDetached() && !isAdded())
                && mChatBaseRL != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancelable);
            if (StringUtils.isBlank(message))
            {
                message = "Loading...";
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void onActionConfirmed(String url, String sellerId, String menuOrderId, String orderDate, PaymentMode paymentMode) {}

    /**
     * Static, so it needs only a Context. It lists the receipts and the bills between the two
     * parties, then starts one sync per item while the network is connected, each with its own
     * logged result. Network state is checked again for every item.
     */
    public static void syncReceiptsAndBills(final Context context, final String businessId, final String userId, final String tag) {
        ReceiptRepository.getInstance(context).getReceipts(businessId, userId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<List<PurchaseDetails>>() {
                    @Override
                    public void call(final List<PurchaseDetails> receipts) {
                        Logger.logDebug(tag, "Updating receipts : " + receipts.size());
                        for (int index = 0; index < receipts.size(); index++) {
                            PurchaseDetails purchase = receipts.get(index);
                            // True for even indices and for the last item. Example: five receipts
                            // give true, false, true, false, true; four give true, false, true,
                            // true.
                            final boolean refreshCachedItems = (index % 2 == 0 || index == receipts.size() - 1);
                            if (NetworkUtils.isNetworkConnected(context)) {
                                ReceiptRepository.getInstance(context).syncReceipt(purchase.getReceiptId(), purchase.isHistory(), refreshCachedItems)
                                        .subscribe(new rx.functions.Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                Logger.logError(tag, "Success Sync");
                                            }
                                        }, new rx.functions.Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Logger.logError(tag, "Error Sync");
                                            }
                                        });
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Logger.logError(tag, "Error Sync");
                    }
                });

        BillRepository.getInstance(context).getBillsByParties(businessId, userId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<List<Bill>>() {
                    @Override
                    public void call(final List<Bill> bills) {
                        Logger.logDebug(tag, "Updating bills : " + bills.size());
                        for (int index = 0; index < bills.size(); index++) {
                            Bill bill = bills.get(index);
                            final boolean refreshCachedItems = (index % 2 == 0 || index == bills.size() - 1);
                            if (NetworkUtils.isNetworkConnected(context)) {
                                BillRepository.getInstance(context).refreshBill(bill.getBillId(), refreshCachedItems)
                                        .subscribe(new rx.functions.Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                Logger.logError(tag, "Success Sync");
                                            }
                                        }, new rx.functions.Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Logger.logError(tag, "Error Sync");
                                            }
                                        });
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Logger.logError(tag, "Error Sync");
                    }
                });
    }

    /**
     * Goes on only when the uri's last path segment, with '.jpg' and '.png' removed, is numeric,
     * because that value is parsed as the media-store id of the mini thumbnail. Example: a segment
     * '1234' gives image id 1234. SEND sends the image, CLOSE only logs, and the dialog cannot be
     * cancelled any other way.
     */
    private void confirmImageSend(final Uri imageUri) {
        String newUri = imageUri.getLastPathSegment().replace(".jpg", "").replace(".png", "");
        if (!ImageUploadManager.getInstance(getActivity()).isNumeric(newUri))
            return;

        ImageView image = new ImageView(getActivity());
        image.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), Long.parseLong(newUri), MediaStore.Images.Thumbnails.MINI_KIND, null));
        LinearLayout layout = new LinearLayout(getActivity());
        android.support.v7.app.AlertDialog.Builder alertBox = new android.support.v7.app.AlertDialog.Builder(getActivity(), in.goodbox.summerkingapp.R.style.AppCompatAlertDialogStyle);
        alertBox.setTitle("Send this Image?").setPositiveButton("SEND", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendImageMessage(imageUri);
                analyticsTracker.trackEvent("Chat - Share Image", "1.x.1 Image Upload Confirmation OK", gaLabel, 1, true);
            }
        }).setView(image).setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                analyticsTracker.trackEvent("Chat - Share Image", "1.x.2 Image Upload Confirmation CANCEL", gaLabel, 1, true);
            }
        }).setCancelable(false).show();
    }

    /**
     * Only stores the message locally: a queued, undelivered picture with a
     * RandomStringGenerator(9) id, the current time, empty text, and the local uri marked not
     * uploaded. Once it is stored, a ChatStateEvent for the target is posted and the input box is
     * cleared.
     */
    public void sendImageMessage(Uri imageUri) {
        String localPath = imageUri.toString();
        String messageId = new RandomStringGenerator(9).nextString();

        OutgoingMessage outgoing = new OutgoingMessage(session.getAddress(),
                targetUser.getPhone(),
                new GregorianCalendar().getTimeInMillis(),
                0,
                "",
                OutgoingMessage.DeliveryStatus.notDelivered,
                OutgoingMessage.MessageSendState.inQueue,
                messageId, ChatConstants.ChatKind.picture);

        // The business's user nick is attached when there is one. Supplier builds also record the
        // session agent id as the source nick.
        if (business != null && business.getUserNick() != null) {
            outgoing.setNick(business.getUserNick());
        }

        if (ConsumerVariant.defaultRole.equals(UserRole.supplier)) {
            outgoing.setSourceNick(session.getSession().getAgentId());
        }

        outgoing.setLocalImageLocationUri(localPath);
        outgoing.setAttachmentUploadStatus(ChatConstants.UploadState.notUploaded);

        UserChatListData.getInstance(getActivity()).observeReceivedMessage(outgoing, false).subscribeOn(scheduler)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long id) {
                        eventBus.post(new ChatStateEvent(targetUser.getPhone(), true));
                    }
                });

        if (chatEditText != null) {
            chatEditText.setText("");
            updateSendButton();
            chatEditText.requestFocus();
        }
    }

    /**
     * Returns a ChatPaymentFragment with arguments under the same keys readArguments reads.
     * message becomes the 'query' JSON for setQuery, and a deepLinkStartTime of 0 turns off
     * deep-link timing.
     */
    public static Fragment newInstance(String fromUserId,
                                                   User targetUser,
                                                   Business business,
                                                   String message,
                                                   long deepLinkStartTime) {
        Fragment fragment = new ChatPaymentFragment();
        Bundle args = new Bundle();

        args.putParcelable("garritor.chatclient.activity.extra.targetUserId", targetUser);
        args.putParcelable("TARGET_BUSINESS", business);
        args.putString("garritor.chatclient.activity.extra.FROM_USER", fromUserId);
        args.putString("query", message);
        args.putLong("deepLinkStartTime", deepLinkStartTime);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Synchronized shared renderer for subclasses. Null bill or receipt maps keep the previous
     * ones. The first call with a view builds the adapter and takes ownership of the cursor. Later
     * calls with a non-empty cursor swap it in, close the old one and choose a scroll. An empty
     * listing leaves the shown cursor in place.
     */
    protected synchronized void renderChatList(ChatListing chatListing, Map<String, Bill> billObj, Map<String, PurchaseDetails> receiptObj,
                                               boolean scrollToEnd, Business business, boolean keepPosition) {
        latestOrderInfos = chatListing.getChatInfo();
        if (billObj != null) {
            billsById = billObj;
        }
        if (receiptObj != null) {
            receiptsById = receiptObj;
        }
        if (recyclerView != null) {
            if (chatAdapter == null) {
                chatAdapter = new ChatRecyclerAdapter(getActivity(), chatListing.getCursor(), billObj, receiptObj, targetUser.getPhone(), typefaceManager, this, analyticsTracker, business, session, eventBus, null, orderInfos, latestOrderInfos);
                chatAdapter.setLoading(showTimestamps);
                chatAdapter.setLoadMoreHidden(!chatListing.isHasMore());
                // 3 dp converted to pixels with the screen density; for example, density 2.0 gives
                // 6 px. It is added only when the adapter is built, so each view gets one
                // decoration.
                recyclerView.addItemDecoration(new BottomSpaceDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics)));
                layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setStackFromEnd(true);
                recyclerView.setLayoutManager(layoutManager);
                if (this.business != null) {
                    chatAdapter.setFilter(this.business.getBusinessName());
                }
                recyclerView.setAdapter(chatAdapter);
                lastItemCount = chatListing.getCursor().getCount();
                // From here the fragment owns this cursor; it is closed when replaced or in
                // onDestroyView.
                messageCursor = chatListing.getCursor();
                if (recyclerView != null && chatListing.getCursor().getCount() > 0) {
                    recyclerView.smoothScrollToPosition(chatListing.getCursor().getCount());
                }
            } else if (chatAdapter != null) {
                if (chatListing.getCursor().getCount() > 0) {
                    chatAdapter.setCursor(chatListing.getCursor());
                    chatAdapter.setOrderChats(latestOrderInfos);
                    if (messageCursor != null) {
                        messageCursor.close();
                    }
                    messageCursor = chatListing.getCursor();
                    // notifyDataSetChanged is posted to the UI thread and skipped when the
                    // fragment is detached.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatAdapter.notifyDataSetChanged();
                            }
                        });

                    // scrollToEnd without keepPosition goes to count - 1 in consumer builds and to
                    // count in supplier builds, so 12 rows give 11 or 12. keepPosition scrolls
                    // only when the count has grown past lastItemCount. Otherwise the list always
                    // goes to count.
                    if (scrollToEnd && !keepPosition) {
                        if (recyclerView != null && chatListing.getCursor().getCount() > 0) {
                            int position = ConsumerVariant.defaultRole.equals(UserRole.supplier) ? chatListing.getCursor().getCount() : chatListing.getCursor().getCount() - 1;
                            recyclerView.smoothScrollToPosition(position);
                            lastItemCount = chatListing.getCursor().getCount();
                        }
                    } else if (keepPosition) {
                        if (chatListing.getCursor().getCount() > lastItemCount && recyclerView != null) {
                            lastItemCount = chatListing.getCursor().getCount();
                            if (chatListing.getCursor().getCount() > 0) {
                                recyclerView.smoothScrollToPosition(chatListing.getCursor().getCount());
                            }
                        }
                    } else {
                        lastItemCount = chatListing.getCursor().getCount();
                        if (recyclerView != null)
                            recyclerView.smoothScrollToPosition(chatListing.getCursor().getCount());
                    }
                }
                // Read receipts are sent whenever the count differs from the previous render,
                // including the first change away from 0.
                int currentMessageCount = chatListing.getCursor().getCount();
                if (currentMessageCount != lastMessageCount) {
                    lastMessageCount = currentMessageCount;
                    markAsRead();
                }
                // An empty listing whose cursor is not the shown one is closed here, since the
                // adapter never takes it.
                if (currentMessageCount == 0 && chatListing.getCursor() != messageCursor) {
                    chatListing.getCursor().close();
                }
            }

            if (recyclerView != null) {
                // Whenever the list's bottom edge moves up, the list scrolls to the last item 100
                // ms later. Each render replaces the listener registered by the previous one.
                recyclerView.removeOnLayoutChangeListener(scrollOnLayoutListener);
                scrollOnLayoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v,
                                               int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        // Example: the bottom moving from 1800 to 1100 px triggers the delayed
                        // scroll; the bottom growing back does not.
                        if (recyclerView != null && bottom < oldBottom) {
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Errors from the delayed scroll, such as a missing adapter,
                                    // are logged and not thrown.
                                    try {
                                        if (recyclerView != null)
                                            recyclerView.smoothScrollToPosition(
                                                    recyclerView.getAdapter().getItemCount() - 1);
                                    } catch (Exception ex) {
                                        Logger.logError("UserChatListFragment", "Exception " + ex.getMessage());
                                    }
                                }
                            }, 100);
                        }
                    }
                };
                recyclerView.addOnLayoutChangeListener(scrollOnLayoutListener);
            }

            if (targetUser.getReferralCode() != null && chatAdapter.getItemCount() > 0) {

                // scroll to the message matching the user's referral code, then clear it
                for (int i = chatAdapter.getItemCount() - 1; i >= 0; i--) {
                    if (chatAdapter.getItemViewType(i) != 1001 && chatAdapter.getItemViewType(i) != 1000) {
                        int j = i - 1;
                        OutgoingMessage message = chatAdapter.getMessage(j);
                        if (message != null && message.getChatMessageId().equals(targetUser.getReferralCode())) {
                            recyclerView.scrollToPosition(i);
                            UserRepository.getInstance(getContext()).clearUserAssociation(targetUser.getPhone()).subscribe();
                            targetUser.setDeviceId(null);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Null until a render has received a bill map.
     */
    @Override
    public Map<String, Bill> getBills() {
        return billsById;
    }

    @Override
    public Map<String, PurchaseDetails> getWallets() {
        return receiptsById;
    }

    /**
     * Keeps the field and the ChatHandler's user the same. messageSender must already exist, so
     * this cannot run before onCreate builds it.
     */
    protected void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
        messageSender.setUser(targetUser);
    }

    /**
     * Marks this chat as active by storing the target phone in the application's token, which
     * onPause clears. It posts a chat-state event, sends read receipts and clears notifications,
     * refetching the user first when it has a last-updated time. It then runs a pending
     * navigate-back, clears stored order chats and updates the unseen count.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        BaseApplication.getInjectedInstance().token = targetUser.getPhone();
        eventBus.post(new ChatStateEvent(targetUser.getPhone(), false, true, true));
        markAsRead();
        if (targetUser.getLastUpdated() != 0L)
        {
            UserRepository.getInstance(getActivity()).fetchUser(targetUser.getPhone()).subscribe(new rx.functions.Action1<User>() {
                @Override
                public void call(User user) {
                    if (user != null) {
                        setTargetUser(user);
                        notificationHelper.clearUserNotifications(targetUser);
                    }
                }
            });
        }
        else
        {
            notificationHelper.clearUserNotifications(targetUser);
        }
        navigateBackIfNeeded();

        OrderChatStore.getInstance(getContext()).clearOrderChats(targetUser.getPhone()).subscribe();
        UserRepository.getInstance(getActivity()).fetchUserById(targetUser.getPhone()).subscribe(new rx.functions.Action1<User>() {
            @Override
            public void call(User user) {

                if (user!=null) {
                    UserRepository.getInstance(getActivity()).updateUnseenCount(user,true);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Runs once per set flag. The host activity must be a UserChatMessageActivity; it is asked to
     * move to this business's chat tab after 300 ms.
     */
    protected void navigateBackIfNeeded() {
        if (shouldNavigateBack) {
            shouldNavigateBack = false;
                ((UserChatMessageActivity) getActivity()).scrollToPageDelayed(UserChatMessageActivity.getChatTabIndex(business), 300L);
        }
    }

    protected void markAsRead() {
        UserChatListData.getInstance(getActivity()).sendReadReceipts(targetUser).subscribe();
    }

    /**
     * The active-chat token is cleared before super.onPause. The unseen count is updated again as
     * the chat leaves the foreground.
     */
    @Override
    public void onPause()
    {
        BaseApplication.getInjectedInstance().token = null;
        super.onPause();

        UserRepository.getInstance(getActivity()).fetchUserById(targetUser.getPhone()).subscribe(new rx.functions.Action1<User>() {
            @Override
            public void call(User user)
            {
                if (user != null) {
                    UserRepository.getInstance(getActivity()).updateUnseenCount(user, true);
                }
            }
        });
    }

    protected boolean onMenuItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPaymentResult(boolean success, String message, int requestCode) {}

    /**
     * Does nothing when no view in the activity has focus. It hides with HIDE_NOT_ALWAYS.
     */
    protected void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Differs from hideKeyboard only in passing flags 0 instead of HIDE_NOT_ALWAYS.
     */
    protected void hideKeyboardForced() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onUserSelected(User selected) {}

    /**
     * Sends an analytics event with the business id and type 'Business'. Origin, category and name
     * are added only when they are non-null. Nothing is sent without a business.
     */
    protected void trackBusinessEvent(String eventType, String origin) {
        if (business != null) {
            AnalyticsEvent ae = new AnalyticsEvent.AnalyticsEventBuilder(eventType)
                    .withAttribute("Id", business.getId())
                    .withAttribute("Type", "Business").build();
            if (origin != null) {
                ae.putAttribute("Origin", origin);
            }
            if (business.getCategory() != null) {
                ae.putAttribute("Category", business.getCategory());
            }
            if (business.getBusinessName() != null) {
                ae.putAttribute("Name", business.getBusinessName());
            }
            CleverTapUtils.pushAnalyticsEvent(getActivity(), ae);
        }
    }

    /**
     * Subclasses schedule a reload for the given message after the delay. onBillDataUpdatedEvent
     * calls it with 10,000 ms and shouldLoad true.
     */
    protected abstract void refreshAfterDelay(String messageId, long delay, boolean shouldLoad, String tag);

    /**
     * Skips when the menu dialog is already showing. Consumer builds need a business and show its
     * name; supplier builds show the user's display name. On block, the host activity is marked
     * chat-ready when the returned user's terms flag is set, its menu is refreshed, the removal is
     * tracked, and onUserRemoved closes the screen.
     */
    protected void showBlockMenu(User user) {
        if (menuDialog == null || !menuDialog.isShowing()) {
            analyticsTracker.trackRequest(new LogEntry("Chat - BlockProfile", "0. Block Profile Menu Clicked"));
            String name = user.getDisplayName();
            boolean consumerView = false;
            if (ConsumerVariant.defaultRole.equals(UserRole.consumer)) {
                if (business == null) return;
                name = business.getBusinessName();
                consumerView = true;
            }

            profileBlocker.showBlockUserDialog(user
                    , analyticsTracker
                    , session
                    , name
                    , consumerView
                    , new BlockDialog.BlockCallback() {
                        @Override
                        public void onBlocked(User user) {
                            if (user != null && getActivity() != null) {
                                if (user.isTermsAccepted()) {
                                    ((UserChatMessageActivity) getActivity()).setChatReady(true);
                                }
                                ActivityCompat.invalidateOptionsMenu(getActivity());
                                ((UserChatMessageActivity) getActivity()).showOverflowMenu();
                                trackBusinessEvent("Removed", "Chat Menu");
                                onUserRemoved(user);
                            }
                        }
                    });
        }
    }

    /**
     * Adopts the returned user both here and on the host activity, then leaves through the
     * activity's back handling.
     */
    private void onUserRemoved(User user) {
        this.setTargetUser(user);
        if (getActivity() != null)
        {
            ((UserChatMessageActivity) getActivity()).user = user;
            ActivityCompat.invalidateOptionsMenu(getActivity());
            ((UserChatMessageActivity) getActivity()).onBackPressed();
        }
    }

    protected void setActionButton(Button actionButton) {
        this.actionButton = actionButton;
    }

    /**
     * Events for other users are ignored. Empty text hides the banner and any other text shows it.
     */
    protected void onGotBannerTextEvent(GotBannerTextEvent event) {
        if (event.getUserId().equals(targetUser.getPhone())) {
            bannerText.setText(event.getText());
            if (TextUtils.isEmpty(event.getText())) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Sends an order chat card through ChatHandler. Only onBegin acts, unblocking a target whose
     * terms flag is set.
     */
    public void placeOrderWithExtras(String line1, OrderExtras extras) {
        messageSender.sendOrderChatCard(business, line1, extras, new ChatHandler.OrderCallbacks() {
            @Override
            public void onBegin() {
                if (targetUser.isTermsAccepted()) {
                    unblockProfile(targetUser, false);
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Shows a non-cancelable 'Placing order...' dialog between showLoading and hideLoading. On
     * completion it moves to the chat tab after 100 ms. On error, when a dialog exists and the
     * activity is not finishing, it replaces the dialog with a connection error alert.
     */
    public void placeJsonOrder(JSONObject json, final String status) {
        messageSender.handleAddressChoice(business, json, status, new ChatHandler.OrderCallbacks() {
            @Override
            public void onBegin() {
                if (targetUser.isTermsAccepted()) {
                    unblockProfile(targetUser, false);
                }
            }

            @Override
            public void showLoading() {
                showProgress("Placing order...", false);
            }

            @Override
            public void hideLoading() {
                dismissProgress();
            }

            @Override
            public void onComplete() {
                if (getActivity() != null) {
                    dismissProgress();
                    ((UserChatMessageActivity) getActivity()).scrollToPageDelayed(BaseUserChatMessageActivity.getChatTabIndex(business), 100L);
                }
            }

            @Override
            public void onError() {
                if (getActivity() != null && progressDialog != null && !getActivity().isFinishing()) {
                    dismissProgress();
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle("Error")
                            .setMessage("Please check your connection")
                            .setPositiveButton("OK", null)
                            .show();
                }
            }
        });
    }

    /**
     * A failure calls onOrderCancelled, which does nothing here unless a subclass overrides it.
     */
    public void sendOrderPayload(JSONObject reqPayload) {
        messageSender.handleBusinessRequest(reqPayload, new ChatHandler.OrderCallbacks() {
            @Override
            public void onBegin() {
                if (targetUser.isTermsAccepted()) {
                    unblockProfile(targetUser, false);
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {
                onOrderCancelled();
            }
        });
    }

    protected void onOrderCancelled() {
    }

    /**
     * On both the given user and the host activity's user it clears the terms flag and sets the
     * email-verified flag, then marks the chat not ready and saves the user. It sends an unblock
     * message for the target phone with the session address and restores business groups. The
     * optional toast reads ' Unblocked.' for suppliers and ' Added <name>' otherwise, using the
     * business name in consumer builds.
     */
    protected void unblockProfile(User user, boolean withToast) {
        analyticsTracker.trackRequest(new LogEntry("Chat - UnblockProfile", "0. Unblock Profile Menu Clicked"));
        String name = user.getDisplayName();
        if (ConsumerVariant.defaultRole.equals(UserRole.consumer)) {
            name = user.getBusinessName();
        }
        user.setTermsAccepted(false);
        user.setEmailVerified(true);
        ((BaseUserChatMessageActivity)getActivity()).user.setTermsAccepted(false);
        ((BaseUserChatMessageActivity)getActivity()).user.setEmailVerified(true);
        ((UserChatMessageActivity)getActivity()).setChatReady(false);

        UserRepository.getInstance(getActivity()).updateUserAsync(user, true).subscribe();

        String token = session.getAddress();
        String msisdn = user.getPhone();
        MqttMessageFactory
                .sendUnblock(getActivity().getApplicationContext(), msisdn, token);
        GroupMembershipManager.getInstance(getContext()).restoreBusinessGroups(user.getPhone()).subscribe();

        if (withToast) {
            Toast.makeText(getActivity(), ConsumerVariant.defaultRole.equals(UserRole.supplier) ? " Unblocked." : " Added " + name, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }


    @Override
    public void showBill(Bill bill) {}

    /**
     * Tells event-bus subscribers that an order was placed.
     */
    @Override
    public void onOrderPlaced() {
        eventBus.post(new OrderPlacedEvent());
    }

    /**
     * Posts a chat-state event for this target so that subscribers can reload after a save.
     */
    @Override
    public void onMessageSaved() {
        eventBus.post(new ChatStateEvent(targetUser.getPhone(), true));
    }

    /**
     * Sets loadingOlder so that the reload starts from the current cursor size, then reloads
     * keeping the position, without scrolling to the end and without bills.
     */
    @Override
    public void refreshBills() {
        loadingOlder = true;
        loadChatMessages(false, false, false, true);
    }

    @Override
    public void startActivityForChatResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the crop callback, then starts the picker directly on this fragment.
     */
    @Override
    public void startImagePickerForResult(Intent intent, int requestCode, CropOptions callback) {
        reactCallback = callback;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the key, then starts the picker through startActivityForChatResult.
     */
    @Override
    public void startFilePickerForResult(Intent intent, int requestCode, String key) {
        pendingKey = key;
        startActivityForChatResult(intent, requestCode);
    }

    /**
     * Hands the update to OrderChatStore and returns its observable to the caller.
     */
    @Override
    public rx.Observable<Boolean> sendChatInfo
            (final OrderChatInfo info, final String sellerUserId, boolean badgeCtaStatus) {
        return OrderChatStore.getInstance(getActivity()).updateOrderChatInfo(info, sellerUserId, badgeCtaStatus);
    }

    /**
     * Runs on the main looper. For a non-null order it builds an initial native-menu payment
     * attempt with two RandomStringGenerator(9) ids, a zero amount and the business's seller id,
     * name, icon, category and wallet-only flag. It then opens the native payment screen with that
     * mode's ordinal as 'paymentType'.
     */
    @Override
    public void onMenuOrderUpdated(final MenuOrder order, final Business business) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (order != null) {
                    PaymentAttempt paymentAttempt = new PaymentAttempt(
                            new RandomStringGenerator(9).nextString()
                            , true
                            , 0.0d
                            , ""
                            , new PrefManager(BaseApplication.getInjectedInstance()).getAddress()
                            , business.getSupplierLoggedInId()
                            , business.getBusinessName()
                            , business.getProfileIconUrl()
                            , PaymentAttempt.PaymentStep.init
                            , ""
                            , new RandomStringGenerator(9).nextString()
                            , BillingController.PaymentMode.NATIVE_MENU.ordinal()
                            , business.getCategory()
                            , order.menuOrderId(),
                            business.isWalletPaymentOnly()
                    );
                    Intent paymentIntent = NativePaymentActivity
                            .createIntent(
                                    getActivity()
                                    , paymentAttempt
                            );
                    paymentIntent.putExtra("paymentType", BillingController.PaymentMode.NATIVE_MENU.ordinal());
                    startActivity(paymentIntent);
                }
            }
        });
    }

    /**
     * Returns false in this base class.
     */
    public boolean isPaymentEnabled() {
        return false;
    }

    /**
     * Called with null maps for a plain listing, and again with both maps once loadChatWithBills
     * has fetched them.
     */
    protected abstract void bindChatData(ChatListing chatListing, Map<String, Bill> billObj, Map<String, PurchaseDetails> receiptObj, boolean scrollToEnd, boolean keepPosition);

    /**
     * Called by the alternate input button for every role.
     */
    protected abstract void showEmptyState();

    protected abstract void showPaymentEnableRequest();
}
