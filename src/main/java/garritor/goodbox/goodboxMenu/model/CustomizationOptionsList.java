/*
 * Wraps a CustomizationOption array so that a ColumnAdapter can store it as one column value; the
 * array is kept by reference and may be null.
 */
package garritor.goodbox.goodboxMenu.model;

public class CustomizationOptionsList {

    CustomizationOption[] customizationOption;

    public CustomizationOptionsList(CustomizationOption[] customizationOption){
        this.customizationOption = customizationOption;
    }

    public CustomizationOption[] getCustomizationOptions(){
        return customizationOption;
    }

}
