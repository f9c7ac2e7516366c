/*
 * A tap-to-choose field: a text view that opens a dialog listing strings and records which one the
 * user picks. The caller supplies the list with showItems; tapping mSelectorTV builds a dialog
 * whose StringAdapter rows report taps through listener, which onAfterInflate points at this
 * layout, so onItemSelected shows the chosen text, stores its index and closes the dialog.
 * selectedIndex, with -1 meaning no choice, is shared by the dialog code, hasSelection and
 * getSelected, and the hint label doubles as the dialog title.
 */
package garritor.goodbox.view.selector;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;

public class SelectorLayout extends BaseFrameLayout
		implements SelectionListeners.OnSelectionListener {

	//region member variables
	@InjectView(R.id.ll_base)
	LinearLayout mBaseLL ;
	@InjectView(R.id.tv_hint)
	TextView mHintTV ;
	@InjectView(R.id.tv_selector)
	TextView mSelectorTV ;
	@InjectView(R.id.tv_error)
	TextView mErrorTV ;

	ArrayList<String> items ;
	/**
	 * Either -1 or an index into items; getSelected reads items at this index, so it relies on the
	 * list still holding that position.
	 */
	int selectedIndex = -1 ;

	AlertDialog dialog ;
	AlertDialog.Builder dialogBuilder;
	RecyclerView recyclerView ;
	StringAdapter adapter ;
	//endregion

	//region constructors
	public SelectorLayout(Context context) {
		super(context);
	}

	public SelectorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	//endregion

	//region setup layout
	@Override
	protected int getLayoutToInflate() {
		return R.layout.layout_selector ;
	}

	@Override
	protected void onAfterInflate() {
		super.onAfterInflate();

		selectedIndex = -1 ;
		FontManager fontManager = new FontManager(getContext());
		mHintTV.setTypeface(fontManager.getMediumTypefaceAlt());
		mSelectorTV.setTypeface(fontManager.getNormalTypefaceAlt());

		mHintTV.setVisibility(View.GONE);

		mSelectorTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The hint label's text becomes the dialog title even while the label is hidden.
				showDialog(mHintTV.getText().toString(), items);
			}
		});

		// The dialog's adapter is given whatever listener is set when it opens, so a listener set
		// later replaces this one and taps then no longer set the text, store the index or close
		// the dialog here.
		setActionListener(this);
	}

	SelectionListeners.OnSelectionListener listener;
	public void setActionListener(SelectionListeners.OnSelectionListener newListener){
		listener = newListener;
	}

	public void showItems(ArrayList<String> items){
		mSelectorTV.setVisibility(VISIBLE);
		// Stores the caller's list reference and leaves selectedIndex as it was.
		this.items = items ;
	}
	//endregion region

	//region action methods
	public void initialize(){
		// Only hides views; the stored choice and list stay as they were.
		mSelectorTV.setVisibility(GONE);
		mHintTV.setVisibility(GONE);
	}

	public void setText(String text){
		mSelectorTV.setText(text);
	}

	public void setHint(String hint) {
		mSelectorTV.setHint(hint);
	}

	public void showHint(String text) {
		mHintTV.setVisibility(VISIBLE);
		mHintTV.setText(text);
	}

	public boolean hasSelection(){
		return selectedIndex != -1 ;
	}

	public String getSelected() {
		// Returns null while the dialog is open, because showDialog sets the index to -1 until a
		// tap or dismissal.
		return selectedIndex != -1 ? items.get(selectedIndex) : null ;
	}

	//endregion

	private void showDialog(String titleText, final ArrayList<String> items){

		dialogBuilder = new AlertDialog.Builder(getContext());
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView  = inflater.inflate(R.layout.dialog_string_selector, null);
		dialogBuilder.setView(dialogView) ;
		dialogBuilder.setCancelable(true);

		recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new StringAdapter(items, listener);
		recyclerView.setAdapter(adapter);

		// Opening the dialog clears the previous choice. If it closes without a tap, the previous
		// choice is restored so it matches the text that still shows.
		final int previousIndex = selectedIndex ;
		selectedIndex = -1 ;

		recyclerView.setHasFixedSize(true);
		dialog = dialogBuilder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// After a tap onItemSelected has already stored the new index, so it is kept; e.g.
				// previous choice 2, dialog closed by back press, index returns to 2.
				if (selectedIndex == -1) {
					selectedIndex = previousIndex ;
				}
			}
		});
		dialog.show();
	}

	public void showError(String errorText) {
		mErrorTV.setVisibility(VISIBLE);
		mErrorTV.setText(errorText);
	}

	public void hideError() {
		mErrorTV.setVisibility(GONE);
	}

	@Override
	public void onItemSelected(int position) {
		// A valid pick clears any message set by showError.
		hideError();
		mSelectorTV.setText(items.get(position));
		selectedIndex = position ;
		try {
			// Cancelling also dismisses the dialog, which runs the dismiss listener; it sees the
			// new index and keeps it.
			dialog.cancel();
		}
		catch(Exception ex){
			Logger.logError("SelectorLayout","Exception "+ex.getMessage());
		}
	}
}
