/*
 * Binds the add-business row's root view into AddBusinessViewHolder.parentView and nulls it on
 * reset. A missing id fails with the quoted field description.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

// Generated code from Butter Knife. Do not modify!
public class AddBusinessViewHolder$$ViewInjector<T extends AddBusinessViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent_add_business_layout, "field 'parentView'");
    target.parentView = view;
  }

  @Override public void reset(T target) {
    target.parentView = null;
  }
}
