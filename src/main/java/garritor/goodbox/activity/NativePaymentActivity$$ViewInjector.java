/*
 * Binds five views of NativePaymentActivity's layout to its fields and clears them again. inject
 * looks each id up through the ButterKnife finder, which fails when a required view is absent,
 * then casts the view to the field's type and assigns it. reset nulls the same fields so the
 * activity stops holding the views.
 */
package garritor.goodbox.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class NativePaymentActivity$$ViewInjector<T extends NativePaymentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used in the finder's error message when the id is missing or
    // the cast fails.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'title'");
    target.title = finder.castView(view, R.id.iv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.iv_subtitle, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.iv_powered_by_goodbox, "field 'poweredByGoodbox'");
    target.poweredByGoodbox = finder.castView(view, R.id.iv_powered_by_goodbox, "field 'poweredByGoodbox'");
    view = finder.findRequiredView(source, R.id.iv_back_icon, "field 'backIcon'");
    target.backIcon = finder.castView(view, R.id.iv_back_icon, "field 'backIcon'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.title = null;
    target.subtitle = null;
    target.poweredByGoodbox = null;
    target.backIcon = null;
  }
}
