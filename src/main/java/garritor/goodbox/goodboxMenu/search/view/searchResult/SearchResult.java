/*
 * A frame layout that lists menu search results in a vertical RecyclerView. The first call to
 * setResults builds a single MenuPageAdapter in search mode and wires its callbacks. Item
 * increments, decrements, customization completion and category changes are forwarded to the
 * optional ActionListener, while selecting an item opens an enquiry through AppUtils. Later calls
 * only swap in the new cursor and refresh. searchMenuRecyclerView is filled by the view injector
 * from the search_menu_recycler_view id, and it must be non-null by the first setResults call.
 */
package garritor.goodbox.goodboxMenu.search.view.searchResult;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.goodboxMenu.view.menuPage.CategoryNavigationListener;
import garritor.goodbox.goodboxMenu.view.menuPage.MenuPageAdapter;
import garritor.goodbox.goodboxMenu.view.menuPage.MenuPageListener;
import garritor.goodbox.utility.AppUtils;

public class SearchResult extends BaseFrameLayout {


    @InjectView (R.id.search_menu_recycler_view)
    RecyclerView searchMenuRecyclerView;

    MenuPageAdapter adapter;
    /**
     * May be null. Every forwarding callback checks it first, so results still display without a
     * listener.
     */
    SearchResultCallbacks.ActionListener actionListener;

    public void setActionListener(SearchResultCallbacks.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public SearchResult(Context context) {
        super(context);
    }

    public SearchResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.search_menu_result;
    }

    /**
     * fragmentManager and businessId are only used when the adapter is first built. Later calls
     * keep the businessId captured by the first call's item-selection callback.
     */
    public void setResults(MenuItemsCursor cursor, FragmentManager fragmentManager, final String businessId) {
        if(adapter == null) {
            adapter = new MenuPageAdapter(cursor, new CategoryNavigationListener() {
                @Override
                public void onItemIncremented(String itemId) {
                    if(actionListener != null) actionListener.onItemIncremented(itemId);
                }

                @Override
                public void onItemDecremented(String itemId) {
                    if(actionListener != null) actionListener.onItemDecremented(itemId);
                }
            }, getContext(), MenuPageAdapter.PageMode.search, fragmentManager, new OptionListeners.CustomizationCallback() {
                @Override
                public void onCustomizationDone() {
                    if(actionListener != null) actionListener.onCustomizeRequested();
                }
            }, new MenuPageListener() {
                @Override
                public void onCategoryChanged(String s, boolean b) {
                    // The category callback's string and flag are passed on as the listener's
                    // menuItemId and addToCart arguments.
                    if(actionListener != null) actionListener.onItemSelected(s, b);
                }

                @Override
                public MenuPageAdapter.PageMode getDisplayType() {
                    return MenuPageAdapter.PageMode.search;
                }

                @Override
                public boolean isSelectionEnabled() {
                    // With no listener, selection is reported as disabled.
                    return actionListener != null ? actionListener.hasActionListener() : false;
                }

                @Override
                public void onItemSelected(MenuItem item) {
                    // Selection does not go through actionListener. It always starts an enquiry
                    // for the item with the captured businessId.
                    AppUtils.enquireAboutMenuItem(getContext(), item, businessId);

                }

            }, businessId);
            // The layout manager and adapter are attached only once, on the first call. The else
            // branch reuses them.
            searchMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            searchMenuRecyclerView.setAdapter(adapter);
        }else {
            adapter.setMenuItemsCursor(cursor);
            // A full data-set refresh is needed because the adapter only swaps its cursor here and
            // does not know what changed.
            adapter.notifyDataSetChanged();
        }
    }

}
