/*
 * Binds a menu item for the search page. The base binding runs first, then a category label and a
 * shadow view are shown or hidden for each item.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.utility.FontManager;

public class SearchPageMenuItemViewHolder extends MenuItemViewHolder {

    @InjectView(R.id.category_name) TextView categoryName;
    @InjectView(R.id.cust_shadow) View custShadow;

    FontManager fontManager;

    public SearchPageMenuItemViewHolder(View v, MenuPageListener actionListener, FontManager fontProvider) {
        super(v, 1, actionListener, fontProvider); fontManager = fontProvider;
    }

    @Override
    public void bind(MenuItem menuItem, CategoryNavigationListener listener, Context context, FragmentManager fm, OptionListeners.CustomizationCallback customizationCallback) {
        super.bind(menuItem, listener, context, fm, customizationCallback);

        categoryName.setTypeface(fontManager.getNormalTypefaceAlt());
        // The label is hidden when the item has no category. setText still runs with that null
        // value, which TextView shows as empty text.
        categoryName.setVisibility(menuItem.category() == null ? View.GONE : View.VISIBLE);
        // The shadow shows only for an item that has a customization id and at least one selected
        // unit; for example, a selected count of 2 with a null customizationId stays hidden.
        custShadow.setVisibility((menuItem.getSelectedCount() > 0 && menuItem.customizationId() != null) ? View.VISIBLE : View.GONE);
        categoryName.setText(menuItem.category());

    }
}
