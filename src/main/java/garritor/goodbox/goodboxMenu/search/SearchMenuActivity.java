/*
 * Activity that searches a business's menu, passing user actions to a SearchPresenter and drawing
 * the state that a SearchViewState and the menu store publish. onCreate reads the intent extras
 * written by start, binds the views, builds the presenter and attaches it as the listener for the
 * search bar, results and cart bar. onResume subscribes to the streams for cursors, empty,
 * loading, failed and error, plus selected item and cart summary, and each one updates its views
 * on the Android main thread. A private MenuState keeps the last values applied so that repeated
 * emissions are skipped.
 */
package garritor.goodbox.goodboxMenu.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.goodboxMenu.MenuActivity;
import garritor.goodbox.goodboxMenu.cart.MenuCartActivity;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.menu.MenuError;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.CartSummationDetails;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.search.view.searchBar.SearchBar;
import garritor.goodbox.goodboxMenu.search.view.searchResult.SearchResult;
import garritor.goodbox.goodboxMenu.view.cartBar.CartBar;
import garritor.goodbox.goodboxMenu.view.customizationDialog.CustomizationDialogFragment;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.utility.FontManager;

public class SearchMenuActivity extends MenuActivity implements SearchNavigator {
    @InjectView(R.id.search_menu_bar)
    SearchBar searchMenuBar;

    @InjectView(R.id.search_result)
    SearchResult searchResult;

    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;

    @InjectView(R.id.menuErrorText)
    TextView menuErrorText;

    @InjectView(R.id.error_refresh_button)
    CardView errorRefreshButton;

    @InjectView(R.id.menu_error_layout)
    LinearLayout menuErrorLayout;

    @InjectView(R.id.cart_bar)
    CartBar cartBar;

    @InjectView(R.id.cart_bar_shadow)
    View cartBarShadow;

    @InjectView(R.id.no_results)
    TextView noResults;

    String businessId;
    /**
     * Passed to the presenter in onCreate and read through its getters in subscribeToStreams, so
     * it carries the search state from the presenter to the views.
     */
    SearchViewState listener = new SearchViewState();
    MenuState state = new MenuState();
    StoreSelectorResult storeSelectorResult;
    String sessionId;
    BusinessDataEntity businessData;
    FontManager fontProvider;

    /**
     * Holds the latest cursor delivered by the cursors stream so that onDestroy can close it.
     */
    MenuItemsCursor menuItemsCursor;

    MenuItemStore cartManager;

    SearchPresenter searchPresenter;

    /**
     * The extra keys written here must match the keys onCreate reads back; selection and
     * businessData go through putExtra as Parcelables and are read back with getParcelableExtra.
     */
    public static void start(Context context, String businessId, StoreSelectorResult selection, String sessionId,
                             BusinessDataEntity businessData) {
        Intent intent = new Intent(context, SearchMenuActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("storeSelectorResult", selection);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("businessData", businessData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_menu);
        // Binding must run after setContentView and before any field access; setupListeners and
        // the typeface calls below use the injected views.
        ButterKnife.inject(this);
        businessId = getIntent().getStringExtra("businessId");
        storeSelectorResult = getIntent().getParcelableExtra("storeSelectorResult");
        sessionId = getIntent().getStringExtra("sessionId");
        businessData = getIntent().getParcelableExtra("businessData");

        cartManager = MenuDbHelper.getInstance(this);

        // menuApi is inherited from MenuActivity; the presenter has to exist before
        // setupListeners, which hands it to three views as their action listener.
        searchPresenter = new SearchPresenter(menuApi, cartManager, businessId, listener, this, storeSelectorResult,
                businessData);
        setupListeners();

        fontProvider = new FontManager(getApplicationContext());
        noResults.setTypeface(fontProvider.getNormalTypefaceAlt());
        menuErrorText.setTypeface(fontProvider.getNormalTypefaceAlt());
    }

    private void setupListeners() {
        searchMenuBar.setActionListener(searchPresenter);
        searchResult.setActionListener(searchPresenter);
        errorRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error layout re-runs the last search through the presenter.
                searchPresenter.repeatSearch();
            }
        });
        cartBar.setActionListener(searchPresenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume calls subscribeToStreams again, and every subscription is handed to the base
        // class's addSubscription.
        subscribeToStreams();
    }

    private void subscribeToStreams() {
        addSubscription(listener.getCursors().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<MenuItemsCursor>() {
            @Override
            public void call(MenuItemsCursor cursor) {
                // Results are set on the view before the cursor reference is stored, so
                // menuItemsCursor always points at the cursor currently shown.
                searchResult.setResults(cursor, getSupportFragmentManager(), businessId);
                menuItemsCursor = cursor;
            }
        }));

        addSubscription(listener.getEmpty().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean empty) {
                // The view changes only when the value differs from the last one applied; for
                // example, true after false shows noResults, and a second true does nothing.
                if(empty != state.noResultsShown){
                    state.noResultsShown = empty;
                    noResults.setVisibility(empty ? View.VISIBLE : View.GONE);
                }
            }
        }));

        addSubscription(cartManager.getSelectedItem().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<MenuItem>(){
            @Override
            public void call(final MenuItem menuItem){
                // Each item the store emits as selected opens a new customization dialog for that
                // item's id.
                CustomizationDialogFragment customizationDialogFragment = CustomizationDialogFragment.newInstance(menuItem.itemId(), -1);
                customizationDialogFragment.setSaveListener(new OptionListeners.CustomizationCallback() {
                    @Override
                    public void onCustomizationDone() {
                        // After a save, the store reloads its menu first and then the presenter
                        // refreshes its items, so the refresh is requested after the reload call
                        // returns.
                        cartManager.reloadMenu();
                        searchPresenter.refreshItems();
                    }
                });
                customizationDialogFragment.show(getSupportFragmentManager(), null);
            }
        }));

        addSubscription(listener.getLoading().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>(){
            @Override
            public void call(Boolean loading){
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        }));

        addSubscription(listener.getFailed().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean menuFailed) {
                // A null value is ignored, and so is a value equal to the last one applied;
                // otherwise the error layout and the results swap visibility, so exactly one of
                // them is visible.
                if (menuFailed == null) return;
                if (menuFailed == state.menuErrorShown) return;
                state.menuErrorShown = menuFailed;

                menuErrorLayout.setVisibility(menuFailed ? View.VISIBLE : View.GONE);
                searchResult.setVisibility(!menuFailed ? View.VISIBLE : View.GONE);
            }
        }));

        addSubscription(listener.getError().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<MenuError>() {
            @Override
            public void call(MenuError menuError) {
                // The comparison uses ==, so an error is skipped only when it is the same object
                // last shown; an equal but different object still updates the text.
                if (menuError == null || menuError == state.menuError) return;
                state.menuError = menuError;
                menuErrorText.setText(menuError.getMessage());
            }
        }));

        addSubscription(cartManager.getCartSummary(businessId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CartSummationDetails>(){
            @Override
            public void call(final CartSummationDetails cartSummationDetails) {
                // The summary is passed to the cart bar only when it is non-null and a different
                // object from the last one applied, but the visibility below is recomputed on
                // every emission.
                if(cartSummationDetails != null && cartSummationDetails != state.cartDetails) {
                    state.cartDetails = cartSummationDetails;
                    cartBar.setCartSummationDetails(cartSummationDetails);
                }

                // The cart bar and its shadow show only when there is a summary with at least one
                // item; a null summary or a total of 0 hides both.
                cartBar.setVisibility((cartSummationDetails != null && cartSummationDetails.getTotalItems() > 0) ? View.VISIBLE :
                        View.GONE);
                cartBarShadow.setVisibility((cartSummationDetails != null && cartSummationDetails.getTotalItems() > 0) ? View.VISIBLE :
                        View.GONE);
            }
        }));
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void openStore(BusinessDataEntity business, long timeSelection) {
        // Opens the cart with this activity's business id, the store selection and the session id,
        // and tags the source as search for analytics; the business and time selection come from
        // the caller.
        MenuCartActivity.start(this, businessId, business, storeSelectorResult, sessionId, timeSelection,
                MenuAnalytics.CartSource.search, null);
    }

    @Override
    public void closeSearch() {
    }

    /**
     * Hides the soft keyboard, using the window token of the search bar's edit text to identify
     * the window.
     */
    @Override
    public void onItemsChanged() {
        InputMethodManager inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchMenuBar.getEditText().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Last values applied to the views, used to skip redundant updates.
    private class MenuState {
        boolean menuErrorShown = false;
        MenuError menuError;
        CartSummationDetails cartDetails;
        boolean noResultsShown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent cursor is closed, and only if the cursors stream delivered one
        // before the activity was destroyed.
        if(menuItemsCursor != null){
            menuItemsCursor.closeCursor();
        }
    }

    /**
     * Otto calls this when a GpsProviderEnabledEvent is posted on a bus this activity is
     * registered with; showLoading is inherited from the base class.
     */
    @Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event){
        showLoading();
    }
}
