/*
 * Shows the React Native error layout and turns a tap on its try-again area into a
 * RefreshReactNativeFragmentEvent on the application event bus. ButterKnife binds tryAgainLayout
 * in onCreateView and clears it in onDestroyView, so the click listener is set between those two
 * calls.
 */
package garritor.goodbox.reactNative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.RefreshReactNativeFragmentEvent;

public class ReactNativeExceptionFragment extends Fragment {
  @InjectView(R.id.try_again_layout) LinearLayout tryAgainLayout;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_react_native_exception, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Each tap posts a new event, and the fragment keeps no state, so repeated taps post repeated
    // events.
    tryAgainLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        BaseApplication.from(getActivity()).eventBus.post(new RefreshReactNativeFragmentEvent());
      }
    });
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Drops the reference to the destroyed view; tryAgainLayout stays null until the next
    // onCreateView.
    ButterKnife.reset(this);
  }
}
