/*
 * Contract for page indicators: create the view, set the page count, then mark the current page.
 */
package garritor.goodbox.utils;

import android.content.Context;
import android.view.View;

public interface IndicatorController {

	public View createView(Context context);

	public void setCount(int count);

	public void setCurrentPage(int page);

}
