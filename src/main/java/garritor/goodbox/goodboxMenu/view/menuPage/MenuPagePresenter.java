/*
 * Backs one menu category page. It hands out the category's item stream from the store, keeps
 * plain loading flags next to Rx subjects that broadcast loading state and selection changes, and
 * builds the expandable subcategory list. For subCategoryList categories, loadSubCategories takes
 * the store's subcategory names, merges them into subCategoryItems while keeping each entry's open
 * state, opens one item cursor per subcategory and publishes the combined SuperMenuItemsCursor. A
 * click on a title toggles its open state in that cursor and emits on selectionChanged, with
 * subCategoryItems serving as the lock shared by loading and clicks.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.MenuCategory;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.SubCategoryItem;
import garritor.goodbox.goodboxMenu.model.SuperMenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.SuperMenuItemsCursorImpl;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.goodboxMenu.view.menuPager.PagerCallbacks;

public class MenuPagePresenter implements MenuPageView,SubCategoryClickListener {
    MenuItemStore menuItemStore;
    private MenuCategory menuCategory;
    private final String businessId;
    private PagerCallbacks.PageCallback pagerCallback;
    private BusinessDataEntity businessData;

    /**
     * Plain flags read and written through the setters; they are not tied to the subjects below,
     * so setting one emits nothing.
     */
    boolean itemsLoading = false;
    boolean loadingMore = false;
    boolean refreshRequested = false;


    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so a view that subscribes
     * late still sees the current loading state.
     */
    rx.subjects.BehaviorSubject<Boolean> itemsLoadingSubject = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<Boolean> loadingMoreSubject = rx.subjects.BehaviorSubject.create();
    /**
     * A PublishSubject: only subscribers present at the time of a click receive the signal.
     */
    rx.subjects.PublishSubject<Boolean> selectionChanged = rx.subjects.PublishSubject.create();

    /**
     * Also a PublishSubject, so a cursor published before a subscriber attaches is not replayed to
     * it; the latest one is kept in superMenuItemsCursor.
     */
    rx.subjects.PublishSubject<SuperMenuItemsCursor> superMenuItemsCursorSubject = rx.subjects.PublishSubject.create();
    SuperMenuItemsCursor superMenuItemsCursor;
    /**
     * Ordered subcategory titles with their open state, and also the monitor guarding merges and
     * click toggles.
     */
    ArrayList<SubCategoryItem> subCategoryItems = new ArrayList<>();
    /**
     * Assigned only in loadSubCategories, so unsubscribe relies on that call having run first.
     */
    rx.subscriptions.CompositeSubscription subscription;


    public MenuPagePresenter(MenuItemStore menuItemStore, MenuCategory menuCategory, String businessId,
                             PagerCallbacks.PageCallback pagerCallback, BusinessDataEntity businessData) {
        this.menuItemStore = menuItemStore;
        this.menuCategory = menuCategory;
        this.businessId = businessId;
        this.pagerCallback = pagerCallback;
        this.businessData = businessData;
    }

    @Override
    public rx.Observable<MenuItemsCursor> getMenuItems() {
        return menuItemStore.getMenuItems(menuCategory.getId(), businessId);
    }

    @Override
    public boolean isRefreshRequested() {
        return refreshRequested;
    }

    @Override
    public void setRefreshRequested(boolean isRefreshRequested) {
        refreshRequested = isRefreshRequested;
    }

    @Override
    public rx.Observable<Boolean> observeItemsLoading() {
        return itemsLoadingSubject;
    }

    @Override
    public rx.Observable<Boolean> observeLoadingMore() {
        return loadingMoreSubject;
    }

    @Override
    public void emitItemsLoading(boolean itemsLoading) {
        itemsLoadingSubject.onNext(itemsLoading);
    }

    @Override
    public void emitLoadingMore(boolean isLoadingMore) {
        loadingMoreSubject.onNext(isLoadingMore);
    }

    @Override
    public PagerCallbacks.PageCallback getPagerCallback() {
        return pagerCallback;
    }

    @Override
    public boolean isItemsLoading() {
        return itemsLoading;
    }

    @Override
    public void setItemsLoading(boolean itemsLoading) {
        this.itemsLoading = itemsLoading;
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public rx.Observable<SuperMenuItemsCursor> observeSuperMenuItemsCursor() {
        return  superMenuItemsCursorSubject;
    }

    @Override
    public void loadSubCategories() {
        // Each call starts a fresh composite, and only this load's subscription is added to it.
        subscription = new rx.subscriptions.CompositeSubscription();
        // Other display types get no subcategory list, and nothing is published.
        if (MenuCategory.DisplayType.subCategoryList.equals(menuCategory.getDisplayType())) {
            subscription.add(menuItemStore.getSubCategories(businessId,menuCategory.getId())
                    .observeOn(Schedulers.io())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            // The store's untyped emission is cast to a list of subcategory names.
                            onSubCategoriesLoaded((ArrayList<String>) o);
                        }

                        public void onSubCategoriesLoaded(ArrayList<String> subCategoriesList) {
                            synchronized (subCategoryItems) {
                            mergeSubCategories(subCategoriesList);
                            ArrayList<MenuItemsCursor> subCategoryCursors = new ArrayList<>();
                            // One cursor per title, in the same order as subCategoryItems, so the
                            // super cursor can pair each title with its items by index.
                            for (SubCategoryItem subCategoryItem : subCategoryItems) {
                                subCategoryCursors.add(menuItemStore.queryMenuItems(subCategoryItem.getSubcategoryName(),
                                        menuCategory.getId(), businessId));
                            }

                            // Built and published while holding the same lock onSubCategoryClick
                            // takes, so a click sees the list and this cursor updated together.
                            superMenuItemsCursor = new SuperMenuItemsCursorImpl(subCategoryItems, subCategoryCursors);
                            superMenuItemsCursorSubject.onNext(superMenuItemsCursor);
                            }
                        }
                    }));
        }
    }

    /**
     * Example: existing [A open, B closed] merged with [B, C] gives [A open, B closed, C closed].
     * Matching names keep their open state in a new instance, new names are appended closed, and
     * names missing from the input stay in the list.
     */
    private void mergeSubCategories(ArrayList<String> subCategoriesList) {
        for (String subCategory : subCategoriesList) {

            int index = indexOfSubCategory(subCategory);
            if (index < 0) {
                subCategoryItems.add(new SubCategoryItem(subCategory, false));
            } else {
                subCategoryItems.set(index,
                        new SubCategoryItem(subCategory,
                                subCategoryItems.get(index).isOpen()));
            }
        }
    }

    /**
     * Linear search by name; returns the index of the first match, or -1 when the name is absent.
     */
    private int indexOfSubCategory(String subCategory) {
        for (int i = 0; i < subCategoryItems.size(); i++) {
            if (subCategoryItems.get(i).getSubcategoryName().equals(subCategory)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void unsubscribe() {
        // Cancels the subcategory subscription started by loadSubCategories.
        subscription.unsubscribe();
    }

    @Override
    public SubCategoryClickListener getSubCategoryClickListener() {
        return this;
    }

    @Override
    public rx.Observable<Boolean> observeSelectionChanged() {
        return selectionChanged;
    }

    @Override
    public OptionListeners.CustomizationCallback getCustomizationCallback() {
        // Returns a new callback on each call; finishing a customization reloads the whole menu
        // from the store.
        return new OptionListeners.CustomizationCallback(){

            @Override
            public void onCustomizationDone() {
                menuItemStore.reloadMenu();
            }
        };
    }

    @Override
    public void updateItemStatus(String itemId, boolean itemUnav) {
        // This subscription is not added to the composite, so unsubscribe does not cancel it.
        menuItemStore.updateItemStatus(itemId, itemUnav).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onStatusUpdated((Boolean) o);
            }

            public void onStatusUpdated(Boolean isUnavItemUpdated) {
                // Subcategory pages reload the whole menu so every section cursor is rebuilt;
                // other pages only re-run the live queries of their category.
                if (menuCategory.getDisplayType().equals(MenuCategory.DisplayType.subCategoryList)) {
                    menuItemStore.reloadMenu();
                } else {
                    menuItemStore.refreshCategory(menuCategory.getCategoryName()).subscribe();
                }
            }
        });
    }

    @Override
    public boolean isRestaurant() {
        // Exact, case-sensitive match on the business category; with no business data the result
        // is false.
        return businessData != null ? "restaurant".equals(businessData.getCategory()) : false;
    }

    @Override
    public void onSubCategoryClick(SubCategoryItem subCategoryItem) {
        synchronized (subCategoryItems) {
        // The match is by name rather than by instance, since merges replace list entries with new
        // instances.
        int index = indexOfSubCategory(subCategoryItem.getSubcategoryName());
        // A non-negative index means a merge has run, and superMenuItemsCursor is assigned in that
        // same locked block, so it is set here.
        if (index >= 0) {
            // The new state is the opposite of the state bound to the clicked row: a row shown
            // closed becomes open.
            superMenuItemsCursor.setSubCategoryItem(index, new SubCategoryItem(subCategoryItem.getSubcategoryName(),
                    !subCategoryItem.isOpen()));
            // Tells observers the open states changed; the adapter itself is not touched here.
            selectionChanged.onNext(true);
        }
        }
    }
}
