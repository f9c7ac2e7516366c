/*
 * Renders one customization group as a titled list of option rows and keeps each Option's selected
 * flag in step with the row widgets. setCustomizationOption rebuilds the rows and stores the
 * options array and one ViewHolder per row in matching order. Row clicks go to onOptionClicked,
 * which indexes both by row position, writes the selection onto the Option objects and then tells
 * the OptionSelectionListener. Groups of type multiple use checkboxes with an optional maximum,
 * and other types use radio buttons. Size groups pick the first option when none is selected, and
 * a click selects exactly the clicked size.
 */
package garritor.goodbox.goodboxMenu.view.customizationDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.CustomizationOption;
import garritor.goodbox.goodboxMenu.model.Option;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utils.DoubleFormatter;

public class CustomizationOptionLayout extends BaseFrameLayout {

    @InjectView(R.id.customization_option_title) TextView customizationOptionTitle;
    @InjectView(R.id.options_list_layout) LinearLayout optionsListLayout;

    /**
     * Holds the group last shown. A null argument to setCustomizationOption clears the rows but
     * leaves the previous group here.
     */
    CustomizationOption customizationOption;

    /**
     * Told after each row click has updated the model; while null, clicks only change the rows and
     * flags.
     */
    OptionListeners.OptionSelectionListener actionListener = null;

    /**
     * Array from the group's getOptions, read and written by position in step with viewHolders. It
     * stays null when the group or its array is null, or the array is empty, because it is only
     * assigned inside the row loop.
     */
    Option[] options = null;
    ArrayList<ViewHolder> viewHolders = new ArrayList<>();

    public CustomizationOptionLayout(Context context) {
        super(context);
    }

    public CustomizationOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(OptionListeners.OptionSelectionListener actionListener){
        this.actionListener = actionListener;
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.customization_option_layout;
    }

    /**
     * Clears the old rows and holders first, so a repeat call replaces the list rather than
     * appending to it. For each option a customization_option_row is inflated, filled and added,
     * and its click handler captures the row index for onOptionClicked.
     */
    public void setCustomizationOption(final CustomizationOption customizationOption){
        optionsListLayout.removeAllViews();
        this.options = null;
        this.viewHolders = new ArrayList<>();
        if (customizationOption != null){
            this.customizationOption = customizationOption;

            final Option[] options = customizationOption.getOptions();
            if (options != null){
                this.viewHolders = new ArrayList<>();

                // For size groups, the first already-selected index decides which radio is
                // checked; -1 means no option is selected yet.
                int selectedIndex = -1;
                if (customizationOption.getType().equals(CustomizationOption.Type.size)){
                    selectedIndex = findSelectedOptionIndex(customizationOption);
                }

                int i=0;
                for (final Option option : options){
                    this.options = options;

                    final int position = i;

                    final View v = LayoutInflater.from(getContext()).inflate(R.layout.customization_option_row, optionsListLayout, false);
                    ViewHolder viewHolder = new ViewHolder(v);
                    viewHolder.name.setText(option.getName());
                    // The price label is hidden for a zero or negative extra price, though its
                    // text is set either way.
                    viewHolder.extraPrice.setVisibility(option.getExtraPrice() > 0d ? View.VISIBLE : View.GONE);
                    viewHolder.extraPrice.setText("₹ " + DoubleFormatter.format(option.getExtraPrice()));
                    boolean multiple = customizationOption.getType().equals(CustomizationOption.Type.multiple);
                    viewHolder.checkBox.setVisibility(multiple ? View.VISIBLE : View.GONE);
                    viewHolder.radioButton.setVisibility(multiple ? View.GONE : View.VISIBLE);
                    // Both widgets take the model state, but only the one matching the group type
                    // is visible.
                    viewHolder.checkBox.setChecked(option.isSelected());
                    viewHolder.radioButton.setChecked(option.isSelected());

                    // Size groups override the plain flag. With three options and none selected,
                    // row 0 is checked and options[0] is marked selected, while rows 1 and 2 are
                    // cleared in both widget and model, so a default size always exists.
                    if (customizationOption.getType().equals(CustomizationOption.Type.size)){
                        // mark selected if any option is already selected
                        if (selectedIndex >= 0){
                            viewHolder.radioButton.setChecked(selectedIndex == i);
                            viewHolder.radioButton.setChecked(selectedIndex == i);
                        } else if (customizationOption.getOptions().length > 0){
                            // if no option is selected yet, select the first option
                            viewHolder.radioButton.setChecked(i == 0);
                            this.options[i].setSelected(i == 0);
                        }
                    }

                    // The whole row takes the click, not just the small widget. position is the
                    // loop index captured when the row was built.
                    viewHolder.customizationOptionRowParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOptionClicked(customizationOption, option, position);
                        }
                    });
                    viewHolders.add(viewHolder);
                    optionsListLayout.addView(v);

                    i++;
                }
            }
        }
    }

    /**
     * Returns the index of the first option flagged selected in the group's current array, or -1
     * when none is.
     */
    private int findSelectedOptionIndex(CustomizationOption customizationOption){
        for (int i = 0; i< customizationOption.getOptions().length; i++){
            if (customizationOption.getOptions()[i].isSelected()) return i;
        }
        return -1;
    }

    /**
     * Works on the stored options and viewHolders by position, so it depends on the rows built by
     * the latest setCustomizationOption.
     */
    private void onOptionClicked(CustomizationOption customizationOption, Option option, int position){
        if (customizationOption.getType().equals(CustomizationOption.Type.multiple)){
            boolean selected = !options[position].isSelected();
            // Only turning an option on can be blocked. With max 2 and two already selected,
            // clicking a third shows the group's at-most message, or a default built from the
            // title, and leaves it unchecked. Unchecking is never blocked.
            if (selected && customizationOption.getMax() != null && customizationOption.getMax() == getNoOfSelectedOptions()) {
                Toast.makeText(getContext(), customizationOption.getAtMostError() != null ?
                        customizationOption.getAtMostError() : "Maximum " + customizationOption.getTitle() + " reached", Toast.LENGTH_SHORT).show();
                selected = false;
            }
            viewHolders.get(position).checkBox.setChecked(selected);
            options[position].setSelected(selected);
        } else {
            // Single-choice groups: each row is set by whether it is the clicked one.
            for (int i =0; i < options.length; i++){
                boolean selected = i == position;
                // For a non-size group, clicking the already-selected row 1 clears it and leaves
                // nothing selected. Clicking row 2 while row 1 is selected checks row 2 and clears
                // row 1. Size groups skip this check, so a clicked size stays chosen.
                if (!customizationOption.getType().equals(CustomizationOption.Type.size)
                        && options[i].isSelected()) selected = false; // a selected non-size option is toggled off when clicked again
                viewHolders.get(i).radioButton.setChecked(selected);
                options[i].setSelected(selected);
            }
        }
        // The listener gets the clicked option even when the click was refused or turned the
        // option off.
        if (actionListener != null) actionListener.onOptionSelected(customizationOption, option);
    }

    /**
     * Counts selected flags across the whole stored array before the current click's change is
     * applied.
     */
    private int getNoOfSelectedOptions(){
        int i = 0;
        for (Option option : options){
            if (option.isSelected()) i++;
        }
        return i;
    }

    public void setCustomizationOptionTitle(String title){
        customizationOptionTitle.setText(title);
    }

    /**
     * Holds one row's widgets; the constructor binds them from the inflated row view.
     */
    static class ViewHolder {

        @InjectView(R.id.name) TextView name;
        @InjectView(R.id.extra_price) TextView extraPrice;
        @InjectView(R.id.radio_button) RadioButton radioButton;
        @InjectView(R.id.check_box) CheckBox checkBox;
        @InjectView(R.id.customization_option_row_parent) RelativeLayout customizationOptionRowParent;

        ViewHolder(View v){
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Returns the full stored array, selected and unselected options alike, each carrying its
     * selected flag. It is null when no rows were built.
     */
    public Option[] getSelectedOptions(){
        return this.options;
    }
}
