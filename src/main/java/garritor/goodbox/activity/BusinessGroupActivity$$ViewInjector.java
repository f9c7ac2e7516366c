/*
 * Binds the toolbar and its drop-shadow view from the inflated layout onto BusinessGroupActivity's
 * fields, and reset clears both again.
 */
package garritor.goodbox.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BusinessGroupActivity$$ViewInjector<T extends garritor.goodbox.activity.BusinessGroupActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing; the shadow is kept
    // as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_drop_shadow, "field 'toolbarDropShadow'");
    target.toolbarDropShadow = view;
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.toolbarDropShadow = null;
  }
}
