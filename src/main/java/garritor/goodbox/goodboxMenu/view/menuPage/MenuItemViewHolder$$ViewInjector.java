/*
 * Attaches the views of a menu item row to the fields of a MenuItemViewHolder, and clears them
 * again. ButterKnife.inject in the holder's constructor runs inject, passing the row's root view
 * as the source. Each view is looked up by its R.id, cast to the field's type and written straight
 * into the holder's field, so those fields must stay reachable from this package. reset undoes
 * inject by setting every one of those fields back to null.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.AspectRatioImageView;
import garritor.goodbox.goodboxMenu.view.counter.Counter;
import garritor.goodbox.view.FlowLayout;

public class MenuItemViewHolder$$ViewInjector<T extends MenuItemViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Required lookups fail with an error naming the field when the id is missing from the layout,
   * so a row layout used with this holder must contain every one of them. Optional lookups pass no
   * description and leave the field null when the view is absent.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customization_layout, "field 'customizationLayout'");
    target.customizationLayout = finder.castView(view, R.id.customization_layout, "field 'customizationLayout'");
    view = finder.findRequiredView(source, R.id.vegetarian_mark, "field 'vegetarianMark'");
    target.vegetarianMark = finder.castView(view, R.id.vegetarian_mark, "field 'vegetarianMark'");
    // The enquire button is optional, so the field is null when the layout lacks it, and bind
    // checks for null before using it.
    view = finder.findOptionalView(source, R.id.enquire_button, null);
    // Fields declared as plain View take the found view as is, with no castView step.
    target.enquireButton = view;
    view = finder.findRequiredView(source, R.id.vegetarian_mark_filler_1, "field 'vegetarianMarkFiller1'");
    target.vegetarianMarkFiller1 = view;
    view = finder.findRequiredView(source, R.id.vegetarian_mark_filler_2, "field 'vegetarianMarkFiller2'");
    target.vegetarianMarkFiller2 = view;
    view = finder.findRequiredView(source, R.id.unit_type_for_text, "field 'unitTypeForText'");
    target.unitTypeForText = finder.castView(view, R.id.unit_type_for_text, "field 'unitTypeForText'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    // When the optional price range view is absent, castView passes the null through, so the field
    // ends up null.
    view = finder.findOptionalView(source, R.id.price_range, null);
    target.priceRange = finder.castView(view, R.id.price_range, "field 'priceRange'");
    view = finder.findRequiredView(source, R.id.striken_price, "field 'strikenPrice'");
    target.strikenPrice = finder.castView(view, R.id.striken_price, "field 'strikenPrice'");
    view = finder.findRequiredView(source, R.id.counter, "field 'counter'");
    target.counter = finder.castView(view, R.id.counter, "field 'counter'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.item_name, "field 'itemName'");
    view = finder.findOptionalView(source, R.id.big_image_view, null);
    target.bigImageView = finder.castView(view, R.id.big_image_view, "field 'bigImageView'");
    view = finder.findOptionalView(source, R.id.discount_tag_text, null);
    target.discountTagText = finder.castView(view, R.id.discount_tag_text, "field 'discountTagText'");
    view = finder.findOptionalView(source, R.id.discount_tag_layout, null);
    target.discountTagLayout = finder.castView(view, R.id.discount_tag_layout, "field 'discountTagLayout'");
    view = finder.findOptionalView(source, R.id.display_tag_list, null);
    target.displayTagLayout = finder.castView(view, R.id.display_tag_list, "field 'displayTagLayout'");
    view = finder.findOptionalView(source, R.id.vegetarian_mark_filler_3, null);
    target.vegetarianMarkFiller3 = view;
    view = finder.findRequiredView(source, R.id.short_description, "field 'shortDescription'");
    target.shortDescription = finder.castView(view, R.id.short_description, "field 'shortDescription'");
    view = finder.findRequiredView(source, R.id.short_description_layout, "field 'shortDescriptionLayout'");
    target.shortDescriptionLayout = finder.castView(view, R.id.short_description_layout, "field 'shortDescriptionLayout'");
    view = finder.findRequiredView(source, R.id.cust_layout, "field 'custLayout'");
    target.custLayout = view;
    view = finder.findRequiredView(source, R.id.more_or_less_text, "field 'moreOrLessText'");
    target.moreOrLessText = finder.castView(view, R.id.more_or_less_text, "field 'moreOrLessText'");
  }

  /**
   * Clears exactly the fields that inject sets, so after reset the holder keeps no references to
   * the row's views.
   */
  @Override public void reset(T target) {
    target.customizationLayout = null;
    target.vegetarianMark = null;
    target.enquireButton = null;
    target.vegetarianMarkFiller1 = null;
    target.vegetarianMarkFiller2 = null;
    target.unitTypeForText = null;
    target.price = null;
    target.priceRange = null;
    target.strikenPrice = null;
    target.counter = null;
    target.itemName = null;
    target.bigImageView = null;
    target.discountTagText = null;
    target.discountTagLayout = null;
    target.displayTagLayout = null;
    target.vegetarianMarkFiller3 = null;
    target.shortDescription = null;
    target.shortDescriptionLayout = null;
    target.custLayout = null;
    target.moreOrLessText = null;
  }
}
