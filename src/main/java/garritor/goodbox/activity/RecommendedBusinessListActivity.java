/*
 * Shows a vertical list of recommended businesses. The list comes from a JSON array string, taken
 * from the "businessList" intent extra or, when that is absent, from the stored
 * "recommendedBusinesses" preference. loadIntent parses the string into the businesses list and
 * opens the loading dialog. On each onResume, and after each debounced RefreshBusinessScreenEvent,
 * handleBackNavigation loads the user visibility map on an io thread and then, on the UI thread,
 * builds or refreshes the adapter with the list and that map. The dialog closes when the map
 * arrives or when the activity stops.
 */
package garritor.goodbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.adapter.RecommendedVerticalAdapter;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.event.ResumeOperationsEvent;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.view.LoadingDialog;
import garritor.goodbox.view.RecommendedBusinessListLayout;

public class RecommendedBusinessListActivity extends BaseActivity {

    private static String TAG = "RecommendedBusinessList";

    // VIEWS
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.ll_base)
    LinearLayout mBaseRL;
    RecommendedVerticalAdapter adapter;

    /**
     * Parsed entries of businessListJson; if a parse throws, the previous value stays, which is
     * null on the first load.
     */
    ArrayList<JSONObject> businesses;

    String businessListJson;
    String viewTitle;

    LoadingDialog loadingDialog;
    Context context;
    NetworkStatus networkStatus;
    /**
     * Latest visibility map from UserRepository, passed to the adapter on every refresh.
     */
    Map<String, Boolean> favoriteMap;
    boolean fromDeeplink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_business_list);

        // Injection follows setContentView so that both view ids can be found.
        ButterKnife.inject(this);
        loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    /**
     * Called from both onCreate and onNewIntent, so a new intent replaces the title, the JSON and
     * the parsed list; the screen shows them on the next handleBackNavigation, which onResume
     * runs.
     */
    private void loadIntent(Intent intent) {

        this.context = this;
        this.networkStatus = new NetworkStatus(this);
        this.viewTitle = intent.getStringExtra("viewTitle");
        // A blank or whitespace-only title falls back to the default; for example "  " trims to
        // empty.
        if (viewTitle == null || viewTitle.trim().isEmpty()) {
            viewTitle = "You May Like";
        }
        this.businessListJson = intent.getStringExtra("businessList");
        this.fromDeeplink = intent.getBooleanExtra("fromDeeplink", false);

        // The intent extra wins, and the saved preference is used only when the extra is missing.
        if (businessListJson == null) {
            businessListJson = preferences.getString("recommendedBusinesses", null);
        }


        if (businessListJson == null) {
            Toast.makeText(getActivity(), "No Recommendations Available", Toast.LENGTH_SHORT).show();
            this.onBackPressed();
        }

        // The dialog stays open until hideLoading runs in the visibility-map callback or in
        // onStop.
        showLoading();

        try {

            // Any exception here, including malformed JSON, is only logged.
            this.businesses = RecommendedBusinessListLayout.toJsonList(new JSONArray(this.businessListJson));
        } catch (Exception ex) {
            Logger.logDebug(TAG, "JSONException " + ex.getMessage());
        }
    }

    private void handleBackNavigation() {

        // The subscription is bound to this activity, and the repository call is subscribed on the
        // io scheduler so it runs off the main thread.
        rx.android.app.AppObservable.bindActivity(this, UserRepository.getInstance(getApplicationContext()).getUserVisibilityMap()).subscribeOn(Schedulers.io()).subscribe(new rx.functions.Action1<Map<String, Boolean>>() {
            @Override
            public void call(Map<String, Boolean> booleanMap) {
                onFavoritesLoaded(booleanMap);
            }

            public void onFavoritesLoaded(Map<String, Boolean> booleanMap) {
                favoriteMap = booleanMap;

                hideLoading();

                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The first result creates the adapter and its vertical layout
                            // manager; later results reuse the adapter, swapping in the map and
                            // the list and calling notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new RecommendedVerticalAdapter(context, RecommendedBusinessListLayout.toBusinessList(businesses), analyticsTracker, eventBus);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                mRecyclerView.setLayoutManager(mLayoutManager);
                                adapter.setFavoriteMap(favoriteMap);

                                mRecyclerView.setAdapter(adapter);
                            } else {
                                adapter.setFavoriteMap(favoriteMap);
                                adapter.setBusinesses(RecommendedBusinessListLayout.toBusinessList(businesses));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
            }
        });

    }

    /**
     * The array travels as a string extra. A non-HashMap favoriteMap is copied into a HashMap so
     * it can be put as a Serializable extra. The context is cast to BaseActivity for the slide
     * transition, so it must be one.
     */
    public static void start(Context context, JSONArray jsonArray, Map<String, Boolean> favoriteMap, String viewTitle) {
        final Intent intent = createIntent(context);

        intent.putExtra("businessList", jsonArray.toString());
        intent.putExtra("viewTitle", viewTitle);

        if (favoriteMap != null) {
            intent.putExtra("favoriteMap", (favoriteMap instanceof HashMap) ? (HashMap) favoriteMap : new HashMap(favoriteMap));
        }

        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RecommendedBusinessListActivity.class);
    }


    // EVENTS

    Handler refreshHandler;

    /**
     * Clearing pending callbacks before posting turns a burst of events into one reload; for
     * example, events at 0 and 300 ms give a single reload at 700 ms.
     */
    @Subscribe
    public void onRefreshBusinessScreenEvent(RefreshBusinessScreenEvent event) {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        refreshHandler = new Handler(Looper.getMainLooper());
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleBackNavigation();
            }
        }, 400);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void showLoading() {
        // A new dialog opens only when none is showing and the activity isn't finishing, so
        // repeated loadIntent calls don't stack dialogs.
        if ((loadingDialog == null || !loadingDialog.isShowing()) && !isFinishing()) {
            loadingDialog = LoadingDialog.createLoadingDialog(getActivity(), null, "Loading", true, true, null, true, true);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.cancel();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending debounced reload so that it can't run while the activity is paused.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStop() {
        hideLoading();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When this activity is subscribed to eventBus, the title event also reaches
        // onRequestActionBarTextChangeEvent below.
        eventBus.post(new ActionBarTextChangeEvent(viewTitle, null, true, false, true));

        handleBackNavigation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set after the base back handling has started finishing the
        // activity.
        overridePendingTransition(R.anim.stay, R.anim.slide_right_out);
    }


    @Subscribe
    public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent actionBarTextChangeEvent) {
        applyActionBarConfig(actionBarTextChangeEvent);
    }


    @Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent performCacheCustomersEvent) {
        clearNotificationBadge();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the injector's reset, nulling both view fields.
        ButterKnife.reset(this);
    }

    @Subscribe
    public void onResumeOperationsEvent(ResumeOperationsEvent resumeOperationsEvent) {
        handlePendingOperations();
    }


}
