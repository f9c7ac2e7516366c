/*
 * Binds the header's title and subtitle text views by resource id onto the target's fields,
 * requiring both views to be present, and clears both fields on reset.
 */
package garritor.goodbox.view;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class HeaderView$$ViewInjector<T extends garritor.goodbox.view.HeaderView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The description names the field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.header_view_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_view_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.header_view_sub_title, "field 'subTitle'");
    target.subTitle = finder.castView(view, R.id.header_view_sub_title, "field 'subTitle'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.subTitle = null;
  }
}
