/*
 * Binds a menu item for the cart page by reusing the base menu-item binding, then hiding the parts
 * a cart row does not show.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.utility.FontManager;

public class CartPageMenuItemViewHolder extends MenuItemViewHolder {

    @InjectView(R.id.cust_shadow) View custShadow;

    FontManager fontManager;

    public CartPageMenuItemViewHolder(View v, MenuPageListener actionListener, FontManager fontProvider) {
        super(v, 1, actionListener, fontProvider); fontManager = fontProvider;
    }

    @Override
    public void bind(MenuItem menuItem, CategoryNavigationListener listener, Context context, FragmentManager fm, OptionListeners.CustomizationCallback customizationCallback) {
        // These GONE settings come after super.bind, so on every bind they override whatever
        // visibility the base binding gave the big image, tag layout, short description and
        // shadow.
        super.bind(menuItem, listener, context, fm, customizationCallback);

        bigImageView.setVisibility(View.GONE);
        displayTagLayout.setVisibility(View.GONE);
        shortDescriptionLayout.setVisibility(View.GONE);
        custShadow.setVisibility(View.GONE);
    }
}
