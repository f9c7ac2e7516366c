/*
 * Holds the add-business row of a RecyclerView. The constructor injects parentView, makes the
 * holder its click listener and stores the ItemActionListener. A tap anywhere on that row calls
 * the listener's onCleared.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.listeners.ItemActionListener;

public class AddBusinessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    ItemActionListener listener;

    @InjectView(R.id.parent_add_business_layout)
    View parentView;

    public AddBusinessViewHolder(View itemView, ItemActionListener actionListener) {
        super(itemView);
        ButterKnife.inject(this,itemView);

        parentView.setOnClickListener(this);
        listener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // If the holder was built with a null actionListener, this throws a NullPointerException
        // on the first tap.
        listener.onCleared();
    }
}
