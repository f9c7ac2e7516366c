/*
 * Hosts the profile tab as a React Native fragment. After the view is created, loadContent shows
 * progress, asks FileResourceUtils for the local bundle file and hands it to loadReactContent.
 * When that file is missing, loadReactContent falls back to a packaged bundle. The chosen path is
 * kept in bundlePath, so that only exception events for this bundle and the Profile tab swap in
 * the exception fragment. Bus events can reload the content or toggle progress for the Profile
 * tab.
 */
package garritor.goodbox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import java.io.File;

import garritor.goodbox.event.ProgressbarEvent;
import garritor.goodbox.event.ReactNativeExceptionEvent;
import garritor.goodbox.event.RefreshReactNativeFragmentEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.reactNative.ReactNativeExceptionFragment;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.Logger;

public class ReactProfileTabFragment extends BaseFragment {

    @InjectView(R.id.frame_layout)
    FrameLayout frameLayout;
    @InjectView(R.id.progress_layout)
    LinearLayout progressLayout;
    Business business;
    User user;
    Context context;
    String intentUri;
    Fragment contentFragment;
    String bundlePath;

    public static ReactProfileTabFragment newInstance(User user, Business business, String filePath, String intentUri) {
        ReactProfileTabFragment fragment = new ReactProfileTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intentUri", intentUri);
        bundle.putParcelable("garritor.chatclient.activity.extra.targetUserId", user);
        bundle.putParcelable("TARGET_BUSINESS", business);
        bundle.putString("filePath", filePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstnaceState) {
        super.onCreate(savedInstnaceState);
        loadArguments();
    }

    /**
     * Arguments are optional. Without them, user, business and intentUri stay null and are passed
     * on as null.
     */
    private void loadArguments() {
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = bundle.getParcelable("garritor.chatclient.activity.extra.targetUserId");
            business = bundle.getParcelable("TARGET_BUSINESS");
            intentUri = bundle.getString("intentUri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_react_profile_tab, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstacesState) {
        super.onViewCreated(view, savedInstacesState);
        // Binds the views before loadContent, so showProgress finds progressLayout.
        ButterKnife.inject(this, view);
        loadContent();
    }

    private void loadContent() {
        showProgress();
        // Nothing is downloaded here. A null or missing file goes to the fallback in
        // loadReactContent.
        File bundleFile = FileResourceUtils.getBundleFile(getContext());
        loadReactContent(bundleFile);
    }

    private void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onReactNativeExceptionEvent(ReactNativeExceptionEvent event) {
        // bundlePath is null until the first load, so earlier exception events are ignored. After
        // a fallback it holds the asset path, which the event must match exactly.
        if (bundlePath != null && bundlePath.equals(event.getBundlePath()) && "Profile".equals(event.getTabName())) {
            showErrorFragment(3);
        }
    }

    @Subscribe
    public void onRefreshReactNativeFragmentEvent(RefreshReactNativeFragmentEvent event) {
        // Rebuilds the content fragment from the current bundle file, which may differ from the
        // one loaded earlier.
        loadContent();
    }

    private void loadReactContent(File file) {
        // Fall back to the bundle shipped in the assets
        if (file != null && file.exists()) {
            bundlePath = file.getAbsolutePath();
        } else {
            bundlePath = "assets://main.bundle";
        }
        contentFragment = ReactNativeMenuFragment.newInstance(getActivity(), "Profile", bundlePath, intentUri, user, business);
        // Replaces the frame's current child, whether content or error, without hiding progress.
        // The commit goes through even after the state is saved.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_layout, contentFragment).commitAllowingStateLoss();
    }

    public Fragment getContentFragment() {
        return contentFragment;
    }

    /**
     * The code is only logged. Every code shows the same exception fragment and hides progress.
     */
    private void showErrorFragment(int errorCode) {
        Logger.logDebug("ReactProfileTabFragment", "showErrorFragment : " + errorCode);
        ReactNativeExceptionFragment fragment = new ReactNativeExceptionFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commitAllowingStateLoss();
        hideProgress();
    }

    @Subscribe
    public void onProgressbarEvent(ProgressbarEvent progressbarEvent) {
        // The tab name is matched case-insensitively, so "profile" also toggles progress here,
        // while exception events require exactly "Profile".
        if ("Profile".equalsIgnoreCase(progressbarEvent.getText())) {
            if (progressbarEvent.getFlag()) {
                showProgress();
            } else {
                hideProgress();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
