/*
 * Holds one immutable menu item, built by AutoValue and tied to the generated MenuItemModel SQL
 * layer. The static column adapters convert the enum and list-typed columns, FACTORY bundles them
 * with a Creator, and MAPPER turns cursor rows into MenuItem instances. The remaining methods wrap
 * nullable accessors so callers get plain defaults, such as false for a missing flag or 0 for a
 * missing count, or a derived value such as the price to charge.
 */
package garritor.goodbox.goodboxMenu.model;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.EnumColumnAdapter;
import com.google.auto.value.AutoValue;

import garritor.goodbox.goodboxMenu.model.adapter.AvailabilityTimeListAdapter;
import garritor.goodbox.goodboxMenu.model.adapter.CustomizationListAdapter;
import garritor.goodbox.goodboxMenu.model.adapter.DisplayTagListAdapter;
import garritor.goodbox.goodboxMenu.model.adapter.TaxListAdapter;
import garritor.goodbox.goodboxMenu.model.adapter.UnavailableForOrderTypeListAdapter;
import garritor.goodbox.goodboxMenu.annotation.AdapterFor;
import garritor.goodbox.utility.GsonSerializable;

@AdapterFor(AutoValue_MenuItem.class)
@AutoValue
public abstract class MenuItem implements MenuItemModel, GsonSerializable{
    /**
     * These adapter instances are passed to FACTORY below. Static fields initialize in textual
     * order, so FACTORY must stay declared after them or it would receive nulls.
     */
    final static DisplayTagListAdapter DISPLAY_TAGLIST_ADAPTER = new DisplayTagListAdapter();
    final static UnavailableForOrderTypeListAdapter UNAVAILABLE_FOR_ORDER_TYPE_LIST_ADAPTER = new UnavailableForOrderTypeListAdapter();
    final static CustomizationListAdapter CUSTOMIZATION_LIST_ADAPTER = new CustomizationListAdapter();
    final static AvailabilityTimeListAdapter AVAILABILITY_TIME_LIST_ADAPTER = new AvailabilityTimeListAdapter();
    final static TaxListAdapter TAX_LIST_ADAPTER = new TaxListAdapter();
    /**
     * EnumColumnAdapter stores an enum by its constant name, so renaming a CardType or
     * VegetarianMark constant makes rows already saved with the old name unreadable.
     */
    public static final ColumnAdapter<MenuItemProps.CardType> CARD_TYPE_COLUMN_ADAPTER = EnumColumnAdapter.create(MenuItemProps.CardType.class);
    public static final ColumnAdapter<MenuItemProps.VegetarianMark> VEGETARIAN_MARK_COLUMN_ADAPTER = EnumColumnAdapter.create(MenuItemProps.VegetarianMark.class);

    /**
     * The arguments must follow the parameter order of the generated Factory constructor.
     */
    public static final Factory<MenuItem> FACTORY = new Factory<MenuItem>(getCreator(),
            CARD_TYPE_COLUMN_ADAPTER, DISPLAY_TAGLIST_ADAPTER, UNAVAILABLE_FOR_ORDER_TYPE_LIST_ADAPTER,
            VEGETARIAN_MARK_COLUMN_ADAPTER, CUSTOMIZATION_LIST_ADAPTER, AVAILABILITY_TIME_LIST_ADAPTER, TAX_LIST_ADAPTER);

    /**
     * Turns rows returned by the select-by-item-id query into MenuItem instances through FACTORY's
     * creator and adapters.
     */
    public static final Mapper<MenuItem> MAPPER = FACTORY.select_by_item_idMapper();

    /**
     * Passes every column value straight to the AutoValue constructor in the same order, so adding
     * a column means changing both parameter lists here.
     */
    private static Creator<MenuItem> getCreator() {
        return new Creator<MenuItem>() {
            @Override
            public MenuItem create(String itemId, Integer selectedCount, String category, String subCategory, String name, String shortDescription, String longDescription, Boolean disabled, Long updatedAt, int maxQuantity, String unitValue, String unitType, double weight, Double sellingPrice, String imageUrl, String barcode, MenuItemProps.CardType cardType, MenuItemProps.DisplayTagList displayTagList, MenuItemProps.UnavailableForOrderTypeList unavailableForOrderTypeList, String menuId, Double markedPrice, String taxLabel, MenuItemProps.VegetarianMark vegetarianMark, String note, Boolean isCustomizationMandatory, String subtitle, Boolean shortDescriptionExpanded, CustomizationList customizationList, AvailabilityTimeList availabilityTimeList, Boolean outOfStock, Boolean isFeatured, String priceLabel, TaxList taxList) {
                return new AutoValue_MenuItem(itemId, selectedCount, category, subCategory, name, shortDescription, longDescription, disabled, updatedAt, maxQuantity, unitValue, unitType, weight, sellingPrice, imageUrl, barcode, cardType, displayTagList, unavailableForOrderTypeList, menuId, markedPrice, taxLabel, vegetarianMark, note, isCustomizationMandatory, subtitle, shortDescriptionExpanded, customizationList, availabilityTimeList, outOfStock, isFeatured, priceLabel, taxList);
            }
        };
    }


    /**
     * Returns null when the count is missing, zero or negative, so an unselected item yields no
     * text. A count of 3 gives "3".
     */
    public CharSequence getSelectedCountString() {
        if (selectedCount() == null || selectedCount() == 0 || selectedCount() <= 0){
            return null;
        } else {
            return String.valueOf(selectedCount());
        }
    }

    /**
     * A missing count is treated as 0.
     */
    public int getSelectedCount() {
        return selectedCount() == null ? 0 : selectedCount();
    }

    /**
     * Uses the selling price when present and falls back to the marked price otherwise. With
     * sellingPrice 80.0 and markedPrice 100.0 it returns 80.0, and it returns null when both are
     * missing.
     */
    public Double getPriceToCalculate() {
        return sellingPrice() == null ? markedPrice() : sellingPrice();
    }

    /**
     * Covers only id, count, category, sub-category, name and the unavailable order types; the
     * last is printed through that object's own toString.
     */
    @Override
    public String toString() {
        String string = "Item ID: "+itemId()+" Selected count: "+selectedCount()+" Category: "+category()+"\n";
        string +="Sub cat: "+ subCategory()+" Name: "+name()+"\n Unavailable for order: "+unavailableForOrderTypeList();
        return string;
    }

    /**
     * Reads the flag without a null check failing: a missing value counts as false. The other
     * boolean getters below follow the same rule.
     */
    public boolean getCustomizationMandatory() {
        return isCustomizationMandatory() != null && isCustomizationMandatory();
    }

    /**
     * A missing packaging cost counts as 0.
     */
    public double getPackagingCost() {
        return packagingCost() != null ? packagingCost() : 0;
    }

    public boolean getIsDisabled() {
        return disabled() != null && disabled();
    }

    public boolean getShortDescriptionExpanded() {
        return shortDescriptionExpanded() != null && shortDescriptionExpanded();
    }

    public boolean getOutOfStock() {
        return outOfStock() != null && outOfStock();
    }

    /**
     * Joins value and type with a space, so "500" and "g" give "500 g". It returns null if either
     * part is missing.
     */
    public String getCombinedUnitType() {
        if (unitType() != null && unitValue() != null) return unitValue() + " " + unitType(); else return null;
    }
}
