/*
 * Binds each view of an OrderAddress card to its field by resource id, and clears those fields
 * again. inject looks up every view in the source with findRequiredView and then casts it to the
 * field's declared type with castView. reset sets the same eight fields to null.
 */
package garritor.goodbox.goodboxMenu.address.view.orderAddress;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

import in.goodbox.summerkingapp.R;

public class OrderAddress$$ViewInjector<T extends OrderAddress> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The single view variable is reused for each find-and-cast pair. A missing id fails here,
    // with the quoted field description in the message, instead of leaving the field null.
    View view;
    view = finder.findRequiredView(source, R.id.card_view, "field 'mBaseCV'");
    target.mBaseCV = finder.castView(view, R.id.card_view, "field 'mBaseCV'");
    view = finder.findRequiredView(source, R.id.tv_header, "field 'mHeaderTV'");
    target.mHeaderTV = finder.castView(view, R.id.tv_header, "field 'mHeaderTV'");
    view = finder.findRequiredView(source, R.id.riv_tag_icon, "field 'mIconRIV'");
    target.mIconRIV = finder.castView(view, R.id.riv_tag_icon, "field 'mIconRIV'");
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
  }

  /**
   * Must list the same fields as inject, one for one. A field bound in inject but left out here
   * keeps its view after reset.
   */
  @Override
  public void reset(T target) {
    target.mBaseCV = null;
    target.mHeaderTV = null;
    target.mIconRIV = null;
    target.mTagTV = null;
    target.mNameTV = null;
    target.mBuildingName = null;
    target.mLocalityTV = null;
    target.mLandmarkTV = null;
  }
}
