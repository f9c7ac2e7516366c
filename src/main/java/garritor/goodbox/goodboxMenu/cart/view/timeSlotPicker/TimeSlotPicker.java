/*
 * Shows a titled spinner of time slot strings and returns the chosen one as text. Each setSlots
 * call installs a new adapter over the given array, laying every entry out in the
 * time_slot_picker_row layout.
 */
package garritor.goodbox.goodboxMenu.cart.view.timeSlotPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;

public class TimeSlotPicker extends BaseFrameLayout {

    @InjectView(R.id.time_selecter_title)
    TextView timeSelectorTitle;

    @InjectView(R.id.spinner)
    Spinner spinner;

    public TimeSlotPicker(Context context) {
        super(context);
    }

    public TimeSlotPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.time_slot_picker;
    }

    public void setSlots(String[] slots) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.time_slot_picker_row, R.id.time_slot_picker_text, slots);
        spinner.setAdapter(adapter);
    }

    public String getSelectedSlotString() {
        // The cast holds because the adapter holds only Strings; Spinner returns null when nothing
        // is selected, such as with an empty slot array.
        return (String) spinner.getSelectedItem();
    }

    public void setPickerTitle(String title) {
        timeSelectorTitle.setText(title);
    }
}
