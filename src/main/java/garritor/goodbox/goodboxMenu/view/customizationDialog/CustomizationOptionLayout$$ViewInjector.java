/*
 * Binds the title text and the option-row container of CustomizationOptionLayout by resource id,
 * and clears both again on reset.
 */
package garritor.goodbox.goodboxMenu.view.customizationDialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CustomizationOptionLayout$$ViewInjector<T extends CustomizationOptionLayout> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, and castView
    // converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.customization_option_title, "field 'customizationOptionTitle'");
    target.customizationOptionTitle = finder.castView(view, R.id.customization_option_title, "field 'customizationOptionTitle'");
    view = finder.findRequiredView(source, R.id.options_list_layout, "field 'optionsListLayout'");
    target.optionsListLayout = finder.castView(view, R.id.options_list_layout, "field 'optionsListLayout'");
  }

  /**
   * Nulls both bound fields so the target no longer holds its views.
   */
  @Override public void reset(T target) {
    target.customizationOptionTitle = null;
    target.optionsListLayout = null;
  }
}
