package garritor.goodbox.locationchooser.view.searchResultList;

import java.util.ArrayList;

/**
 * One set of results plus flags for whether more exist and whether it came from cache.
 */
public class SearchResults {

    ArrayList<SearchResultItem> items = new ArrayList<>();
    boolean  hasMore, fromCache;

    public SearchResults(ArrayList<SearchResultItem> items, boolean hasMore, boolean fromCache){
        // Keeps the caller's list itself, so a null argument leaves items null.
        this.items = items;
        this.hasMore = hasMore;
        this.fromCache = fromCache;
    }

    public ArrayList<SearchResultItem> getItems(){
        return this.items;
    }

    public boolean getHasMore(){
        return this.hasMore;
    }

    public boolean getFromCache(){
        return this.fromCache;
    }
}
