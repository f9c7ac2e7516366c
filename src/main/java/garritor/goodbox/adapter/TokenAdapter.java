/*
 * Shows item lines in a RecyclerView from three parallel lists, one row per entry in itemNames,
 * each with a name, a quantity and a line total. All three lists are read at the same index, so
 * itemQuantities and itemPrices need at least as many entries as itemNames, or binding throws
 * IndexOutOfBoundsException.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.adapter.viewHolder.TokenViewHolder;
import garritor.goodbox.utils.DoubleFormatter;

public class TokenAdapter extends RecyclerView.Adapter {
    ArrayList<String> itemNames;
    ArrayList<Integer> itemQuantities;
    ArrayList<Long> itemPrices;
    Context context;

    public TokenAdapter(Context context, ArrayList<String> itemNames, ArrayList<Integer> itemQuantities,
                        ArrayList<Long> itemPrices) {
        this.context = context;
        this.itemNames = itemNames;
        this.itemQuantities = itemQuantities;
        this.itemPrices = itemPrices;
    }

    public void bindItem(TokenViewHolder holder, int position) {
        String itemName = itemNames.get(position);
        int itemQuantity = itemQuantities.get(position);
        // The long price widens to double and is multiplied by the quantity: quantity 3 at price
        // 50 gives 150.0, which DoubleFormatter formats after the currency sign.
        double itemPrice = itemPrices.get(position);

        holder.itemNameTextView.setText(itemName);
        // The quantity is shown with an "x " prefix, e.g. "x 3".
        holder.itemQuantityTextView.setText("x " + String.valueOf(itemQuantity));
        holder.itemPriceTextView.setText("\u20B9 " + DoubleFormatter.format(itemQuantity * itemPrice));
    }

    public TokenViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_token_layout, parent, false);
        return new TokenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TokenViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // The row count comes from itemNames alone.
        return itemNames.size();
    }
}
