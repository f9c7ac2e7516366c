/*
 * Holds the views of one navigation entry and binds them on construction. It also applies the
 * alternate normal typeface to the label. The fields are public, so code outside the class can set
 * each row's icon, text and selection state.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class NavItemViewHolder extends RecyclerView.ViewHolder {
  @InjectView(R.id.nav_selected_indication) public View navSelectedIndication;
  @InjectView(R.id.nav_image_view) public ImageView navImageView;
  @InjectView(R.id.nav_item_text) public TextView navItemText;
  @InjectView(R.id.nav_item_layout) public LinearLayout navItemLayout;
  @InjectView(R.id.nav_item_parent) public LinearLayout navItemParent;

  public NavItemViewHolder(android.view.View view, FontManager fontManager) {
    super(view);
    ButterKnife.inject(this, view);

    // Runs after binding, once navItemText is no longer null.
    navItemText.setTypeface(fontManager.getNormalTypefaceAlt());
  }

}
