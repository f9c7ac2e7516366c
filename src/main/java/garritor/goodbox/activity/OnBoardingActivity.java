/*
 * A base screen for onboarding that pages through fragments in a ViewPager, with Skip, Next and
 * Done buttons and an optional dot indicator. Subclasses add pages with addFragment from inside
 * handleNotificationAction and handle the skip and done actions. onCreate builds the views and the
 * adapter, calls the subclass hook, and only then counts the pages. Page changes update the button
 * visibility from that count and from the skipEnabled and doneEnabled flags.
 */
package garritor.goodbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import java.util.List;
import java.util.Vector;

import garritor.goodbox.adapter.FragmentListPagerAdapter;
import garritor.goodbox.utils.AnimatedPageTransformer;
import garritor.goodbox.utils.DotIndicatorController;
import garritor.goodbox.utils.IndicatorController;

public abstract class OnBoardingActivity extends BaseActivity {
    private IndicatorController pageIndicator;
    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new Vector<Fragment>();
    private int pageCount;
    private Vibrator vibrator;
    /**
     * Clicks vibrate only when this is true, for vibrateDuration milliseconds.
     */
    private boolean vibrateOnClick = false;
    private int vibrateDuration = 20;
    private boolean skipEnabled = true;
    private boolean doneEnabled = true;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goodbox_app_on_board_base);
        final TextView skipButton = (TextView) findViewById(R.id.skip);
        final ImageView nextButton = (ImageView) findViewById(R.id.next);
        final TextView doneButton = (TextView) findViewById(R.id.done);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateOnClick) {
                    vibrator.vibrate(vibrateDuration);
                }
                onSkip();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateOnClick) {
                    vibrator.vibrate(vibrateDuration);
                }
                // ViewPager clamps the index, so pressing Next on the last page leaves it where it
                // is.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrateOnClick) {
                    vibrator.vibrate(vibrateDuration);
                }
                onDone();
            }
        });

        pagerAdapter = new FragmentListPagerAdapter(super.getSupportFragmentManager(), fragments);
        this.viewPager = (ViewPager) findViewById(R.id.app_onboard_view_pager);
        this.viewPager.setAdapter(pagerAdapter);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                // The indicator exists only when setupIndicator ran, which happens when the page
                // count is not 1, so single-page flows skip it.
                if (OnBoardingActivity.this.pageCount > 1) {
                    OnBoardingActivity.this.pageIndicator.setCurrentPage(i);
                }
                // Example with three pages: pages 0 and 1 show Skip and Next; page 2 hides both
                // and shows Done, or leaves its space empty when doneEnabled is false.
                if (i == pageCount - 1) {
                    skipButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.GONE);
                    if (doneEnabled) {
                        doneButton.setVisibility(View.VISIBLE);
                    } else {
                        doneButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                }
                // This check comes last so a disabled Skip stays hidden even on the pages that
                // just made it visible.
                if (!skipEnabled) {
                    skipButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Subclasses add their pages here; this has to come after pagerAdapter exists, because
        // addFragment notifies it, and before pageCount is read.
        handleNotificationAction(savedInstanceState);

        pageCount = fragments.size();
        // With a single page the Done button shows at once, because onPageSelected may never fire
        // to show it.
        if (pageCount == 1) {
            nextButton.setVisibility(View.GONE);
            if (doneEnabled) {
                doneButton.setVisibility(View.VISIBLE);
            }
        } else {
            setupIndicator();
        }

    }

    /**
     * Updated in onPageSelected; it starts at 0 before any page change is reported.
     */
    int currentPage;

    public int handleBackNavigation() {
        return currentPage;
    }

    private void setupIndicator() {
        if (pageIndicator == null) {
            pageIndicator = new DotIndicatorController();
        }
        FrameLayout indicatorContainer = (FrameLayout) findViewById(R.id.indicator_container);
        indicatorContainer.addView(pageIndicator.createView(this));
        // Uses the pageCount set in onCreate, so pages added after onCreate are not reflected in
        // the dot count.
        pageIndicator.setCount(pageCount);
    }

    public abstract void handleNotificationAction(Bundle savedInstanceState);

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
        this.pagerAdapter.notifyDataSetChanged();
    }

    public abstract void onSkip();

    public abstract void onDone();

    /**
     * Also stored for onPageSelected, which hides Skip again on each later page change.
     */
    public void setSkipEnabled(boolean val) {
        this.skipEnabled = val;
        if (!val) {
            TextView skipButton = (TextView) findViewById(R.id.skip);
            skipButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When disabled, Done is hidden right away here, and onPageSelected keeps it invisible on the
     * last page.
     */
    public void setDoneEnabled(boolean val) {
        this.doneEnabled = val;
        if (!val) {
            TextView doneButton = (TextView) findViewById(R.id.done);
            doneButton.setVisibility(View.GONE);
        }
    }

    public void applyPageTransformer() {
        this.viewPager.setPageTransformer(true, new AnimatedPageTransformer(AnimatedPageTransformer.TransitionType.FLOW));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Enter or gamepad A behaves like Next, and calls onDone on the last page; the page
            // count comes from the adapter, not from pageCount.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                ViewPager pager = (ViewPager) findViewById(R.id.app_onboard_view_pager);
                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                    this.onDone();
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
