/*
 * Shows net banking options as selectable grid cells and remembers one selected index, which
 * NetBankingFragment reads through getSelectedOption. The constructor picks the initial selection.
 * Each bind draws a cell from its option and marks it when it is the selected one. A tap moves the
 * selection and redraws all cells.
 */
package garritor.goodbox.nativepayment.netbanking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.nativepayment.model.NetBankingOption;

public class NetBankingGridAdapter extends RecyclerView.Adapter {

    List<NetBankingOption> options = new ArrayList<>();
    Context context;
    /**
     * -1 means nothing is selected, and getSelectedOption then returns null.
     */
    int selectedIndex = -1;
    LayoutInflater inflater;

    public NetBankingGridAdapter(Context context, List<NetBankingOption> options, String lastUsedOption) {
        this.context = context;
        this.options = options;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The last option whose code equals lastUsedOption wins; a null lastUsedOption matches
        // nothing, because equals with null is false.
        for(int i=0; i < options.size(); i++){
            if(options.get(i).getCode() != null && options.get(i).getCode().equals(lastUsedOption)){
                selectedIndex = i;
            }
        }

        // A first option with a last used time above 1 overrides the match. Example: with codes X,
        // Y and Z, lastUsedOption Y and a last used time of 5 on X, the loop sets index 1 and this
        // step resets it to 0.
        if(options.size() > 0){
            if(options.get(0).getLastUsedTime() > 1){
                selectedIndex = 0;
            }
        }
    }

    public NetBankingGridViewHolder createItemViewHolder(ViewGroup parent, int i) {
        return new NetBankingGridViewHolder(inflater.inflate(R.layout.net_banking_item, parent, false));
    }

    public void bindItemViewHolder(NetBankingGridViewHolder holder, final int i) {
        final NetBankingOption option = getOption(i);
        // The logo is loaded from its URL when one is present. Otherwise any pending Picasso load
        // into this recycled ImageView is cancelled, so it cannot replace the local icon set next.
        if(option.getLogoUrl() != null){
            Picasso.with(context).load(option.getLogoUrl()).into(holder.bankIcon);
        }else{
            Picasso.with(context).cancelRequest(holder.bankIcon);
            holder.bankIcon.setImageResource(option.getIconResId());
        }
        holder.bankName.setText(option.getName());
        // The click captures this bind's position i, and the full refresh redraws both the old and
        // the new selected cell with the right background.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = i;
                notifyDataSetChanged();
            }
        });

        if(selectedIndex == i){
            holder.parentLayout.setBackgroundResource(R.drawable.rounded_button_card_select_2);
        }else{
            holder.parentLayout.setBackgroundResource(R.drawable.rounded_button_selector);
        }
    }

    private NetBankingOption getOption(int index){
        return options.get(index);
    }

    public NetBankingOption getSelectedOption(){
        // Any index of 0 or more is read from options, so the list must still hold that position.
        if(selectedIndex >= 0){
            return getOption(selectedIndex);
        }else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemViewHolder((NetBankingGridAdapter.NetBankingGridViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public class NetBankingGridViewHolder extends RecyclerView.ViewHolder {

        ImageView bankIcon;
        TextView bankName;
        View parentLayout;
        View rootView;

        public NetBankingGridViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            bankIcon = (ImageView) itemView.findViewById(R.id.image_view);
            bankName = (TextView) itemView.findViewById(in.goodbox.summerkingapp.R.id.text);
            parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }
}
