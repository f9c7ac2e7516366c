/*
 * Binds the location chat holder's views. After the parent injector fills the shared chat fields,
 * it looks up the location image, title text and button by resource id and casts each to its
 * field's type. It fails with the quoted field description if a view is missing. reset clears the
 * parent's fields, then these three.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

public class LocationChatViewHolder$$ViewInjector<T extends LocationChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.location_image, "field 'locationImage'");
    target.locationImage = finder.castView(view, in.goodbox.summerkingapp.R.id.location_image, "field 'locationImage'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, in.goodbox.summerkingapp.R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.button, "field 'button'");
    target.button = finder.castView(view, in.goodbox.summerkingapp.R.id.button, "field 'button'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.locationImage = null;
    target.titleText = null;
    target.button = null;
  }
}
