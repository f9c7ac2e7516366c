/*
 * Lists menu items in rows of a validation dialog, each with its name and an optional tag such as
 * an out-of-stock label.
 */
package garritor.goodbox.goodboxMenu.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.order.viewHolder.DialogItemViewHolder;
import garritor.goodbox.utility.StringUtils;

public class ValidationItemAdapter extends RecyclerView.Adapter<DialogItemViewHolder> {

    Context context;
    LayoutInflater inflater;

    List<MenuItem> items = new ArrayList<>();

    /**
     * Tags are matched to items by index; the list may be null or shorter than the items.
     */
    ArrayList<String> tags = new ArrayList<>();

    public ValidationItemAdapter(Context context, List<MenuItem> items, ArrayList<String> tags) {
        super();
        this.context = context;
        this.items = items;
        this.tags = tags;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public DialogItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialogItemViewHolder(inflater.inflate(R.layout.order_validation_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(DialogItemViewHolder holder, int position) {
        MenuItem item = getItem(position);

        holder.mItemTV.setText(item.name());

        // Out-of-stock items start with a default label.
        String tag = null;
        if (item.outOfStock()) {
            tag = "out of stock";
        }

        // A tag at the same index overrides that default label, even a blank one, which then hides
        // the label; if the tags list is too short, "out of stock" is kept.
        if (tags != null && tags.size() > position) {
            tag = tags.get(position);
        }

        // A null or blank tag hides the tag view, so a recycled row never shows an old tag.
        if(StringUtils.isBlank(tag)){
            holder.mTagTV.setVisibility(View.GONE);
        } else{
            holder.mTagTV.setVisibility(View.VISIBLE);
            holder.mTagTV.setText(tag);
        }
    }

    /**
     * Replaces the items but keeps the old tags, so their index matching may no longer line up;
     * the caller must also notify the adapter.
     */
    public void setItems(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private MenuItem getItem(int position) {
        return items.get(position);
    }
}
