/*
 * Displays a subcategory title row, view type 2. It shows the name, plus a text color and an arrow
 * that reflect whether the section is open, and attaches a click handler that reports the tapped
 * item to a SubCategoryClickListener. Menu item binding and strike-through do nothing here.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.SubCategoryItem;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.utility.FontManager;

public class SubCategoryViewHolder extends MenuItemViewHolder {
    TextView subCategoryText;
    ImageView selectorImage;
    View subCategoryLayout;

    public SubCategoryViewHolder(View itemView, MenuPageListener listener, FontManager fontProvider) {
        super(itemView, 2, listener, fontProvider);
        subCategoryText = (TextView) itemView.findViewById(R.id.sub_category_text);
        subCategoryLayout = itemView.findViewById(R.id.sub_category_layout);
        selectorImage = (ImageView)itemView.findViewById(R.id.selector_image);
        subCategoryText.setTypeface(fontProvider.getNormalTypefaceAlt());
    }

    /**
     * Title rows carry no menu item, so item binding does nothing.
     */
    @Override
    public void bind(MenuItem menuItem, CategoryNavigationListener categoryNavigationListener, Context contextArg,
                     FragmentManager fragmentManager, OptionListeners.CustomizationCallback customizationCallback) {
    }

    @Override
    public void bindSubCategoryItem(SubCategoryItem subCategoryItem, SubCategoryClickListener subCategoryClickListener,
                                    int orderColor, int subCategoryTitleColor,
                                    OptionListeners.CustomizationCallback customizationCallback) {
        // The base class binding runs first, and the lines below then set this row's own views.
        super.bindSubCategoryItem(subCategoryItem,subCategoryClickListener,orderColor,subCategoryTitleColor,customizationCallback);
        subCategoryText.setText(subCategoryItem.getSubcategoryName());
        // Example: an open item shows orderColor text and the expanded arrow; a closed one shows
        // subCategoryTitleColor and the plain arrow.
        subCategoryText.setTextColor(subCategoryItem.isOpen() ? orderColor : subCategoryTitleColor);
        selectorImage.setImageResource(subCategoryItem.isOpen() ? R.drawable.subcategory_arrow_expanded : R.drawable.subcategory_arrow);
        // The item is stored on the view and read back on click, so the handler reports whichever
        // item was bound last, even on a recycled row.
        subCategoryLayout.setTag(subCategoryItem);
        subCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCategoryItem subCategoryItem = (SubCategoryItem)v.getTag();
                // With no listener the tap is ignored.
                if(subCategoryClickListener!=null) {
                    subCategoryClickListener.onSubCategoryClick(subCategoryItem);
                }
            }
        });
    }

    /**
     * Title rows are never struck through.
     */
    @Override
    public void applyStrikeThrough() {
        //do nothing
    }
}
