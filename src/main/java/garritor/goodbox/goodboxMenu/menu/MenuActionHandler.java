/*
 * Loads a business's menu from MenuApi, turns its categories into pager pages, stores the returned
 * items in MenuItemStore, and fetches more items per category as pages are shown or selected.
 * load() must succeed first, because it builds categoryPager and businessData, which loadCategory,
 * onPageScrolled and onCartClicked read. Selected page indices from onPageSelected pass through
 * indexSubject, are buffered for a second, and only the last one is fetched from offset zero. Each
 * page's onShow callback fetches further pages, using the store's highest sort key as the offset.
 * Per-page loading and refresh flags and each category's end-of-results flag stop requests from
 * overlapping or repeating.
 */
package garritor.goodbox.goodboxMenu.menu;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.MenuCategory;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuResult;
import garritor.goodbox.goodboxMenu.view.cartBar.CartBarCallbacks;
import garritor.goodbox.goodboxMenu.view.menuPage.MenuPagePresenter;
import garritor.goodbox.goodboxMenu.view.menuPage.MenuPageView;
import garritor.goodbox.goodboxMenu.view.menuPager.MenuPagerData;
import garritor.goodbox.goodboxMenu.view.menuPager.PageSelectionCallbacks;
import garritor.goodbox.goodboxMenu.view.menuPager.PagerCallbacks;
import garritor.goodbox.utility.Logger;

public class MenuActionHandler implements
        CartBarCallbacks.CartActionListener, PageSelectionCallbacks.Listener {
    /**
     * Set only by a successful load; its categories and pages arrays share indices, so index i in
     * one matches index i in the other.
     */
    MenuPagerData categoryPager;
    BusinessDataEntity businessData;
    /**
     * Server clock value from the last successful load, handed to the cart together with
     * businessData.
     */
    private long serverTime;
    /**
     * True from the start of load() until its response or error arrives.
     */
    boolean loading = false;
    /**
     * Receives page indices from onPageSelected; the buffered subscription made in the constructor
     * consumes them.
     */
    rx.subjects.PublishSubject<Integer> indexSubject = rx.subjects.PublishSubject.create();
    MenuItemStore menuItemStore;

    MenuStateSubjects screen;
    private String businessId;
    private GoodboxMenuView errorHandler;
    private String menuType;
    MenuApi menuApi;
    private MenuAnalytics analytics;
    /**
     * The page-selection stream made in the constructor, released by unsubscribe().
     */
    Subscription subscription;
    /**
     * Stays null until load() runs, hence the null check in unsubscribe().
     */
    private Subscription loadSubscription;


    public MenuActionHandler(MenuItemStore menuItemStore,
                             MenuStateSubjects screen,
                             String businessId,
                             GoodboxMenuView errorHandler,
                             String menuType, MenuApi menuApi, MenuAnalytics analytics) {
        this.menuItemStore = menuItemStore;
        this.screen = screen;
        this.businessId = businessId;
        this.errorHandler = errorHandler;
        this.menuType = menuType;
        this.menuApi = menuApi;
        this.analytics = analytics;

        // Page selections are collected per second and only the latest one is loaded
        subscription = indexSubject
                .buffer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onIndexChanged((List<Integer>) o);
                    }

                    // The buffer emits every second even with no selections, so empty lists are
                    // skipped; for selections 2, 3 and 5 in one window the list is [2, 3, 5] and
                    // only page 5 is fetched.
                    public void onIndexChanged(List<Integer> list) {
                        if (list != null && list.size() > 0)
                            MenuActionHandler.this.onPageScrolled(list.get(list.size() - 1));
                    }
                })
        ;
    }


    /**
     * Shows the loading state, hides any error and requests the whole menu for businessId and
     * menuType; the response is handled on the main thread, and start times the load for
     * analytics.
     */
    public void load() {
        screen.setLoading(true);
        loading = true;
        screen.setErrorVisible(false);
        final long start = System.currentTimeMillis();
        Logger.logDebug("NativeMenuApiMAH", "Start time 0 " + start);

        loadSubscription = menuApi
                .getMenu(getBusinessId(), menuType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MenuResult>() {

                          @Override
                          public void call(MenuResult o) {
                              handleResult(o);
                          }

                          public void handleResult(MenuResult result) {

                              // A null result, body or status skips straight to clearing the
                              // loading state, so no pager and no error is shown in that case.
                              if (result != null && result.getResult() != null
                                      && result.getResult().getStatus() != null) {


                                  // The status is compared case-insensitively; any other status
                                  // shows the server's error text through errorHandler.
                                  if ("SUCCESS".equalsIgnoreCase(result.getResult().getStatus())) {
                                      screen.setErrorVisible(false);
                                      analytics.trackInitialLoad(true, start, businessId);

                                      Logger.logDebug("NativeMenuApiMAH", "Time taken 0 " + (System.currentTimeMillis() - start));
                                      ArrayList<MenuResult.CategoryEntity> categories = result.getResult().getCategories();
                                      businessData = result.getResult().getBusinessData();
                                      // The reference time is the local clock when the response
                                      // arrived, kept alongside the server time stored below.
                                      businessData.setReferenceTime(System.currentTimeMillis());
                                      if (businessData.getClosingInfo() != null)
                                          screen.setClosingInfo(businessData.getClosingInfo());
                                      serverTime = result.getResult().getCurrentTime();
                                      // One MenuCategory per returned category, in server order,
                                      // with the name passed as both of its first two arguments; a
                                      // category starts at end of results when its name is in the
                                      // eor collection, so with eor ["Drinks"] the Drinks page
                                      // never pages further.
                                      int cs = categories.size();
                                      final MenuCategory[] categoryArr = new MenuCategory[cs];
                                      for (int i = 0; i < cs; i++) {
                                          MenuResult.CategoryEntity t = categories.get(i);
                                          categoryArr[i] = new MenuCategory(
                                                  t.getName(),
                                                  t.getName(),
                                                  result.getResult().getEor().contains(t.getName()),
                                                  t.getDisplayType()
                                          );
                                      }
                                      // Pages are built in a second loop because each callback
                                      // reads categoryArr[i1]; i1 is a final copy of i that the
                                      // anonymous callback can capture.
                                      final MenuPageView[] pages = new MenuPageView[cs];
                                      for (int i = 0; i < cs; i++) {
                                          final int i1 = i;
                                          pages[i] = new MenuPagePresenter(menuItemStore, categoryArr[i], getBusinessId(), new PagerCallbacks.PageCallback() {
                                              @Override
                                              public void onShow() {
                                                  // Showing a page asks for its next batch of items.
                                                  loadCategory(i1, categoryArr[i1].getCategoryName());
                                              }

                                              @Override
                                              public void onHide() {
                                                  // Hiding a page marks it for refresh, which makes
                                                  // onPageScrolled skip it from then on.
                                                  pages[i1].setRefreshRequested(true);
                                              }
                                          }, businessData);
                                      }
                                      categoryPager = new MenuPagerData(categoryArr, pages);
                                      screen.setPager(categoryPager);

                                      // Customizations are inserted without waiting for the
                                      // result, and the items are saved with the flag true,
                                      // whereas the paged saves pass false.
                                      MenuItem[] items = result.getResult().getItems();
                                      menuItemStore.insertCustomizations(result.getResult().getCustomizations()).subscribe();
                                      menuItemStore.saveMenuItemModels(items, true,
                                              businessId,
                                              (result.getResult().getCurrentTime()));
                                      Logger.logInfo("NativeMenuApiMAH", "Menu Items inserted into menu");

                                  } else {
                                      errorHandler.showError(result.getResult().getError());
                                  }
                              }
                              // Reached for every response, including null or non-success ones, so
                              // loading is always cleared.
                              screen.setLoading(false);
                              loading = false;
                          }
                      }
                    ,
                        new Action1<Throwable>() {

                            @Override
                            public void call(Throwable o) {
                                handleError(o);
                            }

                            // Records the failed load, then shows a network message for
                            // UnknownHostException (the host name could not be resolved) or a
                            // generic message for other errors; loading is cleared even when e is
                            // null.
                            public void handleError(Throwable e) {
                                Logger.logInfo("NativeMenuApiMAH", "Menu Items Show failed");
                                analytics.trackInitialLoad(false, start, businessId);
                                if (e != null) {
                                    Logger.logInfo("MenuActionHandler",
                                            "Exception " + e.getMessage());
                                    Logger
                                            .logThrowable(e);
                                    screen.setErrorVisible(true);
                                    if (e instanceof UnknownHostException) {
                                        screen.setError(new MenuError(
                                                "Unable to connect to network"));
                                    } else {
                                        screen.setError(new MenuError(
                                                "Something went wrong"));
                                    }
                                }
                                screen.setLoading(false);
                                loading = false;
                            }

                        }
                );

    }

    /**
     * Fetches the next batch for a shown page unless one is already running or the category has
     * reached end of results; the loading-more flag is set before the asynchronous store lookup,
     * so a second onShow during it does nothing.
     */
    private void loadCategory(final int index, final String categoryName) {
        final MenuPageView pageView = categoryPager.getPages()[index];
        boolean eor = categoryPager.getCategories()[index].isEor();

        if (!pageView.isLoadingMore() && !eor) {
            pageView.setLoadingMore(true);
            pageView.emitLoadingMore(true);

            // The highest stored sortKey of the category is used as the offset of the next page
            menuItemStore
                    .getLastSortKey(categoryName)
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer o) {
                            handleQuantity(o);
                        }


                        public void handleQuantity(Integer integer) {
                            // With no stored sort key the attempt ends and the flags are reset
                            // without a request; if the highest stored sortKey for a category is
                            // 20, the request asks for items from offset 20.
                            if (integer != null) {
                                final long t = System.currentTimeMillis();
                                menuApi
                                        .getMenuItemsPaged(
                                                getBusinessId(),
                                                categoryName,
                                                integer,
                                                menuType)

                                        .subscribe(new Action1<MenuResult>() {
                                            @Override
                                            public void call(MenuResult o) {
                                                handleResult(o);
                                            }

                                            // Saves the items under this category only, then
                                            // refreshes the end-of-results flag from the response,
                                            // so later onShow calls stop once the server lists the
                                            // category; the flags are reset last.
                                            public void handleResult(MenuResult result) {
                                                analytics.trackPagination(true, t, businessId);
                                                menuItemStore.saveMenuItemModelsForCategory(
                                                        result.getResult().getItems(),
                                                        false,
                                                        businessId,
                                                        result.getResult().getCurrentTime(),
                                                        categoryName
                                                );
                                                categoryPager.getCategories()[index].setEor(result.getResult().getEor().contains(categoryName));
                                                pageView.setLoadingMore(false);
                                                pageView.emitLoadingMore(false);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable o) {
                                                handleError(o);
                                            }

                                            // A failed page only resets the flags, so the next
                                            // onShow tries again.
                                            public void handleError(Throwable e) {
                                                analytics.trackPagination(false, t, businessId);
                                                pageView.setLoadingMore(false);
                                                pageView.emitLoadingMore(false);

                                            }
                                        });

                            } else {
                                pageView.setLoadingMore(false);
                                pageView.emitLoadingMore(false);
                            }
                        }
                    }
                    );
        }
    }


    /**
     * Passes the business data and server time from the last successful load; before one they are
     * still null and 0.
     */
    @Override
    public void onCartClicked() {
        errorHandler.openCart(businessData, serverTime);
    }

    public String getBusinessId() {
        return businessId;
    }

    /**
     * Only queues the index; the fetch happens after the one-second buffer window.
     */
    @Override
    public void onPageSelected(int index) {
        indexSubject.onNext(index);
    }

    /**
     * Fetches the first batch (offset 0) of the selected category unless one is running, the
     * category is at end of results, or onHide has marked the page for refresh. It uses the
     * items-loading flags, separate from loadCategory's loading-more flags, so both fetches can
     * run for one page at once.
     */
    private void onPageScrolled(final int index) {
        final MenuPageView pageView = categoryPager.getPages()[index];
        final MenuCategory category = categoryPager.getCategories()[index];

        if (!pageView.isItemsLoading() && !category.isEor() && !category.isEor() && !pageView.isRefreshRequested()) {
            pageView.emitItemsLoading(true);
            pageView.setItemsLoading(true);

            final String categoryName = category.getCategoryName();
            final long start = System.currentTimeMillis();
            menuApi
                    .getMenuItemsPaged(
                            getBusinessId(),
                            categoryName,
                            0,
                            menuType)

                    .subscribe(new Action1<MenuResult>() {
                        @Override
                        public void call(MenuResult o) {
                            handleResult(o);
                        }


                        public void handleResult(MenuResult result) {
                            analytics.trackPagination(true, start, businessId);
                            // category.getCategoryName() is the same value captured as
                            // categoryName above.
                            menuItemStore.saveMenuItemModelsForCategory(
                                    result.getResult().getItems(),
                                    false,
                                    businessId,
                                    result.getResult().getCurrentTime(),
                                    category.getCategoryName()
                            );
                            category.setEor(result.getResult().getEor().contains(categoryName));
                            pageView.emitItemsLoading(false);
                            pageView.setItemsLoading(false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable o) {
                            handleError(o);
                        }

                        // Errors just reset the flags, so a later selection retries.
                        public void handleError(Throwable e) {
                            analytics.trackPagination(false, start, businessId);
                            pageView.emitItemsLoading(false);
                            pageView.setItemsLoading(false);
                        }
                    }
                    );

        }
    }

    /**
     * Null until load() has succeeded.
     */
    public BusinessDataEntity getBusinessData() {
        return businessData;
    }

    /**
     * Releases the page-selection subscription made in the constructor and any running menu load.
     */
    public void unsubscribe() {
        subscription.unsubscribe();
        // load() may never have been called, leaving loadSubscription null.
        if (loadSubscription != null)
            loadSubscription.unsubscribe();
    }

}
