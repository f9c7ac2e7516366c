/*
 * Binds the four views of a horizontal recommended-brand cell onto the holder: base layout, image
 * container, rounded profile icon and title. Each is a required lookup cast to its field type, so
 * the layout and these ids must change together. reset nulls the same four fields.
 */
package garritor.goodbox.adapter.viewHolder;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class RecommendedHorizontalViewHolder$$ViewInjector<T extends RecommendedHorizontalViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.baseLL = finder.castView(finder.findRequiredView(source, R.id.ll_base_item, "field 'baseLL'"), R.id.ll_base_item, "field 'baseLL'");
    target.brandImageLL = finder.castView(finder.findRequiredView(source, R.id.ll_brand_image, "field 'brandImageLL'"), R.id.ll_brand_image, "field 'brandImageLL'");
    target.rivProfileIcon = finder.castView(finder.findRequiredView(source, R.id.riv_profile_icon, "field 'rivProfileIcon'"), R.id.riv_profile_icon, "field 'rivProfileIcon'");
    target.brandTitleTV = finder.castView(finder.findRequiredView(source, R.id.tv_brand_title, "field 'brandTitleTV'"), R.id.tv_brand_title, "field 'brandTitleTV'");
  }

  @Override public void reset(T target) {
    target.baseLL = null;
    target.brandImageLL = null;
    target.rivProfileIcon = null;
    target.brandTitleTV = null;
  }
}
