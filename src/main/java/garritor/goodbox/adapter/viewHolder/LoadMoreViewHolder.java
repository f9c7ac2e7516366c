/*
 * Holds the text and card of the load-more row. The constructor fills both public fields from the
 * row view, so code outside the class can reach them directly.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.load_more_text)
    public TextView loadMoreText;

    @InjectView(R.id.load_more_parent)
    public CardView loadMoreParent;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this,itemView);
    }
}
