/*
 * Holds the two views of one search result row. The constructor has ButterKnife fill displayName
 * and searchResultLayout from the row view, and SearchResultAdapter then sets text, tag and click
 * listener on them.
 */
package garritor.goodbox.locationchooser.view.searchResultList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.diplay_name)
    public TextView displayName;

    @InjectView(R.id.search_result_layout)
    public LinearLayout searchResultLayout;


    public SearchResultViewHolder(View view) {
        super(view);
        // Before this call both fields are still null.
        ButterKnife.inject(this, view);
    }
}
