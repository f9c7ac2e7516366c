/*
 * Binds the six SearchBar view fields to their layout ids through ButterKnife's Finder, and reset
 * nulls them again. Each lookup is a required view, and the string names the field for the failure
 * message. Four fields go through castView to check the typed class. parentLayout and dropShadow
 * are plain View, so they are assigned without a cast check.
 */
package garritor.goodbox.goodboxMenu.search.view.searchBar;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SearchBar$$ViewInjector<T extends SearchBar> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.backButtonLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.back_button_layout, "field 'backButtonLayout'"), R.id.back_button_layout, "field 'backButtonLayout'");
    target.searchEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.search_edit_text, "field 'searchEditText'"), R.id.search_edit_text, "field 'searchEditText'");
    target.dismiss = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.dismiss, "field 'dismiss'"), R.id.dismiss, "field 'dismiss'");
    target.dismissLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.dismiss_layout, "field 'dismissLayout'"), R.id.dismiss_layout, "field 'dismissLayout'");
    target.parentLayout = (View) finder.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'");
    target.dropShadow = (View) finder.findRequiredView(source, R.id.drop_shadow, "field 'dropShadow'");
  }

  /**
   * Drops the references to every bound view. After this, the fields are null until inject runs
   * again.
   */
  @Override public void reset(T target) {
    target.backButtonLayout = null;
    target.searchEditText = null;
    target.dismiss = null;
    target.dismissLayout = null;
    target.parentLayout = null;
    target.dropShadow = null;
  }
}
