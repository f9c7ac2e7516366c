/*
 * Shows history sync progress on a determinate bar and warns while the device is offline. Views
 * are bound in onCreateView and released in onDestroyView. The bar's max is set once the view
 * exists, and each HistoryProgressEvent from the event bus sets its position. On resume it may
 * announce that sync has started, and it checks connectivity at once rather than waiting for a
 * NetworkChangedEvent.
 */
package garritor.goodbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.event.HistoryProgressEvent;
import garritor.goodbox.event.HistorySyncStarted;
import garritor.goodbox.event.NetworkChangedEvent;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.SnackbarUtils;

public class IntermediateFragment extends BaseFragment {

    @InjectView(R.id.progressDeterminate)
    ProgressBar progressDeterminate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intermediate, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Event values are read against this max of 100, so a value of 40 fills 40 percent;
        // ProgressBar clamps values outside 0 to 100.
        progressDeterminate.setMax(100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sync start is posted only when this session flag is true; a missing key counts as
        // false.
        if (session.getBoolean("isInterMediateComplete", false)) {
            eventBus.post(new HistorySyncStarted());
        }
        // The handler never reads its argument, so passing null reuses it to show or clear the
        // banner for the current network state.
        onNetworkChangedEvent(null);
    }

    @Subscribe
    public void onNetworkChangedEvent(NetworkChangedEvent e) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            SnackbarUtils.showPersistent(getActivity(), "No connection. Please Enable Internet access to continue",
                    de.keyboardsurfer.android.widget.crouton.Style.ALERT);
        } else {
            de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
        }
    }

    @Subscribe
    public void onHistoryProgressEvent(HistoryProgressEvent event) {
        progressDeterminate.setProgress(event.getValue());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The offline banner is persistent, so it is cancelled here; otherwise it would stay on
        // screen after the view is gone.
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
        ButterKnife.reset(this);
    }

}
