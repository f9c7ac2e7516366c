/*
 * Shows a wallet top-up screen with a tabbed pager of payment modes and a proceed bar that starts
 * payment in the chosen mode. Values given to newInstance go through the argument bundle, are read
 * back in onCreate, and then drive onViewCreated, which builds the adapter, the tabs and the
 * listeners. Page selection toggles the proceed bar, and tapping proceed posts a
 * PaymentStatusHolder on the application event bus. Views are bound in onCreateView and cleared in
 * onDestroyView, and bus registration spans onResume to onPause.
 */
package garritor.goodbox.nativepayment.walletPay;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.nativepayment.adapter.PaymentPagerAdapter;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.holder.PaymentResult;
import garritor.goodbox.nativepayment.holder.PaymentStatusHolder;
import garritor.goodbox.nativepayment.utils.PagerUtils;
import garritor.goodbox.view.SlidingTabLayout;
import garritor.goodbox.utility.StringUtils;

public class WalletPayFragment extends PaymentBaseFragment {
    String paymentAttemptId;
    @InjectView(R.id.tabs_strip)
    SlidingTabLayout tabsStrip;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;
    @InjectView(R.id.tv_add_money)
    TextView tvAddMoney;
    @InjectView(R.id.tv_wallet_label)
    TextView tvWalletlabel;
    @InjectView(R.id.proceed_text)
    TextView proceed;
    @InjectView(R.id.cart_bar_shadow)
    View shadow;
    @InjectView(R.id.proceed_layout)
    LinearLayout proceedLayout;
    PaymentPagerAdapter pagerAdapter;
    /**
     * Both fields are set only from the arguments in onCreate. Without arguments they stay 0.0 and
     * false, and paymentAttemptId stays null.
     */
    private double deficitAmount;
    private boolean upiEnabled;

    /**
     * Stores the values in a Bundle under the same keys that onCreate reads, so they come back if
     * the system recreates the fragment.
     */
    public static WalletPayFragment newInstance(String paymentAttemptId, double deficitAmount, boolean upiEnabled) {
        WalletPayFragment fragment = new WalletPayFragment();
        Bundle args = new Bundle();
        args.putString("paymentAttemptId", paymentAttemptId);
        args.putDouble("deficitAmount",deficitAmount);
        args.putBoolean("upiEnabled",upiEnabled);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            paymentAttemptId = arguments.getString("paymentAttemptId");
            deficitAmount = arguments.getDouble("deficitAmount");
            upiEnabled = arguments.getBoolean("upiEnabled",false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wallet_pay_fragment, null);
        // Must run after inflation, because it looks up each annotated id inside v. The fields
        // stay null until it runs.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvAddMoney.setTypeface(fontManager.getNormalTypefaceAlt());
        tvWalletlabel.setTypeface(fontManager.getNormalTypefaceAlt());
        proceed.setTypeface(fontManager.getNormalTypefaceAlt());
        pagerAdapter = new PaymentPagerAdapter(getActivity(), getChildFragmentManager(),
                paymentAttemptId, new PaymentPagerAdapter.PaymentModeListener() {
            @Override
            public void onReset() {
            }
        }, true);
        // Card and net banking pages are always added. The UPI page is added only when upiEnabled
        // is true, and PagerUtils.attachAdapter is called only in that case.
        pagerAdapter.addCardAndNetBanking();
        if(upiEnabled){
            pagerAdapter.addUpi();
            PagerUtils.attachAdapter(viewPager,pagerAdapter);
        }
        // deficitAmount is a double joined to the text as is, so 150 shows as "Add ₹ 150.0 to".
        tvAddMoney.setText("Add ₹ " + deficitAmount + " to");
        // Keeps pages up to two positions on either side of the current one alive, so moving
        // between nearby tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The proceed bar and its shadow are shown on every non-UPI page. On the UPI page
                // they are shown only when a non-blank vpa is stored in the tracker.
                if(pagerAdapter.modeAt(position).equals(PaymentAttempt.PaymentMode.upi)){
                    // On the UPI tab the proceed bar is hidden until a VPA has been saved
                    String vpa = tracker.getString("vpa", null);
                    if(StringUtils.isBlank(vpa)){
                        proceedLayout.setVisibility(View.GONE);
                        shadow.setVisibility(View.GONE);
                    }else {
                        shadow.setVisibility(View.VISIBLE);
                        proceedLayout.setVisibility(View.VISIBLE);
                    }
                    // Posted with false on every selection of the UPI page, whether or not a vpa
                    // is stored.
                    PaymentApplication.from(getContext()).eventBus.post(new PaymentResult(false));

                }else{
                    shadow.setVisibility(View.VISIBLE);
                    proceedLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter, so the strip is linked to a pager that already has its adapter,
        // starting from the current item.
        tabsStrip.setViewPager(viewPager, viewPager.getCurrentItem());
        tabsStrip.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.parseColor("#DA4336");
            }

            @Override
            public int getDividerColor(int position) {
                return ContextCompat.getColor(getActivity(), android.R.color.transparent);
            }
        });
        PagerUtils.setupPagerStyle(viewPager);

        // The mode is read from the pager's position at tap time, so it matches whichever page is
        // showing when proceed is pressed.
        proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewPager.getCurrentItem();
                PaymentAttempt.PaymentMode paymentModeAtPosition = pagerAdapter.modeAt(position);
                PaymentApplication.from(getContext()).eventBus.post(new PaymentStatusHolder(paymentModeAtPosition));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the fragment is on the event bus only while it
        // is resumed.
        PaymentApplication.getInstance().eventBus.register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        PaymentApplication.getInstance().eventBus.unregister(this);
    }


}
