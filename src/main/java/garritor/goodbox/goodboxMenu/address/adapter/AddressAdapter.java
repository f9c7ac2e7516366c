/*
 * Shows saved addresses in a RecyclerView, one inflated item_address row each, and passes row
 * clicks, long clicks and edit taps to an AddressListener. Binding fills in the tag, name,
 * building, locality and landmark. A row is marked selected when its position or its tag matches
 * what the adapter last recorded, and binding a selected row records its tag and position again.
 * The item state and the tick flag are adapter-wide and apply to every row. Replacing the list
 * through setAddresses does not notify the adapter, so callers must trigger the refresh
 * themselves.
 */
package garritor.goodbox.goodboxMenu.address.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.goodboxMenu.address.AddressListener;
import garritor.goodbox.goodboxMenu.address.viewHolder.AddressViewHolder;
import garritor.goodbox.model.Address;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.StringUtils;

public class AddressAdapter extends RecyclerView.Adapter {

    List<Address> addresses = new ArrayList<>();
    /**
     * -1 means no row is selected yet; it is compared with each position as it is bound.
     */
    int selectedPosition = -1;
    String selectedTag;
    ItemState itemState;
    boolean showTick;
    Context context;
    AnalyticsTracker prefs;
    LayoutInflater inflater;
    AddressListener listener;
    int accentColor, mutedColor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindAddressViewHolder((AddressViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    public enum ItemState {
        ENABLED, DISABLED
    }


    /**
     * The two colours are read once here, and the given list replaces the empty default list by
     * reference.
     */
    public AddressAdapter(Context context, List<Address> addresses, AnalyticsTracker prefs, AddressListener listener, ItemState itemState, boolean showTick) {
        this.context = context;
        this.prefs = prefs;
        this.addresses = addresses;
        this.listener = listener;
        this.itemState = itemState;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources res = this.context.getResources();
        accentColor = res.getColor(R.color.orange_f78457);
        mutedColor = res.getColor(R.color.grey_ababab);
        this.showTick = showTick;

    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    public void bindAddressViewHolder(final AddressViewHolder holder, int position) {

        Address address = getAddress(position);

        String tag = address.getTag();
        //set tag
        holder.mTagTV.setText(tag);

        // A row is selected if its tag equals the recorded tag, so once one row tagged Home has
        // been selected, every row tagged Home shows the tick; nothing in this method clears a
        // selection.
        boolean isSelected = (selectedPosition == position) || tag.equals(getSelectedTag());

        if (isSelected) {
            setSelectedTag(tag);
            setSelectedPosition(position);
            holder.mTickIV.setImageResource(R.drawable.selected_address_tick);
        } else {
            holder.mTickIV.setImageResource(R.drawable.address_not_selected);
        }

        //hide tick for addresses not in use
        if (!showTick)
            holder.mTickIV.setVisibility(View.INVISIBLE);

        // The row's selected state follows the same rule as the tick image.
        holder.mBaseLL.setSelected(isSelected);
        // The item state is copied onto the holder so the click callbacks can report it without
        // reading the adapter.
        holder.tickState = itemState;

        //make inactive address unclickable
        if (ItemState.DISABLED.equals(itemState)) {
            holder.mBaseLL.setClickable(false);
        }

        // Stored on the holder and read by the listeners at click time, so a reused holder reports
        // the row it was last bound to.
        holder.adapterPosition = position;

        // Tag matching ignores case: home and work get their own icons, and anything else,
        // including other, gets the other icon; every branch uses the muted text colour.
        switch (tag.toLowerCase()) {
            case "home":
                holder.mIconIV.setImageResource(R.drawable.tag_home_disabled);
                holder.mTagTV.setTextColor(mutedColor);
                break;
            case "work":
                holder.mIconIV.setImageResource(R.drawable.tag_work_disabled);
                holder.mTagTV.setTextColor(mutedColor);
                break;
            case "other":
            default:
                holder.mIconIV.setImageResource(R.drawable.tag_other_disabled);
                holder.mTagTV.setTextColor(mutedColor);
        }

        String nameValue = address.getName();
        // Visibility is set again on every bind because holders are reused for other rows.
        holder.mNameTV.setVisibility(View.VISIBLE);
        if (StringUtils.isBlank(nameValue))
            holder.mNameTV.setText("(No Name Added)");
        else
            holder.mNameTV.setText(nameValue);

        holder.mBuildingName.setText(address.getBuildingName());

        holder.mLocalityTV.setText(address.getLocality());

        String landmark = address.getLandmark();
        // A blank landmark hides the line entirely rather than showing the bare prefix.
        if (StringUtils.isBlank(landmark)) {
            holder.mLandmarkTV.setVisibility(View.GONE);
        } else {
            holder.mLandmarkTV.setVisibility(View.VISIBLE);
            holder.mLandmarkTV.setText("Landmark : " + landmark);
        }

        // The listeners are replaced on each bind and capture the holder, not the position, so
        // they stay correct after the holder is rebound.
        holder.mBaseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddressSelected(holder.adapterPosition, holder.tickState);
            }
        });

        holder.mBaseLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no normal click follows it.
                listener.onAddressLongClicked(holder.adapterPosition, holder.tickState);
                return true;
            }
        });

        holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditAddress(getAddress(holder.adapterPosition));
            }
        });
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public String getSelectedTag() {
        return this.selectedTag;
    }

    public void setSelectedTag(String tag) {
        this.selectedTag = tag;
    }


    /**
     * Throws for a position outside the list, as List.get does.
     */
    public Address getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }
}
