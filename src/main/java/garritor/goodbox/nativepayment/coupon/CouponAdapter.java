/*
 * Shows coupons in a RecyclerView, one row per CouponEntity, and reports the code of a tapped
 * row's apply button to a CouponSelectListener. The dialog builds a fresh adapter for each coupon
 * list it receives, so the list is treated as fixed: emptiness is worked out once, in the
 * constructor.
 */
package garritor.goodbox.nativepayment.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the row count and bound data follow this list.
     */
    ArrayList<CouponEntity> entities;
    /**
     * True when the list was null or empty at construction, so getItemCount never touches a null
     * list.
     */
    boolean empty;
    LayoutInflater inflater;
    Context context;
    private CouponCodeDialogFragmentNew.CouponSelectListener listener;

    public CouponAdapter(Context context, ArrayList<CouponEntity> entities,
                         CouponCodeDialogFragmentNew.CouponSelectListener listener) {
        this.entities = entities;
        this.listener = listener;
        if (entities == null || entities.size() == 0) empty = true;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = inflater.inflate(R.layout.coupon_item_layout, parent, false);
        return new CouponItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    private void bindHolder(RecyclerView.ViewHolder holder, int position) {
        CouponItemViewHolder itemHolder = (CouponItemViewHolder) holder;
        // A null entity leaves the row with no text and no click handler.
        CouponEntity entity = getEntity(position);
        if (entity != null) {
            itemHolder.tvCouponCode.setText(entity.getText());
            itemHolder.tvCouponDetails.setText(entity.getMessage());
            // The code rides on the button's tag, and the click handler reads it from the clicked
            // view.
            itemHolder.tvApply.setTag(entity.getText());
            itemHolder.tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String couponCode = (String) v.getTag();
                    if (listener != null) {
                        listener.onCouponSelected(couponCode);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, otherwise the list size; for example, three coupons give
        // three rows.
        int count = 0;
        if (!empty) {
            count = count + entities.size();
        }
        return count;
    }

    public CouponEntity getEntity(int position) {
        return entities.get(position);
    }

}
