/*
 * Shows a grid of Category entries, one cell per list item, each with the category's icon and
 * name. Tapping a cell records the click with the analytics tracker and with CleverTap, then opens
 * ExploreCategoryActivity with that category's name and grid position.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.activity.ExploreCategoryActivity;
import garritor.goodbox.adapter.viewHolder.GridItemViewHolder;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.model.Category;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;

public class CategoryGridAdapter extends RecyclerView.Adapter {

    AnalyticsTracker tracker;

    Context context;
    LayoutInflater inflater;
    List<Category> items = new ArrayList<>();
    FontManager fontManager;
    int selectedIndex = -1;

    public CategoryGridAdapter(Context context, List<Category> items, FontManager fontManager, AnalyticsTracker tracker) {
        this.context = context;
        // The caller's list is kept by reference, so changes to it appear once the adapter is
        // notified.
        this.items = items;
        this.fontManager = fontManager;
        this.tracker = tracker;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((GridItemViewHolder) holder, position);
    }

    public GridItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GridItemViewHolder(inflater.inflate(R.layout.grid_category_discover_tab, parent, false), fontManager);
    }

    /**
     * Stores the position and name on the holder, so the click listener reads the values from the
     * holder's latest bind.
     */
    public void bindItemViewHolder(final GridItemViewHolder holder, int position) {
        Category item = getItem(position);
        holder.iconIV.setImageDrawable(FileResourceUtils.getDrawableCompat(context, item.getIconRes()));
        holder.titleTV.setText(item.getName());
        holder.itemPosition = position;
        // itemSubtitle holds the category name, not its title; the event and the activity both
        // receive this name.
        holder.itemSubtitle = item.getName();
        holder.itemTitle = item.getTitle();

        // Each bind sets a new listener, replacing the one from the holder's previous position.
        holder.baseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hit label is the text shown in the cell, which is the category name set
                // above.
                AnalyticsHit analyticsHit = new AnalyticsHit.AnalyticsHitBuilder("Explore", "Category Click", holder.titleTV.getText().toString()).build();
                tracker.sendHit(analyticsHit);
                AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Category Open")
                        .withAttribute("Type", holder.itemSubtitle)
                        .build();
                CleverTapUtils.pushAnalyticsEvent(context, event);
                ExploreCategoryActivity.start(context, holder.itemSubtitle, holder.itemPosition);
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    private Category getItem(int position) {
        return items.get(position);
    }
}
