/*
 * A search results panel that holds a RecyclerView list, a no-results message, a spinner, an
 * attribution strip and a header, and switches between them. init inflates the layout, injects the
 * views and connects a SearchResultAdapter with a linear layout manager. Callers push items in
 * with setSearchResults and choose which panel shows through the visibility setters. A selection
 * listener given to this view is passed on to the adapter, which reports the chosen item.
 */
package garritor.goodbox.locationchooser.view.searchResult;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.locationchooser.view.searchResultList.SearchResultAdapter;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResultItem;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.NetworkUtils;

public class LocationSearchResult extends FrameLayout {

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    @InjectView(R.id.no_results_layout)
    RelativeLayout noResultsLayout;
    
    @InjectView(R.id.powered_by_google_layout)
    LinearLayout poweredByGoogleLayout;
    
    @InjectView(R.id.search_list_layout)
    RelativeLayout searchListLayout;

    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;

    @InjectView(R.id.no_results_text)
    TextView noResultsText;

    @InjectView(R.id.service_area_header)
    TextView mServiceAreaHeader;

    /**
     * This list is handed to the adapter when it is built. Later item sets go through
     * adapter.setItems, not through this field.
     */
    ArrayList<SearchResultItem> results = new ArrayList<>();
    SearchResultAdapter adapter;

    SearchResultCallbacks.ActionListener actionListener;

    public LocationSearchResult(Context context) {
        super(context);
        init();
    }

    public LocationSearchResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The adapter is built in init, which every constructor calls, so it exists by the time a
     * caller can reach this method.
     */
    public void setActionListener(SearchResultCallbacks.ActionListener actionListener) {
        this.actionListener = actionListener;
        this.adapter.setListener(actionListener);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.location_search_result, this);
        ButterKnife.inject(this);

        // The adapter has to be built after injection, because recyclerView is null until inject
        // has run.
        adapter = new SearchResultAdapter(results);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        fontManager = new FontManager(getContext());
    }

    /**
     * Every call refreshes the whole list with notifyDataSetChanged, so no item-level change
     * animations are played.
     */
    public void setSearchResults(ArrayList<SearchResultItem> items) {
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
    }

    public void setNoResultsVisible(boolean val) {

        if (val) {
            // The message is chosen only when the panel is shown. With no network it reads "Unable
            // to connect..." and otherwise "No results found". Hiding the panel leaves the old
            // text in place.
            String text = NetworkUtils.isNetworkConnected(getContext()) ? "No results found" : "Unable to connect.\nPlease check your connection ";
            noResultsText.setText(text);
        }
        searchListLayout.setVisibility(val ? View.GONE : View.VISIBLE);
        noResultsLayout.setVisibility(val ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Does not touch noResultsLayout, so a caller that shows loading while the no-results panel is
     * visible keeps both visible unless it hides that panel itself.
     */
    public void setLoading(boolean val) {
    	progressBar.setVisibility(val? View.VISIBLE : View.GONE);
    	searchListLayout.setVisibility(val? View.GONE : View.VISIBLE);
    }
    
    public void setPoweredByGoogleVisible(boolean val) {
    	poweredByGoogleLayout.setVisibility(val? View.VISIBLE : View.GONE);
    }

    FontManager fontManager;
    /**
     * The medium typeface from the FontManager built in init is applied again on each call,
     * whether the header is shown or hidden.
     */
    public void setServiceAreaHeaderVisible(boolean hasResult) {
        mServiceAreaHeader.setTypeface(fontManager.getMediumTypefaceAlt());
        mServiceAreaHeader.setVisibility(hasResult ? View.VISIBLE : View.GONE);
    }
    
}
