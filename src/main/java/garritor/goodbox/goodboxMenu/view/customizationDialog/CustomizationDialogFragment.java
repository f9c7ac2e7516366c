/*
 * Provides a dialog for picking options for one menu item and optional special instructions, then
 * stores the result. newInstance packs a menu item id and an index into arguments, and onCreate
 * reads them back and obtains the MenuDbHelper store. onViewCreated loads the item, then either an
 * already selected customization at that index or the item's base customization, and
 * bindCustomization builds one CustomizationOptionLayout per option group. Each selection
 * recalculates the price line. OK validates minimums, may first switch to an instructions page,
 * then dismisses and saves through the store, which notifies the CustomizationCallback; loads are
 * unsubscribed in onDestroyView.
 */
package garritor.goodbox.goodboxMenu.view.customizationDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.model.Customization;
import garritor.goodbox.goodboxMenu.model.CustomizationOption;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.Option;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners.CustomizationCallback;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners.OptionSelectionListener;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utils.DoubleFormatter;

public class CustomizationDialogFragment extends DialogFragment {

    @InjectView(R.id.scroll_linear_layout) LinearLayout scrollLinearLayout;

    @InjectView(R.id.customization_title) TextView customizationTitle;

    /**
     * One layout per option group, kept parallel to customizationOptions; index i in each refers
     * to the same group, which updatePrice and the OK handler rely on.
     */
    ArrayList<CustomizationOptionLayout> optionLayouts = new ArrayList<CustomizationOptionLayout>();

    @InjectView(R.id.calculation_text) TextView calculationText;

    @InjectView(R.id.cancel_button) TextView cancelButton;

    @InjectView(R.id.ok_button) TextView okButton;

    @InjectView(R.id.scroll_view) ScrollView scrollView;

    @InjectView(R.id.special_instructions_edit_text) EditText specialInstructionsEditText;

    @InjectView(R.id.special_instructions_layout) LinearLayout specialInstructionsLayout;

    FontManager fontHelper;

    MenuItem menuItem;

    String menuItemId;

    MenuItemStore menuRepository;

    /**
     * Index into the item's selected customization list. -1 means start from the base
     * customization; any other value picks the entry to edit and is also passed to the store when
     * saving.
     */
    int selectedItemIndex;

    Customization customization;

    /**
     * Stays null until bindCustomization runs; the methods that index it assume the data has been
     * bound.
     */
    CustomizationOption[] customizationOptions = null;

    /**
     * False while the option list is shown. The first OK on a customization with special
     * instructions sets it, showing the instructions page instead of saving.
     */
    boolean specialInstructionsShown = false;

    private CustomizationCallback saveListener;

    CompositeSubscription subscriptions;

    /**
     * The customizationId argument is stored under the menuItemId key, and onViewCreated looks it
     * up as a menu item id.
     */
    public static CustomizationDialogFragment newInstance(String customizationId, int selectedItemIndex) {
        CustomizationDialogFragment dialogFragment = new CustomizationDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("menuItemId", customizationId);
        arguments.putInt("selectedItem", selectedItemIndex);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back what newInstance stored; the store and font helper are created once per
        // fragment instance and reused if the view is recreated.
        menuItemId = getArguments().getString("menuItemId");
        selectedItemIndex = getArguments().getInt("selectedItem");
        menuRepository = MenuDbHelper.getInstance(getContext());
        fontHelper = new FontManager(getActivity());
    };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.customization_dialog, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature must be requested before the window gets content, so the title is
        // removed here; the popup size comes from dimension resources.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        dialog.getWindow().setLayout(width, height);
        return dialog;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        okButton.setTypeface(fontHelper.getMediumTypefaceAlt());
        cancelButton.setTypeface(fontHelper.getMediumTypefaceAlt());

        // The loads are released with the dialog's views in onDestroyView.
        subscriptions = new CompositeSubscription();
        // The item is loaded first, with results delivered on the main thread because the callback
        // touches views.
        subscriptions.add(menuRepository.findMenuItemById(menuItemId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {

            @Override public void call(Object result) {
                MenuItem item = (MenuItem) result;

                // An item that is missing or has no customization id leaves the dialog unbound.
                if (item != null && item.customizationId() != null) {
                    menuItem = item;

                    // An existing selection is edited only when the index is not -1 and the list
                    // holds a non-null entry there. Otherwise the base customization is loaded by
                    // id in a second query, which is also added to subscriptions.
                    if (selectedItemIndex != -1 && item.selectedCustomizationList() != null
                            && item.selectedCustomizationList().getCustomizations().get(selectedItemIndex) != null) {
                        customization = item.selectedCustomizationList().getCustomizations().get(selectedItemIndex);
                        bindCustomization(customization);
                    } else {
                        subscriptions.add(menuRepository.getCustomization(item.customizationId()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {

                                    @Override public void call(Object loaded) {
                                        Customization customization = (Customization) loaded;
                                        // The field is assigned even when the loaded value is
                                        // null, and a null value keeps OK from saving.
                                        CustomizationDialogFragment.this.customization = customization;
                                        if (customization != null) {
                                            bindCustomization(customization);
                                        }
                                    }
                                }));
                    }

                }
            }
        }));

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // Output array sized to the number of groups and filled in the same order as
                // optionLayouts.
                CustomizationOption[] customizationOptionsList = new CustomizationOption[optionLayouts.size()];

                boolean error = false;
                for (int i = 0; i < optionLayouts.size(); i++) {
                    // A group with a positive minimum needs at least that many selected options.
                    // For example, min 2 with one selected shows the group's own error text, or
                    // the built "Atleast 2 <title> required", and the loop stops at the first
                    // failing group.
                    if (customizationOptions[i].getMin() != null && customizationOptions[i].getMin() > 0
                            && (countSelectedOptions(i) < customizationOptions[i].getMin())) {
                        Toast.makeText(
                                getActivity(),
                                customizationOptions[i].getAtLeastError() != null ? customizationOptions[i]
                                        .getAtLeastError() : "Atleast " + customizationOptions[i].getMin() + " "
                                        + customizationOptions[i].getTitle() + " required", Toast.LENGTH_SHORT).show();
                        error = true;
                        break;
                    }
                    // Copies the group's title, type and bounds, but takes its options from what
                    // the row returns from getSelectedOptions, selected flags included.
                    customizationOptionsList[i] = new CustomizationOption(customizationOptions[i].getTitle(),
                            customizationOptions[i].getType(), optionLayouts.get(i).getSelectedOptions(),
                            customizationOptions[i].getMin(), customizationOptions[i].getMax());
                }

                if (!error && customization != null) {
                    // Instructions start as null and are set only when the instructions page has
                    // been shown and OK is pressed again.
                    Customization customization_new = new Customization(customization.customizationId(),
                            customizationOptionsList, customization.hasSpecialInstructions(), null);

                    // Two-step flow: the first OK switches to the instructions page without
                    // saving, and the second reads the text, dismisses and saves.
                    if (customization.isHasSpecialInstructions()) {
                        if (!specialInstructionsShown) {
                            setSpecialInstructionsShown(true);
                        } else {
                            customization_new.setSpecialInstructions(specialInstructionsEditText.getText().toString());
                            dismiss();
                            saveCustomization(customization_new);
                        }
                    } else {
                        dismiss();
                        saveCustomization(customization_new);
                    }

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void saveCustomization(Customization customization_new) {
        // The save is subscribed without observeOn, so the listener runs on whichever thread the
        // store emits on. It is not added to subscriptions, so it outlives the dismissed view.
        menuRepository.saveCustomization(menuItemId, customization_new, selectedItemIndex).subscribe(
                new rx.functions.Action1() {

                    @Override public void call(Object saved) {
                        if (saveListener != null) {
                            saveListener.onCustomizationDone();
                        }
                    }
                });
    }

    /**
     * The instructions page and the option list are shown in turn. The scroll view becomes
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void setSpecialInstructionsShown(boolean specialInstructionsShown) {
        CustomizationDialogFragment.this.specialInstructionsShown = specialInstructionsShown;
        specialInstructionsLayout.setVisibility(specialInstructionsShown ? View.VISIBLE : View.GONE);
        scrollView.setVisibility(specialInstructionsShown ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Counts options flagged selected in group i, and a null options array counts as 0; for
     * example, three options with two selected gives 2.
     */
    private int countSelectedOptions(int i) {
        Option[] groupOptions = optionLayouts.get(i).getSelectedOptions();
        ArrayList<Option> selectedOptions = new ArrayList<Option>();
        if (groupOptions != null) {
            for (Option option : groupOptions) {
                if (option.isSelected()) {
                    selectedOptions.add(option);
                }
            }
            return selectedOptions.size();
        }
        return 0;
    }

    /**
     * A customization with null or zero option groups opens straight on the instructions page,
     * while one or more groups show the option list first. Null groups are replaced by an empty
     * array so the check below passes.
     */
    private void bindCustomization(Customization customization) {
        boolean showSpecialInstructions = false;
        if (customization.customizationOptionsList().getCustomizationOptions() == null) {
            customization.setCustomizationOptions(new CustomizationOption[0]);
            showSpecialInstructions = true;
        } else {
            if (customization.customizationOptionsList().getCustomizationOptions().length > 0) {
                showSpecialInstructions = false;
            } else {
                showSpecialInstructions = true;
            }
        }

        if (customization != null && customization.customizationOptionsList() != null
                && customization.customizationOptionsList().getCustomizationOptions() != null) {
            setSpecialInstructionsShown(showSpecialInstructions);
            bindSpecialInstructions(customization);

            // Rows and the layout list are rebuilt together so their indexes stay aligned with
            // customizationOptions.
            scrollLinearLayout.removeAllViews();
            optionLayouts = new ArrayList<CustomizationOptionLayout>();

            customizationOptions = customization.customizationOptionsList().getCustomizationOptions();

            for (int i = 0; i < customization.customizationOptionsList().getCustomizationOptions().length; i++) {
                CustomizationOption customizationOption = customization.customizationOptionsList()
                        .getCustomizationOptions()[i];

                CustomizationOptionLayout customizationOptionLayout = new CustomizationOptionLayout(getContext());

                customizationOptionLayout.setCustomizationOption(customizationOption);
                customizationOptionLayout.setCustomizationOptionTitle(customizationOption.getTitle());

                scrollLinearLayout.addView(customizationOptionLayout);

                // Captured per row so each callback knows its group index.
                final int position = i;
                customizationOptionLayout.setActionListener(new OptionSelectionListener() {

                    @Override public void onOptionSelected(CustomizationOption option, Option options) {
                        CustomizationDialogFragment.this.onOptionSelected(option, options, position);
                    }

                });

                optionLayouts.add(customizationOptionLayout);

            }

            // onViewCreated sets menuItem before either bind path runs, so the name is available
            // here.
            customizationTitle.setText(menuItem.name());

            bindSpecialInstructions(customization);

            updatePrice();
        }

    }

    private void bindSpecialInstructions(Customization customization) {
        if (customization.specialInstructions() != null) {
            specialInstructionsEditText.setText(customization.specialInstructions());
        }
    }

    private void onOptionSelected(CustomizationOption option, Option options, int position) {
        updatePrice();
    }

    /**
     * The base amount is the item's price or, when a size group exists, only the extra price of
     * its selected size (0 if none is selected). Other groups add their selected extras; for
     * example, size 120 with extras 20 and 10 shows formatted 120 + 30 = 150. With no extras, only
     * the first amount appears.
     */
    private void updatePrice() {

        double sizePrice = menuItem.getPriceToCalculate();
        CustomizationOption customizationSizeOption = findSizeOption();

        if (customizationSizeOption != null) {
            sizePrice = getSizeExtraPrice(customizationSizeOption);
        }

        double extraPrice = 0;
        for (int i = 0; i < optionLayouts.size(); i++) {
            Option[] selectedOptions = optionLayouts.get(i).getSelectedOptions();
            if (selectedOptions != null && !customizationOptions[i].getType().equals(CustomizationOption.Type.size)) {
                for (int j = 0; j < selectedOptions.length; j++) {
                    if (selectedOptions[j].isSelected()) {
                        extraPrice += selectedOptions[j].getExtraPrice();
                    }
                }
            }
        }

        StringBuilder calculationBuilder = new StringBuilder();
        String sizeString = "\u20b9 " + DoubleFormatter.format(sizePrice);
        calculationBuilder.append(sizeString);

        if (extraPrice > 0) {
            String extraString = "\u20b9 " + DoubleFormatter.format(extraPrice);
            calculationBuilder.append(" + ").append(extraString).append(" = ")
                    .append("\u20b9" + DoubleFormatter.format(sizePrice + extraPrice));
        }
        CharSequence toSet = calculationBuilder.toString();
        calculationText.setText(String.valueOf(toSet));
    }

    private double getSizeExtraPrice(CustomizationOption customizationSizeOption) {
        // Finds the size group's row by equals against customizationOptions; the first selected
        // option in that row supplies the price.
        int optionIndex = indexOfOption(customizationOptions, customizationSizeOption);

        for (Option option : optionLayouts.get(optionIndex).options) {
            if (option.isSelected()) {
                return option.getExtraPrice();
            }
        }
        
        return 0;
    }

    // Falls back to the first index when the option is not found
    private int indexOfOption(CustomizationOption[] options, CustomizationOption option) {
        int i = 0;
        for (i = 0; i < options.length; i++) {
            if (options[i].equals(option)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Only the first size-typed group sets the base price. updatePrice skips every size-typed
     * group when summing extras, so any later size group adds nothing.
     */
    private CustomizationOption findSizeOption() {
        for (CustomizationOption customizationOption : customizationOptions) {
            if (customizationOption.getType().equals(CustomizationOption.Type.size)) {
                return customizationOption;
            }
        }
        return null;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before reset stops pending loads from calling back into fields that reset
        // nulls.
        subscriptions.unsubscribe();
        ButterKnife.reset(this);
    }

    /**
     * Notified after a save completes; with no listener set, the notification is skipped.
     */
    public void setSaveListener(CustomizationCallback saveListener) {
        this.saveListener = saveListener;
    }
}
