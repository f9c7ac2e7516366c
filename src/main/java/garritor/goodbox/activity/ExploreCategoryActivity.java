package garritor.goodbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import in.goodbox.summerkingapp.R;

import org.json.JSONObject;

import garritor.goodbox.adapter.CategoryPagerAdapter;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.fragment.SearchWebViewFragment;
import garritor.goodbox.locationchooser.geocoding.GeocodingUtils;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.view.SlidingTabLayout;

/**
 * Browses the explore categories (CategoryPagerAdapter.CATEGORY_TITLES) in a swipeable pager, one
 * category web page (SearchWebViewFragment) per tab, opened at the tapped category. All pages
 * share one location, kept here: a page that sees a new device location asks this screen, which
 * offers one "Update?" prompt and reloads every open page with the new location.
 */
public class ExploreCategoryActivity extends BaseActivity {

    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_POSITION = "position";

    ViewPager viewPager;
    SlidingTabLayout tabStrip;
    ProgressBar progressBar;
    View baseLayout;
    CategoryPagerAdapter pagerAdapter;
    JSONObject locationJson;
    Snackbar locationSnackbar;
    String categoryName;
    int position;

    public static void start(Context context, String categoryName, int position) {
        context.startActivity(createIntent(context, categoryName, position));
    }

    public static Intent createIntent(Context context, String category, int index) {
        Intent intent = new Intent(context, ExploreCategoryActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_POSITION, index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_category);
        baseLayout = findViewById(R.id.base_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (SlidingTabLayout) findViewById(R.id.tabs_strip);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        categoryName = getIntent().getStringExtra(EXTRA_CATEGORY);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (position < 0 || position >= CategoryPagerAdapter.CATEGORY_TITLES.length) {
            position = 0;
        }

        // The pages take the deep link this screen was opened with, as the search screen's do.
        pagerAdapter = new CategoryPagerAdapter(appVariant, getSupportFragmentManager(), getIntent().getStringExtra("intentUri"));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(position);

        tabStrip.setCustomTabView(R.layout.tab_text_category_chat, R.id.text, R.id.unread_text, new FontManager(getApplicationContext()));
        tabStrip.setSelectedIndicatorColors(getResources().getColor(R.color.red_e55d5d));
        tabStrip.setDividerColors(getResources().getColor(android.R.color.transparent));
        tabStrip.setViewPager(viewPager, position);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                position = page;
                progressBar.setVisibility(View.GONE);
                dismissLocationSnackbar();
                showTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitle();
    }

    @Override
    public void onPause() {
        dismissLocationSnackbar();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void showTitle() {
        applyActionBarConfig(new ActionBarTextChangeEvent(CategoryPagerAdapter.CATEGORY_TITLES[position], null, true, false, false));
    }

    public JSONObject getLocationJson() {
        return locationJson;
    }

    public void setLocationJson(JSONObject locationJson) {
        this.locationJson = locationJson;
    }

    /**
     * Only the page in view shows progress; the others load quietly.
     */
    public void showProgressBar(int page) {
        if (page == viewPager.getCurrentItem()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar(int page) {
        if (page == viewPager.getCurrentItem()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A page reports the device location it was given. When it differs from the location the
     * pages show, the user is offered to switch; the switch reloads every open page.
     */
    public void handleLocationChange(final LocationResult locationResult, final String pageTag, SearchWebViewFragment fragment) {
        if (locationResult == null || fragment == null || pageOf(fragment) != viewPager.getCurrentItem()) {
            return;
        }
        if (locationJson != null && !GeocodingUtils.isDifferentLocation(LocationResult.fromJson(locationJson.toString()), locationResult)) {
            return;
        }
        String displayAddress = locationResult.getLocationDisplayAddress();
        if (displayAddress == null || displayAddress.trim().isEmpty() || displayAddress.contains("name")) {
            return;
        }
        dismissLocationSnackbar();
        locationSnackbar = Snackbar.make(baseLayout, "Seems like you are in " + displayAddress, Snackbar.LENGTH_LONG);
        locationSnackbar.setAction("Update?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("Explore", "Update Location Clicked", pageTag).build());
                locationResult.setFromLocationChooser(true);
                locationHelper.setDetectedLocation(locationResult);
                locationHelper.setSelectedLocation(locationResult);
                setLocationJson(locationResult.toJson());
                for (SearchWebViewFragment page : pagerAdapter.getFragments()) {
                    if (page != null) {
                        page.loadUrl(SearchActivity.updateLocationScript);
                    }
                }
                dismissLocationSnackbar();
            }
        });
        locationSnackbar.show();
        analyticsTracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("Explore", "Update Location Shown", pageTag).build());
    }

    private int pageOf(SearchWebViewFragment fragment) {
        SearchWebViewFragment[] pages = pagerAdapter.getFragments();
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == fragment) {
                return i;
            }
        }
        return -1;
    }

    private void dismissLocationSnackbar() {

        if (locationSnackbar != null && locationSnackbar.isShownOrQueued()) {
            locationSnackbar.dismiss();
        }
        locationSnackbar = null;
    }
}
