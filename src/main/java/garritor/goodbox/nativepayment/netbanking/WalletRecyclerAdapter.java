/*
 * Shows an array of wallets as a single-choice list in a RecyclerView. Selection is one index
 * shared by every row: tapping a row sets it and rebinds the whole list, so only that row shows
 * the selected background and radio image. Rows can show a balance, and setBalanceLoading toggles
 * a progress bar next to each visible balance. getSelectedWallet reads the current choice back for
 * the caller.
 */
package garritor.goodbox.nativepayment.netbanking;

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
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.DoubleFormatter;

public class WalletRecyclerAdapter extends RecyclerView.Adapter {
    boolean balanceLoading;
    /**
     * Index of the chosen wallet in wallets; -1 means none is chosen.
     */
    int selectedIndex = -1;
    private Wallet[] wallets;
    Context context;
    FontManager typefaces;
    LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindWallet((WalletViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWalletViewHolder(parent, viewType);
    }

    /**
     * Picks the initial selection by identifier, and a later match wins over an earlier one.
     * Example: with identifiers a, b and c, "b" selects 1, "z" leaves -1, and null selects the
     * first wallet.
     */
    public WalletRecyclerAdapter(Context context, Wallet[] wallets, String selectedWallet) {
        this.context = context;
        this.wallets = wallets;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int i;
        for (i = 0; i < wallets.length; i++) {
            if (wallets[i].getIdentifier() != null && wallets[i].getIdentifier().equals(selectedWallet)) {
                this.selectedIndex = i;
            }
        }
        if (selectedWallet == null) {
            this.selectedIndex = 0;
        }
        this.typefaces = new FontManager(context.getApplicationContext());
    }

    /**
     * Rebinds every row so each progress bar follows the new flag.
     */
    public void setBalanceLoading(boolean balanceLoading) {
        this.balanceLoading = balanceLoading;
        notifyDataSetChanged();
    }

    public WalletViewHolder createWalletViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, since RecyclerView adds the row itself.
        return new WalletViewHolder(inflater.inflate(R.layout.wallet_item, parent, false), typefaces);
    }

    public void bindWallet(WalletViewHolder holder, final int position) {
        Wallet wallet = getWallet(position);
        // A blank image URL cancels any pending load into the reused view and clears its image, so
        // a recycled row does not show another wallet's icon.
        if (!StringUtils.isBlank(wallet.getImageUrl())) {
            Picasso.with(context).load(wallet.getImageUrl()).into(holder.ivWallet);
        } else {
            Picasso.with(context).cancelRequest(holder.ivWallet);
            holder.ivWallet.setImageDrawable(null);
        }
        holder.name.setText(wallet.getName());
        // The listener keeps the position from this bind; notifyDataSetChanged then rebinds all
        // rows to move the highlight.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
        if (selectedIndex == position) {
            holder.parentLayout.setBackgroundResource(R.drawable.rounded_button_card_select_wallet);
            holder.ivRadio.setImageResource(R.drawable.radio_selected);
        } else {
            holder.parentLayout.setBackgroundResource(R.drawable.rounded_button_card_wallet);
            holder.ivRadio.setImageResource(R.drawable.radio_disabled);
        }

        if (wallet.getShowBalance()) {
            holder.balance.setVisibility(View.VISIBLE);
            holder.balance.setText("( " + (char) 8377 + " " + DoubleFormatter.format(wallet.getBalance()) + " )");
        } else {
            holder.balance.setVisibility(View.GONE);
            holder.balance.setText("");
        }

        // The progress bar appears only while loading, and only on rows whose balance is shown.
        if (this.balanceLoading && holder.balance.getVisibility() == View.VISIBLE) {
            holder.balanceProgressBar.setVisibility(View.VISIBLE);
        } else {
            holder.balanceProgressBar.setVisibility(View.GONE);
        }

        // The extra logo shows only for the wallet whose identifier is gbwallet, in any letter
        // case.
        if (!StringUtils.isBlank(wallet.getIdentifier()) && wallet.getIdentifier().toLowerCase().equals("gbwallet")) {
            holder.ivPowered.setVisibility(View.VISIBLE);
        } else {
            holder.ivPowered.setVisibility(View.GONE);
        }
    }

    private Wallet getWallet(int position) {
        return wallets[position];
    }

    /**
     * Returns null while nothing is selected.
     */
    public Wallet getSelectedWallet() {
        if (this.selectedIndex >= 0) {
            return getWallet(this.selectedIndex);
        }
        return null;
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
        @InjectView(R.id.iv_wallet_icon)
        ImageView ivWallet;
        @InjectView(R.id.tv_name)
        TextView name;
        @InjectView(R.id.tv_balance)
        TextView balance;
        @InjectView(R.id.balance_progress)
        ProgressBar balanceProgressBar;
        @InjectView(R.id.iv_logo)
        ImageView ivPowered;

        WalletViewHolder(View itemView, FontManager typefaces) {
            super(itemView);
            // The fields are null until inject binds them, so the typefaces are set after it.
            ButterKnife.inject(this, itemView);
            name.setTypeface(typefaces.getNormalTypefaceAlt());
            balance.setTypeface(typefaces.getNormalTypefaceAlt());
        }
    }
}
