/*
 * Shows menu section titles in a RecyclerView and reports taps to an order selection listener.
 * Each holder is created with the listener and registers itself as its row's click handler.
 * Binding records the row position in the holder, and a click passes that stored position to
 * onStoreSelected.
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
import garritor.goodbox.model.MenuSection;

public class StoreAdapterNew extends RecyclerView.Adapter<StoreAdapterNew.StoreViewHolder> {
    ArrayList<MenuSection> mStoreList;
    OrderSelectorListeners.OrderSelectionListener mActionListener;

    static class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.tv_value)
        TextView value;
        /**
         * Updated on every bind, so after recycling it refers to the row currently shown.
         */
        int position;
        OrderSelectorListeners.OrderSelectionListener mActionListener;

        public StoreViewHolder(View itemView, OrderSelectorListeners.OrderSelectionListener actionListener) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemView.setOnClickListener(this);
            mActionListener = actionListener;
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps do nothing.
            if (mActionListener != null) {
                mActionListener.onStoreSelected(position);
            }
        }
    }

    public StoreAdapterNew(ArrayList<MenuSection> storeList, OrderSelectorListeners.OrderSelectionListener actionListener) {
        mStoreList = storeList;
        mActionListener = actionListener;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View storeRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_row, parent, false);
        return new StoreViewHolder(storeRootView, mActionListener);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        // Must be set here for clicks to report the right row. It holds the position at bind time
        // and is not refreshed if items move without being rebound.
        holder.position = position;
        MenuSection store = mStoreList.get(position);
        holder.value.setText(store.getTitle());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given at construction; changes to that list show
        // only after the adapter's notify calls.
        return mStoreList.size();
    }
}
