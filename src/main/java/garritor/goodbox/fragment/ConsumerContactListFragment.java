/*
 * Shows the consumer's contact grid, optionally scoped to one business group, and keeps it current
 * as change events arrive on the event bus. A RefreshEvent passes through
 * onContactListChangedEvent, which reloads at once and throttles bursts, into
 * handleContactListChanged. That method loads a cursor off the main thread; refreshCursor fetches
 * a settings snapshot for it, and populateAdapter installs the cursor, sets the group headers and
 * refreshes quick-access suggestions. The adapter, its drag-to-reorder touch helper and its
 * spacing decoration are built once per view and dropped in onDestroyView; later loads only swap
 * cursors, and previousCursor tracks the one in use so that each replaced cursor gets closed.
 * Tapping a tile opens a group screen or, after a user and business lookup, a chat; for signed-out
 * consumers a history-import prompt may fill the info area.
 */
package garritor.goodbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

import com.squareup.otto.Subscribe;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.BrandsListActivity;
import garritor.goodbox.activity.BusinessGroupActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.adapter.ContactGridAdapter;
import garritor.goodbox.adapter.ContactRecord;
import garritor.goodbox.adapter.ContactSpanSizeLookup;
import garritor.goodbox.adapter.MainGridLayoutManager;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.HistorySyncMaster;
import garritor.goodbox.bill.SystemMessageHandler;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.HistoryRequestEvent;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.listeners.ItemActionListener;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.SettingsSnapshot;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.view.SpacingItemDecoration;

public class ConsumerContactListFragment extends BaseFragment {
    @InjectView(R.id.see_all_shop_button)
    CardView sellAllShopsBtn;
    @InjectView(R.id.contact_list_view)
    RecyclerView contactListView;
    @InjectView(R.id.loading_suppliers_progressbar)
    ProgressBar progressBar;
    @InjectView(R.id.info_display_layout)
    FrameLayout infoDisplayLayout;
    @InjectView(R.id.ll_empty_list)
    LinearLayout mEmptyListLL;

    @InjectView(R.id.group_header_layout)
    RelativeLayout groupHeaderLayout;
    @InjectView(R.id.business_header)
    LinearLayout businessHeader;
    @InjectView(R.id.empty_view_header)
    RelativeLayout emptyViewHeader;

    @InjectView(R.id.error_message)
    TextView errorMsg;
    @InjectView(R.id.text_header)
    TextView groupBusiness;

    /**
     * Set from the fragment arguments in onViewCreated; true only when newInstance was given a
     * non-null group.
     */
    boolean hasBusinessGroup = false;

    /**
     * Per-contact flags from the latest settings snapshot. They reach the adapter at construction
     * and, on later loads, through setClosedMap. Null until a non-null snapshot arrives.
     */
    Map<String, Boolean> contactFlags;

    /**
     * Per-contact labels from the same snapshot; handed to the adapter only when it is first
     * built.
     */
    Map<String, String> contactLabels;

    /**
     * Drag-target tolerance in pixels, computed from 50 dp in onViewCreated and read by
     * chooseDropTarget.
     */
    int swipeThreshold;

    /**
     * Null means the grid is not yet set up for the current view: populateAdapter builds it then,
     * and onDestroyView resets it to null.
     */
    ContactGridAdapter contactAdapter = null;

    /**
     * The cursor the adapter currently reads. Whoever installs a new cursor closes this one first,
     * so this field keeps at most one cursor open.
     */
    Cursor previousCursor;

    /**
     * Counts every refresh event over the life of this fragment instance and is never reset. The
     * throttle uses it to spot the very first event and every third one.
     */
    int contactChangeCount;

    BusinessGroup businessGroup = null;

    private String appName;

    /**
     * Main-looper handler that holds the pending delayed reload; scheduleRefresh replaces it each
     * time it runs.
     */
    Handler refreshHandler;

    /**
     * True while a burst of reloads is in progress. It is cleared by the delayed reload, by a
     * result under five rows in onContactsLoaded, or by every third event of a burst.
     */
    boolean refreshPending = false;

    /**
     * The bundle key must match the one read in onViewCreated; a null group gives an unscoped
     * list.
     */
    public static Fragment newInstance(BusinessGroup group) {
        Fragment fragment = new ConsumerContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedBusinessGroup",group);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here; onResume uses it as the action bar title.
        appName = getString(R.string.app_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consumer_contact_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeThreshold = FileResourceUtils.dpToPx(50.0f, getContext());

        // Without arguments the fragment stays unscoped, and businessGroup stays null.
        if(getArguments()!=null){
            businessGroup = getArguments().getParcelable("selectedBusinessGroup");
            hasBusinessGroup = businessGroup!=null?true:false;
        }

        errorMsg.setTypeface(fontManager.getNormalTypefaceAlt());
        groupBusiness.setTypeface(fontManager.getNormalTypefaceAlt());
        if(hasBusinessGroup){
            groupHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            groupHeaderLayout.setVisibility(View.GONE);
        }

        if(businessGroup!=null){
            errorMsg.setText("All shops in "+businessGroup.getDisplayName()+" will be added shortly.");
        }

        sellAllShopsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads businessGroup without a null check, so this handler relies on being
                // reached only on a group-scoped list.
                Intent intent1 = BrandsListActivity.createIntent(getActivity(),businessGroup.getGroupId(),false,businessGroup.getDisplayName(),1,-1);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
            }
        });

        setHasOptionsMenu(true);

        // The spinner stays until the settings snapshot for a cursor arrives in refreshCursor.
        showProgress();

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty-state layout when the cursor has fewer than two rows and hides it from two
     * rows up; for example, 1 row shows it and 3 rows hide it. Visibility is only changed when it
     * actually has to flip.
     */
    private void refreshCursor(final Cursor cursor) {
        if ((cursor.getCount() < 2) && (mEmptyListLL.getVisibility() == View.GONE)) {
            mEmptyListLL.setVisibility(View.VISIBLE);
        } else if ((cursor.getCount() >= 2) && (mEmptyListLL.getVisibility() == View.VISIBLE)) {
            mEmptyListLL.setVisibility(View.GONE);
        }
        // Kept so that the nested callback passes the fragment itself, not the anonymous Action1,
        // to populateAdapter.
        final ConsumerContactListFragment contactFragment = this;
        // Settings for this cursor load first so the adapter is built with current flags and
        // labels. The subscription is tied to this fragment and runs on scheduler.
        rx.android.app.AppObservable.bindFragment(this,BusinessManager.getInstance(getActivity()).observeStoreStatus(cursor).subscribeOn(scheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object value) {
                        onSettingsLoaded((SettingsSnapshot) value);
                    }

                    public void onSettingsLoaded(SettingsSnapshot snapshot){
                        progressBar.setVisibility(View.GONE);
                        // A null snapshot keeps whatever flags and labels the previous load left,
                        // which may still be null.
                        if(snapshot!=null){
                            contactFlags = snapshot.getContactFlags();
                            contactLabels = snapshot.getContactLabels();
                        }

                        Logger.logDebug("ConsumerContactListFragment", "SystemMessage refreshCursor 1 = " + cursor.getCount());
                        populateAdapter(cursor,contactFragment);
                    }
                });
    }

    public void hideHeaders(){
        emptyViewHeader.setVisibility(View.GONE);
        businessHeader.setVisibility(View.GONE);
        groupHeaderLayout.setVisibility(View.GONE);
    }

    /**
     * Needs businessGroup to be non-null; it is called only from the group-count callback of a
     * scoped list.
     */
    public void showMoreShopsHeader(){
        groupHeaderLayout.setVisibility(View.VISIBLE);
        businessHeader.setVisibility(View.VISIBLE);
        emptyViewHeader.setVisibility(View.GONE);
        groupBusiness.setText("There are more shops in "+businessGroup.getDisplayName());
    }

    /**
     * Runs on the main thread once the settings snapshot is in. Alongside installing the cursor,
     * it asks for the filtered group cursor to choose which header shows, then refreshes
     * suggestions with the same cursor.
     */
    private void populateAdapter(final Cursor cursor, final ConsumerContactListFragment contactFragment) {
        if(hasBusinessGroup){
             final rx.functions.Action1 groupCursor = new rx.functions.Action1() {
                @Override
                public void call(Object value) {
                    onGroupCountLoaded((Cursor) value);
                }

                public void onGroupCountLoaded(Cursor c){

                    // Example: a group count of 10 with a filtered cursor of 4 rows shows "There
                    // are more shops in ...", and 0 filtered rows show the empty header. With 10
                    // filtered rows, a 10-row contact cursor hides all headers, while a 7-row one
                    // still shows the more-shops header. A negative group count hides them all.
                    if(businessGroup.getCount()>=0){

                        if(c.getCount()<=0) {
                            groupHeaderLayout.setVisibility(View.VISIBLE);
                            emptyViewHeader.setVisibility(View.VISIBLE);
                            businessHeader.setVisibility(View.GONE);
                        } else if((c.getCount()<businessGroup.getCount())){
                           showMoreShopsHeader();
                        } else if(c.getCount()>=businessGroup.getCount()) {
                            if(cursor.getCount()<c.getCount()){
                                showMoreShopsHeader();
                            } else {
                                hideHeaders();
                            }
                        }

                    } else {
                        hideHeaders();
                    }
                    // This callback owns the filtered cursor and closes it once the counts are
                    // read.
                    c.close();
                }

            };

            // Errors only get logged; the headers keep their previous state.
            BusinessGroupStore.getInstance(getContext()).getFilteredCursor(businessGroup).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(groupCursor, new rx.functions.Action1() {
                @Override
                public void call(Object value) {
                    onGroupCountError((Throwable) value);
                }

                public void onGroupCountError(Throwable e){
                    Logger.logDebug("ConsumerContactListFragment", e.getMessage());
                }
            });

        } else {
            groupHeaderLayout.setVisibility(View.GONE);
        }

        // This setup must run once per view: each pass would attach another touch helper and stack another
        // item decoration.
        if(contactAdapter == null) {
            contactListView.setVisibility(View.VISIBLE);
            contactListView.setBackgroundColor(Color.WHITE);
            // Flags and labels are captured as they stand now. The last argument tells the adapter
            // whether the list is scoped to a group.
            contactAdapter = new ContactGridAdapter(getActivity(),
                    cursor, new ItemActionListener() {
                @Override
                public void onClick(final ContactRecord contactRecord, final View view) {
                    // On the unscoped list, a group tile opens the group screen. Inside a group,
                    // or for any other tile, the tap looks up the user, then the business for that
                    // user's phone, and opens a chat.
                    if(ContactRecord.isBusinessGroup(contactRecord) && businessGroup == null){
                        BusinessGroupStore.getInstance(getContext()).getGroupById(contactRecord.getBusinessGroupId()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object value) {
                                        onGroupLoaded((BusinessGroup) value);
                                    }

                                    public void onGroupLoaded(BusinessGroup businessGroup) {
                                        // The activity may be gone by the time the lookup
                                        // completes, so both are checked before starting.
                                        if (businessGroup != null && ConsumerContactListFragment.this.getActivity()!=null) {
                                            BusinessGroupActivity.start(ConsumerContactListFragment.this.getActivity(), businessGroup);
                                        }
                                    }
                                });
                    } else {
                        rx.android.app.AppObservable.bindFragment(getFragment(), UserRepository.getInstance(getActivity()).fetchUserById(contactRecord.getUserId()))
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object value) {
                                        onUserLoaded((User) value);
                                    }

                                    public void onUserLoaded(final User user)
                                    {
                                        // A null user ends the tap without any feedback.
                                        if (user != null) {
                                            Logger.logDebug("Aggregation", "User clicking: " + user.getPhone());
                                            rx.android.app.AppObservable.bindFragment(getFragment(), BusinessManager.getInstance(getActivity()).observeBusinessByUserId(user.getPhone()))
                                                    .subscribeOn(Schedulers.newThread())
                                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                    .subscribe(new rx.functions.Action1() {
                                                        @Override
                                                        public void call(Object value) {
                                                            onBusinessLoaded((Business) value);
                                                        }

                                                        public void onBusinessLoaded(Business business){
                                                            openChat(user, business, view);
                                                        }
                                                    }, new rx.functions.Action1() {
                                                        @Override
                                                        public void call(Object value) {
                                                            onBusinessError((Throwable) value);
                                                        }

                                                        public void onBusinessError(Throwable e){
                                                            Logger.logDebug("ConsumerContactListFragment", "Exception (Ignore) 1.  " + new Exception(e).getMessage());
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onCleared() {
                    // Sends the event to both analytics trackers, then moves the parent's pager to
                    // page index 1 with smooth scrolling. When a parent exists, it must be a
                    // BaseMainFragment.
                    String details = "Explore";
                    AnalyticsHit h = new AnalyticsHit.AnalyticsHitBuilder(details, "Add A Business Clicked", null).build();
                    analyticsTracker.sendHit(h);

                    AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Plus Button").build();
                    CleverTapUtils.pushAnalyticsEvent(getActivity(), event);

                    BaseMainFragment parent = (BaseMainFragment)getParentFragment();
                    if(parent!=null) {
                        ViewPager viewPager = parent.getViewPager();
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1, true);
                        }
                    }
                }

                @Override
                public void onItemSelected(String type, String id) {
                    // Any type other than "group", compared case-insensitively, gets a business
                    // shortcut.
                    if("group".equalsIgnoreCase(type)){
                        SystemMessageHandler.createShortcut("gid", BaseApplication.getInjectedInstance(), Schedulers.io(),session, id,"group",appVariant, true);
                    } else {
                        SystemMessageHandler.createShortcut("business", BaseApplication.getInjectedInstance(), Schedulers.io(), session, id, "business", appVariant, true);
                    }
                }
                    }, analyticsTracker,eventBus, contactFragment, contactFlags,contactLabels,businessGroup!=null?true:false);
            // Stable ids let RecyclerView keep item identity across the cursor swaps that follow.
            contactAdapter.setHasStableIds(true);
            ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

                @Override
                public boolean onMove(RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {

                    int fromPosition = source.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();

                    // When the session has a business referral, position 0 is pinned: nothing
                    // moves into it or out of it.
                    if(AppUtils.hasBusinessReferral(session)&&(fromPosition==0||toPosition==0)){
                        return false;
                    }

                    // View types are read as ItemType ordinals, so getItemViewType must return an
                    // index into ItemType.values().
                    ContactGridAdapter.ItemType fromType = ContactGridAdapter.ItemType.values()[contactAdapter.getItemViewType(fromPosition)];
                    ContactGridAdapter.ItemType toType = ContactGridAdapter.ItemType.values()[contactAdapter.getItemViewType(toPosition)];

                    // Only drags from one contact onto another are accepted; every other pairing
                    // is rejected.
                    if(fromType.equals(ContactGridAdapter.ItemType.CONTACT)&&
                            toType.equals(ContactGridAdapter.ItemType.CONTACT)) {

                        ContactRecord from = contactAdapter.getContact(contactAdapter.toContactIndex(fromPosition));
                        ContactRecord to = contactAdapter.getContact(contactAdapter.toContactIndex(toPosition));

                        // The swap is stored and requeried asynchronously, while onMove returns
                        // true at once, so the grid shows the move before the new cursor arrives.
                        BusinessGroupStore.getInstance(getActivity()).transferAndQuery(from, to, businessGroup).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object value) {
                                        onRearranged((Cursor) value);
                                    }

                                    public void onRearranged(Cursor cursor) {
                                        // The new cursor is installed before the old one is
                                        // closed, so the adapter never reads a closed cursor.
                                        // Positions are read again when the result arrives, not
                                        // taken from drag time.
                                        contactAdapter.setCursor(cursor);
                                        if(previousCursor!=null) {
                                            previousCursor.close();
                                        }
                                        previousCursor = cursor;
                                        contactAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                                        contactAdapter.notifyDataSetChanged();
                                        analyticsTracker.sendHit(new AnalyticsHit("Mini App Grid", "Rearranged item", null));
                                    }
                                });

                        return true;
                    }
                    return false;
                }

                // Picks the holder lying furthest in the drag direction, within swipeThreshold of the dragged item's edge
                @Override
                public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder viewHolder, List<RecyclerView.ViewHolder> viewHolders, int x, int y) {
                    // Example with a 150 px threshold: dragging right a 100 px wide item whose
                    // original right edge is at 200 to x 220 gives right 320. Holders with right
                    // edges 300 and 360 give diffs of -20 and 40; both are under 150 and right of
                    // 200, so the 360 holder wins with score 40 over 20.
                    final int right = x + viewHolder.itemView.getWidth();
                    final int bottom = y + viewHolder.itemView.getHeight();
                    RecyclerView.ViewHolder winner = null;
                    // Starts below any possible score, so the first qualifying holder wins; if
                    // none qualifies, null is returned.
                    int winnerScore = -1;
                    final int dx = x - viewHolder.itemView.getLeft();
                    final int dy = y - viewHolder.itemView.getTop();
                    final int viewHoldersSize = viewHolders.size();

                    // All four direction checks run for each holder, so on a diagonal drag the
                    // horizontal and vertical scores compete against the same winnerScore.
                    for (int i = 0; i < viewHoldersSize; ++i)
                    {
                        final RecyclerView.ViewHolder other = viewHolders.get(i);
                        if(dx > 0)
                        {
                            int diff = other.itemView.getRight() - right;
                            if(diff < swipeThreshold && other.itemView.getRight() >
                                    viewHolder.itemView.getRight() )
                            {
                                final int score = Math.abs(diff);
                                if(score > winnerScore)
                                {
                                    winnerScore = score;
                                    winner = other;
                                }
                            }
                        }

                        if(dx < 0)
                        {
                            // For leftward drags, the holder's left edge must lie left of the
                            // dragged item's original left and less than swipeThreshold left of x;
                            // the upward check below treats tops the same way.
                            int diff = other.itemView.getLeft() - x;
                            if(diff > -swipeThreshold && other.itemView.getLeft() <
                                    viewHolder.itemView.getLeft() )
                            {
                                final int score = Math.abs(diff);
                                if(score > winnerScore)
                                {
                                    winnerScore = score;
                                    winner = other;
                                }
                            }
                        }
                        if(dy < 0)
                        {
                            int diff = other.itemView.getTop() - y;
                            if(diff > -swipeThreshold && other.itemView.getTop() <
                                    viewHolder.itemView.getTop() )
                            {
                                final int score = Math.abs(diff);
                                if(score > winnerScore)
                                {
                                    winnerScore = score;
                                    winner = other;
                                }
                            }
                        }
                        if(dy > 0) {
                            int diff = other.itemView.getBottom() - bottom;
                            if (diff < swipeThreshold && other.itemView.getBottom() >
                                    viewHolder.itemView.getBottom()) {
                                final int score = Math.abs(diff);
                                if (score > winnerScore) {
                                    winnerScore = score;
                                    winner = other;
                                }
                            }
                        }
                    }
                    return winner;
                }

                // Left empty, so a swipe has no effect.
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    return makeFlag(2, 51);
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(contactListView);

            MainGridLayoutManager gridLayout = new MainGridLayoutManager(getActivity(), 10);
            int spacing = getResources().getDimensionPixelSize(R.dimen.consumer_main_grid_spacing);
            contactListView.addItemDecoration(
                    new SpacingItemDecoration(spacing, ContextCompat.getColor(getActivity(), R.color.white_smoke), contactAdapter)
            );
            gridLayout.setAutoMeasureEnabled(true);
            gridLayout.setSpanSizeLookup(new ContactSpanSizeLookup(contactAdapter));
            contactListView.setLayoutManager(gridLayout);
            contactListView.setAdapter(contactAdapter);
            // The first cursor for this view replaces any cursor left over from an earlier view,
            // and that one is closed here.
            if(previousCursor!=null) {
                previousCursor.close();
            }
            previousCursor = cursor;
        } else {
            contactListView.setVisibility(View.VISIBLE);
            contactListView.setBackgroundColor(Color.WHITE);
            // Later loads swap only the cursor and the flags map; the labels passed at
            // construction stay in place.
            contactAdapter.setCursor(cursor);
            if(previousCursor!=null) {
                previousCursor.close();
            }
            previousCursor = cursor;
            contactAdapter.setClosedMap(contactFlags);
            if(getActivity()!=null) {
                // runOnUiThread runs at once when already on the main thread, where these
                // callbacks are delivered.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
        // Runs on both paths, so quick-access users follow every new cursor.
        refreshSuggestions(cursor);
    }

    private void openChat(User user, Business business, View view) {
        // The chat starts from the HOME source, with the session's address and the tapped view.
        UserChatMessageActivity.startChat(getActivity(), session.getAddress(),
                user,
                business,
                view,
                BaseUserChatMessageActivity.Source.HOME);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Subscribe
    public void onRefreshBusinessScreenEvent(RefreshBusinessScreenEvent event) {
        // Handled exactly like a contact change, so it goes through the same throttle.
        onContactListChangedEvent(new RefreshEvent());

    }

    // Reloads at once on the first change, then coalesces rapid follow-up changes into delayed reloads
    @Subscribe
    public void onContactListChangedEvent(final RefreshEvent event){
        // Trace from a fresh fragment: event 1 reloads now and schedules a reload in 3 s. Event 2
        // cancels that and schedules one in 400 ms. Event 3 cancels again, clears refreshPending
        // because 3 % 3 == 0, and schedules another 400 ms reload. Event 4 then reloads at once,
        // while event 3's reload is still posted.
        contactChangeCount++;
        Logger.logDebug("ConsumerContactListFragment", "SystemMessage onContactListChangedEvent = "+refreshPending);
        if(!refreshPending) {
            refreshPending = true;
            handleContactListChanged(event);
            if(contactChangeCount==1) {
                scheduleRefresh(event,3000L);
            }
        } else {
            int localCount = contactChangeCount;
            if(refreshHandler!=null) {
                refreshHandler.removeCallbacksAndMessages(null);
                if(localCount%3==0) {
                    refreshPending = false;
                }
            }
            scheduleRefresh(event,400L);

        }
    }

    /**
     * Cancels anything already posted, so only one delayed reload waits, then posts the new one on
     * the main looper. When it fires, it clears refreshPending before reloading.
     */
    private void scheduleRefresh(final RefreshEvent event, long delay){
        if(refreshHandler!=null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        refreshHandler = new Handler(Looper.getMainLooper());
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPending = false;
                handleContactListChanged(event);
            }
        },delay);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending reloads so none run against the destroyed view. It also drops the
        // adapter, so the next view builds a fresh one with its own touch helper and decoration.
        super.onDestroyView();
        if(refreshHandler!=null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        contactAdapter = null;
    }

    private void handleContactListChanged(RefreshEvent event){
        final long timeTaken = System.currentTimeMillis();
        // Passes businessGroup as it stands, which is null on the unscoped list. The loaded cursor
        // goes through refreshCursor until populateAdapter installs it and takes over closing it.
        rx.android.app.AppObservable.bindFragment(this, BusinessGroupStore.getInstance(getActivity()).getGroupCursor(businessGroup)).subscribeOn(scheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1(){
                    @Override
                    public void call(Object value) {
                        onContactsLoaded((Cursor) value);
                    }

                    public void onContactsLoaded(Cursor cursor){
                        Logger.logDebug("ConsumerContactListFragment", "SystemMessage handleContactListChangedEvent timeTaken = " + (System.currentTimeMillis() - timeTaken));
                        refreshCursor(cursor);
                        // Fewer than five rows ends the burst early, so the next event reloads at
                        // once instead of waiting.
                        if(cursor.getCount()<5){
                            refreshPending = false;
                        }
                    }
                }, new rx.functions.Action1(){
                    @Override
                    public void call(Object value) {
                        onRefreshError((Throwable) value);
                    }

                    public void onRefreshError(Throwable e){
                        Logger.logStackTrace(e);
                    }
                });

    }

    private void refreshSuggestions(Cursor cursor) {

        // Only the unscoped list gets suggestions. More than five contacts fetches suggested users
        // for that count, and five or fewer clears the quick-access row; for example, 6 rows
        // trigger the fetch and 5 rows empty it.
        if (businessGroup == null) {
            if (cursor.getCount() > 5) {
                rx.android.app.AppObservable.bindFragment(this, UserRepository.getInstance(getActivity().getApplicationContext()).getSuggestedUsers(cursor.getCount()))
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object value) {
                                onSuggestions((ArrayList<User>) value);
                            }

                            public void onSuggestions(ArrayList<User> users) {
                                if (users != null) {
                                    contactAdapter.setQuickAccessUsers(users);
                                    contactAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            } else if(contactAdapter!=null) {
                contactAdapter.setQuickAccessUsers(new ArrayList<User>());
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a reload on every resume; it goes through the same throttle when this fragment
        // is subscribed to the bus.
        eventBus.post(new RefreshEvent());
        // For a consumer without a session, the title becomes the app name and the history prompt
        // is checked again.
        if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)&&!session.hasSession()) {
            eventBus.post(new ActionBarTextChangeEvent(appName, null, false, true, false));
        }

        if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)&&!session.hasSession()) {
            onRefreshInfoLayoutEvent(null);
        }
    }

    private void showHistoryPrompt(){
        // Clears earlier content so repeated calls do not stack prompts. Inflating with
        // infoDisplayLayout as root attaches the layout and returns the container itself, which
        // the holder then searches.
        infoDisplayLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View histBarLayout = layoutInflater.inflate(R.layout.history_prompt,infoDisplayLayout);
        final HistoryPromptViewHolder histBarHolder = new HistoryPromptViewHolder(histBarLayout, fontManager);
        histBarHolder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDisplayLayout.setVisibility(View.GONE);
                // Hides the prompt before the import runs; the import's result is not observed
                // here.
                HistorySyncMaster.getInstance(getActivity()).importHistoryAsync().subscribe();
            }
        });
        histBarHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing false stops onRefreshInfoLayoutEvent from showing the prompt again.
                session.putBoolean("SHOULD_PROMPT_FOR_HISTORY_SYNC", false);
                infoDisplayLayout.setVisibility(View.GONE);
            }
        });
    }


    @Subscribe
    public void onRefreshInfoLayoutEvent(HistoryRequestEvent event)
    {
        if((ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)&&!session.hasSession())&&(!hasBusinessGroup)) {
            if (this.session.getBoolean("SHOULD_PROMPT_FOR_HISTORY_SYNC", false))
            {
                showHistoryPrompt();
                infoDisplayLayout.setVisibility(View.VISIBLE);
            } else {
                infoDisplayLayout.setVisibility(View.GONE);
            }
        } else {
            infoDisplayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static, so each holder keeps a reference to the fragment. The generated injector fills
     * its fields before the constructor sets the fonts.
     */
    class HistoryPromptViewHolder
    {
        @InjectView(R.id.text_tv)
        TextView textView;
        @InjectView(R.id.cancel)
        Button cancel;
        @InjectView(R.id.ok_button)
        Button okButton;

        HistoryPromptViewHolder(View view, FontManager fontManager) {
            // Must run before the typeface calls, which would otherwise reach unset fields.
            ButterKnife.inject(this, view);
            textView.setTypeface(fontManager.getNormalTypefaceAlt());
            okButton.setTypeface(fontManager.getNormalTypefaceAlt());
            cancel.setTypeface(fontManager.getNormalTypefaceAlt());
        }
    }
}
