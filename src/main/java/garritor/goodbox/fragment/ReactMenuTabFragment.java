/*
 * Hosts a menu tab whose content is a React Native fragment loaded from a script bundle. The
 * arguments supply the user, the business and the intent URI. After the view is created,
 * loadBundle takes the bundle location from the business and uses a local copy if one exists.
 * Otherwise it downloads the bundle on a background thread, then places the content fragment in
 * the frame. Every failure path, and a Menu exception event, swaps in the exception fragment and
 * hides progress. Bus events can reload the bundle or toggle the progress layout for the Menu tab.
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

import rx.schedulers.Schedulers;

import garritor.goodbox.event.ProgressbarEvent;
import garritor.goodbox.event.ReactNativeExceptionEvent;
import garritor.goodbox.event.RefreshReactNativeFragmentEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.reactNative.ReactNativeExceptionFragment;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

public class ReactMenuTabFragment extends BaseFragment {

    @InjectView(R.id.frame_layout)
    FrameLayout frameLayout;
    @InjectView(R.id.progress_layout)
    LinearLayout progressLayout;
    Business business;
    User user;
    Context context;
    String intentUri;
    Fragment contentFragment;

    /**
     * Stores the arguments under the keys that loadArguments reads back in onCreate.
     */
    public static ReactMenuTabFragment newInstance(User user, Business business, String filePath, String intentUri) {
        ReactMenuTabFragment fragment = new ReactMenuTabFragment();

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
     * Without arguments these fields stay null, and loadBundle then needs business to be non-null.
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
        View rootView = inflater.inflate(R.layout.fragment_react_menu_tab, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstacesState) {
        super.onViewCreated(view, savedInstacesState);
        // Views are bound here rather than in onCreateView, so progressLayout exists before
        // loadBundle shows progress.
        ButterKnife.inject(this, view);
        loadBundle();
    }

    private void loadBundle() {
        // The bundle location comes from the business, and local copies are kept under the app
        // files directory in reactMenu.
        String remoteFile = business.getReactBundle();
        String parentDir = context.getFilesDir().getAbsolutePath() + "/reactMenu";
        // Local copy of the bundle is named after its remote location
        File bundleFile = new File(parentDir, FileResourceUtils.sha256Hex(remoteFile) + ".bundle");
        showProgress();
        // The checks run in order. A blank location shows error code 4, an existing local file is
        // used without any network access, and only otherwise does a download start.
        if (StringUtils.isBlank(remoteFile)) {
            showErrorFragment(4);
        } else if (bundleFile.exists()) {
            Logger.logDebug("ReactMenuTabFragment", "Load downloaded file  : " + bundleFile.getAbsolutePath());
            loadReactContent(bundleFile);
        } else {
            final long startTime = System.currentTimeMillis();
            // The download runs on a new thread and its result arrives on the main thread, bound
            // to this fragment. This lets the handlers run their fragment transactions on the UI
            // thread.
            rx.android.app.AppObservable.bindFragment(this, FileResourceUtils.downloadGzip(parentDir, remoteFile, bundleFile))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Boolean>() {
                        @Override
                        public void call(Boolean booleanValue) {
                            handleDownload(booleanValue);
                        }

                        public void handleDownload(Boolean success) {
                            Logger.logDebug("ReactMenuTabFragment", "After download : " + success + " : " + bundleFile.exists() + " time-taken = " + (System.currentTimeMillis() - startTime));
                            // Both the reported success and the file's presence are required, and
                            // missing either gives error code 1. A thrown error gives code 2
                            // instead.
                            if (success && bundleFile.exists()) {
                                loadReactContent(bundleFile);
                            } else {
                                showErrorFragment(1);
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            showErrorFragment(2);
                        }
                    });
        }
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
        if ("Menu".equals(event.getTabName())) {
            showErrorFragment(3);
        }
    }

    @Subscribe
    public void onRefreshReactNativeFragmentEvent(RefreshReactNativeFragmentEvent event) {
        // Reruns the whole lookup, so a bundle that now exists on disk is loaded without
        // downloading.
        loadBundle();
    }


    /**
     * Replaces whatever is in the frame (a content or error fragment) with a new React Native
     * fragment for the "Menu" tab. Progress stays visible here until a ProgressbarEvent or an
     * error hides it.
     */
    private void loadReactContent(File file) {
        String bundlePath = file.getAbsolutePath();
        contentFragment = ReactNativeMenuFragment.newInstance(getActivity(), "Menu", bundlePath, intentUri, user, business);
        // Allowing state loss lets a download that finishes after the state is saved still swap
        // the content. The cost is that this change is not kept if the state is later restored.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_layout, contentFragment).commitAllowingStateLoss();
    }

    public Fragment getContentFragment() {
        return contentFragment;
    }

    /**
     * The code goes only to the debug log. Every code shows the same exception fragment.
     */
    private void showErrorFragment(int errorCode) {
        Logger.logDebug("ReactMenuTabFragment", "showErrorFragment : " + errorCode);
        ReactNativeExceptionFragment fragment = new ReactNativeExceptionFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commitAllowingStateLoss();
        hideProgress();
    }

    @Subscribe
    public void onProgressbarEvent(ProgressbarEvent progressbarEvent) {
        // The tab name is matched case-insensitively here, so "menu" also toggles progress, while
        // exception events need exactly "Menu".
        if ("Menu".equalsIgnoreCase(progressbarEvent.getText())) {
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
