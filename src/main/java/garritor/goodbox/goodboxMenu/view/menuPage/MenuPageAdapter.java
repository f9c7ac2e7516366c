/*
 * Feeds a RecyclerView from one of two sources: a flat MenuItemsCursor, or a SuperMenuItemsCursor
 * that interleaves subcategory title rows with the menu items under them. Whenever the super
 * cursor is non-null it takes precedence for the row count, row types and item lookup; the flat
 * cursor is used only while it is null. getItemViewType sorts each position into type 1 (menu
 * item) or type 2 (subcategory title). buildViewHolder picks a holder and layout from that type
 * and the PageMode. bindRow fetches the matching data from whichever cursor is active and hands it
 * to the holder.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.FinishActivityEvent;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.SuperMenuItemsCursor;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.FontManager;

public class MenuPageAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
    /**
     * Flat source, used whenever superMenuItemsCursor is null; the adapter closes it when a
     * replacement is set.
     */
    private MenuItemsCursor menuItemsCursor;
    /**
     * When non-null, this cursor drives the count, row types and lookups, overriding
     * menuItemsCursor.
     */
    private SuperMenuItemsCursor superMenuItemsCursor;
    private CategoryNavigationListener navigationListener;
    private SubCategoryClickListener subCategoryClickListener;
    private Context context;
    /**
     * Colors passed to subcategory title rows. Only the super-cursor constructor resolves them, so
     * they stay 0 after the flat-cursor constructor.
     */
    int orderColor, subCategoryTitleColor;
    private PageMode pageMode;
    private OptionListeners.CustomizationCallback customizationCallback;
    MenuPageListener listener;
    private String businessId;
    private FragmentManager fragmentManager;
    FontManager fontProvider;

    /**
     * Chooses the menu row layout: search gets its own row, while menuPage and cart share the
     * default row.
     */
    public enum PageMode {
        menuPage, search, cart
    }

    /**
     * Flat-cursor constructor; the subcategory listener and the title colors are left at null and
     * 0.
     */
    public MenuPageAdapter(MenuItemsCursor menuItemsCursor, CategoryNavigationListener navigationListener,
                           Context context, PageMode pageMode, FragmentManager fragmentManager,
                           OptionListeners.CustomizationCallback customizationCallback,
                           MenuPageListener listener, String businessId) {
        this.menuItemsCursor = menuItemsCursor;
        this.navigationListener = navigationListener;
        this.context = context;
        this.pageMode = pageMode;
        this.fragmentManager = fragmentManager;
        this.customizationCallback = customizationCallback;
        this.listener = listener;
        this.businessId = businessId;
        fontProvider = new FontManager(context.getApplicationContext());
    }

    public MenuPageAdapter(SuperMenuItemsCursor superMenuItemsCursor, CategoryNavigationListener navigationListener,
                           Context context, PageMode pageMode, SubCategoryClickListener subCategoryClickListener,
                           FragmentManager fragmentManager, OptionListeners.CustomizationCallback customizationCallback,
                           MenuPageListener listener, String businessId) {
        this.superMenuItemsCursor = superMenuItemsCursor;
        this.navigationListener = navigationListener;
        this.context = context;
        this.pageMode = pageMode;
        this.subCategoryClickListener = subCategoryClickListener;
        this.fragmentManager = fragmentManager;
        this.customizationCallback = customizationCallback;
        this.listener = listener;
        this.businessId = businessId;

        orderColor = ContextCompat.getColor(context, R.color.order_orange);
        subCategoryTitleColor = ContextCompat.getColor(context, R.color.sub_category_title);
        fontProvider = new FontManager(context.getApplicationContext());
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    /**
     * Returns a holder for view type 1 or 2 and null for any other type, though getItemViewType
     * produces only these two.
     */
    public MenuItemViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        MenuItemViewHolder vh = null;
        if (viewType == 1) {
            switch (pageMode) {
                case search:
                    vh = new SearchPageMenuItemViewHolder(layoutInflater
                            .inflate(R.layout.search_menu_page_row, parent, false), listener, fontProvider);
                    break;
                default:
                    vh = new MenuRowViewHolder(layoutInflater
                            .inflate(R.layout.menu_page_row, parent, false), listener, fontProvider);
                    break;
            }

            // Only menu item rows get the strike-through setup; title rows never reach this call.
            vh.applyStrikeThrough();
        }else if(viewType == 2) {
            vh = new SubCategoryViewHolder(layoutInflater
                    .inflate(R.layout.subcategory_row, parent, false), listener, fontProvider);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        bindRow(holder,position);
    }

    public void bindRow(MenuItemViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            MenuItem item = null;
            // Reads from the super cursor when present, otherwise from the flat cursor, using the
            // same adapter position.
            try {
                if (superMenuItemsCursor == null) {
                    item = menuItemsCursor.getItem(position);
                } else {
                    item = superMenuItemsCursor.getMenuItem(position);
                }
            }catch (ArrayIndexOutOfBoundsException ex){
                CrashlyticsManager.logException(new Exception("SMIC  Crash. BusinessId: " + businessId));
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                BaseApplication.from(context).eventBus.post(new FinishActivityEvent());
            }
            holder.bind(item, navigationListener, context, fragmentManager, customizationCallback);
        } else if(getItemViewType(position) == 2){
            // Type 2 is returned only when the super cursor is set, so it is non-null here.
            holder.bindSubCategoryItem(superMenuItemsCursor.getSubcategoryItem(position),subCategoryClickListener, orderColor, subCategoryTitleColor,
                    customizationCallback);
        }
    }

    // 1 = menu item row, 2 = subcategory title row
    @Override
    public int getItemViewType(int position) {
        // Example: with a super cursor whose title positions are 0 and 4, positions 0 and 4 return
        // 2 and positions 1 to 3 return 1; with only the flat cursor, every position is 1.
        if (superMenuItemsCursor != null) {
            if (superMenuItemsCursor.isSubCategoryTitlePosition(position)) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // The count comes from the same cursor that bindRow reads, so positions stay in range of
        // the active source.
        return (superMenuItemsCursor == null) ? menuItemsCursor.getSize() : superMenuItemsCursor.getSuperCount();
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new data once the adapter is notified
     * of a change.
     */
    public void setSuperMenuItemsCursor(SuperMenuItemsCursor superMenuItemsCursor) {
        this.superMenuItemsCursor = superMenuItemsCursor;
    }

    public void setMenuItemsCursor(MenuItemsCursor menuItemsCursor) {
        // The previous cursor is closed before being replaced, so the adapter owns each flat
        // cursor handed to it and callers should not use the old one afterwards.
        if (this.menuItemsCursor != null) {
            this.menuItemsCursor.closeCursor();
        }
        this.menuItemsCursor = menuItemsCursor;
    }
}
