/*
 * Lists wallets as selectable cards with a radio icon, an optional balance, a spinner while
 * balances load and a logo for identifiers containing gbwallet. Selection is a single index held
 * in the adapter: set from the last used wallet at construction, changed by tapping a card and
 * read back by getSelectedWallet. Each state change calls notifyDataSetChanged, so all visible
 * rows rebind and pick up the new selection, loading flag or wallet values.
 */
package garritor.goodbox.nativepayment.customTab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.nativepayment.model.Wallet;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.DoubleFormatter;

public class CustomTabRecyclerAdapter extends RecyclerView.Adapter {

    private Wallet[] wallets;
    /**
     * Index into wallets of the chosen card; -1 means none, and getSelectedWallet then returns
     * null.
     */
    int selectedPosition = -1;
    LayoutInflater inflater;
    Context context;
    boolean balanceLoading;

    public CustomTabRecyclerAdapter(Context context, Wallet[] wallets, String lastUsedWallet) {
        this.context = context;
        this.wallets = wallets;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The last card whose identifier equals lastUsedWallet is selected, and a stored value
        // that matches nothing leaves the index at -1; for example identifiers a, b, a with
        // lastUsedWallet a give index 2.
        for (int i = 0; i < wallets.length; i++) {
            if (wallets[i].getIdentifier() != null && wallets[i].getIdentifier().equals(lastUsedWallet)) {
                selectedPosition = i;
            }
        }
        // With no stored value the first card is preselected even when the array is empty, so
        // callers must check for wallets before asking for the selection.
        if (lastUsedWallet == null) {
            selectedPosition = 0;
        }
    }

    public void setBalanceLoading(boolean loading) {
        this.balanceLoading = loading;
        // Rebinding all rows lets each one show or hide its spinner for the new flag.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWalletViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWalletViewHolder((WalletViewHolder) holder, position);
    }

    public WalletViewHolder createWalletViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.wallet_item, parent, false);
        return new WalletViewHolder(view);
    }

    public void bindWalletViewHolder(WalletViewHolder viewHolder, final int position) {
        Wallet data = getWallet(position);
        if (!StringUtils.isBlank(data.getImageUrl())) {
            Picasso.with(context).load(data.getImageUrl()).into(viewHolder.ivWallet);
        }
        viewHolder.name.setText(data.getName());
        // The listener captures the position it was bound with; a tap selects it and rebinds every
        // row so the previous card loses its highlight.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        if (selectedPosition == position) {
            viewHolder.parentLayout.setBackgroundResource(R.drawable.rounded_button_card_select_wallet);
            viewHolder.ivRadio.setImageResource(R.drawable.radio_selected);
        } else {
            viewHolder.parentLayout.setBackgroundResource(R.drawable.rounded_button_card_wallet);
            viewHolder.ivRadio.setImageResource(R.drawable.radio_disabled);
        }
        // Balance text is shown only when the wallet allows it, and is cleared otherwise so a
        // recycled row shows no leftover amount.
        if (data.getShowBalance()) {
            viewHolder.balance.setVisibility(View.VISIBLE);
            viewHolder.balance.setText("( \u20B9 " + DoubleFormatter.format(data.getBalance()) + " )");
        } else {
            viewHolder.balance.setVisibility(View.GONE);
            viewHolder.balance.setText("");
        }
        // The spinner depends on the visibility set just above, so it appears only on cards that
        // display a balance while loading is on.
        if (balanceLoading && viewHolder.balance.getVisibility() == View.VISIBLE) {
            viewHolder.balanceProgressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.balanceProgressBar.setVisibility(View.GONE);
        }
        // The identifier is lowercased before the substring test, so any letter case of gbwallet
        // shows the logo.
        if (!StringUtils.isBlank(data.getIdentifier()) && data.getIdentifier().toLowerCase().contains("gbwallet")) {
            viewHolder.ivPowered.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivPowered.setVisibility(View.GONE);
        }
    }

    private Wallet getWallet(int position) {
        return wallets[position];
    }

    public Wallet getSelectedWallet() {
        return selectedPosition >= 0 ? getWallet(selectedPosition) : null;
    }

    @Override
    public int getItemCount() {
        return wallets.length;
    }

    class WalletViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.parent_layout)
        LinearLayout parentLayout;
        @InjectView(R.id.iv_radio)
        ImageView ivRadio;
        @InjectView(R.id.iv_logo)
        ImageView ivPowered;
        @InjectView(R.id.iv_wallet_icon)
        ImageView ivWallet;
        @InjectView(R.id.tv_name)
        TextView name;
        @InjectView(R.id.tv_balance)
        TextView balance;
        @InjectView(R.id.balance_progress)
        ProgressBar balanceProgressBar;

        WalletViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

}
