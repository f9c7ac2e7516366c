/*
 * Shows menu sections as spinner rows with their titles, using the same row for the closed spinner
 * and its drop-down list. Both paths share one builder. It inflates a row only when no recycled
 * view is given and keeps the row's holder in the view tag.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.List;

import garritor.goodbox.model.MenuSection;
import garritor.goodbox.utility.FontManager;

public class StoreAdapter extends ArrayAdapter<MenuSection> {
    Context mContext;
    List<MenuSection> mStoreDataList;

    public StoreAdapter(Context context, int resource, List<MenuSection> storeDataArrayList) {
        super(context, resource, storeDataArrayList);
        this.mContext = context;
        this.mStoreDataList = storeDataArrayList;
    }

    /**
     * Overridden so drop-down entries also use the custom row instead of the adapter's drop-down
     * resource.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder = null;
        // Position must be valid for the list kept at construction.
        MenuSection store = mStoreDataList.get(position);

        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.spinner_row, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        // The typeface is reapplied on every call, so recycled rows get it as well.
        FontManager fontManager = FontManager.getInstance(getContext());
        viewHolder.value.setTypeface(fontManager.getNormalTypefaceAlt());
        viewHolder.value.setText(store.getTitle());

        return row;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    /**
     * value is filled from tv_value by the generated injector.
     */
    static class ViewHolder {
        @InjectView(R.id.tv_value)
        TextView value;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
