/*
 * Binds the ten annotated view fields of ImageShareMainActivity to views in its inflated layout,
 * and clears them again in reset. For each field, inject looks up the layout id in source and
 * casts the view to the field's type. The activity calls ButterKnife.inject right after
 * setContentView, so every id must already exist in that layout. The quoted field name passed with
 * each lookup is the text ButterKnife puts in the error it raises when a view is missing or has
 * another type.
 */
package garritor.goodbox.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ImageShareMainActivity$$ViewInjector<T extends ImageShareMainActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a missing id fails the whole injection instead of leaving one
   * field null. Assignment order does not matter because no field depends on another.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.searchView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.search_edit_text, "field 'searchView'"), R.id.search_edit_text, "field 'searchView'");
    target.backButton = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.back_button, "field 'backButton'"), R.id.back_button, "field 'backButton'");
    target.shareBtnClick = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.share_button, "field 'shareBtnClick'"), R.id.share_button, "field 'shareBtnClick'");
    target.shareButtonText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.share_button_text, "field 'shareButtonText'"), R.id.share_button_text, "field 'shareButtonText'");
    target.clearSearch = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.clear_search, "field 'clearSearch'"), R.id.clear_search, "field 'clearSearch'");
    target.searchLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'"), R.id.search_layout, "field 'searchLayout'");
    // Uses the app's R, matching the annotation on searchButtn.
    target.searchButtn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.search_button, "field 'searchButtn'"), R.id.search_button, "field 'searchButtn'");
    target.shareText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.share_text, "field 'shareText'"), R.id.share_text, "field 'shareText'");
    target.errorText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.error_text, "field 'errorText'"), R.id.error_text, "field 'errorText'");
  }

  /**
   * Sets to null the same ten fields that inject assigned, dropping the activity's view
   * references. Any later use of these fields by the activity would then hit null.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.searchView = null;
    target.backButton = null;
    target.shareBtnClick = null;
    target.shareButtonText = null;
    target.clearSearch = null;
    target.searchLayout = null;
    target.searchButtn = null;
    target.shareText = null;
    target.errorText = null;
  }
}
