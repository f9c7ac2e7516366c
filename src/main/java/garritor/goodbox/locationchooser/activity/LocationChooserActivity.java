/*
 * Lets the user pick a location, starting from a list of service areas and falling back to Places
 * autocomplete. User actions on the three custom views go to a LocationChooserPresenter, and what
 * the screen shows is driven by the observables of a LocationChooserState. onCreate injects views
 * and dependencies, connects the Google API client, builds the presenter and paints the initial
 * list. onResume subscribes to each view-model stream on the main thread and onPause drops them
 * all. A chosen location goes back to the caller as the "locationChooserResult" extra with
 * RESULT_OK.
 */
package garritor.goodbox.locationchooser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.goodboxMenu.model.AreaEntity;
import garritor.goodbox.goodboxMenu.model.GeocodeOutputEntity;
import garritor.goodbox.goodboxMenu.model.GeometryEntity;
import garritor.goodbox.goodboxMenu.model.ServiceAreaEntity;
import garritor.goodbox.locationchooser.state.LocationChooserState;
import garritor.goodbox.locationchooser.state.LocationChooserStateImpl;
import garritor.goodbox.locationchooser.view.currentLocation.CurrentLocationBar;
import garritor.goodbox.locationchooser.view.searchBar.SearchBar;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResult.LocationSearchResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResultItem;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResults;
import garritor.goodbox.utility.AnalyticsTracker;

public class LocationChooserActivity extends AppCompatActivity {

    public static int locationRequestCode=200;
    /**
     * Passed to the presenter in initPresenter, so connectGoogleApi must run first or the
     * presenter receives null.
     */
    GoogleApiClient googleApiClient;
    @InjectView(in.goodbox.summerkingapp.R.id.search_bar)
    SearchBar searchBar;
    @InjectView(in.goodbox.summerkingapp.R.id.current_location_bar)
    CurrentLocationBar currentLocationBar;
    @InjectView(in.goodbox.summerkingapp.R.id.location_search_result)
    LocationSearchResult locationSearchResult;
    @InjectView(in.goodbox.summerkingapp.R.id.progress_layout)
    FrameLayout progressLayout;
    @InjectView(in.goodbox.summerkingapp.R.id.parent_progress_bar)
    ProgressBar progressBar;
    /**
     * Read from the "serviceArea" extra. It stays null when the intent has no extras, and then the
     * area list is empty.
     */
    ServiceAreaEntity serviceArea;
    LocationChooserPresenter presenter;
    AnalyticsTracker analyticsTracker;
    /**
     * Created when the field is initialised, so the presenter and bindViewModel share this one
     * instance.
     */
    LocationChooserState viewModel = new LocationChooserStateImpl();
    /**
     * Built at the end of onCreate, after injection, because its constructor writes straight into
     * locationSearchResult.
     */
    ChooserState state;
    /**
     * Replaced on every onResume and unsubscribed in onPause. In RxJava a CompositeSubscription
     * that has been unsubscribed also unsubscribes anything added to it later, which is why it is
     * replaced each time.
     */
    rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Only created when the initial list is a service-area list. onPause clears its pending
     * callbacks.
     */
    Handler handler;

    /**
     * Request code for the autocomplete screen. onActivityResult compares against it through
     * this.requestCode because its parameter has the same name.
     */
    int requestCode = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(in.goodbox.summerkingapp.R.layout.activity_location_chooser);
        // Must follow setContentView, since the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        Bundle args = getIntent().getExtras();
        if(args!=null) {
            serviceArea = args.getParcelable("serviceArea");
        }
        // Runs before initPresenter, which hands analyticsTracker to the presenter.
        BaseApplication.from(this).getAppComponent().inject(this);
        // Order matters: the client must exist before initPresenter, and initPresenter needs the
        // injected views for its listeners.
        connectGoogleApi();
        initPresenter();
        // Paints the initial area list through the ChooserState constructor.
        state = new ChooserState(createSearchResultsState());
    }

    /**
     * Turns each service area into a SearchResultItem whose name and secondary text are both the
     * area name, plus its place id. Areas without geocode output, or whose geometry lacks a
     * viewport or a location, are skipped. For example, three areas where one has no viewport give
     * two items. The method returns an empty list, never null, when serviceArea or its area list
     * is missing.
     */
    private ArrayList<SearchResultItem> buildAreaResults(){
        ArrayList<SearchResultItem> areas = new ArrayList<>();
        if(serviceArea!=null) {
            ArrayList<AreaEntity> areaEntities = serviceArea.getAreas();
            if(areaEntities!=null) {
                for (AreaEntity entity : areaEntities) {
                    GeocodeOutputEntity geocode_output = entity.getGeocode_output();
                    if (geocode_output != null) {
                        GeometryEntity geometryEntity = geocode_output.getGeometry();
                        if(geometryEntity!=null && geometryEntity.getViewport()!=null && geometryEntity.getLocation()!=null)
                            areas.add(new SearchResultItem(entity.getName(),entity.getName(),entity.getPlaceId()));
                    }
                }
            }
        }
        return areas;
    }

    private SearchResults createSearchResultsState(){
         ArrayList<SearchResultItem> areas = buildAreaResults();
        // The second flag is always false. The third is true only when at least one area passed
        // the filter in buildAreaResults.
        return new SearchResults(areas,false,areas!=null && areas.size()>0);
    }

    /**
     * Opens full-screen Places autocomplete with a fixed type filter. The search is biased to a
     * box 10 degrees either side of the saved location: a saved fix at lat 12, lng 77 gives
     * corners (2, 67) and (22, 87). With no saved location, bounds stays null.
     */
    public void startPlaceAutocomplete() {
        try {
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().setTypeFilter(1007).build();
            Location location = LocationMaster.getInstance(LocationChooserActivity.this).getSavedLocation();
            LatLngBounds bounds = null;
            if(location!=null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                bounds = new LatLngBounds(new LatLng(lat - 10, lng - 10), new LatLng(lat + 10, lng + 10));
            }
            Intent intent = new com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder(com.google.android.gms.location.places.ui.PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(autocompleteFilter)
                    .setBoundsBias(bounds)
                    .build(this);
            // The no-animation flag together with overridePendingTransition(0, 0) makes the
            // autocomplete screen open without a transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // The picked place comes back through onActivityResult under this.requestCode.
            startActivityForResult(intent, requestCode);
            overridePendingTransition(0, 0);
        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
            // autocomplete cannot be opened; ignored
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            // autocomplete cannot be opened; ignored
        }
    }





    /**
     * enableAutoManage ties the client's connect and disconnect to this activity's lifecycle. On a
     * connection failure a dialog appears, and its OK button closes the chooser.
     */
    private void connectGoogleApi() {
        googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Unable to connect to Google Play services")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                })
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
    }

    /**
     * The presenter gets its own fresh list from buildAreaResults, separate from the list that
     * ChooserState shows. The settings callback below receives the outcome of the
     * location-settings check.
     */
    private void initPresenter() {


        presenter =
                new LocationChooserPresenter(viewModel, googleApiClient, new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Statuses other than RESOLUTION_REQUIRED are ignored, and the chooser stays open without
                        // any settings prompt.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // resolution required: ask the user to change the location settings
                                try {
                                    // Shows the system dialog for changing location settings. If
                                    // the intent cannot be sent, the exception is swallowed and no
                                    // prompt appears.
                                    status.startResolutionForResult(getActivity(), 1000);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                            default:
                                break;
                        }
                    }
                },analyticsTracker, buildAreaResults());
        // All three views report their actions to the same presenter.
        searchBar.setActionListener(presenter);
        currentLocationBar.setActionListener(presenter);
        locationSearchResult.setActionListener(presenter);
    }




    /**
     * Lets the anonymous listeners and subscribers reach the activity, since `this` inside them is
     * the inner object.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Subscribes to every view-model stream. Each stream is observed on the main thread because
     * its handler touches views, and each subscription goes into subscriptions so that onPause can
     * drop them all at once. Must run after subscriptions has been created in onResume.
     */
    private void bindViewModel() {
        this.addSubscription(viewModel.observeSearchText()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String s) {
                        onSearchTextChanged(s);
                    }

                    public void onSearchTextChanged(String text) {
                        // Strings are compared by reference here, so only the very same String
                        // instance is skipped. Empty text hides the dismiss button and the
                        // powered-by label and shows the current-location bar. Non-empty text does
                        // the reverse.
                        if (text != state.query) {
                            state.query = text;
                            searchBar.setDismissVisible(!TextUtils.isEmpty(text));
                            locationSearchResult.setPoweredByGoogleVisible(TextUtils.isEmpty(text) ? false : true);
                            currentLocationBar.setVisibility(TextUtils.isEmpty(text.toString()) ? View.VISIBLE : View.GONE);
                        }
                    }
                }));

        this.addSubscription(viewModel.observeCurrentLocationLoading()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onCurrentLocationLoadingChanged(aBoolean);
                    }

                    public void onCurrentLocationLoadingChanged(Boolean currentLocationShown) {
                        // The Boolean is unboxed for this comparison, so an equal value is skipped
                        // even when it arrives as a different object.
                        if (currentLocationShown != state.currentLocationShown) {
                            state.currentLocationShown = currentLocationShown;
                            currentLocationBar.setLoading(currentLocationShown);
                        }
                    }
                }));

        this.addSubscription(viewModel.observeSearchLoading()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onSearchLoadingChanged(aBoolean);
                    }

                    public void onSearchLoadingChanged(Boolean shown) {
                        if (shown != state.searchResultsShown) {
                            state.searchResultsShown = shown;
                            // When loading starts, the no-results view is hidden first. When
                            // loading stops, it is left as the results stream last set it.
                            if (shown) {
                                locationSearchResult.setNoResultsVisible(!shown);
                            }
                            locationSearchResult.setLoading(shown);
                        }
                    }
                }));

        this.addSubscription(viewModel.observeSearchResults()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<SearchResults>() {
                    @Override
                    public void call(SearchResults searchResults) {
                        onSearchResultsChanged(searchResults);
                    }

                    public void onSearchResultsChanged(SearchResults results) {
                        // Reference comparison: re-emitting the SearchResults object that is
                        // already shown does nothing.
                        if (results != state.searchResultsState) {
                            state.searchResultsState = results;
                            // The no-results view follows hasNoResults(), and the service-area
                            // header follows isServiceAreaList().
                            locationSearchResult.setNoResultsVisible(results.hasNoResults());
                            locationSearchResult.setSearchResults(results.getItems());
                            locationSearchResult.setServiceAreaHeaderVisible(results.isServiceAreaList());
                        }
                    }
                }));

        this.addSubscription(viewModel.observeSelectionLoading()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onSelectionLoadingChanged(aBoolean);
                    }

                    public void onSelectionLoadingChanged(Boolean isLoading) {
                        if (isLoading != state.progressShown) {
                            state.progressShown = isLoading;
                            // The overlay and its spinner are shown and hidden together.
                            progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                        }
                    }
                }));
        this.addSubscription(viewModel.observeLocationResult()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<LocationResult>() {
                    @Override
                    public void call(LocationResult result) {
                        onLocationResult(result);
                    }

                    public void onLocationResult(LocationResult result) {
                        // Ends the chooser with the picked location as the "locationChooserResult"
                        // extra.
                        Intent intent = new Intent();
                        intent.putExtra("locationChooserResult", result);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }));
        this.addSubscription(viewModel.observeErrorMessage()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String s) {
                        onErrorMessage(s);
                    }

                    public void onErrorMessage(String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }));
        this.addSubscription(viewModel.observeSearchEnabled()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onStartAutocomplete(aBoolean);
                    }

                    // Any emission opens autocomplete, whatever the Boolean value is.
                    public void onStartAutocomplete(Boolean isSearchEnabled) {
                        startPlaceAutocomplete();
                    }
                }));
        this.addSubscription(viewModel.observeClearRequests()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onFinishRequested(aBoolean);
                    }

                    // Any emission closes the chooser, whatever the Boolean value is.
                    public void onFinishRequested(Boolean finish) {
                        finish();
                    }
                }));
    }

    /**
     * Requires subscriptions to be set, which only happens in onResume.
     */
    private void addSubscription(rx.Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                // Hands the picked place's name, address and id to the presenter as a
                // SearchResultItem.
                com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(this, data);
                presenter.onResultSelected(new SearchResultItem(place.getName(), place.getAddress(), place.getId()));
            } else if (resultCode == com.google.android.gms.location.places.ui.PlaceAutocomplete.RESULT_ERROR) {
                // autocomplete reported an error
                com.google.android.gms.location.places.ui.PlaceAutocomplete.getStatus(this, data);
                // The user sees only a fixed message. Other result codes, such as a cancel, are
                // ignored without any message.
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new composite is needed because the previous one was unsubscribed in onPause.
        subscriptions = new rx.subscriptions.CompositeSubscription();
        this.bindViewModel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops view updates while paused. Removing the handler's callbacks stops a pending
        // hideKeyboard from running.
        subscriptions.unsubscribe();
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Remembers the last value applied to each view so that repeated emissions skip redundant view
     * updates. Its constructor also paints the initial results.
     */
    private class ChooserState {
        String query;
        boolean currentLocationShown = false, searchResultsShown = false, progressShown = false;
        SearchResults searchResultsState;

        public ChooserState(SearchResults searchResults) {
            query = null;
            currentLocationShown = false;
            searchResultsShown = false;
            searchResultsState = null;
            searchResultsState = searchResults;
            locationSearchResult.setNoResultsVisible(searchResults.hasNoResults());
            locationSearchResult.setSearchResults(searchResults.getItems());
            locationSearchResult.setServiceAreaHeaderVisible(searchResults.isServiceAreaList());
            // For a service-area list, the keyboard is hidden 100 ms later through the handler.
            // onPause cancels this if it has not run yet.
            if(searchResults.isServiceAreaList()) {
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                }, 100);
            }
            progressShown = false;

        }

    }

    /**
     * HIDE_IMPLICIT_ONLY leaves the keyboard open if the user opened it explicitly. Nothing
     * happens when no view has focus.
     */
    private void hideKeyboard() {
        // Hide the keyboard only if a view has focus
        if (getActivity() != null) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }
}
