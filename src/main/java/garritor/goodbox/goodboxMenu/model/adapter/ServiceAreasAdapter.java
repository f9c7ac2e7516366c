/*
 * Supplies list rows for tag lists, each showing a single description text. Rows are recycled: a
 * new row is inflated only when none is passed in, and its holder is stored in the view tag for
 * later reuse. Items are read from the list reference kept at construction, which is the same list
 * handed to ArrayAdapter.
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

import garritor.goodbox.model.TagList;
import garritor.goodbox.utility.FontManager;

public class ServiceAreasAdapter extends ArrayAdapter<TagList> {
    Context mContext;
    List<TagList> mServiceAreas;

    public ServiceAreasAdapter(Context context, int resource, List<TagList> storeDataArrayList) {
        super(context, resource, storeDataArrayList);
        this.mContext = context;
        this.mServiceAreas = storeDataArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder = null;
        // Read from the kept list, so position must be within that list's range.
        TagList serviceArea = mServiceAreas.get(position);

        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.list_item_location, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            // A recycled row carries the holder set when it was inflated, so view lookup and font
            // setup are not repeated.
            viewHolder = (ViewHolder) row.getTag();
        }
        // The text is set on every call because a recycled row still shows its previous item.
        viewHolder.description.setText(serviceArea.getTags());

        return row;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public TagList getItem(int position) {
        return mServiceAreas.get(position);
    }


    /**
     * Its field is filled by the generated ViewInjector, and the typeface is set once per inflated
     * row.
     */
    static class ViewHolder {
        @InjectView(R.id.tv_description)
        TextView description;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
            FontManager fontManager = FontManager.getInstance(view.getContext());
            description.setTypeface(fontManager.getNormalTypefaceAlt());
        }
    }
}
