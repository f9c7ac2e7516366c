/*
 * Binds the five widgets of one option row onto a CustomizationOptionLayout.ViewHolder by resource
 * id. CustomizationOptionLayout makes one holder per inflated row, and the holder's constructor
 * calls ButterKnife.inject, which runs this binding.
 */
package garritor.goodbox.goodboxMenu.view.customizationDialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CustomizationOptionLayout$ViewHolder$$ViewInjector<T extends CustomizationOptionLayout.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. A row layout missing any of these ids makes binding fail with a
    // message naming the field, instead of leaving a null that would only surface when
    // setCustomizationOption fills the row.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.extra_price, "field 'extraPrice'");
    target.extraPrice = finder.castView(view, R.id.extra_price, "field 'extraPrice'");
    view = finder.findRequiredView(source, R.id.radio_button, "field 'radioButton'");
    target.radioButton = finder.castView(view, R.id.radio_button, "field 'radioButton'");
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.customization_option_row_parent, "field 'customizationOptionRowParent'");
    target.customizationOptionRowParent = finder.castView(view, R.id.customization_option_row_parent, "field 'customizationOptionRowParent'");
  }

  /**
   * Drops every widget reference the holder kept.
   */
  @Override public void reset(T target) {
    target.name = null;
    target.extraPrice = null;
    target.radioButton = null;
    target.checkBox = null;
    target.customizationOptionRowParent = null;
  }
}
