/*
 * Binds the nine views of a vertical recommended-business row onto RecommendedVerticalViewHolder:
 * base layout, profile icon, business name, new tag, locality container and text, category text,
 * and the favourite icon with its container. Each is a required lookup cast to its field's
 * declared type. A missing id, or a view of another class, makes inject fail with a message naming
 * the field.
 */
package garritor.goodbox.adapter.viewHolder;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class RecommendedVerticalViewHolder$$ViewInjector<T extends RecommendedVerticalViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.rlBase = finder.castView(finder.findRequiredView(source, R.id.rl_base_business_item, "field 'rlBase'"), R.id.rl_base_business_item, "field 'rlBase'");
    target.rivProfileIcon = finder.castView(finder.findRequiredView(source, R.id.riv_profile_icon, "field 'rivProfileIcon'"), R.id.riv_profile_icon, "field 'rivProfileIcon'");
    target.tvBusinessName = finder.castView(finder.findRequiredView(source, R.id.tv_business_name, "field 'tvBusinessName'"), R.id.tv_business_name, "field 'tvBusinessName'");
    target.llNewTag = finder.castView(finder.findRequiredView(source, R.id.ll_tag_new, "field 'llNewTag'"), R.id.ll_tag_new, "field 'llNewTag'");
    target.llLocality = finder.castView(finder.findRequiredView(source, R.id.ll_locality, "field 'llLocality'"), R.id.ll_locality, "field 'llLocality'");
    target.tvLocality = finder.castView(finder.findRequiredView(source, R.id.tv_locality, "field 'tvLocality'"), R.id.tv_locality, "field 'tvLocality'");
    target.tvCategory = finder.castView(finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'"), R.id.tv_category, "field 'tvCategory'");
    target.llFavIconContainer = finder.castView(finder.findRequiredView(source, R.id.ll_fav_icon_container, "field 'llFavIconContainer'"), R.id.ll_fav_icon_container, "field 'llFavIconContainer'");
    target.ivFavIcon = finder.castView(finder.findRequiredView(source, R.id.iv_fav_icon, "field 'ivFavIcon'"), R.id.iv_fav_icon, "field 'ivFavIcon'");
  }

  /**
   * Nulls exactly the nine views inject set, so the holder keeps no reference to the old row's
   * views; businessId, favIconState and localityName are left untouched.
   */
  @Override public void reset(T target) {
    target.rlBase = null;
    target.rivProfileIcon = null;
    target.tvBusinessName = null;
    target.llNewTag = null;
    target.llLocality = null;
    target.tvLocality = null;
    target.tvCategory = null;
    target.llFavIconContainer = null;
    target.ivFavIcon = null;
  }
}
