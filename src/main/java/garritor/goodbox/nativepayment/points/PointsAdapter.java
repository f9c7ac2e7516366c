/*
 * Lists loyalty-points entries with two row kinds: enabled rows with a checkbox that report taps,
 * and disabled rows shown as plain text. The owner sets the selection by position, by business id
 * or both. Binding a matching enabled row stores both values, so a selection given only by id
 * gains its position once that row is drawn. Row 0, when enabled, carries a heading, and one
 * disabled row carries a section message.
 */
package garritor.goodbox.nativepayment.points;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.listeners.IndexSelectionListener;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class PointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    ArrayList<LoyaltyPointsEntity> entities;

    Context context;

    LayoutInflater inflater;

    /**
     * Set by getItemViewType and never cleared; until then firstDisabledPosition stays 0.
     */
    boolean hasDisabledItem;

    int firstDisabledPosition;

    /**
     * -1 here and null in selectedId together mean no selection.
     */
    int selectedPosition = -1;

    String selectedId;

    IndexSelectionListener listener;

    public PointsAdapter(Context context, ArrayList<LoyaltyPointsEntity> entities, IndexSelectionListener listener) {
        this.entities = entities;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 is an enabled row with the tap listener; any other type gets the disabled layout
        // without one.
        switch (viewType) {
            case 0:
                holder = new PointsEnabledViewHolder(inflater.inflate(R.layout.points_item_view_enabled, parent, false),
                        FontManager.getInstance(context), listener);
                break;
            default:
                holder = new PointsDisabledViewHolder(inflater.inflate(R.layout.points_item_view_disabled, parent, false),
                        FontManager.getInstance(context));
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoyaltyPointsEntity entity = getItem(position);
        if (entity.isEnabled()) {
            bindEnabledItem(holder, position, entity);
        } else {
            bindDisabledItem(holder, position, entity);
        }
    }

    private void bindEnabledItem(RecyclerView.ViewHolder holder, int position, LoyaltyPointsEntity entity) {
        PointsEnabledViewHolder viewHolder = (PointsEnabledViewHolder) holder;
        // Row 0 carries the heading. When its entry has 0 points, the heading names the business,
        // as in "You do not have points to redeem at X."
        if (position == 0) {
            if (entity.getPoints() == 0) {
                String prefix = "You do not have points to redeem at ";
                String suffix = ".";
                String businessName = entity.getBusinessName();

                String noPointsRedeemMessage = prefix + businessName + suffix;

                viewHolder.mNoPointsMessageTV.setVisibility(View.VISIBLE);
                viewHolder.mNoPointsMessageTV.setText(noPointsRedeemMessage);
            } else {
                viewHolder.mNoPointsMessageTV.setVisibility(View.VISIBLE);
                viewHolder.mNoPointsMessageTV.setText("Points you can use here:");
            }
        } else {
            viewHolder.mNoPointsMessageTV.setVisibility(View.GONE);
        }

        // A row is checked if its position or its business id matches. Example: with selectedId
        // b1, binding row 2 whose id is b1 sets selectedPosition to 2, which the fragment's redeem
        // check then sees.
        if (selectedPosition == position || (selectedId != null && selectedId.equals(entity.getBusinessId()))) {
            setSelectedPosition(position);
            setSelectedId(entity.getBusinessId());
            viewHolder.mCheckboxIV.setImageResource(R.drawable.points_selected);
        } else {
            viewHolder.mCheckboxIV.setImageResource(R.drawable.points_not_selected);
        }

        viewHolder.mBusinessNameTV.setText(entity.getBusinessName());
        String pointsDisplayString = entity.getDisplayPoints();
        // A blank or missing display text falls back to the raw count; for example, 40 points
        // shows as "40".
        if (StringUtils.isBlank(pointsDisplayString)) {
            pointsDisplayString = String.valueOf(entity.getPoints());
        }

        viewHolder.mPointsValTV.setText(pointsDisplayString);

        // Recycled holders get the new position on each bind, and taps report this value.
        viewHolder.position = position;

    }

    private void bindDisabledItem(RecyclerView.ViewHolder holder, int position, LoyaltyPointsEntity entity) {
        PointsDisabledViewHolder viewHolder = (PointsDisabledViewHolder) holder;
        if (position == firstDisabledPosition) {
            viewHolder.mMessageTV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mMessageTV.setVisibility(View.GONE);
        }

        viewHolder.mBusinessNameTV.setText(entity.getBusinessName());
        viewHolder.mPointsValTV.setText(String.valueOf(entity.getPoints()));
        viewHolder.position = position;
    }

    @Override
    public int getItemViewType(int position) {
        LoyaltyPointsEntity entity = getItem(position);
        int viewType = 1;
        if (entity.isEnabled()) {
            viewType = 0;
        } else {
            // The first disabled entry carries the section message
            if (!hasDisabledItem) {
                // Keeps the first disabled position in call order, not list order; later calls
                // leave it unchanged.
                hasDisabledItem = true;
                this.firstDisabledPosition = position;
            }
        }
        return viewType;
    }


    @Override
    public int getItemCount() {
        return entities.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Throws for a position outside the list, as ArrayList.get does.
     */
    public LoyaltyPointsEntity getItem(int position) {
        return entities.get(position);
    }
}
