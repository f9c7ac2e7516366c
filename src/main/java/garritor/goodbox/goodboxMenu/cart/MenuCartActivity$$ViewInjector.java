/*
 * Binds each view field of the cart activity to the view with the matching resource ID, and clears
 * those same fields again. `inject` looks up each ID in `source` and casts the view to the field's
 * type, with the target activity receiving the results. `reset` nulls the same fields, so it
 * belongs after `inject` once the views should no longer be held. Both methods cover the identical
 * set of fields, so a field added to one must be added to the other.
 */
package garritor.goodbox.goodboxMenu.cart;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class MenuCartActivity$$ViewInjector<T extends MenuCartActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs once per binding, from `ButterKnife.inject(this)` in `onCreate`. `findRequiredView` fails
   * with an exception when the ID is absent from the layout; the quoted field description is the
   * text that exception reports. `castView` fails when the view isn't the field's declared type.
   * So every ID listed here must exist in the inflated layout with a compatible view class.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Every line follows the same pattern: look up by ID, cast to the field type, assign to the
    // activity field of the same name.
    target.orderTypeChooser = finder.castView(finder.findRequiredView(source, R.id.order_type_chooser, "field 'orderTypeChooser'"), R.id.order_type_chooser, "field 'orderTypeChooser'");
    target.orderSummary = finder.castView(finder.findRequiredView(source, R.id.order_summary, "field 'orderSummary'"), R.id.order_summary, "field 'orderSummary'");
    target.orderAmountSummary = finder.castView(finder.findRequiredView(source, R.id.order_amount_summary, "field 'orderAmountSummary'"), R.id.order_amount_summary, "field 'orderAmountSummary'");
    target.specialInstructionsEditText = finder.castView(finder.findRequiredView(source, R.id.special_instructions_edit_text, "field 'specialInstructionsEditText'"), R.id.special_instructions_edit_text, "field 'specialInstructionsEditText'");
    target.specialInstructionsLayout = finder.castView(finder.findRequiredView(source, R.id.special_instructions_layout, "field 'specialInstructionsLayout'"), R.id.special_instructions_layout, "field 'specialInstructionsLayout'");
    target.specialMessageText = finder.castView(finder.findRequiredView(source, R.id.special_message_text, "field 'specialMessageText'"), R.id.special_message_text, "field 'specialMessageText'");
    target.specialMessageLayout = finder.castView(finder.findRequiredView(source, R.id.special_message_layout, "field 'specialMessageLayout'"), R.id.special_message_layout, "field 'specialMessageLayout'");
    target.cartToolBar = finder.castView(finder.findRequiredView(source, R.id.cart_tool_bar, "field 'cartToolBar'"), R.id.cart_tool_bar, "field 'cartToolBar'");
    target.cartScrollView = finder.castView(finder.findRequiredView(source, R.id.cart_scroll_view, "field 'cartScrollView'"), R.id.cart_scroll_view, "field 'cartScrollView'");
    target.nextLayout = finder.castView(finder.findRequiredView(source, R.id.next_cart_layout, "field 'nextLayout'"), R.id.next_cart_layout, "field 'nextLayout'");
    target.minimumOrderPrompt = finder.castView(finder.findRequiredView(source, R.id.minimum_order_prompt, "field 'minimumOrderPrompt'"), R.id.minimum_order_prompt, "field 'minimumOrderPrompt'");
    target.termsConditionLayout = finder.castView(finder.findRequiredView(source, R.id.terms_condition_layout, "field 'termsConditionLayout'"), R.id.terms_condition_layout, "field 'termsConditionLayout'");
    target.timeSlotPicker = finder.castView(finder.findRequiredView(source, R.id.time_slot_picker, "field 'timeSlotPicker'"), R.id.time_slot_picker, "field 'timeSlotPicker'");
    target.nextTimeLayout = finder.castView(finder.findRequiredView(source, R.id.next_time_layout, "field 'nextTimeLayout'"), R.id.next_time_layout, "field 'nextTimeLayout'");
    target.timeSelectorLayout = finder.castView(finder.findRequiredView(source, R.id.time_selector_layout, "field 'timeSelectorLayout'"), R.id.time_selector_layout, "field 'timeSelectorLayout'");
    target.itemUnavailabilityLayout = finder.castView(finder.findRequiredView(source, R.id.item_unavailability_layout, "field 'itemUnavailabilityLayout'"), R.id.item_unavailability_layout, "field 'itemUnavailabilityLayout'");
    target.orderValidationLayoutTimeSelector = finder.castView(finder.findRequiredView(source, R.id.order_validation_layout_time_selector, "field 'orderValidationLayoutTimeSelector'"), R.id.order_validation_layout_time_selector, "field 'orderValidationLayoutTimeSelector'");
  }

  /**
   * Drops the activity's references to all seventeen bound views. After this, any code that
   * touches these fields will meet null.
   */
  @Override public void reset(T target) {
    target.orderTypeChooser = null;
    target.orderSummary = null;
    target.orderAmountSummary = null;
    target.specialInstructionsEditText = null;
    target.specialInstructionsLayout = null;
    target.specialMessageText = null;
    target.specialMessageLayout = null;
    target.cartToolBar = null;
    target.cartScrollView = null;
    target.nextLayout = null;
    target.minimumOrderPrompt = null;
    target.termsConditionLayout = null;
    target.timeSlotPicker = null;
    target.nextTimeLayout = null;
    target.timeSelectorLayout = null;
    target.itemUnavailabilityLayout = null;
    target.orderValidationLayoutTimeSelector = null;
  }
}
