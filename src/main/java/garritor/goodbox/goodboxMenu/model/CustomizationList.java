/*
 * Mutable holder for a list of Customization rows; its constructor and setter keep the caller's
 * list by reference in place of the initial empty list.
 */
package garritor.goodbox.goodboxMenu.model;

import java.util.ArrayList;

public class CustomizationList
{
    ArrayList<Customization> customizations = new ArrayList<>();

    public CustomizationList(ArrayList<Customization> customizations)
    {
        this.customizations = customizations;
    }

    public ArrayList<Customization> getCustomizations()
    {
        return customizations;
    }

    public void setCustomizations(ArrayList<Customization> customizations)
    {
        this.customizations = customizations;
    }
}
