package garritor.goodbox.locationchooser.view.searchResultList;

import java.util.ArrayList;

/**
 * One set of results plus flags for whether it has no results and whether it is the service-area list.
 */
public class SearchResults {

    ArrayList<SearchResultItem> items = new ArrayList<>();
    boolean  noResults, serviceAreaList;

    public SearchResults(ArrayList<SearchResultItem> items, boolean noResults, boolean serviceAreaList){
        // Keeps the caller's list itself, so a null argument leaves items null.
        this.items = items;
        this.noResults = noResults;
        this.serviceAreaList = serviceAreaList;
    }

    public ArrayList<SearchResultItem> getItems(){
        return this.items;
    }

    public boolean hasNoResults(){
        return this.noResults;
    }

    public boolean isServiceAreaList(){
        return this.serviceAreaList;
    }
}
