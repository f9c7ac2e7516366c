/*
 * Hosts the two login steps in a pager: page 0 is LoginDetailsFragment and page 1 is
 * LoginOtpFragment. The action bar is hidden as soon as the fragment is created. On resume and on
 * each RefreshLoginEvent, the page is chosen from the session: no stored PHONE_NUMBER selects page
 * 0, otherwise page 1. Views are bound in onCreateView and released in onDestroyView.
 */
package garritor.goodbox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.event.RefreshLoginEvent;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.view.NonSwipeAbleViewPager;

public class LoginFragmentConsumer extends BaseFragment {

    @InjectView(R.id.view_pager)
    NonSwipeAbleViewPager viewPager;

    FontManager fontProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final android.support.v7.app.ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        // Hides the bar only when one exists and is showing; a missing bar is left alone.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
        fontProvider = new FontManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_fragment_consumer, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A limit of 3 is more than the two pages, so neither page's view is destroyed when the
        // pager switches and typed input survives.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager ties both pages' lifetime to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new LoginPagerAdapter(getActivity(), getChildFragmentManager()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler ignores its argument, so null works here. This reselects the page in case
        // the stored phone changed while the fragment was paused.
        onRefreshLoginScreen(null);
    }

    @Subscribe
    public void onRefreshLoginScreen(RefreshLoginEvent event) {
        // TextUtils.isEmpty treats both a missing key, which reads as null, and an empty string as
        // no phone number.
        if (TextUtils.isEmpty(session.getString("PHONE_NUMBER", null))) {  //no phoneNumberLogin
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    public class LoginPagerAdapter extends FragmentPagerAdapter {
        Context context;

        public LoginPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int i) {
            // Any index other than 0 or 1 returns null; getCount of 2 keeps the pager from asking
            // for one.
            BaseFragment fragment = null;
            switch (i) {
                case (0): {
                    fragment = new LoginDetailsFragment();
                    break;
                }
                case (1): {
                    fragment = new LoginOtpFragment();
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
