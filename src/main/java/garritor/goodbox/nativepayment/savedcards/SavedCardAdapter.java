/*
 * Lays out saved cards followed by one trailing add-card row, and tracks which card is selected.
 * getItemCount adds one to the card count, getItemViewType marks the last position as type 1, and
 * createCardViewHolder and bindCard branch on the same rule so each holder matches its row. Taps
 * change selectedIndex and redraw the list; long presses and the add-card row call back to the
 * presenter, and the fragment reads the choice through getSelectedCard.
 */
package garritor.goodbox.nativepayment.savedcards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.nativepayment.cardentry2.CardDialogFragment;
import garritor.goodbox.nativepayment.model.Card;
import garritor.goodbox.nativepayment.model.SavedCard;
import garritor.goodbox.utility.FontManager;

/**
 * Adapter for creating the list of cards.
 */
public class SavedCardAdapter extends RecyclerView.Adapter {

  Context context;
  List<SavedCard> cards = new ArrayList<>();
  /**
   * Starts at the first card; the fragment makes a new adapter, and so a reset selection, each
   * time it receives a non-empty list.
   */
  int selectedIndex = 0;
  private CardPresenter presenter;
  boolean walletMode;
  FontManager typefaces;

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createCardViewHolder only returns CardViewHolder instances.
    bindCard((CardViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createCardViewHolder(parent, viewType);
  }

  public SavedCardAdapter(Context context, List<SavedCard> cards, CardPresenter presenter,
      boolean walletMode, FontManager typefaces) {
    this.context = context;
    this.cards = cards;
    this.presenter = presenter;
    this.walletMode = walletMode;
    this.typefaces = typefaces;
  }

  public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    return (viewType == 0 ? new CardViewHolder(
        inflater.inflate(R.layout.card_list_item, parent, false), viewType)
        : new CardViewHolder(inflater.inflate(R.layout.add_card_list_item, parent, false),
            viewType));
  }

  /**
   * Example: with two cards getItemCount is 3, so positions 0 and 1 are type 0 and position 2 is
   * type 1; with no cards, position 0 is the add-card row.
   */
  @Override public int getItemViewType(int position) {
    if (position < getItemCount() - 1) {
      return 0;
    }

    return 1;
  }

  public void bindCard(final CardViewHolder holder, int position) {
    if (position < getItemCount() - 1) {
      final SavedCard card = getCard(position);
      holder.expiry.setTypeface(typefaces.getNormalTypefaceAlt());
      holder.cardNumber.setTypeface(typefaces.getNormalTypefaceAlt());
      holder.userName.setTypeface(typefaces.getNormalTypefaceAlt());

      holder.cardNumber.setText(CardDialogFragment.maskCardNumber(card.getMaskedNumber()));
      holder.expiry.setText(card.getExpiryMonth() + "/" + card.getExpiryYear());
      int logo = Card.getCardLogo(card.getCardBrand());
      holder.cardLogo.setImageResource(logo);
      holder.userName.setText(card.getNameOnCard().toUpperCase());
      // The tick stays visible in both states; only its background and the card background change.
      if (selectedIndex == position) {
        holder.childLayout.setBackgroundResource(R.drawable.creditcard_selected_bg);
        holder.selectedTick.setVisibility(View.VISIBLE);
        holder.selectedTick.setBackgroundResource(R.drawable.card_radio_selected);
      } else {
        holder.childLayout.setBackgroundResource(R.drawable.creditcard_bg);
        holder.selectedTick.setVisibility(View.VISIBLE);
        holder.selectedTick.setBackgroundResource(R.drawable.card_radio_deselected);
      }
      holder.cardView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // notifyDataSetChanged rebinds every row, so the previous selection's highlight is
          // cleared as well.
          selectedIndex = position;
          notifyDataSetChanged();
        }
      });

      holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View view) {
          presenter.showDeleteOptions(card);
          // Returning true consumes the long press, so the click listener does not also fire.
          return true;
        }
      });
    } else {
      // The trailing row opens card entry through the presenter, passing the wallet flag given at
      // construction.
      holder.addCardLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          presenter.addNewCard(walletMode);
        }
      });
    }
  }

  private SavedCard getCard(int position) {
    return cards.get(position);
  }

  @Override public int getItemCount() {
    return cards.size() + 1;
  }

  /**
   * The list must not be empty, since cards.get(0) on an empty list throws; the fragment calls
   * this only when cards exist.
   */
  public SavedCard getSelectedCard() {
    return getCard(selectedIndex);
  }
}
