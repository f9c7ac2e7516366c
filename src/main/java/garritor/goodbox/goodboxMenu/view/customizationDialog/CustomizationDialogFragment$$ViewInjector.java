/*
 * Binds the eight view fields a CustomizationDialogFragment uses, looking each one up by id in the
 * given source, the fragment's inflated root, and casting it to the field's type. On reset it
 * nulls the same eight fields.
 */
package garritor.goodbox.goodboxMenu.view.customizationDialog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CustomizationDialogFragment$$ViewInjector<T extends CustomizationDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so binding throws an exception naming the field if the inflated
   * layout lacks any of these ids. This runs in onCreateView, before onViewCreated reads the
   * fields.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll_linear_layout, "field 'scrollLinearLayout'");
    target.scrollLinearLayout = finder.castView(view, R.id.scroll_linear_layout, "field 'scrollLinearLayout'");
    view = finder.findRequiredView(source, R.id.customization_title, "field 'customizationTitle'");
    target.customizationTitle = finder.castView(view, R.id.customization_title, "field 'customizationTitle'");
    view = finder.findRequiredView(source, R.id.calculation_text, "field 'calculationText'");
    target.calculationText = finder.castView(view, R.id.calculation_text, "field 'calculationText'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.cancel_button, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.ok_button, "field 'okButton'");
    target.okButton = finder.castView(view, R.id.ok_button, "field 'okButton'");
    // The scroll view and the special-instructions layout are bound so the fragment can swap their
    // visibility when moving between the option list and the instructions page.
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.special_instructions_edit_text, "field 'specialInstructionsEditText'");
    target.specialInstructionsEditText = finder.castView(view, R.id.special_instructions_edit_text, "field 'specialInstructionsEditText'");
    view = finder.findRequiredView(source, R.id.special_instructions_layout, "field 'specialInstructionsLayout'");
    target.specialInstructionsLayout = finder.castView(view, R.id.special_instructions_layout, "field 'specialInstructionsLayout'");
  }

  /**
   * Called from the fragment's onDestroyView, so the fragment keeps no references to destroyed
   * views.
   */
  @Override public void reset(T target) {
    target.scrollLinearLayout = null;
    target.customizationTitle = null;
    target.calculationText = null;
    target.cancelButton = null;
    target.okButton = null;
    target.scrollView = null;
    target.specialInstructionsEditText = null;
    target.specialInstructionsLayout = null;
  }
}
