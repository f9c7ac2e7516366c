/*
 * Runs a search or explore screen as a WebView page and connects that page to native code through
 * a JavaScript bridge. Caller values go into the fragment's arguments in newInstance, are copied
 * to fields in onCreate, and are handed back to the page when it calls getUserInfo. On each resume
 * the fragment subscribes to the selected and detected location streams and to the business
 * visibility map, and pushes each change to the page with javascript: URLs. When hosted by
 * ExploreCategoryActivity it reads and writes the location JSON through that activity, and it
 * routes progress-bar calls there by tab position.
 */
package garritor.goodbox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.BrandsListActivity;
import garritor.goodbox.activity.ExploreCategoryActivity;
import garritor.goodbox.activity.SearchActivity;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.locationchooser.activity.LocationChooserActivity;
import garritor.goodbox.locationchooser.geocoding.GeocodingUtils;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.view.CustomWebView;
import garritor.goodbox.web.WebAppInterface;

public class SearchWebViewFragment extends BaseSearchFragment {

    /**
     * Passed to the page as "query" by getUserInfo unless it starts with "gdbx".
     */
    private String searchQuery;

    /**
     * Stored in the arguments as an ordinal, so reordering the enum constants changes which type a
     * saved bundle decodes to.
     */
    private QueryType queryType;

    private boolean hideTopBar;

    private int position;

    private boolean viewMore;

    private String viewTitle;

    /**
     * Holds -1 when the fragment was built with the shorter newInstance overload.
     */
    private int groupType;

    /**
     * JSON array text of {"id","unlocked"} objects built in loadBusinessList; it stays null until
     * the first load completes, so getUserInfo may return no businessList yet.
     */
    String businessListJson;

    public enum QueryType {
        /**
         * The lower-camel strings from getValue are what onCreate compares against when it picks
         * the chat source.
         */
        CATEGORY ("category"),KEYWORD ("keyword"),BRAND ("brand"),BUSINESSGROUP ("businessGroup");

        private String value;

        QueryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Puts every value into the arguments Bundle rather than into fields, so the values survive
     * when the system recreates the fragment; onCreate reads them back using the same keys.
     */
    public static SearchWebViewFragment newInstance(String tabTitle, String searchQuery, QueryType queryType, boolean hideTopBar, boolean viewMore, String viewTitle, int position, String intentUri, int groupType) {
        SearchWebViewFragment fragment = new SearchWebViewFragment();
        Bundle args = new Bundle();
        args.putString("tabTitle", tabTitle);
        args.putString("query", searchQuery);
        args.putInt("queryType", queryType.ordinal());
        args.putBoolean("hideTopBar", hideTopBar);
        args.putBoolean("viewMore", viewMore);
        args.putString("viewTitle", viewTitle);
        args.putInt("position", position);
        args.putString("intentUri", intentUri);
        args.putInt("groupType", groupType);
        fragment.setArguments(args);
        return fragment;
    }

    public static SearchWebViewFragment newInstance(String tabTitle, String searchQuery, QueryType queryType, boolean hideTopBar,
                                                    boolean viewMore, String viewTitle, int position, String intentUri) {

        // Uses -1 as the groupType for callers that have no group.
        return newInstance(tabTitle, searchQuery, queryType, hideTopBar, viewMore, viewTitle, position, intentUri, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            pageTag = getArguments().getString("tabTitle");
            searchQuery = getArguments().getString("query");
            int queryOrdinal = getArguments().getInt("queryType");
            // Decodes the ordinal written by newInstance, for example 2 gives BRAND.
            queryType = QueryType.values()[queryOrdinal];
            hideTopBar = getArguments().getBoolean("hideTopBar");
            viewMore = getArguments().getBoolean("viewMore");
            viewTitle = getArguments().getString("viewTitle");
            position = getArguments().getInt("position");
            groupType = getArguments().getInt("groupType");
        }

        // The business-group type takes priority over the tab title; its value "businessGroup"
        // matches "BUSINESSGROUP" only because the comparison ignores case, and no other type's
        // value matches.
        if ("BUSINESSGROUP".equalsIgnoreCase(queryType.getValue())) {
            chatSource = BaseUserChatMessageActivity.Source.BUSINESSGROUP;
        } else if ("Search".equalsIgnoreCase(pageTag)) {
            chatSource = BaseUserChatMessageActivity.Source.SEARCH;
        } else if ("Brands".equalsIgnoreCase(pageTag)) {
            chatSource = BaseUserChatMessageActivity.Source.BRANDS;
        } else {
            chatSource = BaseUserChatMessageActivity.Source.EXPLORE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forces the options menu to rebuild now that queryType is known, so onCreateOptionsMenu
        // can leave out the favourites menu for brand and business-group views.
        if (QueryType.BRAND.equals(queryType) || QueryType.BUSINESSGROUP.equals(queryType)) {
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any location prompt so it does not stay on screen after the user leaves.
        dismissLocationSnackbar();
    }

    public CustomWebView focusWebView() {
        return mWebView;
    }

    public LinearLayout getWebViewErrorLayout() {
        return mWebViewErrorLL;
    }

    /**
     * Adds this fragment's JavascriptInterface to <code>mWebView</code> as "Android".
     */
    @Override
    protected void setupWebView() {
        super.setupWebView();
        // The bridge object is exposed to page scripts as the global name "Android", so page calls
        // look like Android.getUserInfo().
        mWebView.addJavascriptInterface(new JavascriptBridge(), "Android");
    }

    @Override
    protected void onContentRefreshed() {
        hasError = false;
        File file = context.getFilesDir();
        String htmlFilename = session.getString("searchHtmlNew", "search");
        String tempFoldername = "search";
        String jsFilename = session.getString("searchJSNew", "searchlatest");
        boolean hasLoadedCache = false;
        if ("searchlatest".equals(jsFilename)) {
            // use the page bundled in the assets
            onLoadError();
        } else {
            String htmlfileName = (htmlFilename.length() > 6 ? FileResourceUtils.extractCacheKey(htmlFilename) : tempFoldername) + "_" + FileResourceUtils.sha256Hex(htmlFilename);
            // The script path is fixed and does not depend on jsFilename.
            File jsfile = new File(file, "Android/quickordercache/js/searchlatest.js");
            File htmlfile = new File(file, "Android/quickordercache/" + htmlfileName + "latest.html");
            // Both files must exist and be non-empty; a zero-length file is treated as a failed
            // download and falls through to the asset page.
            if (htmlfile.exists() && htmlfile.length() != 0 && jsfile.exists() && jsfile.length() != 0) {
                hasLoadedCache = true;
                String cacheHtmlURL = "file://" + htmlfile.getAbsolutePath();
                Logger.logDebug("SearchWebViewFragment", "loadCachedHtmlPage URL =  " + cacheHtmlURL);
                mWebView.loadUrl(cacheHtmlURL);
            }
            if (!hasLoadedCache) {
                onLoadError();
            }
        }
    }

    @Override
    protected void onLoadError() {
        // Serves both as the fallback when no usable cache exists and as the error handler; it
        // always loads the page bundled in the APK assets.
        mWebView.loadUrl("file:///android_asset/QOassets/search.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
        // Runs on every resume, so the location and business-list subscriptions are added again
        // each time the fragment comes back to the foreground.
        subscribeLocationUpdates();
    }

    /**
     * Subscribes to two location streams and then loads the business list after a 100 ms delay. A
     * selected location is applied to the page directly. A detected location only leads to a
     * prompt, through handleLocationChange.
     */
    private void subscribeLocationUpdates() {
        requestTracker.addSubscription(searchLocationManager.observeSelectedLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((LocationResult) o);
                    }

                    public void handleResult(LocationResult locationResult) {
                        // Skips any emission equal to the location already applied, so the update
                        // script runs only once per real change.
                        if (GeocodingUtils.isDifferentLocation(selectedLocation, locationResult)) {
                            selectedLocation = locationResult;
                            setLocationJson(locationResult.toJson());
                            loadUrl(SearchActivity.updateLocationScript);
                        }
                    }
                }));


        requestTracker.addSubscription(searchLocationManager.observeDetectedLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((LocationResult) o);
                    }

                    public void handleResult(LocationResult locationResult) {
                        if (locationResult != null) {
                            if (GeocodingUtils.isDifferentLocation(selectedLocation, locationResult)) {
                                // Only near-me fixes that did not come from the chooser can
                                // prompt; choosing Update in the snackbar marks the result as from
                                // the chooser, so the same location does not prompt again.
                                if (locationResult.isNearMe() && !locationResult.isFromLocationChooser()) {
                                    // With no selected location yet, a detected fix is ignored
                                    // rather than offered to the user.
                                    if (selectedLocation != null) {
                                        handleLocationChange(locationResult);
                                    }
                                }
                            }
                        }
                    }
                }));

        loadBusinessList(100);
    }

    /**
     * Waits time milliseconds before subscribing, then turns the id-to-unlocked map into a JSON
     * array. For example, {"b1":true} becomes [{"id":"b1","unlocked":true}] in the map's iteration
     * order. The array is passed to the page's businessList function inside single quotes.
     */
    private void loadBusinessList(int time) {
        final long start = System.currentTimeMillis();
        Logger.logDebug("SearchWebViewFragment", pageTag+" : Business List " + start);
        requestTracker.addSubscription(UserRepository.getInstance(context)
                .getUserVisibilityMap()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .delaySubscription(time, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleBusinessList((Map<String, Boolean>) o);
                    }

                    public void handleBusinessList(Map<String, Boolean> businesses) {
                        if (businesses != null) {
                            JSONArray jsonArray = new JSONArray();
                            for (Map.Entry<String, Boolean> entry : businesses.entrySet()) {
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("id", entry.getKey());
                                    jsonObject.put("unlocked", entry.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                jsonArray.put(jsonObject);
                            }

                            // Saved even when the WebView is gone, so a later getUserInfo call can
                            // still supply the list.
                            businessListJson = jsonArray.toString();

                            if (mWebView != null) {
                                Logger.logDebug("SearchWebViewFragment", pageTag + " : Business List " + jsonArray);
                                loadUrl("javascript:businessList('" + businessListJson + "')");
                                Logger.logDebug("SearchWebViewFragment", pageTag+" : Business List " + (System.currentTimeMillis() - start));
                            }
                        }
                    }
                }));
    }


    /**
     * The last location pushed to the page. It is null until a selected-location emission or a
     * chooser result arrives.
     */
    LocationResult selectedLocation;
    /**
     * A local copy of the page's location. When the host is ExploreCategoryActivity, the
     * activity's copy replaces it on every read.
     */
    JSONObject locationJson;
    /**
     * Kept so that onPause, the bridge and the Update action can dismiss the prompt.
     */
    Snackbar locationSnackbar;

    private void hideKeyboard() {
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideKeyboard();
        // Writes the chosen location to both the detected and the selected state. The
        // isDifferentLocation check then applies it locally only if selectedLocation does not
        // already equal it, for example if the selected-location subscription delivered it first.
        if (requestCode == LocationChooserActivity.locationRequestCode) { // result of launching the location chooser
            if (resultCode == Activity.RESULT_OK) {
                LocationResult locationResult = data.getParcelableExtra("locationChooserResult");
                if (locationResult != null) {
                    searchLocationManager.setDetectedLocation(locationResult);
                    searchLocationManager.setSelectedLocation(locationResult);

                    if (GeocodingUtils.isDifferentLocation(selectedLocation, locationResult)) {
                        selectedLocation = locationResult;
                        setLocationJson(locationResult.toJson());
                        loadUrl(SearchActivity.updateLocationScript);
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only category and keyword views get the favourites menu.
        if (! (QueryType.BRAND.equals(queryType) || QueryType.BUSINESSGROUP.equals(queryType))) {
            inflater.inflate(R.menu.fav_business, menu);
        }
    }

    @Override
    @Subscribe
    public void onRefreshBusinessScreenEvent(RefreshBusinessScreenEvent event){
        super.onRefreshBusinessScreenEvent(event);
        // The refresh event reloads with a 1200 ms delay, longer than the 100 ms used on resume.
        loadBusinessList(1200);
    }

    private void handleLocationChange(final LocationResult locationResult) {
        // Exact class comparison is used here, so a subclass of either activity falls into the
        // generic branch. BrandsListActivity never prompts, and ExploreCategoryActivity handles
        // the change itself with this tab's tag.
        if (getActivity() != null) {
            if (!getActivity().getClass().equals(BrandsListActivity.class)) {
                if (getActivity().getClass().equals(ExploreCategoryActivity.class)) {
                    ((ExploreCategoryActivity) getActivity()).handleLocationChange(locationResult, pageTag, this);
                } else {
                    // Prompts when the page has no location yet, or when its current location
                    // differs from the detected one.
                    if (getLocationJson() == null || GeocodingUtils.isDifferentLocation(LocationResult.fromJson(getLocationJson().toString()), locationResult)) {
                        if (locationResult != null) {
                            String displayAddress = locationResult.getLocationDisplayAddress();
                            String message = "Seems like you are in " + displayAddress;
                            // Blank addresses, and addresses containing the text "name", produce
                            // no prompt.
                            if (displayAddress == null || displayAddress.trim().isEmpty() || displayAddress.contains("name")) {
                                return;
                            }
                            locationSnackbar = Snackbar
                                    .make(mBaseRL, message, Snackbar.LENGTH_LONG);
                            locationSnackbar.setAction("Update?", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsHit analyticsHit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Update Location Clicked", pageTag).build();
                                    analyticsTracker.sendHit(analyticsHit);

                                    // Marking the result as from the chooser keeps the
                                    // detected-location filter from prompting for it again, and
                                    // the result is stored as both detected and selected before
                                    // the page update script runs.
                                    locationResult.setFromLocationChooser(true);
                                    searchLocationManager.setDetectedLocation(locationResult);
                                    searchLocationManager.setSelectedLocation(locationResult);
                                    setLocationJson(locationResult.toJson());
                                    loadUrl(SearchActivity.updateLocationScript);
                                    dismissLocationSnackbar();
                                }
                            });
                            locationSnackbar.show();

                            AnalyticsHit analyticsHit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Update Location Shown", pageTag).build();
                            analyticsTracker.sendHit(analyticsHit);
                        }
                    }
                }
            }
        }
    }

    public void dismissLocationSnackbar() {
        // isShownOrQueued also covers a snackbar that was made but is still waiting to appear.
        if (locationSnackbar != null && locationSnackbar.isShownOrQueued()) {
            locationSnackbar.dismiss();
        }
    }

    /**
     * When hosted by ExploreCategoryActivity, refreshes the local copy from the activity first, so
     * all tabs in that activity share one location.
     */
    public JSONObject getLocationJson() {

        if (getActivity() != null) {
            if (getActivity().getClass().equals(ExploreCategoryActivity.class)) {
                locationJson = ((ExploreCategoryActivity) getActivity()).getLocationJson();
            }
        }

        return locationJson;
    }

    /**
     * Writes to the host activity as well as the local field, keeping getLocationJson consistent
     * whichever host is attached.
     */
    public void setLocationJson(JSONObject locationJson) {

        if (getActivity() != null) {
            if (getActivity().getClass().equals(ExploreCategoryActivity.class)) {
                ((ExploreCategoryActivity) getActivity()).setLocationJson(locationJson);
            }
        }

        this.locationJson = locationJson;
    }


    private class JavascriptBridge extends WebAppInterface {
        public JavascriptBridge() {
            // Captures the activity and intentUri at the time setupWebView builds the bridge.
            super(SearchWebViewFragment.this.getActivity(), SearchWebViewFragment.this.analyticsTracker, SearchWebViewFragment.this.intentUri);
        }

        @JavascriptInterface
        public void showProgressBarJSI() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Inside ExploreCategoryActivity the progress bar belongs to the activity
                        // and is chosen by this tab's position; otherwise the fragment's own bar
                        // is used. Starting a load also clears any location prompt.
                        if (getActivity() != null && getActivity().getClass().equals(ExploreCategoryActivity.class)) {
                            ((ExploreCategoryActivity) getActivity()).showProgressBar(position);
                        } else {
                            showProgressBar();
                        }
                        dismissLocationSnackbar();
                    }
                });
            }
        }

        @JavascriptInterface
        public void cancelProgressBarJSI() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getActivity().getClass().equals(ExploreCategoryActivity.class)) {
                            ((ExploreCategoryActivity) getActivity()).hideProgressBar(position);
                        } else {
                            hideProgressBar();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void backPress() {
            if (mWebView != null) {
                mWebView.post(new Runnable() {
                    public void run() {
                        // Whichever activity hosts the fragment handles the back press.
                        if (context instanceof Activity) {
                            ((Activity) context).onBackPressed();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void qrScan() {
            if (mWebView != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }

        @JavascriptInterface
        public void requestLocation() {
            // A page request for the device location starts native location updates, which reach
            // this fragment through the detected-location stream.
            startLocationUpdates();
        }

        @Override
        @JavascriptInterface
        public String getUserInfo() {
            // Builds on the base user info and adds the saved location, the constructor arguments,
            // the picker location and the business list. tabTitle is left out for the "Search"
            // tab. Because org.json's put removes a key when given null, a missing location or
            // business list is simply absent. On a JSONException the fields added so far are still
            // returned.
            JSONObject object = WebAppInterface.getUserInfoJSON(getActivity(), true, intentUri);
            try {
                object.put("location", LocationMaster.getInstance(context).getSavedLocationJson());
                if(!"Search".equalsIgnoreCase(pageTag)) {
                    object.put("tabTitle", pageTag);
                }
                if(searchQuery != null && !searchQuery.startsWith("gdbx")) {
                    object.put("query", searchQuery);
                }
                object.put("queryType",queryType);
                object.put("hideTopBar",hideTopBar);
                object.put("viewMore",viewMore);
                object.put("viewTitle",viewTitle);
                object.put("groupType",groupType);
                object.put("locPickerResult",getLocationJson());
                object.put("businessList", businessListJson);
                // the bundled page asks the search server for results
                object.put("searchUrl", AppConfig2.businessSearchUrl + "/web/search");
            } catch (JSONException e) {
                Logger.logError("SearchWebViewFragment", "JSONException " + e.getMessage());
            }
            return object.toString();
        }

        @JavascriptInterface
        public void launchLocationPicker(){
            // The chosen location comes back through onActivityResult under locationRequestCode.
            if(getActivity() != null) {
                Intent intent = new Intent(getActivity(), LocationChooserActivity.class);
                startActivityForResult(intent, LocationChooserActivity.locationRequestCode);
            }
        }
    }
}
