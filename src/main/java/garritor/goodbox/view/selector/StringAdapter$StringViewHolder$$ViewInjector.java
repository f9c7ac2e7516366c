/*
 * Fills a StringViewHolder's value text view and divider from an inflated row, and nulls both on
 * reset. The divider is kept as a plain View, so only its lookup is required and no cast is made.
 */
package garritor.goodbox.view.selector;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class StringAdapter$StringViewHolder$$ViewInjector<T extends garritor.goodbox.view.selector.StringAdapter.StringViewHolder>
		implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_value, "field 'value'");
		target.value = (TextView) finder.castView(view, R.id.tv_value, "field 'value'");
		view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
		target.divider = view;
	}

	@Override public void reset(T target) {
		target.value = null;
		target.divider = null;
	}
}
