/*
 * Runs the explore tab. It shows an enter-location prompt, a progress panel, or a scrollable list
 * of rows, and fills that list from a cached layout, from the explore API for the current
 * location, or from a static fallback of the category grid and trending keywords. A view switcher
 * toggles between the prompt panel and the scroll view, and refreshViews picks the side from the
 * known locations. Locations from the saved device fix and the search location stream feed
 * fetchExploreData and fetchLayoutFromApi, whose JSON layouts processViewArray turns into rows
 * through addViewToLayout. A static lock guards rebuilds, and layoutLoaded stops the static
 * fallback from wiping a rendered layout. Snackbars offer a location update or a retry, and
 * pendingAction replays one of them when the tab is next opened.
 */
package garritor.goodbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.google.android.gms.maps.model.LatLng;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.adapter.CategoryGridAdapter;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.bill.MessageMaster;
import garritor.goodbox.locationchooser.activity.LocationChooserActivity;
import garritor.goodbox.locationchooser.geocoding.GeocodingUtils;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.model.BusinessChoice;
import garritor.goodbox.model.BusinessInfo;
import garritor.goodbox.model.Category;
import garritor.goodbox.model.TrackedEntry;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.view.BrandsHorizontalListLayout;
import garritor.goodbox.view.KeywordsLinearLayout;
import garritor.goodbox.view.LoadingDialog;
import garritor.goodbox.view.RecommendedBusinessListLayout;

public class ExploreTabFragment extends BaseFragment {

	/**
	 * Delay before the first static build in loadLocationAndRefresh. If a layout is rendered
	 * sooner, layoutLoaded is already true and the delayed call only fetches data.
	 */
	private final long delayMillis = 3000L;
	FontManager typefaces;
	NetworkStatus networkStatus;
	CategoryGridAdapter categoryAdapter;
	/**
	 * Replaced on each resume with the activity's flag map, so the empty map made in onCreate only
	 * serves until then.
	 */
	Map<String,Boolean> flags;
	@InjectView(R.id.scroll_view) NestedScrollView mBaseScrollView ;
	@InjectView(R.id.ll_base) LinearLayout mBaseLayoutRL;
	@InjectView(R.id.switcher) ViewSwitcher mViewSwitcher;
	@InjectView(R.id.ll_initial_layout) LinearLayout mInitialLayoutLL;
	@InjectView(R.id.ll_empty_layout) LinearLayout mEmptyLayoutLL;
	@InjectView(R.id.rl_progress_layout) RelativeLayout mProgressLayoutRL;
	@InjectView(R.id.ll_enter_location) LinearLayout mEnterLocationLL;
	@InjectView(R.id.btn_enter_location) Button mEnterLocationBtn;
	@InjectView(R.id.tv_empty_layout) TextView mEmptyLayoutTV;
	boolean resumed;
	Handler delayHandler;
	/**
	 * Static, so one monitor is shared by every instance of this fragment. It serializes static
	 * builds, switcher updates, row insertion and the handling of API results.
	 */
	private static final Object lock = new Object();
	/**
	 * When set, the next API response re-renders even if its layout id matches the cached one.
	 * fetchLayoutFromApi clears it once it is used.
	 */
	public static boolean forceRefresh = false;
	String intentUri;
	int screenWidth;
	/**
	 * Search labels handed to the category tiles. buildCategories reads them by index 0 to 7, so
	 * their order must match the tile order there.
	 */
	public static String[] categoryLabels = new String[]{"all shops", "grocery", "restaurant", "pharmacy", "laundry", "fruits and vegetables","meat","bill payment"};

	/**
	 * Fallback trending list of thirteen keywords, used when the stored list is missing,
	 * unparsable or empty.
	 */
	final String defaultKeywordsJson = "[\"Customised Cakes\",\"Patanjali Products\",\"Self Drive & Car Rentals\"," +
			"\"Home Cleaning Services\",\"Car Wash & Servicing\",\"Bike Servicing at Doorstep\",\"Tiffins & Homemade Food\"," +
			"\"e Waste Recycling\",\"Chocolates, Cakes & Pastries\",\"Budget Aerosports\",\"Fruits Exotica\",\"Flower Shops\",\"NGO\"]";
	JSONArray trendingKeywords = null;
	RecommendedBusinessListLayout recommendedLayout;
	/**
	 * selectedLocation is the location the shown layout belongs to. lastLocation is the one most
	 * recently requested or offered in a snackbar, and onTabOpened uses it to replay pending work.
	 */
	LocationResult selectedLocation,lastLocation;
	LoadingDialog loadingDialog;
	/**
	 * Rows currently inside mBaseLayoutRL, in insertion order. clearView clears this list together
	 * with the rows.
	 */
	ArrayList<View> layoutViews;
	/**
	 * Becomes true once a cached or API layout is rendered. Static builds check it so they never
	 * clear those rows.
	 */
	boolean layoutLoaded = false;
	public enum PendingAction{LOCATION, LAYOUT, NONE};
	/**
	 * pendingAction is the snackbar to show on the next tab open. pendingActionOnShow remembers
	 * which snackbar is on screen, so dismissSnackbar can move it back to pending.
	 */
	PendingAction pendingAction = PendingAction.NONE, pendingActionOnShow = PendingAction.NONE;
	Snackbar snackbar;
	Handler refreshHandler;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkStatus = new NetworkStatus(getActivity());
		typefaces = new FontManager(getActivity());
		// Arguments are optional; without them intentUri stays null.
		if(getArguments() != null)intentUri = getArguments().getString("intentUri");
		flags = new HashMap<>();
		layoutViews = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be injected before the typefaces are applied and before
		// loadLocationAndRefresh touches the switcher.
		View view = inflater.inflate(R.layout.fragment_explore_tab, container, false);
		ButterKnife.inject(this, view);
		mEmptyLayoutTV.setTypeface(typefaces.getNormalTypefaceAlt());
		mEnterLocationBtn.setTypeface(typefaces.getMediumTypefaceAlt());

		// The screen width in pixels is kept for the keyword row, which receives it when built.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}else {
			screenWidth = display.getWidth();
		}
		// Keywords are loaded before loadLocationAndRefresh, so any static build already has a
		// list to show.
		loadTrendingKeywords();

		loadLocationAndRefresh();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both the prompt row and its button open the location chooser. The request goes through
		// the activity, so the result reaches the activity's onActivityResult rather than this
		// fragment's.
		mEnterLocationLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() != null) {
					getActivity().startActivityForResult(new Intent(getActivity(), LocationChooserActivity.class), LocationChooserActivity.locationRequestCode);
					AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Change Location", "Enter Location Btn").build();
					analyticsTracker.sendHit(hit);
				}
			}
		});
		mEnterLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().startActivityForResult(new Intent(getActivity(), LocationChooserActivity.class), LocationChooserActivity.locationRequestCode);
					AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Change Location", "Enter Location Btn").build();
					analyticsTracker.sendHit(hit);
				}
			}
		});
	}



	/**
	 * Updates the panels at once and starts reverse geocoding of the saved device location. It
	 * then schedules a static build with data fetch after delayMillis on the main looper, and
	 * onPause cancels that runnable.
	 */
	private void loadLocationAndRefresh() {
		Location location = LocationMaster.getInstance(getActivity()).getSavedLocation();
		// displayLoading is true and keepShowing false, so refreshViews takes its prompt branch.
		// When the scroll view is showing, a saved location selects the progress panel and no
		// location selects the enter-location prompt.
		refreshViews(true, location != null, false);
		updateWithLocation(location);
		delayHandler = new Handler(Looper.getMainLooper());
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				addStaticDataView(true);
			}
		}, delayMillis);
	}

	/**
	 * Geocodes only while no search location is known, so a location already chosen is never
	 * overwritten by the saved device fix. The lookup runs on the io scheduler and its result
	 * arrives on the main thread.
	 */
	private void updateWithLocation(Location location) {
		if(searchLocationManager.getLocation() == null && location != null) {
			GeocodingUtils.reverseGeocodeLocation(new LatLng(location.getLatitude(), location.getLongitude()), analyticsTracker)
					.subscribeOn(Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new rx.functions.Action1<LocationResult>() {
						@Override
						public void call(LocationResult result) {
							// A found address becomes both the current and the selected search
							// location. A null result falls back to static rows without a fetch.
							if (result != null) {
								Logger.logDebug("ExploreTabFragment", "Explore updateWithLocationMasterLoc 2 : " + result.getLocationDisplayAddress());
								searchLocationManager.setLocation(result);
								searchLocationManager.setSelectedLocation(result);
							} else {
								addStaticDataView(false);
							}
						}
					});
		}
	}

	/**
	 * Reads the stored keyword JSON, defaulting to "[]", and a parse failure leaves
	 * trendingKeywords null. For example, a stored "[]" parses to length 0, so the second step
	 * swaps in defaultKeywordsJson.
	 */
	private void loadTrendingKeywords() {
		try {
			trendingKeywords = new JSONArray(preferenceStore.getString("trendingKeywords","[]"));
		} catch (JSONException e) {
			Logger.logError("ExploreTabFragment", "JSONException " + e.getMessage());
		}
		try {
			if(trendingKeywords == null || trendingKeywords.length() == 0)trendingKeywords = new JSONArray(defaultKeywordsJson);
		} catch (JSONException e) {
			Logger.logError("ExploreTabFragment","JSONException "+e.getMessage());
		}
	}



	/**
	 * Builds fallback rows at fixed positions 0 to 3 (category grid, space, trending keywords,
	 * space) unless a layout is already rendered, then optionally starts fetchExploreData. Failure
	 * paths pass fetchData false so they do not start another fetch. Any exception is logged and
	 * swallowed.
	 */
	private void addStaticDataView(boolean fetchData) {
		synchronized (lock) {
			try {

				Logger.logDebug("ExploreTabFragment", "Explore 1 addStaticDataView = " + fetchData);
				// Returns while no view is bound, for example before onCreateView or after the
				// injector's reset.
				if (mBaseLayoutRL == null) return;
				if (!layoutLoaded) {
					clearView();
					// keepShowing is true when a saved device location exists, which stops
					// refreshViews from switching to the prompt panel.
					refreshViews(false, false,LocationMaster.getInstance(getActivity()).getSavedLocation() != null);
					addViewToLayout("category" , null , 0, null, 0);
					addViewToLayout("space" , null , 1, null, 0);
					addViewToLayout("keywords" , "TRENDING" , 2, trendingKeywords, 0);
					addViewToLayout("space" , null , 3, null, 0);

					// The static rows count as the layout for the current search location, so
					// later location updates compare against it.
					selectedLocation = searchLocationManager.getLocation();
					searchLocationManager.setSelectedLocation(searchLocationManager.getLocation());
				}
				if (fetchData) {
					fetchExploreData();
				}
			} catch (Exception e) {
				Logger.logDebug("ExploreTabFragment", "Explore 4 JSONException = " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Eight fixed category tiles, paired by index with categoryLabels. Arrays.asList returns a
	 * fixed-size list.
	 */
	private List<Category> buildCategories() {
		List<Category> categories = Arrays.asList(
			new Category("All Stores", R.drawable.category_all_stores, categoryLabels[0])
			, new Category("Groceries", R.drawable.category_groceries,  categoryLabels[1]),
			new Category("Restaurants", R.drawable.category_restaurants, categoryLabels[2]),
			new Category("Chemists", R.drawable.category_chemists,  categoryLabels[3]),
			new Category("Laundry", R.drawable.category_laundry,  categoryLabels[4]),
			new Category("Vegetables", R.drawable.category_vegetables,  categoryLabels[5]),
			new Category("Meat", R.drawable.category_meat,  categoryLabels[6]),
			new Category("Bill Pay", R.drawable.category_billpay,  categoryLabels[7]));

		return categories;
	}


	/**
	 * Opens a loading dialog only while the explore tab is selected and no dialog is already
	 * showing. The dialog is kept in loadingDialog for hideLoading.
	 */
	private void showLoading(){
		if(isExploreTabSelected() && (loadingDialog == null || !loadingDialog.isShowing()) && (!isRemoving() || !isDetached() || isAdded())) loadingDialog = LoadingDialog.createLoadingDialog(getActivity(), null, "Loading", true, true, null, true, true);
	}

	/**
	 * Exceptions from cancelling are logged and dropped, so a failing dismissal cannot break the
	 * response handlers that call this.
	 */
	private void hideLoading(){
		try {
			if (loadingDialog != null && loadingDialog.isShowing() && (!isRemoving() || !isDetached() || isAdded())) loadingDialog.cancel();
		} catch(Exception e){
			Logger.logError("ExploreTabFragment", "Exception " + e.getMessage());
		}
	}

	/**
	 * Prefers the newest cached layout entry. If one exists it is rendered from storage and
	 * becomes savedLayout; otherwise, with a known search location, the API is asked for a layout.
	 * bindFragment ties delivery to this fragment's lifecycle.
	 */
	private void fetchExploreData() {
		Logger.logDebug("ExploreTabFragment", "Explore getExploreData - 1");
		rx.android.app.AppObservable.bindFragment(this,MessageMaster.getInstance(getActivity()).getLatestEntry())
				.subscribeOn(Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<TrackedEntry>() {
					@Override
					public void call(TrackedEntry savedMsg) {
						try {
							if(savedMsg != null) {
								// Kept so a later API response can compare its layout id with this
								// cached key.
								savedLayout = savedMsg;
								JSONArray msgList = new JSONArray(savedMsg.getData());
								processViewArray(msgList, false, savedMsg);
								// Setting layoutLoaded stops later static builds from
								// clearing the rendered rows.
								layoutLoaded = true;
							}else if(searchLocationManager.getLocation() != null) {
								// isApi is false here, so this first request runs without the
								// loading dialog.
								fetchLayoutFromApi(searchLocationManager.getLocation(), true, false);
							}
						} catch (JSONException e) {
                        	Logger.logError("ExploreTabFragment", "JSONException : " + e.getMessage());
                    	}
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A failed cache read falls back to static rows with fetchData false, so
						// this method is not entered again in a loop.
						addStaticDataView(false);
					}
				});
	}

	/**
	 * Entry of the layout currently cached or shown. Its key is the layout id and its location is
	 * the JSON of the place it was fetched for.
	 */
	TrackedEntry savedLayout;

	/**
	 * Requests the explore layout for a location, stores it through MessageMaster and renders it
	 * when it is new. addLayoutViews gates storing and rendering, while isApi only controls the
	 * loading dialog. A null location just re-evaluates the panels. The handlers hide the dialog
	 * and report success or failure with the elapsed time. Failures also offer a retry snackbar
	 * and build static rows if nothing is rendered.
	 */
	private void fetchLayoutFromApi(final LocationResult locationResult, final boolean addLayoutViews, boolean isApi){
		if(locationResult != null) {
			if (isApi) showLoading();
			final long startTime = System.currentTimeMillis();
			// Recorded before the call so onTabOpened can replay a snackbar for this location.
			lastLocation = locationResult;
			JSONObject locJson = locationResult.toJson();
			rx.android.app.AppObservable.bindFragment(getFragment(),GoodBoxApi.getExploreTabs(session.getSession().getAuthToken(), locJson))
					.subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Response>() {
				@Override
				public void call(Response rs) {
					try {
						// The body is read as raw bytes and parsed as a JSON object expected to
						// hold "_id" and a "layouts" array. A parse error goes to the
						// JSONException handler below.
						JSONObject jsonResp = new JSONObject(new String(((TypedByteArray) rs.getBody()).getBytes()));
						Logger.logDebug("ExploreTabFragment", "Explore Success: JSONObject" + jsonResp);
						Logger.logDebug("ExploreTabFragment", "Explore getExploreDataLatest - 4 API Returned ");
						if (jsonResp != null) {
							// A parsed response cancels any pending snackbar replay.
							pendingAction = PendingAction.NONE;
							pendingActionOnShow = PendingAction.NONE;
							final String id = jsonResp.optString("_id");
							final JSONArray layoutArray = (JSONArray) jsonResp.opt("layouts");

							Logger.logDebug("ExploreTabFragment", "layouts : " + layoutArray);

							if (id != null && addLayoutViews && layoutArray != null) {
								AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "View Shown", "Layout - API").build();
								analyticsTracker.sendHit(hit);

								// The layout is wrapped as a tracked entry keyed by its id,
								// carrying the request location as JSON, and handed to
								// findMessage.
								final TrackedEntry entry = new TrackedEntry();
								entry.setKey(id);
								entry.setData(layoutArray.toString());
								entry.setTimestamp(System.currentTimeMillis());
								entry.setLocation(locationResult.toJson().toString());
								// Results of findMessage stay on the io scheduler.
								// processViewArray posts its work to the UI thread itself.
								if(getActivity() != null) MessageMaster.getInstance(getActivity().getApplicationContext()).findMessage(entry)
										.subscribeOn(Schedulers.io())
										.subscribe(new rx.functions.Action1<TrackedEntry>() {
											@Override
											public void call(TrackedEntry messageFound) {
												// Re-renders when the new id differs from the cached
												// key or forceRefresh is set. For example, cached
												// key "a" with response "_id" "b" re-renders. Keys
												// "a" and "a" re-render only when nothing is
												// rendered yet or no layout is cached.
												synchronized (lock) {
													hideLoading();
													if ((savedLayout != null && !id.equals(savedLayout.getKey()))
															|| forceRefresh) {
														// forceRefresh is one-shot: clearing it here means
														// the next identical response is skipped again.
														if (forceRefresh) forceRefresh = false;
														Logger.logDebug("ExploreTabFragment", "Explore getExploreDataLatest - 11  -id different = ");
														savedLayout = messageFound;
														processViewArray(layoutArray, true, messageFound);
														layoutLoaded = true;
													} else {
														if (savedLayout != null)
															Logger.logDebug("ExploreTabFragment", "Explore getExploreDataLatest - 12  - id same = " + id + " : " + savedLayout.getKey());
														if (!layoutLoaded || savedLayout == null) {
															Logger.logDebug("ExploreTabFragment", "Explore getExploreDataLatest - 13 - id same = ");
															savedLayout = messageFound;
															processViewArray(layoutArray, true, messageFound);
															layoutLoaded = true;
														}
													}
												}
											}
										}, new rx.functions.Action1<Throwable>() {
											@Override
											public void call(Throwable throwable) {
												hideLoading();
											}
										});
							} else {
								hideLoading();
							}
							// Success is reported with the round-trip time since startTime, even
							// when the layout is not re-rendered.
							AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Explore Layout API", "SUCCESS").withDuration(System.currentTimeMillis() - startTime).build();
							analyticsTracker.sendHit(hit);
						} else {
							hideLoading();
							AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Explore Layout API", "Failure").withDuration(System.currentTimeMillis() - startTime).build();
							analyticsTracker.sendHit(hit);
							showRecommendationsSnackbar(locationResult);
						}
					} catch(JSONException jsEx){
						jsEx.printStackTrace();
						hideLoading();
						AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Explore Layout API", "FAILURE").withDuration(System.currentTimeMillis() - startTime).build();
						analyticsTracker.sendHit(hit);
						showRecommendationsSnackbar(locationResult);
						// Static rows are added only when no layout is shown, so a failed refresh
						// keeps the rendered one.
						if (!layoutLoaded) addStaticDataView(false);
					}
				}
			}, new rx.functions.Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					Logger.logDebug("ExploreTabFragment", "Explore getExploreDataLatest - 5");
					Logger.logDebug("ExploreTabFragment", "Explore Failure : " + new Exception(throwable).getMessage());
					hideLoading();
					AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Explore Layout API", "FAILURE").withDuration(System.currentTimeMillis() - startTime).build();
					analyticsTracker.sendHit(hit);
					showRecommendationsSnackbar(locationResult);
					if (!layoutLoaded) addStaticDataView(false);
				}
			});
		}else{
			// With no location to request, the panels are re-evaluated from the current search
			// location.
			refreshViews(false,false,false);
		}
	}

	/**
	 * Cancels the delayed static build and any debounced refresh so neither runs while paused. It
	 * also dismisses the snackbar, which keeps that snackbar's action pending for the next tab
	 * open.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(delayHandler != null)delayHandler.removeCallbacksAndMessages(null);
		if(refreshHandler != null)refreshHandler.removeCallbacksAndMessages(null);
		dismissSnackbar();
		resumed = false;
	}

	/**
	 * Chooses between the prompt panel and the scroll view. The prompt branch runs when loading is
	 * requested or no search location is known, unless keepShowing is set. Otherwise the scroll
	 * view is brought forward with no margin or padding and every prompt panel is hidden. For
	 * example, displayLoading false with a known search location leads to the scroll-view branch.
	 */
	private void refreshViews(boolean displayLoading, boolean displayEnterLocation, boolean keepShowing) {
		synchronized (lock) {
			LocationResult loc = searchLocationManager.getLocation();
			if (mViewSwitcher != null) {
				if ((displayLoading || loc == null) && !keepShowing) {
					Logger.logDebug("ExploreTabFragment", "Explore refreshViews - 8");
					// getNextView returns the child that is off screen, so this case means the
					// scroll view is showing and showNext below moves to the prompt panel.
					if (R.id.ll_initial_layout == mViewSwitcher.getNextView().getId()) {
						Logger.logDebug("ExploreTabFragment", "Explore refreshViews - 9");
						// The progress panel fills the parent (-1 is MATCH_PARENT for both sides)
						// while a location is expected.
						if (displayEnterLocation) {
							Logger.logDebug("ExploreTabFragment", "Explore refreshViews - 10");
							mProgressLayoutRL.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
							mViewSwitcher.setLayoutParams(params);
							mEmptyLayoutLL.setVisibility(View.GONE);
							mEnterLocationLL.setVisibility(View.GONE);
						} else {
							mProgressLayoutRL.setVisibility(View.GONE);
							mEmptyLayoutLL.setVisibility(View.VISIBLE);
							// -2 is WRAP_CONTENT. The margin and padding add 28 dp, converted to
							// pixels by dpToPx, below the prompt.
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
							params.setMargins(0, 0, 0, FileResourceUtils.dpToPx(28.0F, getActivity()));
							mViewSwitcher.setLayoutParams(params);
							mViewSwitcher.setPadding(0, 0, 0, FileResourceUtils.dpToPx(28.0F, getActivity()));

							mEnterLocationLL.setVisibility(View.VISIBLE);
							Logger.logDebug("ExploreTabFragment", "Explore refreshViews - 11");
						}
						mViewSwitcher.showNext();
					} else {
						// The prompt panel is already showing. If a saved device fix exists but no
						// search location, it is geocoded and static rows are built instead of
						// prompting. Otherwise the enter-location prompt is shown and reported.
						Location location = LocationMaster.getInstance(getActivity()).getSavedLocation();
						if(searchLocationManager.getLocation() == null && location != null){
							Logger.logDebug("ExploreTabFragment", "Explore refreshViews - 12");
							updateWithLocation(location);
							addStaticDataView(false);
							mProgressLayoutRL.setVisibility(View.GONE);
							mEmptyLayoutLL.setVisibility(View.GONE);
						}else{
							Logger.logDebug("ExploreTabFragment", "Explore refreshViews - 13");
							mProgressLayoutRL.setVisibility(View.GONE);
							mEmptyLayoutLL.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
							params.setMargins(0, 0,0, FileResourceUtils.dpToPx(28.0F, getActivity()));
							mViewSwitcher.setLayoutParams(params);
							mViewSwitcher.setPadding(0,0,0,FileResourceUtils.dpToPx(28.0F, getActivity()));
							mEnterLocationLL.setVisibility(View.VISIBLE);
							AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "View Shown", "Enter Location").build();
							analyticsTracker.sendHit(hit);
						}
					}
				} else {
					// Switches only when the scroll view is the hidden child; calling showNext
					// while it is shown would bring the prompt back.
					if (R.id.scroll_view == mViewSwitcher.getNextView().getId()) {
						Logger.logDebug("ExploreTabFragment", "Explore refreshViews - 6");
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
						params.setMargins(0, 0, 0, 0);
						mViewSwitcher.setLayoutParams(params);
						mViewSwitcher.setPadding(0, 0, 0, 0);
						mViewSwitcher.showNext();
					}
					mEnterLocationLL.setVisibility(View.GONE);
					mProgressLayoutRL.setVisibility(View.GONE);
					mEmptyLayoutLL.setVisibility(View.GONE);
					Logger.logDebug("ExploreTabFragment", "Explore refreshViews - 7");
				}
			}
		}
	}


	/**
	 * Hides the soft keyboard for whichever view has focus. Nothing happens without an activity or
	 * a focused view.
	 */
	private void hideKeyboard(){
		if(getActivity() == null)return;
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * One adapter is created with the first grid and reused by every rebuilt grid, so the
	 * categories passed on later calls are ignored.
	 */
	private void setCategoryAdapter(RecyclerView mGridView, List<Category> categories) {
		if (categoryAdapter == null) {
			categoryAdapter = new CategoryGridAdapter(getActivity(), categories,typefaces,analyticsTracker);
			mGridView.setAdapter(categoryAdapter);
		}else {
			mGridView.setAdapter(categoryAdapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Assumes the host is MainActivity; the cast fails for any other activity.
		setFlags(((MainActivity)getActivity()).getFlags());
		addSubscriptions();
		hideKeyboard();
		resumed = true;
		onLayoutUpdated();
	}

	/**
	 * Subscribes to search location changes on the main thread. Each change decides between a
	 * snackbar offer, a fresh API fetch, and a static build.
	 */
	private void addSubscriptions(){
		requestTracker.addSubscription(searchLocationManager.getLocationObservable().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<LocationResult>() {
			@Override
			public void call(LocationResult locationResult) {
				Logger.logDebug("ExploreTabFragment", "Explore addSubscriptions 1");
				LocationResult savedLayoutLoc = null;
				// savedLayoutLoc is the location stored with the cached layout. It stays null when
				// nothing is cached or the entry has no location.
				if(savedLayout != null){
					String data = savedLayout.getLocation();
					if(data != null)savedLayoutLoc = LocationResult.fromJson(data);
				}
				// A change away from the shown location. An automatic near-me fix not picked in
				// the chooser is only offered through a snackbar, and the early return skips the
				// static check below. Any other change is adopted and fetched with the loading
				// dialog.
				if(selectedLocation != null && GeocodingUtils.isDifferentLocation(selectedLocation, locationResult)){
					Logger.logDebug("ExploreTabFragment", "Explore addSubscriptions 2 different");
					if(locationResult.isNearMe() && !locationResult.isFromLocationChooser() && selectedLocation != null){
						showLocationSnackbar(locationResult);
						return;
					} else {
						selectedLocation = locationResult;
						searchLocationManager.setSelectedLocation(locationResult);
						fetchLayoutFromApi(locationResult,true,true);
					}
				}else if(GeocodingUtils.isDifferentLocation(savedLayoutLoc,locationResult)){
					Logger.logDebug("ExploreTabFragment", "Explore addSubscriptions 4 different");
					fetchLayoutFromApi(locationResult,true,true);
				}
				// Static rows with a fetch are built when nothing is rendered and no location is
				// selected, or while the progress panel is still up.
				if((!layoutLoaded && selectedLocation ==null)||( mProgressLayoutRL != null && mProgressLayoutRL.getVisibility() == View.VISIBLE)) {
					Logger.logDebug("ExploreTabFragment", "Explore addSubscriptions 5 NULL");
					addStaticDataView(true);
				}
			}
		}, new rx.functions.Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				Logger.logError("ExploreTabFragment", "Exception " + throwable.getMessage());
			}
		}));
	}


	public void setFlags(Map<String, Boolean> flags) {
		this.flags = flags;
	}


	/**
	 * Debounces refresh events. Each event cancels the previous pending call and schedules
	 * onLayoutUpdated 400 ms later on the main looper, so a burst of events yields one call.
	 */
	@Subscribe
		public void onRefreshBusinessScreenEvent(RefreshBusinessScreenEvent refreshBusinessScreenEvent){
		if(refreshHandler != null)refreshHandler.removeCallbacksAndMessages(null);
		refreshHandler = new Handler(Looper.getMainLooper());
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLayoutUpdated();
			}
		}, 400);
	}



	private void onLayoutUpdated(){
	}


	/**
	 * Removes every row and empties layoutViews on the UI thread. runOnUiThread runs at once when
	 * already on that thread, so callers there see the rows gone before they add new ones.
	 */
	private void clearView(){
		if(getActivity() != null) getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mBaseLayoutRL != null){
					Logger.logDebug("ExploreTabFragment", "Explore clearView - 11");
					mBaseLayoutRL.removeAllViews();
					if(layoutViews != null)layoutViews.clear();
				}
			}
		});
	}

	/**
	 * Renders a layout array on the UI thread under the lock. It clears the rows, asks
	 * refreshViews for the list panel, adopts the entry's location as selected, and then adds one
	 * row per usable entry with a space between rows. Positions come from a running count, not the
	 * entries' "position" field. For example, three usable entries give rows at 0, 2 and 4 with
	 * spaces at 1 and 3.
	 */
	private void processViewArray(final JSONArray viewObjectArray, final boolean isApi, final TrackedEntry entry) {
		if(getActivity() != null) getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				synchronized (lock) {
					clearView();
					refreshViews(false,false,false);
					Logger.logDebug("ExploreTabFragment", "Explore processViewArray - 10 : isApi = " + isApi);
					// The entry's stored location becomes the selected location, so later location
					// updates compare against it.
					LocationResult loc = LocationResult.fromJson(entry.getLocation());
					selectedLocation = loc;
					searchLocationManager.setSelectedLocation(loc);
					int count = 0;
					for (int i = 0; i< viewObjectArray.length(); i++) {
						try {
							JSONObject singleObj = (JSONObject) viewObjectArray.opt(i);
							if(singleObj != null) {
								String type = singleObj.optString("type");
								String title = singleObj.optString("title");
								int position = singleObj.optInt("position");
								JSONArray children = (JSONArray) singleObj.opt("data");

								// Entries need a data array, except "category", which draws its
								// tiles from buildCategories. An empty data array skips the entry.
								if (children != null || "category".equals(type)) {
									if (children == null || children.length() != 0) {
										// "visible" caps the number of items shown; optInt gives 0
										// when it is missing.
										int layoutItemLimit = singleObj.optInt("visible");
										// Server keywords replace both the stored and the
										// in-memory trending list for later static builds.
										if ("keywords".equals(type)) {
											if (children != null) {
												preferenceStore.putString("trendingKeywords", children.toString());
												trendingKeywords = children;
											}
										} else if ("recommended".equals(type) && children != null) {
											List<BusinessChoice> businessChoiceList = RecommendedBusinessListLayout.toBusinessList(RecommendedBusinessListLayout.toJsonList(children));
											if (businessChoiceList == null || businessChoiceList.size() == 0)
												continue;
											if (businessChoiceList.size() < 3)
												layoutItemLimit = businessChoiceList.size();
											preferenceStore.putString("recommendedBusinesses", children.toString());
										}
										addViewToLayout(type, title, count, children, layoutItemLimit);
										count++;

										// No space follows the last array entry. If that entry was
										// skipped, the space added after the previous row stays at
										// the end.
										if (i != viewObjectArray.length() - 1) {
											addViewToLayout("space", null, count, null, 0);
											count++;
										}
									}
								}
							}
						} catch(Exception e){
                        	// A bad entry is logged and skipped without advancing count, so later
                        	// rows stay contiguous.
                        	Logger.logDebug("ExploreTabFragment", "Explore 4 JSONException = "+ e.getMessage());
							e.printStackTrace();
						}
					}
				}
				// Runs after the lock is released, once the rows are in place.
				scrollToTop();
				onLayoutUpdated();
			}
		});
	}

	/**
	 * Scrolls to the top 500 ms later, after the new rows have been added. The field is checked
	 * again inside the runnable because the view may be unbound by then.
	 */
	private void scrollToTop(){
		if(mBaseScrollView != null){
			mBaseScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mBaseScrollView != null){
						Logger.logDebug("ExploreTabFragment", "Explore Scroll To Top");
						mBaseScrollView.scrollTo(0, 0);
					}
				}
			}, 500);
		}
	}


	/**
	 * Inserts one row of the given type at index position of mBaseLayoutRL and records it in
	 * layoutViews. Type matching ignores case, and "space" or any unknown type falls to the
	 * default gap. position must not exceed the current child count, which the sequential counts
	 * used by both callers keep.
	 */
	private void addViewToLayout(String type,String title,
			int position, final JSONArray childObjectArray, int layoutItemLimit) {
		Logger.logDebug("ExploreTabFragment", "Explore addViewToLayout - 11 : " + type + " : " + position + " : "+ childObjectArray +" : " + layoutItemLimit);
		if(mBaseLayoutRL == null)return;
		synchronized (lock) {
			switch (type.toLowerCase()) {
				case "recommended":
					// recommendedLayout holds only the most recently built recommended row.
					recommendedLayout = new RecommendedBusinessListLayout(getActivity(), typefaces, layoutItemLimit, analyticsTracker);
					recommendedLayout.setBusinesses(analyticsTracker, childObjectArray);
					recommendedLayout.setTitleBar(title);
					mBaseLayoutRL.addView(recommendedLayout, position);
					layoutViews.add(recommendedLayout);
					break;
				case "brands":
					BrandsHorizontalListLayout brandsLayout = createBrandsLayout(title, childObjectArray);
					mBaseLayoutRL.addView(brandsLayout, position);
					layoutViews.add(brandsLayout);
					break;
				case "category":
					// Four columns with 4 dp side padding; childObjectArray is not used for this
					// type.
					RecyclerView gridView = new RecyclerView(getActivity());
					gridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
					gridView.setPadding(FileResourceUtils.dpToPx(4, getActivity()),0,FileResourceUtils.dpToPx(4, getActivity()),0);
					setCategoryAdapter(gridView, buildCategories());
					layoutViews.add(gridView);
					mBaseLayoutRL.addView(gridView, position);
					break;
				case "keywords":
					KeywordsLinearLayout keywordLayout = new KeywordsLinearLayout(getActivity(), typefaces, screenWidth, analyticsTracker);
					keywordLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					keywordLayout.setTitleBar(title);
					keywordLayout.addKeywords(childObjectArray);
					mBaseLayoutRL.addView(keywordLayout, position);
					layoutViews.add(keywordLayout);
					break;
				default:
					// "space" and any unknown type add a blank gap
					Space space = new Space(getActivity());
					space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FileResourceUtils.dpToPx(28, getActivity())));
					space.setBackgroundColor(Color.TRANSPARENT);
					mBaseLayoutRL.addView(space, position);
					layoutViews.add(space);
					break;

			}
		}
	}


	/**
	 * Turns each brand object into a BusinessInfo from its title, iconUrl, data and type fields. A
	 * null array gives an empty row, and each element must be a JSON object.
	 */
	private BrandsHorizontalListLayout createBrandsLayout(String header, JSONArray brands) {
		BrandsHorizontalListLayout brandsHorizontalListLayout = new BrandsHorizontalListLayout(getActivity(),typefaces,analyticsTracker);
		brandsHorizontalListLayout.setTitleBar(header);
		List<BusinessInfo> brandList = new ArrayList<BusinessInfo>();
		if(brands != null) {
			for (int i = 0; i < brands.length(); i++) {
				JSONObject bObj = (JSONObject) brands.opt(i);
				brandList.add(new BusinessInfo(bObj.optString("title"), bObj.optString("iconUrl"), bObj.optString("data"), BusinessInfo.parseType(bObj.optString("type"))));
			}
		}
		brandsHorizontalListLayout.setBrands(brandList);
		return brandsHorizontalListLayout;
	}

	/**
	 * True only when the parent is exactly BaseMainFragment, not a subclass, and its current tab
	 * index is 1.
	 */
	private boolean isExploreTabSelected(){
		Fragment fragment = getParentFragment();
		return fragment != null && fragment.getClass().equals(BaseMainFragment.class) && ((BaseMainFragment) fragment).getCurrentTab() == 1;
	}

	/**
	 * Reports the open, then replays a pending snackbar for lastLocation, or loads data if no
	 * layout is rendered yet. Nothing beyond the reports happens before any location has been
	 * recorded.
	 */
	public void onTabOpened() {
		AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Explore Tab Open", null).build();
		analyticsTracker.sendHit(hit);
		AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder("Explore Open").build();
		CleverTapUtils.pushAnalyticsEvent(getActivity(), analyticsEvent);

		if(lastLocation != null) {
			if (PendingAction.LAYOUT.equals(pendingAction)) {
				showRecommendationsSnackbar(lastLocation);
			} else if (PendingAction.LOCATION.equals(pendingAction)) {
				showLocationSnackbar(lastLocation);
			} else if(!layoutLoaded) {
				fetchExploreData();
			}
		}
	}

	/**
	 * Offers to switch to a detected location. It is shown only when the location differs from the
	 * activity's chosen one, its display address is non-blank and lacks "name", and no snackbar is
	 * on screen. If the tab is hidden, only pendingAction is set, so onTabOpened shows it later.
	 */
	private void showLocationSnackbar(final LocationResult locationResult){
		LocationResult chosenLocation = getActivity() != null ? ((MainActivity) getActivity()).getChosenLocation() : null;
		if(getActivity() != null && GeocodingUtils.isDifferentLocation(chosenLocation, locationResult) && locationResult != null){
			String locationString = locationResult.getLocationDisplayAddress();
			String display = "Seems like you are in "+locationString;
			if(locationString != null && !locationString.trim().isEmpty() && !(locationString.contains("name")) && (snackbar == null || !snackbar.isShown())) {
				snackbar = Snackbar.make(mBaseLayoutRL, display, Snackbar.LENGTH_LONG);
				snackbar.setAction("Update?",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pendingAction = PendingAction.NONE;
								pendingActionOnShow = PendingAction.NONE;
								AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Update Location Clicked", "Explore Tab").build();
								analyticsTracker.sendHit(hit);
								// Marking the location as chosen makes the location subscription
								// adopt it instead of offering this snackbar again.
								locationResult.setFromLocationChooser(true);
								fetchLayoutFromApi(locationResult, true, true);
								searchLocationManager.setLocation(locationResult);
								searchLocationManager.setSelectedLocation(locationResult);
								dismissSnackbar();
							}
						});
				lastLocation = locationResult;
				if (isExploreTabSelected()) {
					dismissSnackbar();
					// Remembered so that a dismissal moves this snackbar back to pending.
					pendingActionOnShow = PendingAction.LOCATION;
					snackbar.show();
					AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Update Location Shown", "Explore Tab").build();
					analyticsTracker.sendHit(hit);
				}else {
					pendingAction = PendingAction.LOCATION;
				}
			}
		}
	}

	/**
	 * Offers a retry after a failed fetch, but only when the failed location matches the
	 * activity's chosen one and no snackbar is showing. A hidden tab just records LAYOUT as
	 * pending.
	 */
	private void showRecommendationsSnackbar(final LocationResult locationResult){
		LocationResult chosenLocation = getActivity() != null ? ((MainActivity) getActivity()).getChosenLocation() : null;
		if(getActivity() != null && !GeocodingUtils.isDifferentLocation(chosenLocation, locationResult) && locationResult != null && (snackbar == null || !snackbar.isShown())) {
			snackbar = Snackbar.make(mBaseLayoutRL, "Couldn't get new recommendations", Snackbar.LENGTH_LONG);
			snackbar.setAction("Retry?",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pendingAction = PendingAction.NONE;
							pendingActionOnShow = PendingAction.NONE;
							AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Update Recommendations Clicked", null).build();
							analyticsTracker.sendHit(hit);
							// Retry marks the location as selected and requests it again with the
							// loading dialog.
							searchLocationManager.setSelectedLocation(locationResult);
							fetchLayoutFromApi(locationResult, true, true);
							dismissSnackbar();
						}
					});
			lastLocation = locationResult;
			if (isExploreTabSelected()) {
				dismissSnackbar();
				pendingActionOnShow = PendingAction.LAYOUT;
				snackbar.show();
				AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Update Recommendations Shown", null).build();
				analyticsTracker.sendHit(hit);
			}else {
				pendingAction = PendingAction.LAYOUT;
			}
		}
	}

    // Keeps the action of a dismissed snackbar pending so it is offered again when the tab is opened
    public void dismissSnackbar(){
        // With no snackbar shown or queued, pendingAction is left as it is.
        if(snackbar != null && snackbar.isShownOrQueued()) {
			pendingAction = pendingActionOnShow;
			snackbar.dismiss();
        }
    }

}
