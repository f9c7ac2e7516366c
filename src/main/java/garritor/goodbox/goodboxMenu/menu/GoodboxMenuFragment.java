/*
 * Shows one business's menu as a pager with a cart bar, a progress bar, an error panel and a
 * closing notice. Callers build it through newInstance or createLazily, which pack the arguments
 * into a Bundle; onCreate runs Dagger injection and reads them back. onViewCreated binds the
 * views, sets up the toolbar and creates a MenuActionHandler that shares the same
 * MenuStateSubjects. From onResume, observeState subscribes to those subjects and to the data
 * source, and each handler checks CachedState to skip values it has already drawn. onPause saves
 * the current cart as a pending order and then clears the cart.
 */
package garritor.goodbox.goodboxMenu.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.cart.MenuCartActivity;
import garritor.goodbox.goodboxMenu.component.DaggerGoodboxMenuComponent;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.CartSummationDetails;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.module.ServiceModule;
import garritor.goodbox.goodboxMenu.order.ReorderHelper;
import garritor.goodbox.goodboxMenu.search.SearchMenuActivity;
import garritor.goodbox.goodboxMenu.view.cartBar.CartBar;
import garritor.goodbox.goodboxMenu.view.customizationDialog.CustomizationDialogFragment;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.goodboxMenu.view.menuPager.MenuPager;
import garritor.goodbox.goodboxMenu.view.menuPager.MenuPagerData;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utils.GenericErrorDialog;

/**
 * Implements GoodboxMenuView so the presenter, which receives this fragment, can open the cart and
 * show errors.
 */
public class GoodboxMenuFragment extends MenuFragment implements GoodboxMenuView {
    @InjectView(R.id.closing_info_text)    TextView closingInfoText;
    @InjectView(R.id.closing_info_layout)  LinearLayout closingInfoLayout;
    @InjectView(R.id.menu_pager_progress)  ProgressBar menuPagerProgress;
    @InjectView(R.id.menuErrorText)        TextView menuErrorText;
    @InjectView(R.id.error_refresh_button) CardView errorRefreshButton;
    @InjectView(R.id.menu_error_layout)    LinearLayout menuErrorLayout;
    @InjectView(R.id.cart_bar_shadow)      View cartBarShadow;
    @InjectView(R.id.menu_pager)           MenuPager menuPager;
    @InjectView(R.id.cart_bar)             CartBar cartBar;
    /**
     * Created in onViewCreated and null before that; toolbar search, listeners, onResume and
     * onDestroy all dereference it.
     */
    MenuActionHandler menuPresenter;
    /**
     * Stays null unless the orderType argument holds a valid constant name.
     */
    MenuOrderProps.OrderType orderType = null;
    /**
     * The presenter writes to this instance and observeState reads from it, so both sides see the
     * same state.
     */
    MenuStateSubjects state = new MenuStateSubjects();
    /**
     * Last value drawn from each stream, so a handler can skip a repeat.
     */
    CachedState cache = new CachedState();


    /**
     * Filled by the Dagger injection in onCreate and passed to the presenter in onViewCreated.
     */
    public MenuApi menuApi;

    /* Reference to analytics repository */
    public MenuAnalytics menuAnalytics;

    /* Dependencies */
    /** Source of the menu data and the cart */
    MenuItemStore menuDataSource;
    /** The business id the menu is loaded for */
    String busId;
    /**
     * Forwarded unchanged to search, the cart screen and the pending-order save.
     */
    String sessionId;
    /**
     * When true, dismissing the error dialog finishes the host activity.
     */
    boolean isOwnActivity;

    /**
     * May be null. It is passed as-is to search and the cart screen, and sent as JSON to the
     * presenter and the pending order.
     */
    StoreSelectorResult storeSelection;
    /**
     * Emits exactly one fragment and then completes. When shouldEmptyCart is set, the emission
     * waits for clearMenuTables to deliver a value on the main thread. That Boolean is not consulted:
     * its arrival alone gates creation.
     */
    public static Observable<GoodboxMenuFragment> createLazily(final Context context, final String busId, final StoreSelectorResult storeSelection, final boolean shouldEmptyCart, final String sessionId, final MenuAnalytics.MenuOpenSource openMenuSource, final MenuOrderProps.OrderType orderType, final boolean isOwnActivity) {
        // Observable.create defers the work, so each subscriber triggers its own table clearing
        // and gets its own new fragment.
        return Observable.create(new Observable.OnSubscribe<GoodboxMenuFragment>() {


            @Override
            public void call(final Subscriber<? super GoodboxMenuFragment> ops) {


                Logger.logDebug("NativeMenuFragment", "create GBMenuFragment Instance");
                if (shouldEmptyCart) {
                    MenuDbHelper.getInstance(context).clearMenuTables()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean cleared) {
                                    ops.onNext(newInstance(context, busId, storeSelection, shouldEmptyCart, sessionId, openMenuSource, orderType, isOwnActivity));
                                    ops.onCompleted();
                                }
                            });
                } else {
                    // With no clearing, the fragment is emitted synchronously on the subscribing
                    // thread.
                    ops.onNext(newInstance(context, busId, storeSelection, shouldEmptyCart, sessionId, openMenuSource, orderType, isOwnActivity));
                    ops.onCompleted();
                }
            }
        });

    }
    /**
     * The Bundle keys must match the ones onCreate reads. openMenuSource must be non-null because
     * toString is called on it. orderType is stored only when present.
     */
    public static GoodboxMenuFragment newInstance(final Context context, final String busId, final StoreSelectorResult storeSelection, final boolean shouldEmptyCart, final String sessionId, final MenuAnalytics.MenuOpenSource openMenuSource, final MenuOrderProps.OrderType orderType, final boolean isOwnActivity) {
        final GoodboxMenuFragment frag = new GoodboxMenuFragment();
        final Bundle args = new Bundle();
        args.putString("busid", busId);
        args.putParcelable("storeSelectorResult", storeSelection);
        args.putString("sessionId", sessionId);
        args.putString("openMenuSource",openMenuSource.toString());
        args.putBoolean("isOwnActivity", isOwnActivity);
        // onCreate reads this back with valueOf, so the round trip depends on toString returning
        // the constant's name.
        if( orderType != null )
            args.putString("orderType",orderType.toString() );
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are assumed present, so the fragment must be built through newInstance or
        // createLazily. Injection below must finish before onViewCreated, which hands menuApi
        // and menuAnalytics to the presenter.
        final Bundle args = getArguments();


        /* Perform Dagger Dependency Injection */
        DaggerGoodboxMenuComponent.builder()
                .menuModule(new ServiceModule(getActivity().getApplicationContext())).build()
                .inject(this);

        /* Retrieve parameters from the Bundles */
        busId = args.getString("busid");
        sessionId = args.getString("sessionId");

        // A missing key leaves orderType null.
        String tempOrderType = args.getString("orderType");

        if( tempOrderType != null ) {
            try {
                // valueOf throws IllegalArgumentException for an unknown name; the catch logs it
                // and orderType keeps its null.
                MenuOrderProps.OrderType tempOrderTypeEnum = MenuOrderProps.OrderType.valueOf(tempOrderType);
                if( tempOrderTypeEnum != null )
                    orderType = tempOrderTypeEnum;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // getBoolean returns false when the key is absent.
        isOwnActivity = args.getBoolean("isOwnActivity");

        // Null when the caller passed no store selection.
        storeSelection = args.getParcelable("storeSelectorResult");

        /* Initialise the Menu data Source */
        menuDataSource = MenuDbHelper.getInstance(getActivity());

    }

    /**
     * Needs the views already bound, since the toolbar comes from menuPager. It sets the back
     * arrow, the search item, the colour and a live title.
     */
    private void setupToolbar() {

        final Toolbar toolbar = menuPager.getToolbar();

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is delegated to the activity, so the host decides what leaving
                // the menu means.
                getActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The search item is consumed (returns true) even when business data has not
                // loaded yet; in that case nothing opens.
                if (item.getItemId() == R.id.search) {
                    if(menuPresenter.getBusinessData() != null) {
                        SearchMenuActivity.start(getActivity(), busId, storeSelection, sessionId, menuPresenter.getBusinessData());
                    }
                    return true;
                }
                return false;
            }
        });
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primary_color_500_a));

        // The title follows every Business emission for busId, for example "Menu: " followed by
        // the business name. Errors are only logged.
        BusinessManager.getInstance(getActivity()).observeBusinessByUserId(busId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        if(business != null && toolbar != null ) {
                            menuPager.getToolbarTitle().setText("Menu: " + business.getBusinessName());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logError("NativeMenuFragment", "Exception  " + throwable.getMessage());
                    }
                });

    }

    /**
     * Milliseconds since the epoch. 0 means never set, and onResume's reload check skips that
     * case.
     */
    long lastOpenedTime = 0;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_goodbox_menu, container, false);

    }

    /**
     * Order matters: views must be injected before setupToolbar, and the presenter must exist
     * before bindListeners hands it to the cart bar and pager.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ButterKnife.inject(this, view);

        lastOpenedTime = System.currentTimeMillis();

        // A restored value replaces the fresh one, so the idle window in onResume spans
        // recreation. The saved value is the time onSaveInstanceState ran.
        if (savedInstanceState != null)
            lastOpenedTime = savedInstanceState.getLong("lastOpenedTime");

        setupToolbar();


        super.onViewCreated(view, savedInstanceState);

        // The presenter gets null for the store when no selection was passed.
        menuPresenter = new MenuActionHandler(menuDataSource, state, getBusId(), this, storeSelection != null ? storeSelection.toJsonString() : null, menuApi, menuAnalytics);
        this.menuPresenter.load();

        /* Bind all the listeners */
        bindListeners();

    }

    /*
     * Starts the MenuCartActivity for the given business data
     */

    @Override
    public void openCart(BusinessDataEntity data, long subtotal) {
        // A null business entity is ignored, so no cart screen opens.
        if( data != null ) {
            MenuCartActivity.start(getActivity(), busId, data, storeSelection, sessionId, subtotal, MenuAnalytics.CartSource.menu, orderType);
        }
    }

    /**
     * Shows a generic error Dialog on error
     * @param message error to display
     */
    @Override
    public void showError(final String message) {
        // The dialog is skipped when the fragment is detached or its activity is already
        // finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            new GenericErrorDialog(getActivity(), message, new GenericErrorDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    if( isOwnActivity )
                        getActivity().finish();
                }
            }).show();

        }
    }

    /**
     * The cart bar and the pager send user actions to the presenter; the retry button runs load
     * again.
     */
    private void bindListeners() {
        this.cartBar.setActionListener(this.menuPresenter);
        this.menuPager.setActionListener(this.menuPresenter);
        errorRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPresenter.load();
            }
        });
    }

    /**
     * Subscribes to the state streams and the data source. Every handler runs on the main thread
     * and is registered through addSubscription.
     */
    private void observeState() {

        addSubscription(
                state.observePager()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<MenuPagerData>() {
                            @Override
                            public void call(MenuPagerData menuPagerData) {
                                // The pager is redrawn only for a new, non-null instance with at
                                // least one category. An empty category array keeps the previous
                                // pager.
                                if( menuPagerData != null && menuPagerData != cache.pagerState && menuPagerData.getCategories() != null && menuPagerData.getCategories().length > 0 ) {
                                    cache.pagerState = menuPagerData;
                                    menuPager.setDataAndAction(menuPagerData, menuDataSource.getCategoryNavigationListener(), getChildFragmentManager(), busId);
                                }
                            }
                        }));
        addSubscription(
                state.observeLoading()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean loading) {
                                // cache.loading starts false, so an initial false emission does
                                // nothing and the progress bar keeps its layout visibility; the
                                // first true shows it.
                                if( loading != null && loading != cache.loading ) {
                                    cache.loading = loading;
                                    menuPagerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
                                }
                            }
                        })
                );
        addSubscription(
            menuDataSource.getCartSummary(getBusId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CartSummationDetails>() {
                        @Override
                        public void call(CartSummationDetails data) {
                            // The summary is redrawn only for a new instance, but the bar and
                            // shadow visibility are recomputed on every emission. For example,
                            // totalItems 0 or null data hides both.
                            if( data != null && data != cache.cartSummary ) {
                                cache.cartSummary = data;
                                cartBar.setCartSummationDetails(data);
                            }
                            cartBar.setVisibility(( data != null && data.getTotalItems() > 0 ) ? View.VISIBLE: View.GONE);
                            cartBarShadow.setVisibility(( data != null && data.getTotalItems() > 0 ) ? View.VISIBLE: View.GONE);
                        }
                    })
                );
        addSubscription(
                menuDataSource.getSelectedItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<garritor.goodbox.goodboxMenu.model.MenuItem>() {
                    @Override
                    public void call(garritor.goodbox.goodboxMenu.model.MenuItem menuItem) {
                        // Every selected item opens its own customization dialog. Saving the
                        // dialog reloads the menu.
                        CustomizationDialogFragment dialog = CustomizationDialogFragment.newInstance(menuItem.itemId(), -1);
                        dialog.setSaveListener(new OptionListeners.CustomizationCallback() {
                            @Override
                            public void onCustomizationDone() {
                                menuDataSource.reloadMenu();
                            }
                        });
                        dialog.show(getChildFragmentManager(), null);
                    }
                })
                );
        addSubscription(
                state.observeErrorVisible()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean errorVisible) {
                        // Same as loading: cache.errorVisible starts false, so the first false
                        // emission leaves the layout untouched.
                        if( errorVisible != null && errorVisible != cache.errorVisible ) {
                            cache.errorVisible = errorVisible;
                            menuErrorLayout.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
                        }
                    }
                })
        );
        addSubscription(
                state.observeError()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<MenuError>() {
                            @Override
                            public void call(MenuError menuError) {
                                // Nulls are ignored, so the last message stays on screen until a
                                // new error instance arrives.
                                if( menuError != null && menuError != cache.errorState ) {
                                    cache.errorState = menuError;
                                    menuErrorText.setText(menuError.getMessage());
                                }
                            }
                        })
        );
        addSubscription(
                state.observeClosingInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String type) {
                                // Non-empty new text shows the notice, and a repeat of the same
                                // text is skipped. Null or empty text hides it and resets the
                                // cache, so "A", "", "A" shows "A" again.
                                if(type != null && !type.equals(cache.closingInfo) && (!TextUtils.isEmpty(type))) {
                                    cache.closingInfo = type;
                                    closingInfoText.setText(type);
                                    closingInfoLayout.setVisibility(View.VISIBLE);
                                } else if(TextUtils.isEmpty(type)) {
                                    cache.closingInfo = null;
                                    closingInfoLayout.setVisibility(View.GONE);
                                }
                            }
                        })
        );
        addSubscription(
                menuDataSource.getCartItems(busId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<MenuItemsCursor>() {
                            @Override
                            public void call(MenuItemsCursor menuItemsCursor) {
                                // Only cached here; onPause uses it to build the pending order.
                                if( menuItemsCursor != null && menuItemsCursor != cache.menuItemsCursor ) {
                                    cache.menuItemsCursor = menuItemsCursor;
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logError("NativeMenuFragment", "Exception " + throwable.getMessage());
                            }
                        })
        );
    }

    private String getBusId() {
        return busId;
    }

    /**
     * After the idle window, load() runs only once clearMenuTables delivers a value; its Boolean is
     * ignored. Otherwise the streams are just re-subscribed. The timestamp is refreshed at once,
     * before that async step finishes.
     */
    @Override
    public void onResume() {
        // 900000 ms is 15 minutes. The lastOpenedTime > 0 test excludes a fragment that never
        // reached onViewCreated.
        super.onResume();
        /* Reload the menu when the fragment was away for more than 15 minutes */
        if( System.currentTimeMillis() - lastOpenedTime > 900000 && lastOpenedTime > 0 ) {
            menuDataSource.clearMenuTables()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isEmpty) {
                                // On this path the streams are subscribed only after the tables
                                // are cleared, and then the presenter reloads.
                                observeState();
                                menuPresenter.load();
                        }
                    });
        } else {
            observeState();
        }
        lastOpenedTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs only after a menu items cursor and a cart summary have arrived.
        if(cache.menuItemsCursor != null && cache.cartSummary != null) {
            // The activity is captured now because the callbacks below run later, when getActivity
            // may return null.
            final Activity activity = getActivity();
            BusinessManager.getInstance(activity).observeBusinessByUserId(busId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Business>() {
                        @Override
                        public void call(Business business) {
                            if( business != null ) {
                                String selectedStore = storeSelection != null ? storeSelection.toJsonString() : null;
                                // When the activity is finishing, the pause is part of leaving the
                                // screen, and that is passed to addToCart as jumpToCart.
                                boolean jumpToCart = activity.isFinishing();
                                // Builds the pending order from the cached cart cursor and the
                                // cached summary's item-list price. The nulls and selectedStore
                                // are passed straight to ReorderHelper.
                                ReorderHelper.addToCart(activity, busId, cache.menuItemsCursor, null, null, business.getBusinessName(), Double.valueOf(cache.cartSummary.getPriceOfItemList()), sessionId, null, selectedStore, jumpToCart)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean items) {
                                                Logger.logDebug("MenuActivity", "Pending order saved");
                                                // The cart is cleared whether or not the save
                                                // succeeded; the failure branch below does the same.
                                                menuDataSource.clearCart();
                                            }
                                        }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Logger.logDebug("MenuActivity", "Pending order failure");
                                        menuDataSource.clearCart();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the save time rather than lastOpenedTime, and onViewCreated restores it as the
        // last-opened time.
        outState.putLong("lastOpenedTime", System.currentTimeMillis());


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onViewCreated ran, since that is where menuPresenter is created.
        menuPresenter.unsubscribe();
    }

    /**
     * Object fields are compared by reference in observeState, so an equal but new object is still
     * redrawn. Boolean fields start false.
     */
    private class CachedState {

        boolean loading;
        garritor.goodbox.goodboxMenu.view.menuPager.MenuPagerData pagerState;
        CartSummationDetails cartSummary;
        MenuItemsCursor menuItemsCursor;
        boolean errorVisible;
        MenuError errorState = null;
        String closingInfo = null;
    }
}
