/*
 * Shows the payment screen for one transaction attempt: a scrollable details area, an amount
 * panel, a pager of payment-mode tabs, a coupon and loyalty-points row, a banner and a pay button.
 * onCreate injects the repository and presenter, onCreateView and onViewCreated bind the views,
 * and onResume subscribes to four repository streams. Payment options rebuild the tabs; order,
 * coupon and loyalty states redraw the panels. Each state handler remembers the last state it
 * acted on, so a repeated emission of the same state does nothing. The coupon, loyalty and
 * tab-change paths end in refreshPayButton, which relabels the button and posts a PaymentResult on
 * the application event bus. That bus is registered only between onResume and onPause.
 */
package garritor.goodbox.nativepayment.skeleton;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.nativepayment.adapter.PaymentPagerAdapter;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt2.UpiPaymentFragment;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.coupon.CouponCodeDialogFragmentNew;
import garritor.goodbox.nativepayment.holder.PaymentConstants;
import garritor.goodbox.nativepayment.holder.PaymentResult;
import garritor.goodbox.nativepayment.holder.PaymentStatusHolder;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.WalletOptions;
import garritor.goodbox.nativepayment.points.LoyaltyPointsDialogFragment;
import garritor.goodbox.nativepayment.utils.PagerUtils;
import garritor.goodbox.nativepayment.view.ConsumerInitiatedAmountDetailsView;
import garritor.goodbox.nativepayment.view.ConsumerInitiatedTransactionDetailsView;
import garritor.goodbox.nativepayment.view.DragLayout;
import garritor.goodbox.nativepayment.view.PreFilledAmountDetailsView;
import garritor.goodbox.nativepayment.view.PreFilledTransactionDetailsView;
import garritor.goodbox.view.SlidingTabLayout;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

public class SkeletonFragment extends PaymentBaseFragment implements PaymentStatusView {

    FontManager fonts;
    PaymentPagerAdapter pagerAdapter;

    /**
     * Read from the arguments in onCreate. It keys every repository call, and the state handlers
     * use it to ignore attempts and options that belong to other transactions.
     */
    String transactionAttemptId;
    String businessName;

    /**
     * Both fields stay null until SkeletonComponent injects them in onCreate; every later callback
     * relies on them.
     */
    @Inject public PaymentRepository repository;
    @Inject public PaymentPresenter paymentRouter;
    /**
     * The scroll view's own params object, captured once in onViewCreated. The created state
     * changes its height and reapplies it.
     */
    FrameLayout.LayoutParams scrollLayoutParams;

    private ViewPager viewPager;
    private SlidingTabLayout tabsStrip;
    private View amountsDivider;
    private ScrollView transactionScrollView;
    private DragLayout dragLayout;
    private FrameLayout bottomFrame;
    private LinearLayout proceedLayout;
    private ImageView arrowImage;
    private ImageView tiledImage;
    private TextView proceedText;
    private ProgressBar amountProgressBar;
    private LinearLayout viewHeaderLayout;
    private LinearLayout amountDetailsParent;
    private FrameLayout amountDetailsLayout;
    /**
     * Kept so setupViewPager can detach the previous listener before attaching a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    ConsumerInitiatedTransactionDetailsView transactionDetailsView;
    ConsumerInitiatedAmountDetailsView consumerAmountView;
    /**
     * The amount panel most recently placed in amountDetailsLayout; the tab, coupon and loyalty
     * paths each replace it with a fresh instance.
     */
    PreFilledAmountDetailsView amountDetailsView;
    InputMethodManager inputMethodManager;

    @InjectView(R.id.banner_ll) LinearLayout mBannerLL;
    @InjectView(R.id.banner_tv) TextView mBannerTV;
    @InjectView(R.id.close_banner_iv) ImageView mBannerCloseIV;
    @InjectView(R.id.parent_promo_layout) RelativeLayout mPromoCodeLayoutRL;
    @InjectView(R.id.coupon_code_base_inner_ll) LinearLayout mCouponBaseInnerLL;
    @InjectView(R.id.coupon_code_layout) RelativeLayout mCouponCodeRL;
    @InjectView(R.id.coupon_tv) TextView mAppliedCouponTV;
    @InjectView(R.id.coupon_right_arrow) ImageView mCouponArrowIV;
    @InjectView(R.id.promo_divider) View mPromoDivider;
    @InjectView(R.id.promo_bottom_divider) View mPromoBottomDivider;
    @InjectView(R.id.loyalty_points_layout) RelativeLayout mPointsRL;
    @InjectView(R.id.points_tv) TextView mRedeemedPointsTV;
    @InjectView(R.id.cash_message)
    TextView mCashCouponNATV;

    double currentAmount;

    /**
     * Start as null, so the first non-null state always passes the "changed" check in its handler;
     * afterwards the same state arriving again is skipped.
     */
    PaymentAttempt.OrderState lastAttemptState;
    PaymentAttempt.CouponState lastCouponState;

    String redeemedPoints;
    PaymentAttempt.CouponState lastWalletState;
    /**
     * Becomes true in onPaymentFinished; until then refreshAttempt does nothing and returns false.
     */
    boolean canRefresh = false;

    /**
     * Stores the id and name in the fragment arguments under the keys onCreate reads back, so they
     * survive the system recreating the fragment.
     */
    public static SkeletonFragment newInstance(final Context context, String txAttemptId, String name) {
        SkeletonFragment skeletonFragment = new SkeletonFragment();
        Bundle arguments = new Bundle();
        arguments.putString("TRANSACTION_ATTEMPT_ID", txAttemptId);
        arguments.putString("businessName", name);
        skeletonFragment.setArguments(arguments);
        return skeletonFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by newInstance; without them getArguments() returns null and this
        // line throws.
        transactionAttemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");
        businessName = getArguments().getString("businessName");
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The module gets the attempt id and this fragment as its view. The data and API modules
        // come from the PaymentApplication instance. inject must run here, before any view
        // callback, because those callbacks use repository and paymentRouter.
        SkeletonModule skeletonModule = new SkeletonModule(transactionAttemptId, this);
        SkeletonComponent.builder().skeletonModule(skeletonModule)
                .dataModule(PaymentApplication.getInstance().dataModule)
                .apiModule(PaymentApplication.getInstance().apiModule)
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container. ButterKnife.inject then fills the @InjectView fields, so every annotated id
        // must be present in this layout.
        View layout = inflater.inflate(R.layout.layout_payment_native_drag, null);
        ButterKnife.inject(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        transactionScrollView = (ScrollView) view.findViewById(R.id.transaction_scroll_view);
        dragLayout = (DragLayout) view.findViewById(R.id.drag_layout);
        viewHeaderLayout = (LinearLayout) view.findViewById(R.id.viewHeader);
        amountDetailsParent = (LinearLayout) view.findViewById(R.id.amount_details_parent_layout);
        amountDetailsLayout = (FrameLayout) view.findViewById(R.id.amount_details_layout);
        arrowImage = (ImageView) view.findViewById(R.id.arrow);
        tiledImage = (ImageView) view.findViewById(R.id.tiled_image);
        bottomFrame = (FrameLayout) view.findViewById(R.id.bottom_frame);
        proceedLayout = (LinearLayout) view.findViewById(R.id.proceed_layout);
        proceedText = (TextView) view.findViewById(R.id.proceed_text);
        amountProgressBar = (ProgressBar) view.findViewById(R.id.amount_details_progress_bar);
        tabsStrip = (SlidingTabLayout) view.findViewById(R.id.tabs_strip);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        amountsDivider = view.findViewById(R.id.amounts_divider);
        // The cast requires the scroll view to sit inside a FrameLayout.
        scrollLayoutParams = (FrameLayout.LayoutParams) transactionScrollView.getLayoutParams();

        // Dragging starts enabled; the callback only swaps the arrow icon to match the expanded or
        // collapsed state.
        setDraggable(true);
        dragLayout.setDraggedCallBack(new DragLayout.DragCallback() {
            @Override
            public void onExpanded() {
                arrowImage.setImageResource(R.drawable.ic_collapse_arrow);
            }

            @Override
            public void onCollapsed() {
                arrowImage.setImageResource(R.drawable.ic_expand_arrow);
            }
        });

        // One adapter per view. Its reset callback hides the promo row.
        pagerAdapter = new PaymentPagerAdapter(getActivity(), getChildFragmentManager(), transactionAttemptId, new PaymentPagerAdapter.PaymentModeListener() {
            @Override
            public void onReset() {
                mPromoCodeLayoutRL.setVisibility(View.GONE);
            }
        }, false);
        viewPager.setVisibility(View.GONE);
        // With null, updateCouponLayout takes the branch without points, wires the coupon clicks,
        // and calls setupViewPager, which attaches the adapter and makes the pager visible again.
        updateCouponLayout(null);

        fonts = new FontManager(getActivity().getApplicationContext());

        proceedText.setTypeface(fonts.getMediumTypefaceAlt());
        mCashCouponNATV.setTypeface(fonts.getNormalTypefaceAlt());
        mAppliedCouponTV.setTypeface(fonts.getNormalTypefaceAlt());
        mRedeemedPointsTV.setTypeface(fonts.getNormalTypefaceAlt());
        mBannerTV.setTypeface(fonts.getNormalTypefaceAlt());

    }

    /**
     * With an attempt that has loyalty points, the row becomes two equal halves: weightSum 2 with
     * weight 1 each, 48 dp tall, separated by a 1 dp divider. The arrow is hidden and tapping the
     * points half opens the loyalty dialog. Otherwise the row is just made visible. In both cases
     * the coupon half and its arrow open the coupon dialog. Every call ends by resetting the pager
     * through setupViewPager.
     */
    private void  updateCouponLayout(PaymentAttempt attempt) {
        if (attempt != null && attempt.getLoyaltyPoints() != null) {
            mCouponBaseInnerLL.setVisibility(View.VISIBLE);
            mCashCouponNATV.setVisibility(View.GONE);
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FileResourceUtils.dpToPx(48.0F, getActivity()));
            mCouponBaseInnerLL.setLayoutParams(parms);
            mCouponBaseInnerLL.setWeightSum(2.f);
            mCouponArrowIV.setVisibility(View.GONE);
            mPointsRL.setVisibility(View.VISIBLE);
            // Width 0 with weight 1 lets the LinearLayout split the space. For example, on a 360
            // px wide row each half gets 180 px, less the divider's share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1.f);
            mCouponCodeRL.setLayoutParams(params);
            mPointsRL.setLayoutParams(params);
            LinearLayout.LayoutParams divParms = new LinearLayout.LayoutParams(FileResourceUtils.dpToPx(1.0F, getActivity()), RelativeLayout.LayoutParams.MATCH_PARENT);
            mPromoDivider.setVisibility(View.VISIBLE);
            mPromoDivider.setLayoutParams(divParms);
            mPointsRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bindFragment ties delivery to this fragment's lifecycle. The dialog is shown
                    // with each non-null attempt the stream delivers, and a null attempt is
                    // ignored.
                    rx.android.app.AppObservable.bindFragment(asFragment(), repository.watchPaymentAttempt(transactionAttemptId).observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleAttempt((PaymentAttempt) o);
                        }

                        public void handleAttempt(PaymentAttempt attempt) {
                            if (attempt == null) {
                                return;
                            }
                            LoyaltyPointsDialogFragment.newInstance(getActivity(), paymentRouter, attempt, repository).show(getChildFragmentManager(), "lp");
                        }
                    });

                }
            });
        } else {
            mCouponBaseInnerLL.setVisibility(View.VISIBLE);
        }

        // A single listener is shared by the coupon half and the arrow, so both open the same
        // dialog.
        View.OnClickListener couponClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rx.android.app.AppObservable.bindFragment(asFragment(), repository.watchPaymentAttempt(transactionAttemptId).observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleAttempt((PaymentAttempt) o);
                    }

                    public void handleAttempt(PaymentAttempt attempt) {
                        if (attempt == null) {
                            return;
                        }
                        CouponCodeDialogFragmentNew.newInstance(getActivity(), paymentRouter, attempt, repository).show(getChildFragmentManager(), "cd");
                    }
                });
            }
        };
        mCouponCodeRL.setOnClickListener(couponClickListener);
        mCouponArrowIV.setOnClickListener(couponClickListener);

        // Runs on every call, including each created state, and each run replaces the previous
        // page-change listener.
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager.setVisibility(View.VISIBLE);
        // Keeps up to ten pages on each side of the current tab alive, so tab fragments are not
        // destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(pagerAdapter);
        // Removing the old listener first stops repeated calls from stacking listeners, which
        // would otherwise run the tab-selection work once per call.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //do nothing
            }

            @Override
            public void onPageSelected(final int position) {
                // On the cash tab the coupon row gives way to the cash message; any other tab
                // restores the row.
                if (pagerAdapter.modeAt(position).equals(PaymentAttempt.PaymentMode.cash)) {
                    mCouponBaseInnerLL.setVisibility(View.GONE);
                    mCashCouponNATV.setVisibility(View.VISIBLE);
                } else {
                    mCouponBaseInnerLL.setVisibility(View.VISIBLE);
                    mCashCouponNATV.setVisibility(View.GONE);
                }
                // Rebuilds the amount panel for the selected tab, but only when the original
                // amount is non-zero. For example, with original 500 and amount 450 after a
                // coupon, the cash tab shows 500, and other tabs show 450 with 500 as the old
                // amount.
                rx.android.app.AppObservable.bindFragment(asFragment(), repository.watchPaymentAttempt(transactionAttemptId).observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleAttempt((PaymentAttempt) o);
                    }

                    public void handleAttempt(PaymentAttempt attempt) {
                        if (attempt != null) {
                            if (pagerAdapter.modeAt(position).equals(PaymentAttempt.PaymentMode.cash)) {
                                if (attempt.getOriginalAmount() != 0) {
                                    amountDetailsView = new PreFilledAmountDetailsView(getActivity(), attempt.getOriginalAmount(), attempt.getAdditionalComment(), fonts);
                                    amountDetailsLayout.removeAllViews();
                                    amountDetailsLayout.addView(amountDetailsView);
                                }
                            } else {
                                if (attempt.getOriginalAmount() != 0) {
                                    amountDetailsView = new PreFilledAmountDetailsView(getActivity(), attempt.getAmount(), attempt.getAdditionalComment(), fonts);
                                    amountDetailsView.setOldAmount(attempt.getOriginalAmount());
                                    amountDetailsLayout.removeAllViews();
                                    amountDetailsLayout.addView(amountDetailsView);
                                }
                            }
                            // Analytics event recording which tab was selected, keyed by business
                            // id.
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("Action", "Payment Tab");
                            params.put("Business Id", attempt.getBusinessId());
                            params.put("Tab", pagerAdapter.modeAt(position).toString());
                            CleverTapUtils.pushEvent(getActivity(), "Payment Actions", params);
                        }
                    }
                });


                // fromTabChange is true here, and only that lets a cash tab turn the label into
                // CONTINUE.
                refreshPayButton(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //do nothing
            }
        });

        tabsStrip.setCustomTabView(R.layout.payment_tab_text, in.goodbox.summerkingapp.R.id.text, R.id.img_upi, fonts);
        // Rebinding the strip to the pager keeps the current item selected.
        tabsStrip.setViewPager(viewPager, viewPager.getCurrentItem());
        tabsStrip.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            // Every tab uses the same indicator colour, and dividers are transparent.
            @Override
            public int getIndicatorColor(int position) {
                return Color.parseColor("#DA4336");
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(android.R.color.transparent);
            }
        });
        PagerUtils.setupPager(viewPager, pagerAdapter);
    }

    /**
     * Returns this typed as a support Fragment. Inside the anonymous listeners, this would name
     * the listener instead.
     */
    private Fragment asFragment() {
        return this;
    }

    /**
     * With true, shows the pay layout labelled PAY and installs its click handler; with false,
     * hides the layout. refreshPayButton may relabel it afterwards.
     */
    private void setupPayButton(boolean enable) {
        if (enable) {
            proceedText.setText("PAY");
            proceedLayout.setVisibility(View.VISIBLE);
            proceedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the dialog clicks, this subscription is not bound to the fragment
                    // lifecycle, and it carries an error handler that only logs.
                    repository.watchPaymentAttempt(transactionAttemptId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                                               @Override
                                               public void call(Object o) {
                                                   handleAttempt((PaymentAttempt) o);
                                               }

                                               public void handleAttempt(PaymentAttempt attempt) {
                                                   if (attempt == null) {
                                                       return;
                                                   }
                                                   int currentItem = viewPager.getCurrentItem();
                                                   PaymentAttempt.PaymentMode paymentMode = pagerAdapter.modeAt(currentItem);
                                                   // Without an override URL that AppUtils.isUrl
                                                   // accepts, the current tab's mode and title are
                                                   // posted on the event bus for another component to
                                                   // act on. With one, paymentRouter.requestTxn starts
                                                   // the transaction from that URL, the order id and
                                                   // the merchant id.
                                                   if (attempt.getOverrideUrl() == null || !AppUtils.isUrl(attempt.getOverrideUrl())) {
                                                       String pageTitle = pagerAdapter.getPageTitle(currentItem).toString();
                                                       PaymentStatusHolder statusHolder = new PaymentStatusHolder(paymentMode);
                                                       statusHolder.setMessage(pageTitle);
                                                       PaymentApplication.getInstance().eventBus.post(statusHolder);
                                                   } else {
                                                       paymentRouter.requestTxn(attempt.getOverrideUrl(), repository.getOrderId(transactionAttemptId), repository.getMerchantId(transactionAttemptId));
                                                   }

                                                   // Every mode except card is reported to
                                                   // paymentRouter.reportFailure right after the pay
                                                   // click.
                                                   if (!paymentMode.equals(PaymentAttempt.PaymentMode.card)) {
                                                       paymentRouter.reportFailure(attempt, paymentMode);
                                                   }
                                                   HashMap<String, Object> params = new HashMap<>();
                                                   params.put("Action", "Pay Click");
                                                   params.put("Business Id", attempt.getBusinessId());
                                                   params.put("Tab", paymentMode.toString());
                                                   // True when getGbWalletMerchantId() is blank.
                                                   params.put("Is Add Money To Wallet", StringUtils.isBlank(attempt.getGbWalletMerchantId()));
                                                   CleverTapUtils.pushEvent(getActivity(), "Payment Actions", params);
                                               }
                                           },
                            new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleError((Throwable) o);
                                }

                                public void handleError(Throwable throwable) {
                                    Logger.logError("SkeletonFragment", "Exception " + throwable.getMessage());
                                }
                            });
                }
            });
        } else {
            // Hiding the layout is enough; the earlier click listener stays attached but cannot be
            // tapped.
            proceedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause pair up, so onUseWalletEvent receives
        // events only while the fragment is resumed.
        PaymentApplication.getInstance().eventBus.register(this);
        PaymentApplication.getInstance().getLogger().logEvent("Payment", businessName);
        // Payment options drive the tabs. They are observed on the main thread with no
        // subscribeOn, unlike the three attempt streams below, which subscribe on the io
        // scheduler.
        addSubscription(repository.getPaymentConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleOptions((WalletOptions) o);
            }

            public void handleOptions(WalletOptions walletOptions) {
                onWalletOptionsChanged(walletOptions);
            }
        }));
        // The pending attempt for this id drives the order-state layout.
        addSubscription(repository.getPendingAttemptById(transactionAttemptId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleAttempt((PaymentAttempt) o);
            }

            public void handleAttempt(PaymentAttempt attempt) {
                onAttemptStateChanged(attempt);
            }
        }));
        // The current attempt drives the coupon label and amount.
        addSubscription(repository.getPaymentAttempt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleAttempt((PaymentAttempt) o);
            }

            public void handleAttempt(PaymentAttempt attempt) {
                onCouponStateChanged(attempt);
            }
        }));
        // The pending attempt drives the loyalty-points label and amount.
        addSubscription(repository.getPendingAttempt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleAttempt((PaymentAttempt) o);
            }

            public void handleAttempt(PaymentAttempt attempt) {
                onWalletStateChanged(attempt);
            }
        }));
    }

    @Override
    public void onPause() {
        super.onPause();
        PaymentApplication.getInstance().eventBus.unregister(this);
    }

    /**
     * Acts only on options whose type equals this attempt id. In the pending case the adapter is
     * reset and refilled with wallets and custom wallets. In the other case card and net banking,
     * wallets, cash on delivery and UPI are each added when their flags allow. After
     * notifyDataSetChanged the tab strip is rebound so it rebuilds its tabs for the new page
     * count.
     */
    private void onWalletOptionsChanged(WalletOptions walletOptions) {
        if ((walletOptions != null) && walletOptions.getType().equals(transactionAttemptId)) {

            if (walletOptions.isPending()) {
                pagerAdapter.reset();

                if (walletOptions.getWallets() != null && walletOptions.getWallets().length > 0) {
                    pagerAdapter.setWallets(walletOptions.getWallets());
                    pagerAdapter.addWallet();
                }
                if (walletOptions.isAllowed()) {
                    pagerAdapter.enableWalletRedirect();
                }
                pagerAdapter.setCustomWallets(walletOptions.getWalletMap());

                pagerAdapter.notifyDataSetChanged();
                tabsStrip.setViewPager(viewPager, viewPager.getCurrentItem());

            } else {
                if (walletOptions.isAllowed()) {
                    pagerAdapter.enableWalletRedirect();
                }
                pagerAdapter.addCardAndNetBanking();
                if (walletOptions.getWallets() != null && walletOptions.getWallets().length > 0) {
                    pagerAdapter.setWallets(walletOptions.getWallets());
                    pagerAdapter.addWallet();
                }
                if (walletOptions.isRetryable()) {
                    pagerAdapter.addCashOnDelivery();
                }
                if (walletOptions.isEnabled()) {
                    pagerAdapter.addUpi();
                }
                pagerAdapter.setCustomWallets(walletOptions.getWalletMap());
                pagerAdapter.notifyDataSetChanged();
                tabsStrip.setViewPager(viewPager, viewPager.getCurrentItem());

                if (walletOptions.isAllowed()) {
                    viewPager.setCurrentItem(pagerAdapter.positionOf(PaymentAttempt.PaymentMode.wallet));
                } else {
                    // Only an index above 0 selects the labelled custom tab. A match at position
                    // 0, or any negative result, falls back to PagerUtils.setupPager.
                    int selectedIndex = pagerAdapter.positionOfCustomTab(walletOptions.getLabel());
                    if (selectedIndex > 0) {
                        viewPager.setCurrentItem(selectedIndex);
                    } else {
                        PagerUtils.setupPager(viewPager, pagerAdapter);
                    }
                }
            }
        }
    }

    /**
     * Acts only on a non-null attempt for this id whose order state is set and differs from the
     * last one handled. The state then picks one layout: none waits for entry, creating shows
     * progress, and created shows the full order. Other states change nothing but are still
     * remembered.
     */
    private void onAttemptStateChanged(PaymentAttempt paymentAttempt) {
        if ((paymentAttempt != null)
                && (paymentAttempt.getOrderState() != null)
                && transactionAttemptId.equals(paymentAttempt.getAttemptId())
                && !paymentAttempt.getOrderState().equals(lastAttemptState)) {
            lastAttemptState = paymentAttempt.getOrderState();
            currentAmount = paymentAttempt.getAmount();
            switch (paymentAttempt.getOrderState()) {
                case none:
                    if (paymentAttempt.isManualPayment()) {
                        // After 500 ms on the UI thread, the enable, draggable, disable sequence
                        // leaves the panel draggable but with contraction and touch interception
                        // switched off.
                        dragLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enableDragging();
                                setDraggable(true);
                                disableDragging();
                            }
                        }, 500l);
                        transactionScrollView.removeAllViews();
                        // A manual payment replaces the details area with the consumer-entry view
                        // and the amount area with an editable amount view that reports to
                        // paymentRouter.
                        transactionDetailsView = new ConsumerInitiatedTransactionDetailsView(getActivity(),
                                paymentAttempt.getBusinessName(),
                                paymentAttempt.getBusinessSubtitle(),
                                paymentAttempt.getComments(),
                                paymentAttempt.getDisplayMessage(),
                                paymentAttempt.getBusinessId());
                        transactionScrollView.addView(transactionDetailsView);
                        amountDetailsLayout.removeAllViews();
                        consumerAmountView = new ConsumerInitiatedAmountDetailsView(getActivity(), paymentRouter, transactionDetailsView, businessName, fonts);
                        amountDetailsLayout.addView(consumerAmountView);
                    } else {
                        amountsDivider.setVisibility(View.VISIBLE);
                        bottomFrame.setVisibility(View.VISIBLE);
                    }
                    setupPayButton(false);
                    amountProgressBar.setVisibility(View.GONE);
                    amountDetailsLayout.setVisibility(View.VISIBLE);
                    // Focuses the amount field and asks for the soft keyboard so entry can start
                    // at once; SHOW_IMPLICIT lets the system decline.
                    consumerAmountView.getAmountEditText().requestFocus();
                    inputMethodManager.showSoftInput(consumerAmountView.getAmountEditText(), InputMethodManager.SHOW_IMPLICIT);
                    break;
                // While the order is being created, the amount area is swapped for the progress
                // bar and the pay button is shown.
                case creating:
                    amountProgressBar.setVisibility(View.VISIBLE);
                    amountDetailsLayout.setVisibility(View.GONE);
                    if (paymentAttempt.isManualPayment()) {
                        transactionScrollView.removeAllViews();
                        enableDragging();
                        setDraggable(true);
                        disableDragging();
                    } else {
                        amountsDivider.setVisibility(View.VISIBLE);
                        bottomFrame.setVisibility(View.VISIBLE);
                    }
                    setupPayButton(true);
                    break;
                case created:
                    // Reconfigures the coupon and points row for this attempt and resets the
                    // pager.
                    updateCouponLayout(paymentAttempt);
                    // Fixes the details area at 400 dp; on a density-2.0 screen that is 800 px.
                    scrollLayoutParams.height = dpToPx(400, getActivity());
                    transactionScrollView.setLayoutParams(scrollLayoutParams);
                    amountsDivider.setVisibility(View.VISIBLE);
                    bottomFrame.setVisibility(View.VISIBLE);
                    amountProgressBar.setVisibility(View.GONE);
                    amountDetailsLayout.setVisibility(View.VISIBLE);
                    arrowImage.setVisibility(View.VISIBLE);
                    amountDetailsLayout.removeAllViews();
                    PreFilledAmountDetailsView createdAmountView = new PreFilledAmountDetailsView(getActivity(), paymentAttempt.getAmount(), paymentAttempt.getAdditionalComment(), fonts);
                    amountDetailsLayout.addView(createdAmountView);
                    // The old amount and comment are shown only when a coupon is already applied
                    // at the moment the order is created.
                    if (PaymentAttempt.CouponState.applied.equals(paymentAttempt.getCouponState())) {
                        createdAmountView.setOldAmount(paymentAttempt.getOriginalAmount());
                        createdAmountView.setAdditionalComment(paymentAttempt.getAdditionalComment());
                    }
                    transactionScrollView.removeAllViews();
                    transactionScrollView.addView(new PreFilledTransactionDetailsView(getActivity(),
                            paymentAttempt.getBusinessName(),
                            paymentAttempt.getDisplayMessage(),
                            paymentAttempt.getAmount(),
                            paymentAttempt.getBusinessSubtitle()));
                    // Posted so the scroll runs after the newly added details view has been laid
                    // out; scrolling earlier would use the old content size.
                    transactionScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            transactionScrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                    enableDragging();
                    // Manual payments start collapsed; the others keep the panel's current
                    // position.
                    if (paymentAttempt.isManualPayment()) {
                        collapsePanel();
                    }
                    updateBanner(paymentAttempt);
                    setupPayButton(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only on a changed, non-null coupon state for this id. none shows "Apply Coupon" and
     * rebuilds the amount panel. applied rebuilds the panel and sets both labels. Either way, the
     * pay button is refreshed for the current tab, with fromTabChange false.
     */
    private void onCouponStateChanged(PaymentAttempt paymentAttempt) {
        if ((paymentAttempt != null)
                && paymentAttempt.getAttemptId().equals(transactionAttemptId)
                && paymentAttempt.getCouponState() != null
                && !paymentAttempt.getCouponState().equals(lastCouponState)) {
            lastCouponState = paymentAttempt.getCouponState();
            switch (paymentAttempt.getCouponState()) {
                case none:
                    mAppliedCouponTV.setVisibility(View.VISIBLE);
                    mAppliedCouponTV.setText("Apply Coupon");
                    mAppliedCouponTV.setTextColor(getResources().getColor(R.color.dark_grey_363636));
                    amountDetailsView = new PreFilledAmountDetailsView(getActivity(), paymentAttempt.getAmount(), paymentAttempt.getAdditionalComment(), fonts);
                    amountDetailsView.setOldAmount(paymentAttempt.getOriginalAmount());
                    amountDetailsLayout.removeAllViews();
                    amountDetailsLayout.addView(amountDetailsView);
                    break;
                case applied:
                    amountDetailsView = new PreFilledAmountDetailsView(getActivity(), paymentAttempt.getAmount(), paymentAttempt.getAdditionalComment(), fonts);
                    amountDetailsView.setOldAmount(paymentAttempt.getOriginalAmount());
                    amountDetailsLayout.removeAllViews();
                    amountDetailsLayout.addView(amountDetailsView);

                    // The points label shows "<getRedeemedPoints()> pts redeemed" only if all three
                    // hold: the loyalty state is applied, onWalletStateChanged has stored
                    // redeemedPoints, and getRedeemedPoints() is not blank. Any other case resets it
                    // to "Redeem Points".
                    if (PaymentAttempt.CouponState.applied.equals(paymentAttempt.getLoyaltyState())) {
                        if (redeemedPoints != null) {
                            if (StringUtils.isBlank(paymentAttempt.getRedeemedPoints())) {
                                mRedeemedPointsTV.setTextColor(Color.parseColor("#363636"));
                                mRedeemedPointsTV.setText("Redeem Points");
                            } else {
                                mRedeemedPointsTV.setTextColor(Color.parseColor("#f78457"));
                                mRedeemedPointsTV.setText(paymentAttempt.getRedeemedPoints() + " pts redeemed");
                            }
                        } else {
                            mRedeemedPointsTV.setTextColor(Color.parseColor("#363636"));
                            mRedeemedPointsTV.setText("Redeem Points");
                        }
                    } else {
                        mRedeemedPointsTV.setTextColor(Color.parseColor("#363636"));
                        mRedeemedPointsTV.setText("Redeem Points");

                    }
                    // The coupon label text comes from getAppliedCouponCode().
                    mAppliedCouponTV.setText(paymentAttempt.getAppliedCouponCode() + " applied");
                    mAppliedCouponTV.setVisibility(View.VISIBLE);
                    mAppliedCouponTV.setTextColor(Color.parseColor("#f78457"));
                    break;
                default:
                    break;
            }
            // With fromTabChange false, a cash tab alone never produces CONTINUE here; only a
            // fully covered amount changes the label.
            refreshPayButton(viewPager.getCurrentItem(), false);
        }
    }

    /**
     * The loyalty counterpart of onCouponStateChanged. It uses the same change check against
     * lastWalletState, rebuilds the amount panel, and sets the points label from the attempt.
     */
    private void onWalletStateChanged(PaymentAttempt paymentAttempt) {
        if ((paymentAttempt != null)
                && paymentAttempt.getAttemptId().equals(transactionAttemptId)
                && paymentAttempt.getLoyaltyState() != null
                && !paymentAttempt.getLoyaltyState().equals(lastWalletState)) {
            lastWalletState = paymentAttempt.getLoyaltyState();
            switch (paymentAttempt.getLoyaltyState()) {

                case none:
                    amountDetailsView = new PreFilledAmountDetailsView(getActivity(), paymentAttempt.getAmount(), paymentAttempt.getAdditionalComment(), fonts);
                    amountDetailsView.setOldAmount(paymentAttempt.getOriginalAmount());
                    amountDetailsLayout.removeAllViews();
                    amountDetailsLayout.addView(amountDetailsView);
                    mRedeemedPointsTV.setTextColor(Color.parseColor("#363636"));
                    mRedeemedPointsTV.setText("Redeem Points");
                    break;
                case applied:
                    amountDetailsView = new PreFilledAmountDetailsView(getActivity(), paymentAttempt.getAmount(), paymentAttempt.getAdditionalComment(), fonts);
                    amountDetailsView.setOldAmount(paymentAttempt.getOriginalAmount());
                    amountDetailsLayout.removeAllViews();
                    amountDetailsLayout.addView(amountDetailsView);

                    // Stored so that a later coupon change can keep showing the points label. For
                    // example, "120" becomes "120 pts redeemed".
                    redeemedPoints = paymentAttempt.getRedeemedPoints();
                    if (redeemedPoints != null) {
                        mRedeemedPointsTV.setTextColor(Color.parseColor("#f78457"));
                        mRedeemedPointsTV.setText(redeemedPoints + " pts redeemed");
                    } else {
                        mRedeemedPointsTV.setTextColor(Color.parseColor("#363636"));
                        mRedeemedPointsTV.setText("Redeem Points");
                    }

                    break;
                default:
                    break;
            }
            refreshPayButton(viewPager.getCurrentItem(), false);
        }
    }

    /**
     * isCashCouponApplied is true when a coupon or loyalty points are applied and the amount is 0
     * or below. The label chain then gives COMPLETE ORDER first, then CONTINUE for a cash tab
     * reached by a tab change, else PAY. For example, amount 0 after a coupon gives COMPLETE ORDER
     * and posts true; amount 50 on a cash tab after a tab change gives CONTINUE and posts false.
     */
    private void refreshPayButton(int position, boolean fromTabChange) {

        repository.watchPaymentAttempt(transactionAttemptId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleAttempt((PaymentAttempt) o);
            }

            public void handleAttempt(PaymentAttempt attempt) {
                if (attempt != null) {
                    boolean isCashEmpty = false;
                    boolean isCashCouponApplied = false;
                    if (attempt.getCouponState() != null && attempt.getCouponState().equals(PaymentAttempt.CouponState.applied) && attempt.getAmount() <= 0.0) {
                        isCashCouponApplied = true;
                    }
                    if (attempt.getLoyaltyState() != null && attempt.getLoyaltyState().equals(PaymentAttempt.CouponState.applied) && attempt.getAmount() <= 0.0) {
                        isCashCouponApplied = true;
                    }
                    try {
                        // modeAt throws for a position outside the tabs; isCashEmpty then stays
                        // false.
                        isCashEmpty = fromTabChange && pagerAdapter.modeAt(position).equals(PaymentAttempt.PaymentMode.cash);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // position is not a known tab
                    }

                    // This makes isCashEmpty true whenever isCashCouponApplied is, but the label
                    // chain tests isCashCouponApplied first, so COMPLETE ORDER still wins.
                    if (isCashEmpty || isCashCouponApplied) {
                        isCashEmpty = true;
                    }

                    if (isCashCouponApplied) {
                        proceedText.setText("COMPLETE ORDER");
                    } else if (isCashEmpty) {
                        proceedText.setText("CONTINUE");
                    } else {
                        proceedText.setText("PAY");
                    }

                    // Posts whether the amount is fully covered, so listeners on the bus can
                    // react.
                    PaymentApplication.from(getContext()).eventBus.post(new PaymentResult(isCashCouponApplied));
                }
            }
        });
    }

    public void setDraggable(final boolean draggable) {
        dragLayout.setDraggable(draggable);
    }

    /**
     * Turns off contraction and touch interception; enableDragging turns both back on.
     */
    public void disableDragging() {
        dragLayout.setIsContractEnabled(false);
        dragLayout.setInterceptAllTouchEvents(false);
    }

    public void collapsePanel() {
        dragLayout.collapse();
    }

    public void enableDragging() {
        dragLayout.setIsContractEnabled(true);
        dragLayout.setInterceptAllTouchEvents(true);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPaymentFinished() {
        canRefresh = true;
    }

    /**
     * Works only after onPaymentFinished and while attached. It builds a payment request and shows
     * the retry dialog with CANCEL as the exit action. The parent fragment must be an
     * UpiPaymentFragment for the callbacks cast. It returns true as soon as it subscribes, without
     * waiting for the dialog.
     */
    public boolean refreshAttempt() {
        if (canRefresh && getActivity() != null) {
            PaymentApplication.getInstance().createPaymentRequest("SkeletonFragment", repository, transactionAttemptId, null).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    handleResult((JSONObject) o);
                }

                public void handleResult(JSONObject result) {
                    showRetryDialog(result, new JSONArray(), null, transactionAttemptId, ((UpiPaymentFragment) getParentFragment()).getPaymentCallbacks(), PaymentApplication.ExitAction.CANCEL, null, false);
                }
            });
            return canRefresh;
        }
        return false;
    }

    /**
     * Adds the API type, the elapsed milliseconds and the success flag to the request JSON and
     * hands it to the logger. Elapsed time is measured when the request JSON arrives, so it
     * includes building that JSON. A JSONException is stored as a log value instead.
     */
    @Override
    public void onApiResult(final String apiType, final long startTime, final boolean apiSuccess) {
        PaymentApplication.getInstance().createPaymentRequest("SkeletonPresenterImpl", repository, transactionAttemptId, null).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleResult((JSONObject) o);
            }

            public void handleResult(JSONObject result) {
                try {
                    result.put("apiType", apiType);
                    result.put("timeTaken", System.currentTimeMillis() - startTime);
                    result.put("apiSuccess", apiSuccess);
                    PaymentApplication.getInstance().getLogger().onResponse(result);
                } catch (JSONException e) {
                    PaymentApplication.getInstance().getLogger().storeValue("SkeletonPresenterImpl", "Exception " + e.getMessage());
                }
            }
        });
    }

    /**
     * Scales by screen density and truncates toward zero. For example, 400 dp at density 1.5 gives
     * 600 px.
     */
    int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A non-blank banner is shown in its own colour. Color.parseColor throws for a null or
     * unparseable colour, and the catch then uses the fallback colour resource. A blank banner is
     * hidden. The close button is wired in both cases and only hides the banner.
     */
    private void updateBanner(PaymentAttempt paymentAttempt) {
        String banner = paymentAttempt.getBanner();
        if (!StringUtils.isBlank(banner)) {
            mBannerLL.setVisibility(View.VISIBLE);
            mBannerTV.setText(banner);

            try {
                String bannerColor = paymentAttempt.getBannerColor();
                mBannerLL.setBackgroundColor(Color.parseColor(bannerColor));
            } catch (Throwable t) {
                mBannerLL.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_f59955));
            }

        } else {
            mBannerLL.setVisibility(View.GONE);
        }
        mBannerCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBannerLL.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Otto delivers this only while the fragment is registered, between onResume and onPause. The
     * loop does not stop at the first match, so the last wallet tab wins; with no wallet tab the
     * page stays unchanged.
     */
    @com.squareup.otto.Subscribe
    public void onUseWalletEvent(PaymentConstants paymentConstants) {
        if (pagerAdapter != null && pagerAdapter.getPaymentModes() != null) {
            int index = -1;
            for (int i = 0; i < pagerAdapter.getPaymentModes().size(); i++) {
                if (pagerAdapter.getPaymentModes().get(i).equals(PaymentAttempt.PaymentMode.wallet)) {
                    index = i;
                }
            }
            if (index >= 0) {

                viewPager.setCurrentItem(index);
            }
        }
    }
}
