/*
 * Binds SampleLocationChooserActivity's textView and button from a layout source by view id, and
 * nulls both again in reset(). inject() must run after the layout is set, because findRequiredView
 * fails when an id is absent; the quoted field name is used in that failure's message.
 */
package garritor.goodbox.locationchooser.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SampleLocationChooserActivity$$ViewInjector<T extends SampleLocationChooserActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.textView = finder.castView(finder.findRequiredView(source, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'");
    target.button = finder.castView(finder.findRequiredView(source, R.id.button, "field 'button'"), R.id.button, "field 'button'");
  }

  @Override public void reset(T target) {
    target.textView = null;
    target.button = null;
  }
}
