/*
 * Fills a menu list row from a MenuItem: its name, its price or an enquire button for private
 * prices, discount and display tags, a large image, the veg mark, an expandable short description,
 * a quantity counter, and one customization row per selected unit. bind sets every view on each
 * call and ends with bindVegetarianMark and then bindCustomizations. Because bindCustomizations
 * runs last, it can override the price visibility that bind set earlier. Taps are passed on:
 * counter changes go to the CategoryNavigationListener with the item id stored in the counter's
 * tag, enquire and description taps go to the MenuPageListener, and customization rows open a
 * CustomizationDialogFragment.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.Customization;
import garritor.goodbox.goodboxMenu.model.CustomizationList;
import garritor.goodbox.goodboxMenu.model.CustomizationOption;
import garritor.goodbox.goodboxMenu.model.CustomizationOptionsList;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemProps;
import garritor.goodbox.goodboxMenu.model.Option;
import garritor.goodbox.goodboxMenu.model.SubCategoryItem;
import garritor.goodbox.view.AspectRatioImageView;
import garritor.goodbox.goodboxMenu.view.counter.CounterCallbacks;
import garritor.goodbox.goodboxMenu.view.counter.Counter;
import garritor.goodbox.goodboxMenu.view.customizationDialog.CustomizationDialogFragment;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners.CustomizationCallback;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.DoubleFormatter;
import garritor.goodbox.view.FlowLayout;

public abstract class MenuItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Page-level callbacks, also asked whether selection is enabled (to pick the image
     * placeholder) and for the display type (to style cart rows). Only the enquire click checks it
     * for null; the other uses assume it is set.
     */
    private final MenuPageListener listener;

    /**
     * Sets visibility in both branches of each check because a recycled holder still shows the
     * previous item's state. Only holders built with view type 1 have their views injected, so
     * call this only on those.
     */
    public void bind(final MenuItem item, final CategoryNavigationListener categoryListener,
                     Context context, FragmentManager fragmentManager, CustomizationCallback customizationCallback) {
        unitTypeForText.setTypeface(fontProvider.getNormalTypefaceAlt());
        strikenPrice.setTypeface(fontProvider.getNormalTypefaceAlt());
        itemName.setTypeface(fontProvider.getNormalTypefaceAlt());
        price.setTypeface(fontProvider.getNormalTypefaceAlt());
        discountTagText.setTypeface(fontProvider.getNormalTypefaceAlt());
        shortDescription.setTypeface(fontProvider.getNormalTypefaceAlt());
        moreOrLessText.setTypeface(fontProvider.getNormalTypefaceAlt());

        itemName.setText(item.name());

        boolean showEnquireHereView, showPriceRange;

        // A private price hides the price and shows the enquire button instead
        showEnquireHereView = item.pricePrivate() != null && item.pricePrivate();
        // A price range appears only together with the enquire button and only when its text is
        // not blank. A null pricePrivate counts as not private.
        showPriceRange = showEnquireHereView && !StringUtils.isBlank(item.priceRange());

        // priceRange is optional and is null when the row layout lacks it.
        if(priceRange != null) {
            priceRange.setVisibility(showPriceRange ? View.VISIBLE : View.GONE);
            if(showPriceRange) {
                priceRange.setText("Price Range (\u20B9) : "+item.priceRange());
            }
        }
        if(enquireButton != null) {
            enquireButton.setVisibility(showEnquireHereView ? View.VISIBLE : View.GONE);
        }

        if(!showEnquireHereView) {
            // formatPrice gives the marked price; further down it is replaced by the selling price
            // when the item has one.
            price.setText(formatPrice(item));
        }
        else {
            if(enquireButton != null) {
                // A new listener is made on each bind and captures the current item, so a recycled
                // row reports the item it shows now.
                enquireButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemSelected(item);
                        }
                    }
                });
            }
        }

        // The counter callbacks read the item id from this tag when tapped rather than capturing
        // the item, so they always report the currently bound item.
        counter.setTag(item.itemId());

        if(StringUtils.isBlank(item.shortDescription())) {
            shortDescriptionLayout.setVisibility(View.GONE);
        } else {
            shortDescriptionLayout.setVisibility(View.VISIBLE);
            shortDescription.setText(item.shortDescription());
            // Four lines when collapsed and ten when expanded.
            shortDescription.setMaxLines(item.getShortDescriptionExpanded() ? 10 : 4);

            shortDescriptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the item id and the opposite of the current expansion flag. This
                    // holder does not change the flag itself, so the new line limit takes effect
                    // when the row is bound again.
                    listener.onCategoryChanged(item.itemId(), !item.getShortDescriptionExpanded());
                }
            });

            // Posted so it runs after the TextView has laid out the new text, when getLineCount
            // and getLayout reflect the current max lines.
            shortDescription.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = shortDescription.getLineCount();
                    if(lineCount < 4) {
                        moreOrLessText.setVisibility(View.GONE);
                    }
                    if(lineCount == 4) {
                        // Line index 3 is the fourth line. If that line is ellipsized, the text
                        // was cut short and "+ more" is offered. If exactly four lines fit without
                        // cutting, the toggle is hidden. More than four lines is treated as the
                        // expanded state and gets "- less".
                        boolean isEllipsized = shortDescription.getLayout().getEllipsisCount(3) > 0;
                        if(isEllipsized) {
                            moreOrLessText.setVisibility(View.VISIBLE);
                            moreOrLessText.setText("+ more");
                        } else {
                            moreOrLessText.setVisibility(View.GONE);
                        }
                    } else if(lineCount > 4) {
                        moreOrLessText.setVisibility(View.VISIBLE);
                        moreOrLessText.setText("- less");
                    }
                }
            });
        }


        // A non-null count string puts back the shown quantity and unit. Otherwise initialize
        // resets the counter, so a recycled row does not keep another item's count.
        if(item.getSelectedCountString() != null) {
            counter.showCounter(item.getSelectedCountString(), item.getCombinedUnitType());
        } else {
            counter.initialize();
        }

        counter.setActionListener(new CounterCallbacks.CounterActionListener() {
            @Override
            public void onIncrement() {
                // The tag holds the item id set above and is cast to String.
                if(categoryListener != null)
                    categoryListener.onItemIncremented((String) counter.getTag());
            }

            @Override
            public void onDecrement() {
                if(categoryListener != null)
                    categoryListener.onItemDecremented((String) counter.getTag());
            }
        });

        // The large image shows only when a large URL exists and the card type is picA. A null
        // URL, a null card type or any other card type hides it.
        final boolean showBigImage = !(item.picLargeUrl() == null ||
                item.cardType() == null || !item.cardType().equals(MenuItemProps.CardType.picA));

        bigImageView.setVisibility(showBigImage? View.VISIBLE : View.GONE);
        if (showBigImage) {
            // The placeholder and fallback drawable depend on whether the page has selection
            // enabled.
            final int fallbackRes = listener.isSelectionEnabled()
                    ?
                    R.drawable.menu_image_placeholder_restaurant :
                    R.drawable.menu_image_placeholder_default;
            // A URL that is non-null but blank skips Picasso and shows the fallback drawable
            // directly.
            if (!StringUtils.isBlank(item.picLargeUrl())) {
                Picasso.with(context)
                        .load(item.picLargeUrl())
                        .placeholder(fallbackRes)
                        .into(bigImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // When the load fails, the fallback drawable is set explicitly in
                                // place of whatever the load left in the view.
                                if(bigImageView != null) {
                                    bigImageView.setImageResource(fallbackRes);
                                }
                            }
                        });
            }
            else {
                bigImageView.setImageResource(fallbackRes);
            }
        }

        // With a selling price, the main price shows the selling price and the struck text shows
        // the marked price. For example, marked 200 and selling 150 give a price of "₹ " +
        // format(150) and a struck text of "₹ " + format(200). The line through comes only from
        // applyStrikeThrough.
        if (item.sellingPrice() == null || showEnquireHereView) {
            strikenPrice.setVisibility(View.GONE);
        } else {
            strikenPrice.setVisibility(View.VISIBLE);
            strikenPrice.setText("\u20B9 " + DoubleFormatter.format(item.markedPrice()));
            price.setText("\u20B9 " + DoubleFormatter.format(item.sellingPrice()));
        }

        String unitTypeAndSize = item.getCombinedUnitType();
        // Shows "for " plus the combined unit type, or hides the text when that type is null or
        // the price is private.
        if(unitTypeAndSize == null || showEnquireHereView) {
            unitTypeForText.setVisibility(View.GONE);
        }
        else {
            unitTypeForText.setVisibility(View.VISIBLE);
            unitTypeForText.setText("for " + unitTypeAndSize);
        }

        // These depend on the private-price flag, and the struck price also on the selling price,
        // matching the sellingPrice check above.
        price.setVisibility(!showEnquireHereView ? View.VISIBLE : View.GONE);
        strikenPrice.setVisibility(!showEnquireHereView && item.sellingPrice() != null ? View.VISIBLE : View.GONE);

        // The tag shows only when the item has a discount tag and the price is not private. The
        // text is still set whenever a tag exists, even while hidden.
        discountTagLayout.setVisibility((item.discountTag() != null && !showEnquireHereView) ?
                View.VISIBLE : View.GONE);

        if(item.discountTag() != null)
            discountTagText.setText(item.discountTag());

        if(item.displayTagList() != null && item.displayTagList().getDisplayTags() != null) {
            // Cleared first so a recycled row does not keep tags from an earlier item. One
            // display_tag_item view is inflated per tag, so an empty array leaves the layout
            // visible but empty.
            displayTagLayout.removeAllViews();
            for(int i = 0; i < item.displayTagList().getDisplayTags().length; i++) {
                String tag = item.displayTagList().getDisplayTags()[i];
                View tagView = LayoutInflater.from(context).inflate(R.layout.display_tag_item, displayTagLayout, false);
                ((TextView) tagView.findViewById(R.id.display_tag_text)).setText(tag);
                displayTagLayout.addView(tagView);
            }
            displayTagLayout.setVisibility(View.VISIBLE);
        } else {
            displayTagLayout.setVisibility(View.GONE);
        }


        bindVegetarianMark(item);

        // Runs last, so when customization rows are built, its changes to price, struck price and
        // unit visibility replace the ones set above.
        bindCustomizations(context, item, LayoutInflater.from(context), fragmentManager, customizationCallback);

    }

    /**
     * ORs the strike-through flag into the existing paint flags, which keeps the others. Calling
     * it again leaves the flags the same.
     */
    public void applyStrikeThrough() {
        strikenPrice.setPaintFlags(strikenPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Does nothing in this class; the class is abstract, so a subclass can override it.
     */
    public void bindSubCategoryItem(SubCategoryItem subCategoryItem,SubCategoryClickListener clickListener, int position,
                                    int subCategoryItemsCount, CustomizationCallback customizationCallback) {
    }


    /**
     * Base price text: the rupee sign followed by the marked price as DoubleFormatter writes it.
     * It is protected, so a subclass can change how the price is shown.
     */
    protected String formatPrice(MenuItem item) {
        return "\u20B9 " + DoubleFormatter.format(item.markedPrice());
    }

    /**
     * Shows the counter and the customization area, then builds one row per selected unit. A unit
     * with no customization yet gets an empty row; a customized unit gets a row listing its chosen
     * options and their extra cost. Tapping either kind of row opens the customization dialog for
     * that unit's index.
     */
    protected void bindCustomizations(final Context context, final MenuItem item, LayoutInflater layoutInflater,
                                      final FragmentManager fragmentManager, final CustomizationCallback customizationCallback) {
        boolean showEnquireHereView = item.pricePrivate() != null && item.pricePrivate();
        // The counter is hidden for private-price items and for disabled items.
        counter.setVisibility(!showEnquireHereView && !item.getIsDisabled() ? View.VISIBLE : View.GONE);

        // Emptied on every bind so rows do not pile up on a recycled holder.
        customizationLayout.removeAllViews();

        // The customization area is visible whenever the item has a customization id, even when no
        // count is selected.
        custLayout.setVisibility(item.customizationId() == null ? View.GONE : View.VISIBLE);

        boolean isAnyCustomizationSizeOption = false;

        // Rows are built only when both the customization id and the selected count are non-null.
        // Row i stands for the i-th selected unit.
        if(item.customizationId() != null && item.selectedCount() != null) {
            // Show customizations

            CustomizationList list = item.selectedCustomizationList();
            ArrayList<Customization> items = new ArrayList<>();
            if(list != null) {
                items = list.getCustomizations();
            }
            // With nothing recorded, one null is added per unit so that each unit gets an empty
            // row. Otherwise the list must hold at least selectedCount entries, because get(i) is
            // called for each unit, and a null entry still produces an empty row.
            if(items.size() == 0) {
                // No customization so far
                // only no customization indication rows
                for(int i = 0; i < item.selectedCount(); i++) {
                    items.add(null);
                }
            }

            for(int i = 0; i < item.selectedCount(); i++) {
                Customization currentItem = items.get(i);
                if(currentItem == null) {
                    //No customization indication row
                    View emptyCust = layoutInflater.inflate(R.layout.no_customization_yet_layout, customizationLayout, false);
                    EmptyCustomizationViewHolder viewHolder = new EmptyCustomizationViewHolder(emptyCust);
                    // The click handler reads the item id back from this tag.
                    viewHolder.clickableAreaLayout.setTag(item);

                    // In cart mode, rows get a grey background and side margins.
                    if(listener.getDisplayType().equals(MenuPageAdapter.PageMode.cart)) {
                        viewHolder.noCustIndicationParentLayout.setBackgroundResource(R.drawable.rect_button_grey_half);

                        // Only the last row gets rect_button_grey; the rows above it get
                        // rect_button_grey_half. For example, a count of 3 styles rows 0 and 1 as
                        // half and row 2 as full.
                        final boolean isLastCart = (i == item.selectedCount() - 1) || (item.selectedCount() == 1);
                        viewHolder.noCustIndicationParentLayout.setBackgroundResource(isLastCart ? R.drawable.rect_button_grey : R.drawable.rect_button_grey_half);

                        LinearLayout.LayoutParams custLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Eight dp on the left and right, converted to pixels for the current
                        // screen.
                        custLayoutParams.setMargins(dpToPx(context, 8), 0, dpToPx(context, 8), 0);
                        viewHolder.noCustIndicationParentLayout.setLayoutParams(custLayoutParams);
                    }

                    // i is copied into a final local so the anonymous listener can open the dialog
                    // for this unit's index.
                    final int optionIndex = i;
                    viewHolder.clickableAreaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the dialog for the item and unit index. Saves are reported to
                            // customizationCallback, and the dialog is shown without a tag.
                            CustomizationDialogFragment dialog = CustomizationDialogFragment.newInstance(((MenuItem) v.getTag()).itemId(), optionIndex);
                            dialog.setSaveListener(customizationCallback);
                            dialog.show(fragmentManager, null);
                        }
                    });
                    customizationLayout.addView(emptyCust);

                } else {
                    // Some customization indication rows
                    View customization = layoutInflater.inflate(R.layout.customization_indication_row, customizationLayout, false);

                    CustomizationPresentViewHolder viewHolder = new CustomizationPresentViewHolder(customization, fontProvider);

                    if(listener.getDisplayType().equals(MenuPageAdapter.PageMode.cart)) {
                        final boolean isLastCart=(i == item.selectedCount() - 1)||(item.selectedCount()==1);
                        viewHolder.custIndicationParentLayout.setBackgroundResource(isLastCart ? R.drawable.rect_button_grey : R.drawable.rect_button_grey_half);

                        LinearLayout.LayoutParams custLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        custLayoutParams.setMargins(dpToPx(context, 8), 0, dpToPx(context, 8), 0);
                        viewHolder.custIndicationParentLayout.setLayoutParams(custLayoutParams);
                    }


                    // This branch runs only when entry i came from the item's selected list, so
                    // that list is non-null here.
                    ArrayList<Customization> customizationList = item.selectedCustomizationList().getCustomizations();
                    CustomizationOptionsList optionsList = customizationList.get(i).customizationOptionsList();
                    // Prepare string representation of the selected options
                    StringBuilder optionStringBuilder = new StringBuilder();
                    String optionString = null;
                    // extraCharges adds up the prices of non-size options. sizeExtraCharges stays
                    // -1 when no size option is selected, and each selected size option overwrites
                    // it.
                    double extraCharges = 0f;
                    double sizeExtraCharges = -1f;

                    for(int j = 0; j < optionsList.getCustomizationOptions().length; j++) {

                        CustomizationOption customizationOption = optionsList.getCustomizationOptions()[j];

                        for(int k = 0; k < customizationOption.getOptions().length; k++) {
                            Option option = customizationOption.getOptions()[k];
                            if(option.isSelected()) {
                                optionStringBuilder.append(option.getName());
                                // Adds ", " after every selected option except the very last
                                // option of the last group. The leftover trailing separator is
                                // cleaned up below.
                                if(!(j == optionsList.getCustomizationOptions().length - 1 && k == customizationOption.getOptions().length - 1)) {
                                    optionStringBuilder.append(", ");
                                }
                                optionString = optionStringBuilder.toString();

                                if(customizationOption.getType().equals(CustomizationOption.Type.size)) {
                                    sizeExtraCharges = option.getExtraPrice();
                                    isAnyCustomizationSizeOption = true;
                                } else {
                                    extraCharges += option.getExtraPrice();
                                }
                            }
                        }

                    }
                    if(optionString != null)
                        optionString = optionString.trim();
                    // Trimming removes the trailing space and this step removes the comma. For
                    // example, with A selected from group [A, B] and C from group [C, D], the text
                    // is "A, C, ", which becomes "A, C," and then "A, C". When nothing is
                    // selected, optionString stays null.
                    if(optionString != null && optionString.length() > 0 && (optionString.charAt(optionString.length() - 1) == ',')) {
                        optionString = optionString.substring(0, optionString.length() - 1);
                    }
                    viewHolder.leftText.setText(optionString);
                    // The price text shows only when some charge is above zero. A size priced 0
                    // with no other extras keeps it hidden.
                    boolean showRightPart = (extraCharges > 0) || (sizeExtraCharges > 0);
                    viewHolder.extraPriceText.setVisibility(showRightPart ? View.VISIBLE : View.GONE);
                    String extraChargesString = "\u20B9 " + DoubleFormatter.format(extraCharges) + " extra";
                    String extraPriceString = extraChargesString;
                    // When a size is selected, its price leads and any other extras follow in
                    // parentheses. Size 50 with extras 20 and 10 gives "₹ 50 + ( ₹ 30 extra )",
                    // with the numbers as DoubleFormatter writes them. Without a size the text is
                    // "₹ 30 extra".
                    if(sizeExtraCharges >= 0) {
                        extraPriceString = "\u20B9 " + DoubleFormatter.format(sizeExtraCharges);
                        if(extraCharges > 0) {
                            extraPriceString += " + ( " + extraChargesString + " )";
                        }
                    }
                    viewHolder.extraPriceText.setText(extraPriceString);
                    viewHolder.clickableAreaLayout.setTag(item);

                    final int optionIndex = i;
                    viewHolder.clickableAreaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomizationDialogFragment dialog = CustomizationDialogFragment.newInstance(((MenuItem) v.getTag()).itemId(), optionIndex);
                            dialog.setSaveListener(customizationCallback);
                            dialog.show(fragmentManager, null);
                        }
                    });
                    customizationLayout.addView(customization);
                }
            }

            // A selected size option carries its own price, so the base price is hidden
            if(!isAnyCustomizationSizeOption) {
                // With no size option, all three price views are forced visible. This replaces the
                // checks bind made on a private price, a missing selling price or a missing unit
                // type.
                price.setVisibility(View.VISIBLE);
                strikenPrice.setVisibility(View.VISIBLE);
                unitTypeForText.setVisibility(View.VISIBLE);
            } else {
                price.setVisibility(View.GONE);
                strikenPrice.setVisibility(View.GONE);
                unitTypeForText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * applyDimension multiplies dp by the display density, and the int cast drops any fraction.
     * For example, 8 dp at density 2.0 gives 16 px, and 5 dp at 1.5 gives 7.5, which is truncated
     * to 7.
     */
    int dpToPx(Context context, int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    protected void bindVegetarianMark(MenuItem item) {
        // The mark and its three filler views are shown or hidden together, depending only on
        // whether a mark exists.
        vegetarianMark.setVisibility(item.vegetarianMark() != null ? View.VISIBLE : View.GONE);
        vegetarianMarkFiller1.setVisibility(item.vegetarianMark() != null ? View.VISIBLE : View.GONE);
        vegetarianMarkFiller2.setVisibility(item.vegetarianMark() != null ? View.VISIBLE : View.GONE);
        vegetarianMarkFiller3.setVisibility(item.vegetarianMark() != null ? View.VISIBLE : View.GONE);

        if(item.vegetarianMark() != null) {
            // Any mark other than veg gets the non-veg drawable and content description.
            vegetarianMark.setImageResource(
                    item.vegetarianMark().equals(MenuItemProps.VegetarianMark.veg) ? R.drawable.veg_mark : R.drawable.nonveg_mark);
            vegetarianMark.setContentDescription(
                    item.vegetarianMark().equals(MenuItemProps.VegetarianMark.veg)? "vegetarianMark" : "nonvegetarianMark");
        }

    }

    /**
     * These fields are not private because the injector assigns them directly from the same
     * package. Fields marked Optional stay null when the layout lacks the view.
     */
    @InjectView(R.id.customization_layout) public LinearLayout customizationLayout;
    @InjectView(R.id.vegetarian_mark) public ImageView vegetarianMark;
    @InjectView(R.id.enquire_button) @Optional public View enquireButton;
    @InjectView(R.id.vegetarian_mark_filler_1) public View vegetarianMarkFiller1;
    @InjectView(R.id.vegetarian_mark_filler_2) public View vegetarianMarkFiller2;
    @InjectView(R.id.unit_type_for_text) TextView unitTypeForText;
    @InjectView(R.id.price) public TextView price;
    @InjectView(R.id.price_range) @Optional public TextView priceRange;
    @InjectView(R.id.striken_price) public TextView strikenPrice;
    @InjectView(R.id.counter) Counter counter;
    @InjectView(R.id.item_name) public TextView itemName;
    @InjectView(R.id.big_image_view) @Optional
    public AspectRatioImageView bigImageView;
    @InjectView(R.id.discount_tag_text) @Optional public TextView discountTagText;
    @InjectView(R.id.discount_tag_layout) @Optional public LinearLayout discountTagLayout;
    @InjectView(R.id.display_tag_list) @Optional public FlowLayout displayTagLayout;
    @InjectView(R.id.vegetarian_mark_filler_3) @Optional View vegetarianMarkFiller3;
    @InjectView(R.id.short_description) TextView shortDescription;
    @InjectView(R.id.short_description_layout) LinearLayout shortDescriptionLayout;
    @InjectView(R.id.cust_layout) View custLayout;
    @InjectView(R.id.more_or_less_text) TextView moreOrLessText;

    private final int viewType;
    /**
     * Set in the constructor, after injection. bind uses it for typefaces and passes it on to each
     * customization row holder.
     */
    FontManager fontProvider;

    /**
     * For any view type other than 1, every injected field stays null.
     */
    public MenuItemViewHolder(View itemView, int viewType, MenuPageListener listener, FontManager fontManager) {
        super(itemView);
        this.viewType = viewType;
        this.listener = listener;
        // Views are injected only for the menu item view type
        if(viewType == 1)
            ButterKnife.inject(this, itemView);
        this.fontProvider=fontManager;
    }

    /**
     * A plain holder, not a ViewHolder, made fresh for each empty customization row on every bind.
     */
    static class EmptyCustomizationViewHolder {
        @InjectView(R.id.no_cust_indication_parent_layout) View noCustIndicationParentLayout;
        @InjectView(R.id.clickable_area_layout) RelativeLayout clickableAreaLayout;

        EmptyCustomizationViewHolder(View itemView) {
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * A plain holder, made fresh for each customized row. It applies the alternate normal typeface
     * to its three text views once, when it is constructed.
     */
    static class CustomizationPresentViewHolder {
        @InjectView(R.id.left_text) TextView leftText;
        @InjectView(R.id.extra_price_text) TextView extraPriceText;
        @InjectView(R.id.customize_button_text) TextView customizeButtonText;
        @InjectView(R.id.clickable_area_layout) RelativeLayout clickableAreaLayout;
        @InjectView(R.id.cust_indication_parent_layout) View custIndicationParentLayout;
        FontManager fontProvider;

        CustomizationPresentViewHolder(View itemView, FontManager fontManager) {
            ButterKnife.inject(this, itemView);
            fontProvider = fontManager;

            leftText.setTypeface(fontManager.getNormalTypefaceAlt());
            extraPriceText.setTypeface(fontManager.getNormalTypefaceAlt());
            customizeButtonText.setTypeface(fontManager.getNormalTypefaceAlt());
        }
    }
}
