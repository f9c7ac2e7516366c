/*
 * Lists net banking options as plain rows of bank names, for the dialog that shows every stored
 * bank. Tapping a row passes the payment attempt id and that row's option straight to the
 * NetBankingOptionListener given at construction. Unlike the grid adapter, it keeps no selection.
 */
package garritor.goodbox.nativepayment.netbanking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.nativepayment.model.NetBankingOption;
import garritor.goodbox.view.AppTextViewReg;

public class NetBankingListAdapter extends RecyclerView.Adapter {

    List<NetBankingOption> options = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    private NetBankingOptionListener listener;
    private String paymentAttemptId;

    /**
     * The list is kept as given, so the item count follows whatever list the caller passed.
     */
    public NetBankingListAdapter(Context context, List<NetBankingOption> options, NetBankingOptionListener listener, String paymentAttemptId) {
        this.context = context;
        this.options = options;
        this.listener = listener;
        this.paymentAttemptId = paymentAttemptId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public NetBankingListViewHolder createItemViewHolder(ViewGroup parent, int i) {
        return new NetBankingListViewHolder(inflater.inflate(R.layout.net_banking_list_item, parent, false));
    }

    public void bindItemViewHolder(NetBankingListViewHolder holder, int i) {
        // The option is read at bind time and captured by the click listener, so a recycled row
        // reports the option it was last bound to.
        final NetBankingOption option = options.get(i);
        holder.bankName.setText(option.getName());
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the tapped option to the listener and changes no local state.
                listener.onOptionSelected(paymentAttemptId, option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemViewHolder((NetBankingListAdapter.NetBankingListViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public class NetBankingListViewHolder extends RecyclerView.ViewHolder {

        View parentLayout;
        TextView bankName;

        public NetBankingListViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            // The text view is cast to AppTextViewReg, so the row layout must hold that view type
            // under this id.
            bankName = (AppTextViewReg) itemView.findViewById(in.goodbox.summerkingapp.R.id.text);
        }
    }
}
