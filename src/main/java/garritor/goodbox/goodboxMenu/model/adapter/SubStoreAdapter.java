/*
 * Spinner adapter that shows the value string of each KeyValuePair in a spinner_row layout. Both
 * the closed spinner and its drop-down rows are built by the same getCustomView path. Inflated
 * rows are reused through a ViewHolder kept in the view's tag, so the tv_value view is looked up
 * only once per row.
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

import garritor.goodbox.model.KeyValuePair;
import garritor.goodbox.utility.FontManager;

public class SubStoreAdapter extends ArrayAdapter<KeyValuePair> {

    Context mContext;
    /**
     * Same list handed to ArrayAdapter, so get(position) here and super.getCount() read the same
     * items.
     */
    List<KeyValuePair> mSubStoreDataList;

    public SubStoreAdapter(Context context, int textViewResourceId, List<KeyValuePair> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.mSubStoreDataList = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Looks up the item at position, then inflates a new row or reuses convertView, and fills its
     * text.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        KeyValuePair mData = mSubStoreDataList.get(position);
        ViewHolder mViewHolder;
        // A null convertView means no row is available to recycle. The holder is stored as the tag
        // so later calls can take the else branch.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.spinner_row, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The typeface and text are set on every call, because a reused row still shows the
        // previous item.
        mViewHolder.value.setTypeface(FontManager.getInstance(getContext()).getNormalTypefaceAlt());
        mViewHolder.value.setText(mData.getValue());
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Holds the row's text view, filled by ButterKnife from the tv_value id.
     */
    static class ViewHolder {
        @InjectView(R.id.tv_value)
        TextView value;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
