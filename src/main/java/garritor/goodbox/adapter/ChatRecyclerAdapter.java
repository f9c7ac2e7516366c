/*
 * Feeds a chat screen from a database Cursor of messages, with one extra row at the top for a
 * load-more control. Adapter position 0 is that control, and position p maps to cursor row p-1.
 * getItemViewType encodes what each row needs as an int, onCreateViewHolder decodes it to pick the
 * holder and layout, and onBindViewHolder reads the message and its neighbours to set side,
 * grouping and order state. Every getMessage call repositions the one shared cursor. The setters
 * change loading, status, cursor, filter and order data without notifying the RecyclerView, so the
 * caller must refresh it.
 */
package garritor.goodbox.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;

import in.goodbox.summerkingapp.R;

import java.util.Map;

import garritor.goodbox.adapter.viewHolder.BusinessCardChatViewHolder;
import garritor.goodbox.adapter.viewHolder.ChatMessageViewHolder;
import garritor.goodbox.adapter.viewHolder.ContactShareChatViewHolder;
import garritor.goodbox.adapter.viewHolder.ImageChatViewHolder;
import garritor.goodbox.adapter.viewHolder.LoadMoreViewHolder;
import garritor.goodbox.adapter.viewHolder.LocationChatViewHolder;
import garritor.goodbox.adapter.viewHolder.NeutralChatViewHolder;
import garritor.goodbox.adapter.viewHolder.PaymentRequestChatViewHolder;
import garritor.goodbox.adapter.viewHolder.QuickOrderPayViewHolder;
import garritor.goodbox.adapter.viewHolder.ReactNativeChatViewHolder;
import garritor.goodbox.adapter.viewHolder.ReceiptChatViewHolder;
import garritor.goodbox.adapter.viewHolder.TextChatViewHolder;
import garritor.goodbox.adapter.viewHolder.WelcomeChatViewHolder;
import garritor.goodbox.bill.OrderChatStore;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.model.db.UserChatMessageTable;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the toast and for finishing the screen when the cursor cannot reach a row.
     */
    private Activity activity;
    /**
     * Shared by every lookup; each getMessage call moves its position.
     */
    public Cursor cursor;

    String currentUserId;
    FontManager fontManager;
    BillingController actionHandler;
    AnalyticsTracker analyticsTracker;
    /**
     * When true, onBindViewHolder collapses the header row to zero size instead of just hiding its
     * content.
     */
    boolean loadMoreHidden =false;
    /**
     * The header row's original layout params, copied the first time it is collapsed and used to
     * restore its size when it is shown again.
     */
    private RecyclerView.LayoutParams loadMoreLayoutParams;
    /**
     * While true, order rows are bound with their chat info and their loading placeholder is
     * hidden.
     */
    boolean loading = false;
    boolean showStatus = false;
    String filter;
    private final Business business;
    UserChatMessageTable cursorMapper;
    PrefManager session;

    /**
     * Handed to every order row holder created in onCreateViewHolder.
     */
    private Map<String,OrderChatInfo> pendingOrderChats;
    /**
     * Keyed by chat message id; getItemViewType reads unread counts from it and order rows are
     * bound with it.
     */
    private Map<String,OrderChatInfo> orderChats;

    com.squareup.otto.Bus eventBus;
    String translationLanguage;

    /**
     * bills, purchaseDetailsMap and reactInstanceManager are accepted but not stored. session must
     * be non-null because it is read right away.
     */
    public ChatRecyclerAdapter (Activity activity,
                                Cursor cursor,
                                Map<String,Bill> bills,
                                Map<String,PurchaseDetails> purchaseDetailsMap,
                                String currentUserId,
                                FontManager fontManager,
                                BillingController actionHandler,
                                AnalyticsTracker analyticsTracker,
                                Business business,
                                PrefManager session,
                                com.squareup.otto.Bus eventBus,
                                ReactInstanceManager reactInstanceManager,
                                Map<String, OrderChatInfo> pendingOrderChats,
                                Map<String, OrderChatInfo> orderChats
    ){

        this.activity = activity;
        this.cursor = cursor;
        this.currentUserId = currentUserId;
        this.fontManager= fontManager;
        this.actionHandler = actionHandler;
        this.analyticsTracker = analyticsTracker;
        this.business = business;
        this.pendingOrderChats = pendingOrderChats;
        this.orderChats = orderChats;

        cursorMapper = new UserChatMessageTable();
        this.session = session;
        this.eventBus = eventBus;
        // Read once; falls back to "None" when the preference is unset, and is passed to each text
        // row holder.
        this.translationLanguage = session.getDefaultPrefs().getString("language_translation_preference","None");
    }


    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void setLoadMoreHidden(boolean hidden){
        this.loadMoreHidden=hidden;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1001 is the load-more header; tapping its text asks the BillingController to
        // refresh bills.
        if (viewType == 1001) {
            viewHolder = new LoadMoreViewHolder(inflater.inflate(R.layout.load_more, parent, false));

            ((LoadMoreViewHolder)viewHolder).loadMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionHandler.refreshBills();
                }
            });
        } else if(viewType == 1000) {
            // Type 1000 covers system messages and rows whose message could not be read.
            viewHolder = new NeutralChatViewHolder(inflater.inflate(R.layout.chat_item_neutral_new, parent, false), fontManager, session, currentUserId, analyticsTracker, eventBus, actionHandler);
            ((ChatMessageViewHolder)viewHolder).unbind();
        } else {

            // order view types carry the unread count above 2000
            int kindIndex = viewType;
            // Order rows with known info arrive as 2000 plus their unread count, so 2005 means an
            // order with 5 unread; kindIndex is mapped back to the order ordinal here, and the
            // count is recovered below. This relies on every ChatKind ordinal staying below 1000.
            if(viewType >= 2000)
            {
                kindIndex = ChatConstants.ChatKind.order.ordinal();
            }

            // An index outside ChatKind's range throws here, so only the codes produced by
            // getItemViewType are valid.
            switch (ChatConstants.ChatKind.values()[kindIndex]) {
                case quickorder:
                    viewHolder = new QuickOrderPayViewHolder(inflater.inflate(R.layout.chat_item_quick_order, parent, false), fontManager, actionHandler, analyticsTracker, session);
                    break;
                case bill:
                    viewHolder = new PaymentRequestChatViewHolder(inflater.inflate(R.layout.chat_item_payment_request, parent, false), fontManager, actionHandler, analyticsTracker, session);
                    break;
                case receipt:
                    viewHolder = new ReceiptChatViewHolder(inflater.inflate(R.layout.chat_item_receipt, parent, false), fontManager, actionHandler, analyticsTracker, session, currentUserId);
                    break;
                case picture:
                    viewHolder = new ImageChatViewHolder(inflater.inflate(R.layout.chat_item_image, parent, false), fontManager, session);
                    break;
                case metachat:
                    viewHolder = new ContactShareChatViewHolder(inflater.inflate(R.layout.chat_item_metachat_contact_share, parent, false), fontManager, actionHandler, analyticsTracker, session);

                    break;
                case businessCard:
                    viewHolder = new BusinessCardChatViewHolder(inflater.inflate(R.layout.chat_item_business_card, parent, false), fontManager, actionHandler, analyticsTracker, session);

                    break;
                case location:
                    viewHolder = new LocationChatViewHolder(inflater.inflate(R.layout.chat_item_location, parent, false),fontManager,session);
                    break;

                case welcome:
                    viewHolder = new WelcomeChatViewHolder(inflater.inflate(R.layout.chat_item_welcome, parent, false),fontManager,session,actionHandler,analyticsTracker);
                    break;
                case order:
                    View view = inflater.inflate(R.layout.chat_item_react_native, parent, false);
                    int unreadCount = 0;
                    if(viewType >= 2000) {
                        unreadCount = viewType - 2000;
                    }

                    // Height is 8 dp per unit: 5 unread gives 40 dp. With no unread count (type
                    // 2000, or the plain order ordinal when orderChats has no entry),
                    // DEFAULT_PAGE_SIZE is used instead.
                    int height = OrderChatStore.DEFAULT_PAGE_SIZE;

                    if(unreadCount != 0) {
                        height = unreadCount;
                    }

                    // -1 is MATCH_PARENT, so the React root spans the row width and gets the
                    // height worked out above.
                    FrameLayout.LayoutParams reactNativeLayout = new FrameLayout.LayoutParams(-1,
                            FileResourceUtils.dpToPx(height * 8, view.getContext()));
                    viewHolder = new ReactNativeChatViewHolder(view,fontManager,business,session,null,pendingOrderChats);
                    ((ReactNativeChatViewHolder)viewHolder).reactRootView.setLayoutParams(reactNativeLayout);
                    break;

                default:
                    // Any kind without its own case, text included, gets the text holder with the
                    // translation language.
                    viewHolder = new TextChatViewHolder(inflater.inflate(R.layout.chat_item_text, parent, false), fontManager,business,session, translationLanguage);
                    break;
            }
            //initiate controls independent of source
            ((ChatMessageViewHolder) viewHolder).unbind();
        }

        return viewHolder;
    }

    /**
     * Codes: 1001 for the header, 1000 for a system message or unreadable row, 2000 plus unread
     * count for an order that has an entry in orderChats, and otherwise the ChatKind ordinal.
     */
    @Override public int getItemViewType(int position) {
        // Note that unlike in ListView adapters, types don't have to be contiguous
        if (position ==0) {
            return 1001;
        } else {

            // Shifted by one because position 0 is the header.
            OutgoingMessage message = getMessage(position-1);
            // A null here means getMessage failed and has already finished the activity.
            if (message == null || message.isSystemMessage()) {
                return 1000;
            }

            ChatConstants.ChatKind kind = message.getChatType();

            if(kind.equals(ChatConstants.ChatKind.order))
            {
                OrderChatInfo info = orderChats.get(message.getChatMessageId());
                if(info != null)
                {
                    // Example: 3 unread gives type 2003, which onCreateViewHolder turns into a 24
                    // dp order row.
                    return info.getUnreadCount() + 2000;
                }
            }

            return kind.ordinal();
        }
    }


    public OutgoingMessage getMessage(int position) {
        // On failure it logs to Crashlytics, shows a toast and finishes the activity, then returns
        // null; both callers treat null as nothing to show.
        if(cursor.moveToPosition(position)) {
            return cursorMapper.fromCursor(cursor);
        } else {
            CrashlyticsManager.logException(new UnsupportedOperationException("Cursor did not move to position " +
                    position + " size: " + cursor.getCount()));
            Toast.makeText(activity, "Something went wrong while loading chats", Toast.LENGTH_LONG).show();
            activity.finish();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the cursor count, for the header row.
        return cursor.getCount()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  viewHolder, int position) {

        if (position > 0) {
            Logger.logDebug("ChatRecyclerAdapter","Chat Added");
            ChatMessageViewHolder holder = (ChatMessageViewHolder) viewHolder;
            OutgoingMessage message = getMessage(position-1);
            if (message == null) {
                return;
            }

            // A message sent by currentUserId is marked incoming, and one from any other sender is
            // marked outgoing.
            ChatMessageViewHolder.MessageSide side = message.getFromUserId().equals(currentUserId) ?
                    ChatMessageViewHolder.MessageSide.incoming : ChatMessageViewHolder.MessageSide.outgoing;

            // System and order messages are always neutral, whoever sent them.
            if (message.isSystemMessage() || message.getChatType().equals(ChatConstants.ChatKind.order)) {
                side = ChatMessageViewHolder.MessageSide.neutral;
            }

            // The row above, if any; the first message has no previous.
            OutgoingMessage previous = position > 1 ? getMessage(position - 2) : null;

            // next is the following row unless this is the last one. With 3 messages (item count
            // 4), position 2 reads row 2, while position 3 gets null because 2 < 2 fails.
            OutgoingMessage next = position - 1 < getItemCount()- 2 ? getMessage(position) : null;

            holder.bindReply(previous,message,next,side);

            holder.setSide(side);

            // Precedence makes this (different sender) OR (no previous), so the first message
            // always starts a section.
            boolean newSection = previous != null && !message.getFromUserId().equals(previous.getFromUserId()) ||
                    previous == null;

            holder.bindMessage(message,previous,side, newSection);

            // The cast is valid because a non-system order row always gets type 2000+ or the order
            // ordinal, and both build a ReactNativeChatViewHolder.
            if (!message.isSystemMessage() && message.getChatType().equals(ChatConstants.ChatKind.order)){

                ReactNativeChatViewHolder reactNativeChatViewHolder = (ReactNativeChatViewHolder) holder;

                // Chat info is bound only while loading; in the same state the placeholder is
                // hidden, and it shows whenever loading is false.
                if(loading) {
                    reactNativeChatViewHolder.bindChatInfo(message, previous, side, newSection,orderChats,showStatus);
                    reactNativeChatViewHolder.emitDataChanged(showStatus);
                }

                reactNativeChatViewHolder.loadingPlaceHolderLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
                // Order rows never show the time or the delivery status.
                reactNativeChatViewHolder.timeLayout.setVisibility(View.GONE);
                reactNativeChatViewHolder.deliveryStatus.setVisibility(View.GONE);
            }

        } else if (position == 0) {
            Logger.logDebug("ChatRecyclerAdapter","Load more Added");
            LoadMoreViewHolder holder = (LoadMoreViewHolder) viewHolder;
            holder.loadMoreParent.setVisibility(loadMoreHidden?View.GONE:View.VISIBLE);
            if(loadMoreHidden){
                Logger.logDebug("ChatRecyclerAdapter","Load more Added - Hidden");
                RecyclerView.LayoutParams top =(RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                // Copied only once, so a later collapse cannot overwrite the original size with
                // the zeroed one.
                if (loadMoreLayoutParams == null) {
                    loadMoreLayoutParams = new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) top);
                }
                // Zero margins and size make the collapsed header take no space in the list.
                top.setMargins(0,0,0,0);
                top.height = 0;
                top.width = 0;
                holder.itemView.setLayoutParams(top);
            } else if (loadMoreLayoutParams != null) {
                RecyclerView.LayoutParams top =(RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                top.setMargins(loadMoreLayoutParams.leftMargin, loadMoreLayoutParams.topMargin,
                        loadMoreLayoutParams.rightMargin, loadMoreLayoutParams.bottomMargin);
                top.height = loadMoreLayoutParams.height;
                top.width = loadMoreLayoutParams.width;
                holder.itemView.setLayoutParams(top);
            }
        }
    }

    /**
     * Order row heights are fixed when the holder is created, so a changed unread count only takes
     * effect through the new view type that getItemViewType then reports.
     */
    public void setOrderChats(Map<String, OrderChatInfo> orderChats) {
        this.orderChats = orderChats;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Only order rows have a date header to hide when they leave the window.
        if(holder instanceof ReactNativeChatViewHolder)
        {
            ReactNativeChatViewHolder nativeChatViewHolder = (ReactNativeChatViewHolder) holder;
            nativeChatViewHolder.hideDateHeader();
        }

    }
}
