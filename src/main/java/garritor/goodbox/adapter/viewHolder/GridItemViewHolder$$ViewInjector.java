/*
 * Binds the three GridItemViewHolder fields to the views with ids ll_grid_item, iv_icon_grid_item
 * and tv_title_grid_item inside the source, casting each to its field's type and throwing if one
 * is missing; reset sets all three back to null.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class GridItemViewHolder$$ViewInjector<T extends GridItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_grid_item, "field 'baseLL'");
    target.baseLL = finder.castView(view, R.id.ll_grid_item, "field 'baseLL'");
    view = finder.findRequiredView(source, R.id.iv_icon_grid_item, "field 'iconIV'");
    target.iconIV = finder.castView(view, R.id.iv_icon_grid_item, "field 'iconIV'");
    view = finder.findRequiredView(source, R.id.tv_title_grid_item, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.tv_title_grid_item, "field 'titleTV'");
  }

  @Override public void reset(T target) {
    target.baseLL = null;
    target.iconIV = null;
    target.titleTV = null;
  }
}
