/*
 * Row type for the customization table: it implements CustomizationModel so that the Factory,
 * Mapper and Marshal defined there can turn it into database rows and back. FACTORY pairs the
 * Creator from getCreator with a CustomizationOptionsListAdapter for the options blob column, and
 * MAPPER rebuilds instances from a Cursor through that Creator. The bean getters and the model
 * accessors read the same fields; only the model side wraps the options array in a
 * CustomizationOptionsList.
 */
package garritor.goodbox.goodboxMenu.model;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.EnumColumnAdapter;

import garritor.goodbox.goodboxMenu.model.adapter.CustomizationOptionsListAdapter;

public class Customization implements CustomizationModel {

    /**
     * EnumColumnAdapter stores each OrderType by its enum constant name and maps the name back on
     * read.
     */
    public static final ColumnAdapter<MenuOrderProps.OrderType> ORDER_TYPE_COLUMN_ADAPTER = EnumColumnAdapter.create(MenuOrderProps.OrderType.class);

    /**
     * Must stay above MAPPER, because static fields are initialised in textual order and MAPPER
     * calls FACTORY; if the order were swapped, FACTORY would still be null there.
     */
    public static final Factory<Customization> FACTORY = new Factory<Customization>(getCreator(), new CustomizationOptionsListAdapter());

    public static final Mapper MAPPER = FACTORY.select_customizationMapper();

    private String customizationId;

    private CustomizationOption[] customizationOptions;

    private boolean hasSpecialInstructions;

    String specialInstructions;


    public Customization(String customizationId,CustomizationOption[] customizationOptions,boolean hasSpecialInstructions,String specialInstructions) {
        this.customizationId = customizationId;
        this.customizationOptions = customizationOptions;
        this.hasSpecialInstructions = hasSpecialInstructions;
        this.specialInstructions = specialInstructions;
    }

    public String getCustomizationId() {
        return customizationId;
    }

    public void setCustomizationId(String customizationId) {
        this.customizationId = customizationId;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public CustomizationOption[] getCustomizationOptions() {
        return customizationOptions;
    }

    public void setCustomizationOptions(CustomizationOption[] customizationOptions) {
        this.customizationOptions = customizationOptions;
    }

    public boolean isHasSpecialInstructions() {
        return hasSpecialInstructions;
    }

    public void setHasSpecialInstructions(boolean hasSpecialInstructions) {
        this.hasSpecialInstructions = hasSpecialInstructions;
    }

    @Override
    public String customizationId() {
        return this.customizationId;
    }

    @Override
    public CustomizationOptionsList customizationOptionsList() {
        // Builds a new wrapper around the same array on each call; a null array gives a wrapper
        // that holds null, not a null result.
        return new CustomizationOptionsList(this.customizationOptions);
    }

    @Override
    public Boolean hasSpecialInstructions() {
        // Autoboxes the primitive field, so this accessor never returns null.
        return this.hasSpecialInstructions;
    }

    @Override
    public String specialInstructions() {
        return this.specialInstructions;
    }

    public static Creator<Customization> getCreator()
    {
        return new Creator<Customization>() {
            @Override
            public Customization create(String customizationId, CustomizationOptionsList customizationOptionsList, Boolean hasSpecialInstructions, String specialInstructions) {
                // A null options column becomes a null array, while the Boolean is unboxed into
                // the constructor's boolean parameter, so hasSpecialInstructions must not be null
                // here.
                return new Customization(customizationId,customizationOptionsList!=null?customizationOptionsList.getCustomizationOptions():null,hasSpecialInstructions,specialInstructions);
            }
        };
    }

}
