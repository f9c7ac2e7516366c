/*
 * Shows one menu category page as a RecyclerView fed by a presenter. The constructor wires Rx
 * subscriptions for the page's display type: item lists receive MenuItemsCursor updates and
 * sub-category lists receive SuperMenuItemsCursor updates. Each update goes to a lazily created
 * MenuPageAdapter, and later updates only swap its cursor. Other streams toggle the full-page and
 * pagination spinners and refresh the adapter on selection changes. Scrolling to the last row
 * calls the pager callback's onShow, a non-empty cursor calls onHide, and detaching from the
 * window releases subscriptions, cursors and the presenter's own subscriptions.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.MenuCategory;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.SuperMenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.SuperMenuItemsCursorImpl;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.goodboxMenu.view.menuPager.PagerCallbacks;
import garritor.goodbox.utility.AppUtils;

public class MenuPage extends BaseFrameLayout {

    @InjectView(R.id.recycler_view) RecyclerView recyclerView;
    @InjectView(R.id.pagination_progress) ProgressBar paginationProgress;
    @InjectView(R.id.page_progress) ProgressBar pageProgress;

    /**
     * Created once by whichever of setItemsCursor or setSuperItemsCursor first gets a non-null
     * cursor; later calls reuse it and only swap its cursor.
     */
    MenuPageAdapter adapter;

    /**
     * Latest cursors handed to the adapter, kept so onDetachedFromWindow can close them. The
     * constructor and subscriptions set only the one matching displayType.
     */
    MenuItemsCursor itemsCursor;
    SuperMenuItemsCursor superItemsCursor;

    /**
     * Collects every stream subscription made in initialize, so one unsubscribe in
     * onDetachedFromWindow ends them all.
     */
    rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Assigned together with the adapter; the scroll listener reads it to find the last visible
     * row.
     */
    LinearLayoutManager layoutManager;

    private final MenuPageView presenter;
    private final CategoryNavigationListener listener;
    private final MenuCategory.DisplayType displayType;
    private final FragmentManager fragmentManager;
    private final String sourceName;

    /**
     * Receives onShow when the list is scrolled to its end and onHide when a non-empty cursor
     * arrives. It is null until setActionListener runs, and every use checks for null.
     */
    PagerCallbacks.PageCallback pagerListener;

    /**
     * The final fields are assigned before initialize() because it reads presenter and
     * displayType. loadSubCategories is called after initialize, so the page's subscriptions
     * already exist when loading starts. An empty cursor is then installed so the adapter and
     * layout manager exist before any data arrives; a display type other than itemList or
     * subCategoryList gets no adapter here.
     */
    public MenuPage(Context context, MenuPageView presenter, CategoryNavigationListener listener, MenuCategory.DisplayType displayType,
                    FragmentManager fragmentManager, String sourceName){
        super(context);
        this.presenter = presenter;
        this.listener = listener;
        this.displayType = displayType;
        this.fragmentManager = fragmentManager;
        this.sourceName = sourceName;
        initialize();
        presenter.loadSubCategories();

        if (displayType.equals(MenuCategory.DisplayType.itemList)){
            // Placeholder cursor reporting zero items and returning null for any position; closing
            // it does nothing.
            setItemsCursor(new MenuItemsCursor() {
                @Override
                public int getSize() {
                    return 0;
                }

                @Override
                public MenuItem getItem(int position) {
                    return null;
                }

                @Override
                public void closeCursor() {

                }
            });
        } else if (displayType.equals(MenuCategory.DisplayType.subCategoryList)){
            // Empty super cursor built from two empty lists, so the adapter starts with no rows.
            setSuperItemsCursor(new SuperMenuItemsCursorImpl(
                    new ArrayList<>(), new ArrayList<>()));
        }

        // The pager callback is set last, so any subscription callback that runs before this line
        // finds pagerListener null and skips onHide.
        setActionListener(presenter.getPagerCallback());
    }

    public void setActionListener(PagerCallbacks.PageCallback listener){
        pagerListener = listener;
    }

    /**
     * Each stream is observed on the Android main thread because the handlers touch views. The raw
     * Action1 receives Object, so call casts it to the type onNext expects, and a value of another
     * type would throw ClassCastException.
     */
    protected void initialize(){
        subscriptions = new rx.subscriptions.CompositeSubscription();

        if (displayType.equals(MenuCategory.DisplayType.itemList)){
            subscriptions.add(presenter.getMenuItems()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onNext((MenuItemsCursor) o);
                        }

                        public void onNext(final MenuItemsCursor itemsCursor) {
                            MenuPage.this.setItemsCursor(itemsCursor);

                            // onHide fires only for a non-null cursor with at least one item; an
                            // empty result still replaces the cursor but leaves the pager state
                            // unchanged.
                            if (pagerListener != null) if (itemsCursor != null && itemsCursor.getSize() > 0) pagerListener.onHide();
                        }
                    }));
        } else if (displayType.equals(MenuCategory.DisplayType.subCategoryList)){
            subscriptions.add(presenter.observeSuperMenuItemsCursor()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onNext((SuperMenuItemsCursor) o);
                        }

                        public void onNext(final SuperMenuItemsCursor itemsCursor) {
                            MenuPage.this.setSuperItemsCursor(itemsCursor);

                            // Same rule as for item lists, using getSuperCount: a cursor with no
                            // super entries does not call onHide.
                            if (pagerListener != null) if (itemsCursor != null && itemsCursor.getSuperCount() > 0) pagerListener.onHide();
                        }
                    }));
        }

        subscriptions.add(presenter.observeItemsLoading()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((Boolean) o);
                    }

                    public void onNext(final Boolean isProgress) {
                        MenuPage.this.setIsPageProgress(isProgress);
                    }
                }));

        subscriptions.add(presenter.observeLoadingMore()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((Boolean) o);
                    }

                    public void onNext(final Boolean isProgress) {
                        MenuPage.this.setIsPaginationProgress(isProgress);
                    }
                }));

        subscriptions.add(presenter.observeSelectionChanged()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((Boolean) o);
                    }

                    // The Boolean is ignored: any emission, true or false, redraws every row
                    // through notifyDataSetChanged, and nothing happens before an adapter exists.
                    public void onNext(final Boolean isRefresh) {
                        if (MenuPage.this.adapter != null) MenuPage.this.adapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscriptions.unsubscribe();
        if (itemsCursor != null) itemsCursor.closeCursor();
        if (superItemsCursor != null) superItemsCursor.closeCursor();
        presenter.unsubscribe();
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.menu_page;
    }

    /**
     * A null cursor is ignored and the current one is kept. The first non-null cursor builds the
     * adapter in menuPage mode with a MenuPageListener that forwards category changes to the
     * presenter and opens an item enquiry through AppUtils with this page's sourceName. It also
     * installs a vertical LinearLayoutManager. Later calls swap the cursor and redraw everything.
     */
    public void setItemsCursor(MenuItemsCursor itemsCursor) {
        if (itemsCursor != null){
            if (adapter == null){
                adapter = new MenuPageAdapter(itemsCursor, listener, getContext(), MenuPageAdapter.PageMode.menuPage,
                        fragmentManager, presenter.getCustomizationCallback(),
                        new MenuPageListener() {
                            @Override
                            public void onCategoryChanged(String newCategoryName, boolean isCategoryChanged) {
                                presenter.updateItemStatus(newCategoryName, isCategoryChanged);
                            }

                            @Override
                            public MenuPageAdapter.PageMode getDisplayType() {
                                return MenuPageAdapter.PageMode.menuPage;
                            }

                            @Override
                            public boolean isSelectionEnabled() {
                                return MenuPage.this.presenter.isLoadingMore();
                            }

                            @Override
                            public void onItemSelected(MenuItem menuItem) {
                                AppUtils.enquireAboutMenuItem(getContext(), menuItem, MenuPage.this.sourceName);
                            }
                        }, sourceName);
                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setMenuItemsCursor(itemsCursor);
                adapter.notifyDataSetChanged();
            }
            this.itemsCursor = itemsCursor;
        }
    }

    /**
     * Same flow as setItemsCursor, but the adapter is built from a sub-category cursor and also
     * gets the presenter's sub-category click listener. If setItemsCursor already built the
     * adapter, this only swaps in the super cursor.
     */
    public void setSuperItemsCursor(SuperMenuItemsCursor itemsCursor) {
        if (itemsCursor != null){
            if (adapter == null){
                adapter = new MenuPageAdapter(itemsCursor, listener, getContext(), MenuPageAdapter.PageMode.menuPage,
                        presenter.getSubCategoryClickListener(), fragmentManager, presenter.getCustomizationCallback(),
                        new MenuPageListener() {
                            @Override
                            public void onCategoryChanged(String newCategoryName, boolean isCategoryChanged) {
                                presenter.updateItemStatus(newCategoryName, isCategoryChanged);
                            }

                            @Override
                            public MenuPageAdapter.PageMode getDisplayType() {
                                return MenuPageAdapter.PageMode.menuPage;
                            }

                            @Override
                            public boolean isSelectionEnabled() {
                                return MenuPage.this.presenter.isLoadingMore();
                            }

                            @Override
                            public void onItemSelected(MenuItem menuItem) {
                                AppUtils.enquireAboutMenuItem(getContext(), menuItem, MenuPage.this.sourceName);
                            }
                        }, sourceName);
                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setSuperMenuItemsCursor(itemsCursor);
                adapter.notifyDataSetChanged();
            }
            this.superItemsCursor = itemsCursor;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
     */
    public void setIsPageProgress(boolean isPageProgress){
        pageProgress.setVisibility(isPageProgress ? View.VISIBLE : View.GONE);
    }

    public void setIsPaginationProgress(boolean isPaginationProgress){
        paginationProgress.setVisibility(isPaginationProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * The scroll listener is added once after inflation. It calls onShow whenever a scroll leaves
     * the last row visible: with 10 rows, lastVisibleItem 9 meets 9 >= 10 - 1, and onShow fires
     * again on each further scroll event while row 9 stays visible. An empty list never triggers
     * it.
     */
    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // reached the last item
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1){
                    if (pagerListener != null) pagerListener.onShow();
                }
            }
        });
    }
}
