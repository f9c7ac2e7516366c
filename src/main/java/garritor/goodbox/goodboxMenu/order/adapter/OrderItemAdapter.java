/*
 * RecyclerView adapter listing an order's items, one row each, with the name, the quantity and the
 * line total.
 */
package garritor.goodbox.goodboxMenu.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.goodboxMenu.model.OrderItem;
import garritor.goodbox.goodboxMenu.order.viewHolder.ItemViewHolder;
import garritor.goodbox.utils.DoubleFormatter;

public class OrderItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    Context context;
    LayoutInflater inflater;
    /**
     * The empty list is replaced by the list passed to the constructor, which is kept as given.
     */
    List<OrderItem> items = new ArrayList<>();

    public OrderItemAdapter(Context context, List<OrderItem> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.order_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        OrderItem item = getItem(position);
        holder.mItemTV.setText(item.getItemName() + " x " + item.getItemQuantity());
        // The line total is quantity times unit price; for example, 3 at 40.0 shows "₹ " followed
        // by DoubleFormatter's form of 120.0.
        holder.mAmountTV.setText("₹ " + DoubleFormatter.format(item.getItemQuantity() * item.getItemPrice()));
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the rows to refresh.
     */
    public void setItems(List<OrderItem> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OrderItem getItem(int position) {
        return items.get(position);
    }
}
