/*
 * RecyclerView adapter that lists sub-store value strings in spinner_row rows and reports row
 * clicks to an OrderSelectionListener. Each holder carries two indices: positionOne, fixed when
 * the adapter is built and the same for all rows, and position, rewritten on every bind. A click
 * sends both indices to onSubStoreSelected. For example, an adapter built with position 2 reports
 * (2, 0) when its first row is tapped.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.order.view.orderSelector.OrderSelectorListeners;
import garritor.goodbox.model.KeyValuePair;

public class SubStoreAdapterNew extends RecyclerView.Adapter<SubStoreAdapterNew.SubStoreViewHolder> {

    ArrayList<KeyValuePair> mStoreList;
    OrderSelectorListeners.OrderSelectionListener mActionListener;
    /**
     * Outer index passed unchanged into every holder and every click callback.
     */
    int positionOne;

    public SubStoreAdapterNew(int position, ArrayList<KeyValuePair> mStoreList, OrderSelectorListeners.OrderSelectionListener mActionListener) {
        this.mStoreList = mStoreList;
        this.mActionListener = mActionListener;
        positionOne = position;
    }

    @Override
    public SubStoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext())

                .inflate(R.layout.spinner_row, viewGroup, false);
        // Each new holder gets the click listener and positionOne here. Its row index is set
        // later, in onBindViewHolder.
        return new SubStoreViewHolder(positionOne, itemView, mActionListener);
    }

    @Override
    public void onBindViewHolder(SubStoreViewHolder viewHolder, int position) {
        // Recycled holders are rebound to other rows, so the index must be refreshed here for
        // clicks to report the row now shown.
        viewHolder.position = position;
        viewHolder.value.setText(mStoreList.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return mStoreList.size();
    }

    static class SubStoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Row index of the item last bound to this holder.
         */
        int position;
        @InjectView(R.id.tv_value)
        TextView value;
        OrderSelectorListeners.OrderSelectionListener mActionListener;
        int positionOne;

        public SubStoreViewHolder(int positionOne, View itemView, OrderSelectorListeners.OrderSelectionListener mActionListener) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // The whole row is clickable, not only the text view.
            itemView.setOnClickListener(this);
            this.mActionListener = mActionListener;
            this.positionOne = positionOne;
        }

        @Override
        public void onClick(View v) {
            // With a null listener, clicks are ignored.
            if (mActionListener != null)
                mActionListener.onSubStoreSelected(positionOne, position);
        }
    }
}
