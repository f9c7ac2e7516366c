/*
 * Shows one business's menu and reacts to state streams: a pager of categories, a cart bar, a
 * loading spinner, an error panel and a closing-info banner. In onCreate it reads the intent
 * extras, binds the views and builds a MenuActionHandler that shares menuStateSubjects with this
 * activity; the handler publishes into those subjects and loads the menu. On each resume the
 * activity subscribes to those subjects and to the MenuDbHelper cart streams, and the MenuState
 * fields keep the last value applied so repeated emissions don't touch the views again. After 15
 * minutes away it clears the menu tables and loads again. On pause it saves the current cart items
 * through ReorderHelper as a pending order, then clears the cart.
 */
package garritor.goodbox.goodboxMenu.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.event.FinishActivityEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.goodboxMenu.MenuActivity;
import garritor.goodbox.goodboxMenu.cart.MenuCartActivity;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.CartSummationDetails;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.order.ReorderHelper;
import garritor.goodbox.goodboxMenu.search.SearchMenuActivity;
import garritor.goodbox.goodboxMenu.view.cartBar.CartBar;
import garritor.goodbox.goodboxMenu.view.customizationDialog.CustomizationDialogFragment;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.goodboxMenu.view.menuPager.MenuPager;
import garritor.goodbox.goodboxMenu.view.menuPager.MenuPagerData;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utils.GenericErrorDialog;

public class GoodboxMenuActivity extends MenuActivity implements
        Toolbar.OnMenuItemClickListener, GoodboxMenuView {

    private static final String TAG = GoodboxMenuActivity.class.getSimpleName();

    /**
     * Packs the launch arguments into extras that onCreate reads back; openMenuSource and
     * orderType travel as enum names and are parsed with valueOf. The optional orderType extra is
     * left out when it is null.
     */
    public static void start(final Context context, String businessId, StoreSelectorResult storeSelectorResult, boolean checkForCart, String sessionId, MenuAnalytics.MenuOpenSource openMenuSource, MenuOrderProps.OrderType orderType) {
        final Intent intent = new Intent(context, GoodboxMenuActivity.class);
        intent.putExtra("busid", businessId);
        intent.putExtra("storeSelectorResult", storeSelectorResult);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("openMenuSource", openMenuSource.toString());
        if(orderType != null){
            intent.putExtra("orderType", orderType.toString());
        }
        // With checkForCart set, the menu tables are cleared before the activity starts, and the
        // launch happens only when clearMenuTables emits, on the main thread. Otherwise it
        // launches at once with CLEAR_TOP, which brings an existing instance in the task back to
        // the top.
        if (checkForCart) {
            MenuDbHelper.getInstance(context).clearMenuTables()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean cleared) {
                            context.startActivity(intent);
                        }
                    });
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * These view fields are filled by ButterKnife.inject in onCreate. They stay package-visible so
     * that the view injector can assign them.
     */
    @InjectView(R.id.menu_base_rl)
    RelativeLayout mMenuBaseRL;
    @InjectView(R.id.menu_pager)
    MenuPager menuPager;
    @InjectView(R.id.cart_bar)
    CartBar cartBar;
    @InjectView(R.id.menu_pager_progress)
    ProgressBar menuPagerProgress;
    @InjectView(R.id.menuErrorText)
    TextView menuErrorText;
    @InjectView(R.id.error_refresh_button)
    CardView errorRefreshButton;
    @InjectView(R.id.menu_error_layout)
    LinearLayout menuErrorLayout;
    @InjectView(R.id.cart_bar_shadow)
    View cartBarShadow;
    @InjectView(R.id.closing_info_text)
    TextView closingInfoText;
    @InjectView(R.id.closing_info_layout)
    LinearLayout closingInfoLayout;

    /**
     * This is the MenuDbHelper singleton. It supplies the cart summary, selected-item and
     * cart-items streams, and clears the menu tables and the cart.
     */
    MenuItemStore cartService;
    MenuActionHandler presenter;
    /**
     * These subjects are shared with the presenter: the presenter pushes pager data, loading,
     * error and closing-info values into them, and observeMenuState renders those values.
     */
    MenuStateSubjects menuStateSubjects = new MenuStateSubjects();
    String businessId;
    String sessionId;
    MenuOrderProps.OrderType orderType = null;
    StoreSelectorResult storeSelectorResult;
    FontManager fontManager;
    PopupWindow partnerBannerPopup;
    /**
     * Holds the last values applied to the views; onPause also reads menuItems and cartDetails
     * from it.
     */
    MenuState state = new MenuState();
    /**
     * This is the wall-clock time in milliseconds when the screen was last shown or saved.
     * onResume uses it to decide whether the menu is stale.
     */
    long lastOpenedMillis = 0;

    private String getBusinessId() {
        return businessId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting from now means the first onResume after a fresh create never counts as a
        // 15-minute absence. A restored bundle replaces it with the time the state was saved.
        lastOpenedMillis = System.currentTimeMillis();
        if (savedInstanceState != null) {
            lastOpenedMillis = savedInstanceState.getLong("lastOpenedTime");
        }
        fontManager = new FontManager(getActivity());
        businessId = getIntent().getStringExtra("busid");
        sessionId = getIntent().getStringExtra("sessionId");

        final String orderTypeString = getIntent().getStringExtra("orderType");
        // An orderType name that doesn't parse leaves orderType null, because valueOf throws
        // IllegalArgumentException and the exception is only printed.
        if(orderTypeString != null){
            try {
                final MenuOrderProps.OrderType orderType = MenuOrderProps.OrderType.valueOf(orderTypeString);
                if(orderType != null){
                    this.orderType = orderType;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        menuHelper.trackMenuOpened(MenuAnalytics.MenuOpenSource.valueOf(getIntent().getStringExtra("openMenuSource")), businessId);
        storeSelectorResult = getIntent().getParcelableExtra("storeSelectorResult");
        setContentView(R.layout.activity_goodbox_menu);
        // The views must be injected before setupToolbar and bindListeners, since both use
        // menuPager, cartBar and errorRefreshButton.
        ButterKnife.inject(this);
        setupToolbar();
        cartService = MenuDbHelper.getInstance(this);
        // The presenter receives the store selection as JSON, or null when there is none, along
        // with the shared subjects and this activity as its view.
        presenter = new MenuActionHandler(cartService, menuStateSubjects, getBusinessId(), this, storeSelectorResult != null ? storeSelectorResult.toJsonString() : null, menuApi, menuHelper);
        presenter.load();
        // Listeners are bound after the presenter exists so that the cart bar, the pager and the
        // retry button all forward to the same handler.
        bindListeners();
    }

    private void setupToolbar() {
        menuPager.getToolbar().setNavigationIcon(R.drawable.back);
        menuPager.getToolbar().inflateMenu(R.menu.menu);
        menuPager.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Once the business record arrives, the toolbar title becomes "Menu: " plus the business
        // name; a null business leaves the title unchanged.
        final BusinessManager businessManager = BusinessManager.getInstance(getApplicationContext());
        businessManager.observeBusinessByUserId(businessId).subscribe(new Action1<Business>() {
            @Override
            public void call(Business business) {
                if (business != null) {
                    if (menuPager.getToolbar() != null)
                        menuPager.getToolbarTitle().setText("Menu: " + business.getBusinessName());
                }
            }
        });
        // Menu item clicks on the toolbar are routed to onMenuItemClick below.
        menuPager.getToolbar().setOnMenuItemClickListener(this);
    }


    private void bindListeners() {
        // The retry button in the error panel calls load again on the same presenter.
        cartBar.setActionListener(presenter);
        menuPager.setActionListener(presenter);
        errorRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.load();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // This stores the save time rather than the open time, so the 15-minute check after
        // recreation counts from when the activity left the screen.
        bundle.putLong("lastOpenedTime", System.currentTimeMillis());
    }

    @com.squareup.otto.Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent gpsProviderEnabledEvent) {
        // When GPS is enabled, hideBanner is called.
        hideBanner();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // This always returns true, so every toolbar item counts as handled. Search opens only
        // once the presenter has business data; before that, a tap does nothing.
        switch (menuItem.getItemId()) {
            case R.id.search:
                if (presenter.getBusinessData() != null) {
                    SearchMenuActivity.start(this, businessId, storeSelectorResult, sessionId, presenter.getBusinessData());
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void openCart(BusinessDataEntity businessData, long estimatedDeliveryTime) {
        if (businessData != null) {
            MenuCartActivity.start(this, businessId, businessData, storeSelectorResult, sessionId, estimatedDeliveryTime, MenuAnalytics.CartSource.menu, orderType);
        }
    }

    @Override
    public void showError(String message) {
        // No dialog is shown once the activity is finishing. Cancelling the dialog closes the
        // menu.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final GenericErrorDialog genericErrorDialog = new GenericErrorDialog(GoodboxMenuActivity.this, message, new GenericErrorDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    GoodboxMenuActivity.this.finish();
                }
            });
            genericErrorDialog.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // For example, a resume 20 minutes after the last pause gives about 1,200,000 ms, which is
        // more than 900,000 ms, so the tables are cleared. In that case the streams are observed
        // and the menu is loaded again only after clearing completes. The lastOpenedMillis > 0
        // guard skips the reload while no time has been recorded yet.
        long millisSinceLastOpen = System.currentTimeMillis() - lastOpenedMillis;
        // After 15 minutes away, the menu is loaded again
        if ((millisSinceLastOpen > TimeUnit.MINUTES.toMillis(15)) && lastOpenedMillis > 0) {
            cartService.clearMenuTables().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean cleared) {
                    observeMenuState();
                    presenter.load();
                }
            });
        } else {
            observeMenuState();
        }
        // The clock restarts here, so the next absence is measured from this resume.
        lastOpenedMillis = System.currentTimeMillis();

        // Any banner still showing is dismissed before a new one is requested, so that
        // partnerBannerPopup refers to only one popup.
        dismissPartnerBanner();
        showPartnerBanner();

    }

    private void showPartnerBanner() {
        // The popup is kept so that dismissPartnerBanner can close it on pause or on the next
        // resume. Failures are only logged, and the menu works without a banner.
        AppUtils.showPartnerBannerObservable("menu", mMenuBaseRL, new PrefManager(getApplicationContext()), this, true, true, menuHelper.getTracker(), businessId)
                .observeOn(AndroidSchedulers.mainThread())
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<PopupWindow>() {
                    @Override
                    public void call(PopupWindow popupWindow) {
                        partnerBannerPopup = popupWindow;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logDebug("MenuActivity", "PartnerBanner " + throwable.getMessage());
                    }
                });
    }

    private void observeMenuState() {
        addSubscription(menuStateSubjects.observePager().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MenuPagerData>() {
            @Override
            public void call(MenuPagerData menuPagerData) {
                // A pager update is applied only when it is a different object from the last one
                // and has at least one category. A null or empty category array keeps the current
                // pager.
                if (menuPagerData != null && menuPagerData != state.menuPagerData && menuPagerData.getCategories() != null && menuPagerData.getCategories().length > 0) {
                    state.menuPagerData = menuPagerData;
                    menuPager.setDataAndAction(menuPagerData, cartService.getCategoryNavigationListener(), getSupportFragmentManager(), businessId);
                }
            }
        })

        );

        addSubscription(menuStateSubjects.observeLoading().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Visibility changes only when the loading flag flips; true shows the spinner and
                // false hides it.
                if (aBoolean != null && aBoolean != state.loading) {
                    state.loading = aBoolean;
                    menuPagerProgress.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            }
        })

        );

        addSubscription(cartService.getCartSummary(getBusinessId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CartSummationDetails>() {
            @Override
            public void call(CartSummationDetails cartSummationDetails) {
                // The summary is rebound only when it is a new object. Visibility is recomputed on
                // every emission, though: a null summary or one with zero total items hides both
                // the cart bar and its shadow, and any positive count shows both.
                if (cartSummationDetails != null && cartSummationDetails != state.cartDetails) {
                    state.cartDetails = cartSummationDetails;
                    cartBar.setCartSummationDetails(cartSummationDetails);
                }
                cartBar.setVisibility(cartSummationDetails != null && cartSummationDetails.getTotalItems() > 0 ? View.VISIBLE : View.GONE);
                cartBarShadow.setVisibility(cartSummationDetails == null || cartSummationDetails.getTotalItems() <= 0 ? View.GONE : View.VISIBLE);
            }
        })

        );

        addSubscription(cartService.getSelectedItem().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<garritor.goodbox.goodboxMenu.model.MenuItem>() {
            @Override
            public void call(final garritor.goodbox.goodboxMenu.model.MenuItem menuItem) {
                // Each selected item opens a customization dialog for that item id, with -1 as the
                // second argument. Saving the customization reloads the menu through cartService.
                final CustomizationDialogFragment customizationDialogFragment = CustomizationDialogFragment.newInstance(menuItem.itemId(), -1);
                customizationDialogFragment.setSaveListener(new OptionListeners.CustomizationCallback() {
                    @Override
                    public void onCustomizationDone() {
                        cartService.reloadMenu();
                    }
                });
                customizationDialogFragment.show(getSupportFragmentManager(), null);

            }
        }));

        addSubscription(menuStateSubjects.observeErrorVisible().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // The error panel is shown or hidden only when the flag differs from the last
                // applied value.
                if (aBoolean != null && aBoolean != state.errorVisible) {
                    state.errorVisible = aBoolean;
                    menuErrorLayout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }

            }
        })

        );

        addSubscription(menuStateSubjects.observeError().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MenuError>() {
            @Override
            public void call(MenuError menuError) {
                // The error text is updated only for a new MenuError object; a null error leaves
                // the current text.
                if (menuError != null && menuError != state.errorMessage) {
                    state.errorMessage = menuError;
                    menuErrorText.setText(menuError.getMessage());
                }

            }
        }));

        addSubscription(menuStateSubjects.observeClosingInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String closingInfo) {
                // New, non-empty text shows the banner, while null or empty text hides it and
                // forgets the stored value. Text equal to the current value takes neither branch,
                // so the banner stays as it is.
                if (closingInfo != null && !closingInfo.equals(state.closingInfo) && !TextUtils.isEmpty(closingInfo)) {
                    state.closingInfo = closingInfo;
                    closingInfoText.setText(closingInfo);
                    closingInfoLayout.setVisibility(View.VISIBLE);
                }else if(TextUtils.isEmpty(closingInfo)){
                    state.closingInfo = null;
                    closingInfoLayout.setVisibility(View.GONE);
                }

            }
        }));

        addSubscription(cartService.getCartItems(businessId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<MenuItemsCursor>() {
                            @Override
                            public void call(MenuItemsCursor updatedMenus) {
                                // Cart items are only stored here, not drawn; onPause hands them
                                // to ReorderHelper. Errors from this stream are logged.
                                if (updatedMenus != null && updatedMenus != state.menuItems) {
                                    state.menuItems = updatedMenus;
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable throwable) {
                                Logger.logError(TAG, "Exception " + throwable.getMessage());
                            }

                        })
        );

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The finishing flag is read now, before the asynchronous work below, and is later passed
        // to addToCart.
        final boolean isFinished = isFinishing();
        dismissPartnerBanner();

        // Nothing is saved when menu items or the cart summary never arrived.
        if (state.menuItems == null || state.cartDetails == null) return;

        final BusinessManager businessManager = BusinessManager.getInstance(getApplicationContext());
        // The business lookup runs on the io scheduler, and nothing is saved if it yields null.
        // The business name and the item-list price from cartDetails go into the pending order.
        businessManager.observeBusinessByUserId(businessId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        if (business != null) {
                            String businessStoreSelectorParamJson = storeSelectorResult != null ? storeSelectorResult.toJsonString() : null;
                            ReorderHelper.addToCart(getApplicationContext(),
                                            businessId,
                                            state.menuItems,
                                            null,
                                            null,
                                            business.getBusinessName(),
                                            state.cartDetails.getPriceOfItemList(),
                                            sessionId,
                                            null,
                                            businessStoreSelectorParamJson,
                                            isFinished)
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean success) {
                                                    // The cart is cleared whether the pending order
                                                    // saved or failed, so the database cart is emptied
                                                    // after every save attempt.
                                                    Logger.logDebug("MenuActivity", "Pending order saved");
                                                    cartService.clearCart();
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    Logger.logDebug("MenuActivity", "Pending order failure");
                                                    cartService.clearCart();
                                                }
                                            });
                        }
                    }
                });
    }

    @com.squareup.otto.Subscribe
    public void onFinishActivityEvent(FinishActivityEvent finishActivityEvent) {
        // An Otto FinishActivityEvent closes this screen.
        finish();
    }

    private void dismissPartnerBanner() {
        // Dismissal is wrapped in a catch so that a failure while closing the popup is logged and
        // does not interrupt pause or resume.
        try {
            if (partnerBannerPopup != null && partnerBannerPopup.isShowing()) {
                partnerBannerPopup.dismiss();
            }
        } catch (final Exception e) {
            Logger.logError("MenuActivity", "Exception  " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the activity is destroyed, the presenter's own subscriptions end.
        presenter.unsubscribe();
    }

    /**
     * Each field holds the last value pushed to the views, so the observers can skip repeats.
     * Objects are compared by identity and closingInfo by equals.
     */
    private class MenuState {
        boolean loading;
        MenuPagerData menuPagerData;
        CartSummationDetails cartDetails;
        MenuItemsCursor menuItems;
        boolean errorVisible;
        MenuError errorMessage = null;
        String closingInfo = null;
    }

}
