/*
 * Row holder for a RecyclerView that binds an item text view and a tag text view, then gives both
 * the alternate normal typeface from FontManager.
 */
package garritor.goodbox.goodboxMenu.order.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class DialogItemViewHolder extends RecyclerView.ViewHolder {
    @InjectView(R.id.tv_item)
    public TextView mItemTV;
    @InjectView(R.id.tv_tag)
    public TextView mTagTV;

    public DialogItemViewHolder(View view) {
        super(view);
        // Injection must come before the setTypeface calls, because until it runs mItemTV and
        // mTagTV are still null.
        ButterKnife.inject(this, view);
        FontManager fontProvider = FontManager.getInstance(view.getContext());

        mItemTV.setTypeface(fontProvider.getNormalTypefaceAlt());
        mTagTV.setTypeface(fontProvider.getNormalTypefaceAlt());
    }
}
