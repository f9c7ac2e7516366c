/*
 * Binds the search activity's views by resource id when inject is called: the search bar, the
 * result list, the progress bar, the error text, refresh button and layout, the cart bar and its
 * shadow, and the no-results text. reset sets those same nine fields to null. Each lookup fails
 * with its quoted field name if the id is missing. castView also checks the type wherever the
 * field is narrower than View.
 */
package garritor.goodbox.goodboxMenu.search;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.search.view.searchBar.SearchBar;
import garritor.goodbox.goodboxMenu.search.view.searchResult.SearchResult;
import garritor.goodbox.goodboxMenu.view.cartBar.CartBar;

public class SearchMenuActivity$$ViewInjector <T extends SearchMenuActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // SearchBar, SearchResult and CartBar are app-defined view classes, so castView checks the
        // view found against those types.
        target.searchMenuBar = (SearchBar)finder.castView((View) finder.findRequiredView(source, R.id.search_menu_bar, "field 'searchMenuBar'"), R.id.search_menu_bar, "field 'searchMenuBar'");
        target.searchResult = (SearchResult)finder.castView((View)finder.findRequiredView(source, R.id.search_result, "field 'searchResult'"), R.id.search_result, "field 'searchResult'");
        target.progressBar = (ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
        target.menuErrorText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.menuErrorText, "field 'menuErrorText'"), R.id.menuErrorText, "field 'menuErrorText'");
        target.errorRefreshButton = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.error_refresh_button, "field 'errorRefreshButton'"), R.id.error_refresh_button, "field 'errorRefreshButton'");
        target.menuErrorLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.menu_error_layout, "field 'menuErrorLayout'"), R.id.menu_error_layout, "field 'menuErrorLayout'");
        target.cartBar = (CartBar)finder.castView((View)finder.findRequiredView(source, R.id.cart_bar, "field 'cartBar'"), R.id.cart_bar, "field 'cartBar'");
        // There is no castView call here because the field is declared as a plain View, so the
        // result of findRequiredView is assigned as is.
        target.cartBarShadow = (View)finder.findRequiredView(source, R.id.cart_bar_shadow, "field 'cartBarShadow'");
        target.noResults = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.no_results, "field 'noResults'"), R.id.no_results, "field 'noResults'");
    }

    /**
     * Nulls all nine bound fields, the same set that inject assigns.
     */
    @Override
    public void reset(T target) {
        target.searchMenuBar = null;
        target.searchResult = null;
        target.progressBar = null;
        target.menuErrorText = null;
        target.errorRefreshButton = null;
        target.menuErrorLayout = null;
        target.cartBar = null;
        target.cartBarShadow = null;
        target.noResults = null;
    }
}
