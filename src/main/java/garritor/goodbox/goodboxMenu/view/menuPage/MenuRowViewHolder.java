/*
 * Default menu item row holder; it passes view type 1, the adapter's menu item row type, to the
 * base holder.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.view.View;

import garritor.goodbox.utility.FontManager;

public class MenuRowViewHolder extends MenuItemViewHolder {

    public MenuRowViewHolder(View itemView, MenuPageListener listener, FontManager fontProvider) {
        super(itemView, 1, listener, fontProvider);
    }
}
