/*
 * Decides what a business's menu tab shows and places it in a child frame. onCreate unpacks the
 * user, business and intent URI that newInstance stored in the arguments, opens the order store
 * and parses the business's menu JSON. onViewCreated then shows OrderTabFragment when the business
 * has menu sections. Otherwise it loads a GoodboxMenuFragment, but when supplier mode is off it
 * first counts stored orders for the supplier and shows the order tab if any exist. Async results
 * arrive on the main thread and are dropped once the fragment has no activity.
 */
package garritor.goodbox.goodboxMenu.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.fragment.BaseFragment;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuOrderStore;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalyticsImpl;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuFragment;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps.OrderType;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.MenuBusinessData;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.RandomStringGenerator;

public class NativeMenuTabFragment extends BaseFragment {
    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;
    User user;
    Business business;
    String intentUri;
    MenuOrderStore orderStore;
    MenuAnalytics analytics;
    /**
     * Null when the menu JSON is missing or fails to parse; showMenuFragment then falls back to
     * home delivery.
     */
    private MenuBusinessData menuBusinessData;
    /**
     * Consulted only in onViewCreated, to decide whether the stored-order count is skipped.
     */
    private AppVariant connectivity;

    /**
     * The keys written here must match the ones read back in onCreate; the user goes under the
     * targetUserId extra key.
     */
    public static Fragment newInstance(User targetUser, Business business, String intentUri) {
        Fragment fragment = new NativeMenuTabFragment();
        Bundle args = new Bundle();
        args.putParcelable("garritor.chatclient.activity.extra.targetUserId", targetUser);
        args.putParcelable("TARGET_BUSINESS", business);
        args.putString("intentUri", intentUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getArguments().getParcelable("garritor.chatclient.activity.extra.targetUserId");
        business = getArguments().getParcelable("TARGET_BUSINESS");
        intentUri = getArguments().getString("intentUri");
        orderStore = MenuDbHelper.getInstance(getActivity().getApplicationContext());
        analytics = new MenuAnalyticsImpl(getActivity().getApplicationContext());
        // Any failure while logging or parsing is logged and swallowed, leaving menuBusinessData
        // null rather than stopping creation.
        try {
            Logger.logLongDebug("NativeMenuTabFragment","MenuData "+business.getMenuData());
            menuBusinessData = GsonFactory.createGson().fromJson(business.getMenuData(), MenuBusinessData.class);
        } catch (Throwable e) {
            Logger.logError("NativeMenuTabFragment","Exception 0 "+e.getMessage());
            e.printStackTrace();
        }

        connectivity = ConsumerVariant.getInstance(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_menu_tab, container, false);

        view.setTag(Boolean.TRUE);

        // Binds progressBar; ButterKnife.reset in onDestroyView undoes this.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final boolean autoCache = true;
        // A null section list and an empty one both count as having no menu.
        if (business.getMenuSections() != null && business.getMenuSections().size() > 0) {
            showOrderTab();
        } else {
            // without menu sections, show the order tab only if orders already exist
            if(!connectivity.isSupplierEnabled()) {
                // The count runs on a new thread and its result is delivered on the main thread,
                // where the fragment transaction can be committed.
                orderStore.countOrders(business.getSupplierLoggedInId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                handleCount(integer);
                            }

                            public void handleCount(Integer integer) {
                                // Hidden before the activity check, so the bar is cleared even
                                // when the result arrives after detach.
                                setProgressVisible(false);
                                // The fragment may have been detached while counting; without an
                                // activity there is nothing to commit into.
                                if (getActivity() != null) {
                                    if (integer > 0) {
                                        showOrderTab();
                                    } else {
                                        // Supplier id, an underscore, then nine random characters;
                                        // for id 42 this gives "42_" plus nine characters, and
                                        // each call builds a new generator.
                                        String versionString=business.getSupplierLoggedInId() + "_"+ new RandomStringGenerator(9).nextString();
                                        showMenuFragment(autoCache,versionString);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            // Errors are only logged; neither child fragment is shown and the
                            // progress bar keeps its current state.
                            public void handleError(Throwable throwable) {
                                Logger.logError("NativeMenuTabFragment","Exception 1 "+throwable.getMessage());
                                throwable.printStackTrace();
                            }
                        });


            }else
            {
                // With supplier mode on, the order count is skipped and the menu always opens.
                String versionString=business.getSupplierLoggedInId() + "_"+ new RandomStringGenerator(9).nextString();
                showMenuFragment(autoCache,versionString);
            }
        }

    }

    private void showOrderTab() {
        // commitAllowingStateLoss lets the swap go through even after the host has saved its
        // state, which can happen when this runs from an async callback.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_native_menu, OrderTabFragment.newInstance(user, business, intentUri))
                .commitAllowingStateLoss();
    }

    private void showMenuFragment(boolean autoCache, String versionString) {
        // Chosen in this order: home delivery if listed, else the first listed type, else home
        // delivery. A list holding another type followed by homeDelivery still yields
        // homeDelivery, because the loop scans every entry before the fallback.
        OrderType orderType = null;
        try {
            if (menuBusinessData != null && menuBusinessData.businessData != null &&
                    menuBusinessData.businessData.getSupportedOrderTypes() != null) {
                //if HD is supported
                for (String orderMethod : menuBusinessData.businessData.getSupportedOrderTypes()) {
                    // Names are compared as strings, so a name not in OrderType is skipped here.
                    if (orderMethod != null && OrderType.homeDelivery.name().equals(orderMethod)) {
                        orderType = OrderType.homeDelivery;
                        break;
                    }
                }

                //else return first supported method
                if (orderType == null && !menuBusinessData.businessData.getSupportedOrderTypes().isEmpty()) {
                    // valueOf throws IllegalArgumentException for a name that is not an OrderType
                    // constant; the catch below then ends the method without loading a menu.
                    orderType = OrderType.valueOf(menuBusinessData.businessData.getSupportedOrderTypes().get(0));
                }
            }

            //if no supported order methods found then default to home delivery
            if (orderType == null) {
                orderType = OrderType.homeDelivery;
            }

            // autoCache and versionString are passed through unchanged, and the menu is marked as
            // opened from the chat screen.
            GoodboxMenuFragment.createLazily(getActivity(),
                    business.getSupplierLoggedInId(), null, autoCache, versionString, MenuAnalytics.MenuOpenSource.chatScreen, orderType,false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GoodboxMenuFragment>() {
                        @Override
                        public void call(GoodboxMenuFragment goodboxMenuFragment) {
                            handleMenuLoaded(goodboxMenuFragment);
                        }

                        public void handleMenuLoaded(GoodboxMenuFragment goodboxMenuFragment) {
                            // Same detach guard as for the order count, since the menu loads
                            // asynchronously.
                            if (getActivity() != null) {
                                getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frame_layout_native_menu, goodboxMenuFragment).commitAllowingStateLoss();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            Logger.logError("NativeMenuTabFragment","Exception 2 "+throwable.getMessage());
                            throwable.printStackTrace();
                        }
                    });
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }

    }

    private void setProgressVisible(boolean visible) {
        // progressBar is null once onDestroyView has reset the bindings, so a late count result
        // does not touch a destroyed view.
        if (progressBar != null) progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears progressBar, which setProgressVisible checks before use.
        ButterKnife.reset(this);
    }
}
