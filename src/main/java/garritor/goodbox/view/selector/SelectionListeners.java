package garritor.goodbox.view.selector;

public class SelectionListeners {

	//region selection listener
	public interface OnSelectionListener{
		/**
		 * index is the row position in the list given to StringAdapter.
		 */
		void onItemSelected(int index) ;
	}
	//end region
}
