/*
 * Looks up the ten views of an address list row by resource id, stores each in the matching public
 * field of an AddressViewHolder, and clears them again on reset. Each view goes through
 * findRequiredView and then castView. A missing id or a view of the wrong type therefore fails
 * during binding, with the field's name in the message, rather than later when the field is used.
 */
package garritor.goodbox.goodboxMenu.address.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

/**
 * The bound on T lets this injector also fill subclasses of AddressViewHolder.
 */
public class AddressViewHolder$$ViewInjector<T extends AddressViewHolder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_base_address, "field 'mBaseLL'");
    target.mBaseLL = finder.castView(view, R.id.ll_base_address, "field 'mBaseLL'");
    view = finder.findRequiredView(source, R.id.iv_tag_icon, "field 'mIconIV'");
    target.mIconIV = finder.castView(view, R.id.iv_tag_icon, "field 'mIconIV'");
    view = finder.findRequiredView(source, R.id.tv_tag_name, "field 'mTagTV'");
    target.mTagTV = finder.castView(view, R.id.tv_tag_name, "field 'mTagTV'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mNameTV'");
    target.mNameTV = finder.castView(view, R.id.tv_name, "field 'mNameTV'");
    view = finder.findRequiredView(source, R.id.tv_building_name, "field 'mBuildingName'");
    target.mBuildingName = finder.castView(view, R.id.tv_building_name, "field 'mBuildingName'");
    view = finder.findRequiredView(source, R.id.tv_locality, "field 'mLocalityTV'");
    target.mLocalityTV = finder.castView(view, R.id.tv_locality, "field 'mLocalityTV'");
    view = finder.findRequiredView(source, R.id.tv_landmark, "field 'mLandmarkTV'");
    target.mLandmarkTV = finder.castView(view, R.id.tv_landmark, "field 'mLandmarkTV'");
    view = finder.findRequiredView(source, R.id.btn_edit, "field 'mEditBtn'");
    target.mEditBtn = finder.castView(view, R.id.btn_edit, "field 'mEditBtn'");
    // The tick container and the tick image are looked up separately, so the row layout must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.rl_address_tick, "field 'mAddressRL'");
    target.mAddressRL = finder.castView(view, R.id.rl_address_tick, "field 'mAddressRL'");
    view = finder.findRequiredView(source, R.id.iv_address_tick, "field 'mTickIV'");
    target.mTickIV = finder.castView(view, R.id.iv_address_tick, "field 'mTickIV'");
  }

  /**
   * Drops every reference that inject set. The fields must stay in step with inject, or a view
   * outlives reset.
   */
  @Override
  public void reset(T target) {
    target.mBaseLL = null;
    target.mIconIV = null;
    target.mTagTV = null;
    target.mNameTV = null;
    target.mBuildingName = null;
    target.mLocalityTV = null;
    target.mLandmarkTV = null;
    target.mEditBtn = null;
    target.mAddressRL = null;
    target.mTickIV = null;
  }
}
