/*
 * Holds the views of one row in the saved-card list, looked up once when the holder is created.
 * Type 0 rows get the card detail views; any other type gets only the add-card layout, leaving the
 * card fields null.
 */
package garritor.goodbox.nativepayment.savedcards;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

public class CardViewHolder extends RecyclerView.ViewHolder {

  private final int viewType;
  CardView cardView;

  // card view views
  ImageView cardLogo;
  TextView userName;
  TextView cardNumber;
  TextView expiry;

  View parentLayout;
  View childLayout;
  View selectedTick;

  // add card view views
  View addCardLayout;

  public CardViewHolder(View itemView, int viewType) {
    super(itemView);
    this.viewType = viewType;

    // Looked up for both row types; bindCard attaches its click listeners only on card rows.
    cardView = (CardView) itemView.findViewById(R.id.card_view);
    // viewType must match the inflated layout; SavedCardAdapter uses 0 for card_list_item and 1
    // for add_card_list_item.
    if (viewType == 0) {
      cardLogo = (ImageView) itemView.findViewById(R.id.card_header_logo);
      cardNumber = (TextView) itemView.findViewById(R.id.card_number_text);
      expiry = (TextView) itemView.findViewById(R.id.expiry_text);
      parentLayout =  itemView.findViewById(R.id.parent_layout);
      childLayout =  itemView.findViewById(R.id.child_layout);
      selectedTick = itemView.findViewById(R.id.selected_tick);
      userName = (TextView) itemView.findViewById(R.id.card_user_name);
    } else {
      addCardLayout =  itemView.findViewById(R.id.add_card_layout_out);
    }

  }
}
