/*
 * A RecyclerView adapter that shows a list of strings, one row each, and reports which row is
 * tapped. Each holder is built with the adapter's listener and handles its own row's clicks;
 * binding stores the row position in the holder, so a tap passes that position to onItemSelected.
 */
package garritor.goodbox.view.selector;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

public class StringAdapter extends RecyclerView.Adapter {



	//region member variables
	private ArrayList<String> items = null;
	private SelectionListeners.OnSelectionListener listener = null;
	//endregion

	//region adapter implemented methods

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		StringViewHolder holder = (StringViewHolder) viewHolder;
		bindStringHolder(holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createStringHolder(viewGroup, viewType);
	}

	@Override
	public int getItemCount() {
		return items.size() ;
	}
	//endregion adapter implemented methods

	//region constructor
	public StringAdapter(ArrayList<String> items, SelectionListeners.OnSelectionListener listener) {
		this.items = items ;
		this.listener = listener;
	}
	//endregion constructor

	//region custom methods
	public StringViewHolder createStringHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_string, parent, false);
		return new StringViewHolder(view, this.listener);
	}

	public void bindStringHolder(StringViewHolder viewHolder, int position) {

		// Holders are reused across rows, so the position is refreshed on every bind and a tap
		// always reports the row currently shown.
		viewHolder.position = position ;
		viewHolder.value.setText(items.get(position));

		// Hides the divider under the last row only; with 3 items, positions 0 and 1 show it and
		// position 2 hides it.
		viewHolder.divider.setVisibility((position == items.size()-1) ? View.GONE : View.VISIBLE);
	}
	//endregion

	//region view holders
	static class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		@InjectView(R.id.tv_value)
		TextView value ;

		@InjectView(R.id.divider)
		View divider ;

		int position ;

		SelectionListeners.OnSelectionListener listener ;
		StringViewHolder(View view, SelectionListeners.OnSelectionListener listener) {
			super(view);
			// Views are injected before the click handler is attached, so value and divider are
			// set by the time any bind happens.
			ButterKnife.inject(this, view);
			view.setOnClickListener(this);
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {
			// With no listener, tapping a row does nothing.
			if(listener != null) {
				listener.onItemSelected(position);
			}
		}
	}

	//endregion view holders
}
