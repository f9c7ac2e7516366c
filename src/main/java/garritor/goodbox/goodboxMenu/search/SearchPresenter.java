/*
 * Runs the menu search screen. Debounced queries from the search bar reach onQueryChanged, which
 * calls the search API. A successful result is saved to menuRepository and read back through
 * refreshItems, then published to SearchViewState as a cursor. The items array is the state these
 * methods share: showItems wraps it, and the increment, decrement and selection handlers replace
 * one entry at a time once the store returns the updated item. Loading, empty and failure flags
 * and error messages go to the view state, and screen changes go through SearchNavigator.
 */
package garritor.goodbox.goodboxMenu.search;

import android.text.TextUtils;

import java.net.UnknownHostException;

import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.menu.MenuError;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.MenuResult;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.search.view.searchBar.SearchBarCallbacks;
import garritor.goodbox.goodboxMenu.search.view.searchResult.SearchResultCallbacks;
import garritor.goodbox.goodboxMenu.view.cartBar.CartBarCallbacks;

public class SearchPresenter implements SearchBarCallbacks.SearchBarListener, SearchResultCallbacks.ActionListener, CartBarCallbacks.CartActionListener {
    MenuApi searchApi;
    /**
     * Server time from the last successful search, passed to openStore along with business. It
     * stays 0 until a search returns items.
     */
    long currentTime;
    BusinessDataEntity business;
    MenuItemStore menuRepository;
    /**
     * Null until the first successful search. It is then replaced by the array the repository
     * reads back, and showItems and indexOfItem both read it.
     */
    MenuItem[] items = null;
    private String businessId;
    private SearchViewState state;
    SearchNavigator navigator;
    String query;
    /**
     * May be null, in which case the search request sends null instead of the selection's JSON.
     */
    StoreSelectorResult storeSelection;

    /**
     * Only stores collaborators. currentTime and items are filled in later by search results.
     */
    public SearchPresenter(MenuApi searchApi, MenuItemStore menuRepository, String businessId,
                           SearchViewState state, SearchNavigator navigator,StoreSelectorResult storeSelection,BusinessDataEntity business) {
        this.searchApi = searchApi;
        this.menuRepository = menuRepository;
        this.businessId = businessId;
        this.state = state;
        this.navigator = navigator;
        this.storeSelection = storeSelection;
        this.business =business;
    }

    /**
     * A non-null, non-empty query sets loading, clears failed and empty, and then subscribes to
     * the API. TextUtils.isEmpty treats both null and "" as empty, and either one takes the
     * clearing branch without any request.
     */
    @Override
    public void onQueryChanged(String query) {
        // Kept so that repeatSearch can send the same query again
        this.query = query;
        if(!TextUtils.isEmpty(query)){
            state.setLoading(true);
            state.setFailed(false);
            state.setEmpty(false);
            searchApi
                    .searchMenuItems(query,
                            businessId, storeSelection!=null?storeSelection.toJsonString():null)
                    .subscribe(new rx.functions.Action1<MenuResult>() {
                        @Override
                        public void call(MenuResult menuOptionsModel) {
                            state.setLoading(false);
                            state.setFailed(false);
                            // A null response, a null inner result or a null items array all count
                            // as empty. The previous items and the cursor already on screen are
                            // left in place.
                            if ((menuOptionsModel == null) || (menuOptionsModel.getResult() == null)
                                    || (menuOptionsModel.getResult().getItems() == null)) {
                                state.setEmpty(true);
                            } else {
                                // A zero-length items array sets empty to true but is still saved
                                // and refreshed, so the cursor then reports size 0.
                                state.setEmpty(menuOptionsModel.getResult().getItems().length == 0);
                                currentTime = menuOptionsModel.getResult().getCurrentTime();
                                items = menuOptionsModel.getResult().getItems();
                                // Items are saved with the response's current time and then read
                                // back through refreshItems, so the rows shown are the
                                // repository's copies rather than the raw response array.
                                menuRepository.saveMenuItemModels(items, false, businessId, menuOptionsModel.getResult().getCurrentTime());
                                refreshItems();
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            state.setEmpty(false);
                            state.setFailed(true);
                            if(throwable instanceof UnknownHostException){
                                state.setError(new MenuError("Unable to connect to network"));
                            }else {
                                state.setError(new MenuError("Something went wrong"));
                            }
                            state.setLoading(false);
                        }
                    });
        }else {
            // With an empty query, flags are cleared and a cursor of size 0 replaces the list.
            // Because the size is 0, no index is in range for getItem.
            state.setFailed(false);
            state.setEmpty(false);
            state.setCursors(new MenuItemsCursor() {
                @Override
                public int getSize() {
                    return 0;
                }

                @Override
                public MenuItem getItem(int index) {
                    return null;
                }

                @Override
                public void closeCursor() {

                }
            });
        }
    }

    /**
     * Hands the current items to readMenuItems. When the store emits, that array replaces items
     * and is shown. This runs after each successful search and on customize requests.
     */
    public void refreshItems(){
          menuRepository
                  .readMenuItems(items)
                  .subscribe(
                          new rx.functions.Action1<MenuItem[]>() {
                              @Override
                              public void call(MenuItem[] menuItems) {
                                  onItemsLoaded(menuItems);
                              }
                              public void onItemsLoaded(MenuItem[] menuItems) {
                                      items = menuItems;
                                      showItems();
                                  }
                          }
                  );


    }


    /**
     * The cursor reads the items field on every call rather than capturing the array. Entries
     * replaced later, or a whole new array, are therefore seen through the same cursor.
     */
    private void showItems() {
        state.setCursors(new MenuItemsCursor() {
            @Override
            public int getSize() {
                return items.length;
            }

            @Override
            public MenuItem getItem(int index) {
                return items[index];
            }

            @Override
            public void closeCursor() {
            }
        });
            menuRepository.reloadMenu();
    }

    /**
     * Re-reads the current items from the store and republishes them.
     */
    @Override
    public void onCustomizeRequested() {
        refreshItems();
    }

    /**
     * Closes search through the navigator and clears the empty and failed flags. SearchBar then
     * clears its text, which sends an empty query through the debounce and clears the list.
     */
    @Override
    public void onDismissPressed() {
        navigator.closeSearch();
        state.setEmpty(false);
        state.setFailed(false);
    }

    @Override
    public void onBackPressed() {
        navigator.goBack();
    }
    /**
     * The store increments the item and emits the updated copy. A null copy, or an itemId not
     * among the current results, leaves the list unchanged. Otherwise the entry at the same index
     * is replaced and republished. navigator.onItemsChanged runs right after subscribing, not
     * inside the callback.
     */
    @Override
    public void onItemIncremented(final String itemId) {
        menuRepository
                .incrementAndGetItem(itemId)
                .subscribe(
                        new rx.functions.Action1<MenuItem>() {
                            @Override
                            public void call(MenuItem menuItem) {
                                onItem(menuItem);
                            }

                            public void onItem(MenuItem menuItem) {
                                if (menuItem == null) {
                                } else {
                                    int index = indexOfItem(itemId);
                                    if (index < 0) {
                                    } else {
                                        items[index] = menuItem;
                                        showItems();
                                    }
                                }
                            }
                        }
                );
        navigator.onItemsChanged();
    }

    /**
     * Linear search by itemId, and the first match wins. For ids ["a","b","c"], "b" breaks at
     * index 1. "z" runs the loop to 3, which equals the length and becomes -1.
     */
    private int indexOfItem(String itemId) {
        int index = 0;
        for (; index < items.length; index++) {
            if (items[index].itemId().equals(itemId)) {
                break;
            }
        }
        if (index == items.length) {
            index = -1;
        }
        return index;
    }


    /**
     * This is handled like onItemIncremented: a found item replaces its entry, and onItemsChanged is
     * called outside the callback.
     */
    @Override
    public void onItemDecremented(final String itemId) {
        // The store decrements and emits the updated item. The entry lookup is the same
        // indexOfItem scan used for increments.
        menuRepository
                .decrementAndGetItem(itemId)
                .subscribe(
                        new rx.functions.Action1<MenuItem>() {
                            @Override
                            public void call(MenuItem menuItem) {
                                onItem(menuItem);
                            }

                            public void onItem(MenuItem menuItem) {
                                if (menuItem == null) {
                                } else {
                                    int index = indexOfItem(itemId);
                                    if (index < 0) {
                                    } else {
                                        items[index] = menuItem;
                                        showItems();
                                    }
                                }
                            }
                        }
                );
        navigator.onItemsChanged();
    }

    /**
     * Two steps run in sequence. First the selection flag is updated. When that completes, the
     * item is fetched by id, ignoring the boolean result, and its entry is replaced if found.
     * Unlike increment and decrement, the navigator is not notified here.
     */
    @Override
    public void onItemSelected(final String itemId, final boolean isItemSelected) {
        menuRepository
                .updateItemStatus(itemId, isItemSelected)
                .subscribe(
                        new rx.functions.Action1<Boolean>() {
                            public void onUpdated(Boolean menuItem) {
                                menuRepository
                                        .findMenuItemById(itemId)
                                        .subscribe(
                                                new rx.functions.Action1<MenuItem>() {
                                                    @Override
                                                    public void call(MenuItem menuItem) {
                                                        onItem(menuItem);
                                                    }

                                                    public void onItem(MenuItem menuItem) {
                                                        if (menuItem == null) {
                                                        } else {
                                                            int index = indexOfItem(itemId);
                                                            if (index >= 0) {
                                                                items[index] = menuItem;
                                                                showItems();
                                                            }
                                                        }
                                                    }
                                                }
                                        );
                            }

                            @Override
                            public void call(Boolean aBoolean) {
                                onUpdated(aBoolean);
                            }
                        });
    }

    /**
     * True only when the business category is exactly "restaurant". Calling equals on the literal
     * means a null category gives false.
     */
    @Override
    public boolean hasActionListener() {

        return "restaurant".equals(business.getCategory());
    }
    /**
     * Replays the stored query. If it is null or empty, this takes the clearing branch of
     * onQueryChanged.
     */
    public void repeatSearch() {
        onQueryChanged(query);

    }
    /**
     * Passes the business and the server time from the last successful search, which is 0 if none
     * has succeeded yet.
     */
    @Override
    public void onCartClicked() {
        navigator.openStore(business,currentTime);
    }

}
