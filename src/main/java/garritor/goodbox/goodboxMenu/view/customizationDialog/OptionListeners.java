/*
 * Groups the dialog's callbacks: one signals customization is finished, the other reports each
 * option row click with its group.
 */
package garritor.goodbox.goodboxMenu.view.customizationDialog;

import garritor.goodbox.goodboxMenu.model.CustomizationOption;
import garritor.goodbox.goodboxMenu.model.Option;

public class OptionListeners {

    public interface CustomizationCallback {
        void onCustomizationDone();
    }

    interface OptionSelectionListener {
        void onOptionSelected(CustomizationOption customizationOption, Option option);
    }

}
