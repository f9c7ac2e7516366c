/*
 * Lists past orders read from a MenuOrderCursor, one card per order, showing the display id, date
 * and time, grand total and free text. Taps on the card and on the reorder area are reported to
 * the listener as positions only. The listener therefore has to map each position back to an order
 * through the same cursor.
 */
package garritor.goodbox.goodboxMenu.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderCursor;
import garritor.goodbox.goodboxMenu.order.view.orderPrevious.OrderPreviousListeners;
import garritor.goodbox.goodboxMenu.order.viewHolder.OrderViewHolder;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utils.DoubleFormatter;

public class PreviousOrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    Context context;
    LayoutInflater inflater;
    private MenuOrderCursor cursor;
    OrderPreviousListeners.Listener listener;

    public PreviousOrderAdapter(Context context, MenuOrderCursor cursor, OrderPreviousListeners.Listener listener) {
        super();
        this.context = context;
        this.cursor = cursor;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(inflater.inflate(R.layout.item_previous_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        // The holder keeps the bound position, and the click listeners read it at click time, so a
        // recycled holder reports the order it currently shows.
        holder.position = position;

        // Adapter positions map directly onto cursor positions.
        MenuOrder order = cursor.getOrder(position);

        holder.mOrderIdTV.setText("ORDER ID : " + order.displayOrderId());
        holder.mDateTimeTV.setText(DateFormatter.formatMonthDateTime(order.orderTime()));
        String price = "₹ " + DoubleFormatter.format(order.grandTotal());
        holder.mAmountTV.setText(price);
        holder.mOrderTextTV.setText(order.orderFreeText());

        holder.mBaseCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap is ignored.
                if(listener != null){
                    listener.onItemClick(holder.position);
                }
            }
        });

        holder.mReorderLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onReorderClick(holder.position);
                }
            }
        });

    }

    /**
     * Only swaps the cursor; the caller must notify the adapter for the list to redraw.
     */
    public void setCursor(MenuOrderCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the cursor, so a cursor must be set before the list is laid
        // out.
        return cursor.getSize();
    }

}
