/*
 * Shows SearchResultItem rows in a RecyclerView, one row per list entry, each displaying the
 * item's address. A tap on a row is passed to the ActionListener set through setListener. The
 * adapter reads whatever list it currently holds. setItems swaps that list reference without any
 * notify call.
 */
package garritor.goodbox.locationchooser.view.searchResultList;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.locationchooser.view.searchResult.SearchResultCallbacks;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {
    ArrayList<SearchResultItem> items = new ArrayList<>();

    private SearchResultCallbacks.ActionListener listener;

    public SearchResultAdapter(ArrayList<SearchResultItem> data) {
        // Keeps the caller's list itself, not a copy. Later edits by the caller change what
        // getItemCount and onBindViewHolder see.
        items = data;
    }

    public void setListener(SearchResultCallbacks.ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Passing false attaches the inflated row to the parent only for layout parameters. The
        // RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_choose_search_result, parent, false);
        return new SearchResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder vh, int position) {
        SearchResultItem currentItem = items.get(position);
        vh.displayName.setText(currentItem.getAddress());
        // The item is stored as the row's tag so the click handler reads the item bound to that
        // row when clicked, not a captured position.
        vh.searchResultLayout.setTag(currentItem);
        vh.searchResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultItem resInfo = (SearchResultItem) v.getTag();
                // Taps made before setListener, or after it is given null, are ignored.
                if (listener != null) {
                    listener.onResultSelected(resInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor or setItems fails here with a
        // NullPointerException.
        return items.size();
    }

    public void setItems(ArrayList<SearchResultItem> items) {
        this.items = items ;
    }
}
