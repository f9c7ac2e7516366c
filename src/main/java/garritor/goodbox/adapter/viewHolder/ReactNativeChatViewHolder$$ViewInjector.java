/*
 * Binds four views of the React chat card onto a ReactNativeChatViewHolder after the base chat
 * injector has bound the shared chat views, and clears them on reset after the base reset. Each
 * lookup is required, so a layout without one of these ids makes inject fail.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.react.ReactRootView;

import in.goodbox.summerkingapp.R;

public class ReactNativeChatViewHolder$$ViewInjector<T extends ReactNativeChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    target.reactErrorLayout = finder.findRequiredView(source, R.id.react_error_layout, "field 'reactErrorLayout'");
    target.refreshReactLayout = finder.findRequiredView(source, R.id.refresh_react_layout, "field 'refreshReactLayout'");
    target.loadingPlaceHolderLayout = finder.findRequiredView(source, R.id.loading_place_holder, "field 'loadingPlaceHolderLayout'");
    // Only reactRootView is cast, because it is the one field declared as ReactRootView; the other
    // three are plain View fields.
    target.reactRootView = finder.castView(finder.findRequiredView(source, R.id.react_root_view, "field 'reactRootView'"), R.id.react_root_view, "field 'reactRootView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.reactErrorLayout = null;
    target.refreshReactLayout = null;
    target.loadingPlaceHolderLayout = null;
    target.reactRootView = null;
  }
}
