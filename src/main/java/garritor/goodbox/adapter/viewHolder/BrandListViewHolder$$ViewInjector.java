/*
 * Binds the brand row's base container, image container, icon and title into BrandListViewHolder's
 * public fields, casting each to LinearLayout, ImageView or TextView, and nulls all four on reset.
 * findRequiredView and castView fail with the quoted field description if an id is missing or the
 * view has another type. The layout must therefore contain all four ids.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

// Generated code from Butter Knife. Do not modify!
public class BrandListViewHolder$$ViewInjector<T extends BrandListViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_base_item, "field 'baseLL'");
    target.baseLL = (LinearLayout) finder.castView(view, R.id.ll_base_item, "field 'baseLL'");
    view = finder.findRequiredView(source, R.id.ll_brand_image, "field 'brandImageLL'");
    target.brandImageLL = (LinearLayout) finder.castView(view, R.id.ll_brand_image, "field 'brandImageLL'");
    view = finder.findRequiredView(source, R.id.iv_icon_item, "field 'iconIV'");
    target.iconIV = (ImageView) finder.castView(view, R.id.iv_icon_item, "field 'iconIV'");
    view = finder.findRequiredView(source, R.id.tv_brand_title, "field 'brandTitleTV'");
    target.brandTitleTV = (TextView) finder.castView(view, R.id.tv_brand_title, "field 'brandTitleTV'");
  }

  @Override public void reset(T target) {
    target.baseLL = null;
    target.brandImageLL = null;
    target.iconIV = null;
    target.brandTitleTV = null;
  }
}
