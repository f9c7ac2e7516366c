/*
 * Payment history for one business, in one of two layouts. A null business, or one with points
 * enabled, gets a tabbed pager driven by the tab strip. Any other business gets a web view of the
 * history URL in a frame. The launch intent carries the business and the starting tab. On resume
 * the screen posts an action-bar event to the event bus, and its own subscriber applies that
 * event.
 */
package garritor.goodbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.adapter.PaymentsPagerAdapter;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.fragment.PaymentsHistoryWebViewFragment;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.ChatSlidingTabLayout;
import garritor.goodbox.view.CustomViewPager;

public class ConsumerPaymentHistoryActivity extends BaseActivity {

    @InjectView(R.id.view_pager)
    CustomViewPager mViewPager;
    @InjectView(R.id.tabs_strip)
    ChatSlidingTabLayout mTabStrip;
    @InjectView(R.id.frame_layout)
    FrameLayout mFrameLayout;
    PaymentsPagerAdapter pagerAdapter;
    Business business;
    String businessId = null;
    /**
     * Which pager tab opens first; it is used only in the tabbed layout.
     */
    int firstTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_payment_history);
        ButterKnife.inject(this);
        // Expects the extras bundle written by createIntent, with the business under "business"
        // and the tab under "firstTab".
        Bundle bundle = getIntent().getExtras();
        business = (Business)bundle.getParcelable("business");
        firstTabIndex = bundle.getInt("firstTab", 0);
        // businessId stays null when no business was passed, and is then handed to the pager
        // adapter as null.
        if(business != null) {
            businessId = business.getSupplierLoggedInId();
        }
        // Builds whichever content layout fits the business.
        handleBackNavigation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static void start(Context ctx, Business business) {
        // Always starts on tab 0.
        ctx.startActivity(createIntent(ctx, business, 0));
    }
    
    public static Intent createIntent(Context ctx, Business business, int firstTab) {
    	Intent intent = new Intent(ctx, ConsumerPaymentHistoryActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putParcelable("business", business);
    	bundle.putInt("firstTab", firstTab);
    	intent.putExtras(bundle);
        return intent;
    }

    protected void handleBackNavigation() {
        // A null business takes the tab branch. For example, a business with points disabled and
        // supplier id "42" takes the else branch and loads paymentHistoryUrl + "?id=42".
        if(business == null || business.isPointsEnabled()) {
            mFrameLayout.setVisibility(View.GONE);
            mTabStrip.setCustomTabColorizer(new ChatSlidingTabLayout.TabColorizer() {

                        @Override
                        public int getIndicatorColor (int position){
                            return getActivity().getResources().getColor(R.color.red_e55d5d);
                        }

                        @Override
                        public int getDividerColor(int position) {
                            return getActivity().getResources().getColor(android.R.color.transparent);
                        }
            });
            // Each tab is inflated from tab_text_category, with its title and unread-count text
            // ids, and styled through a FontManager.
            mTabStrip.setCustomTabView(R.layout.tab_text_category, in.goodbox.summerkingapp.R.id.text, R.id.unread_text, new FontManager(getApplicationContext()));
            pagerAdapter = new PaymentsPagerAdapter(getSupportFragmentManager(), businessId);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setPagingEnabled(true);
            // Keeps one page on each side of the current one alive while swiping.
            mViewPager.setOffscreenPageLimit(1);
            // The pager is moved to the starting tab before the strip is attached, so both show
            // the same tab from the start.
            mViewPager.setCurrentItem(firstTabIndex);
            mTabStrip.setViewPager(mViewPager, firstTabIndex);
        }
        else {
            mFrameLayout.setVisibility(View.VISIBLE);
            PaymentsHistoryWebViewFragment fragment = PaymentsHistoryWebViewFragment.newInstance(AppConfig2.paymentHistoryUrl + "?id=" + businessId);
            // replace leaves only this fragment in the frame. commit runs asynchronously, after
            // this method returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing or blank configured menu name falls back to "History".
        String name = preferences.getString("menuNameGbPayments", null);
        if(StringUtils.isBlank(name))  name = "History";
        eventBus.post(new ActionBarTextChangeEvent(name, null, false, false, false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent event) {
        invalidateOptionsMenu();
        applyActionBarConfig(event);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    public void hideTabStrip() {
        // The null checks let these be called even when the strip was never injected.
        if(mTabStrip != null)
            mTabStrip.setVisibility(View.GONE);
    }

    public void showTabStrip() {
        if(mTabStrip != null)
            mTabStrip.setVisibility(View.VISIBLE);
    }

    public void showActionBar() {
        android.support.v7.app.ActionBar sab = getSupportActionBar();
        if(sab != null) {
            // Turns on animation so that show and hide slide instead of switching at once.
            sab.setShowHideAnimationEnabled(true);
            sab.show();
        }
    }

    public void hideActionBar() {
        android.support.v7.app.ActionBar sab = getSupportActionBar();
        if(sab != null) {
            sab.setShowHideAnimationEnabled(true);
            sab.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
