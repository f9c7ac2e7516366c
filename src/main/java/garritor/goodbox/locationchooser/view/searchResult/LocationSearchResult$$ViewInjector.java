/*
 * Binds the seven views of a LocationSearchResult, including the list, the no-results panel, the
 * spinner and the header, from its inflated layout, and reset sets them all to null. Each lookup
 * runs through findRequiredView and castView, so a missing id or a mismatched type fails when
 * inject runs.
 */
package garritor.goodbox.locationchooser.view.searchResult;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class LocationSearchResult$$ViewInjector<T extends LocationSearchResult>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T result, Object source)
  {
    // The assignment writes directly to a package-private field, which is why this class has to
    // live in the same package as LocationSearchResult.
    result.recyclerView = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'"));
    result.noResultsLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.no_results_layout, "field 'noResultsLayout'"), R.id.no_results_layout, "field 'noResultsLayout'"));
    result.poweredByGoogleLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.powered_by_google_layout, "field 'poweredByGoogleLayout'"), R.id.powered_by_google_layout, "field 'poweredByGoogleLayout'"));
    result.searchListLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.search_list_layout, "field 'searchListLayout'"), R.id.search_list_layout, "field 'searchListLayout'"));
    result.progressBar = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'"));
    result.noResultsText = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.no_results_text, "field 'noResultsText'"), R.id.no_results_text, "field 'noResultsText'"));
    // The message string names the field for any error thrown here. The field is
    // mServiceAreaHeader, while its view id is service_area_header.
    result.mServiceAreaHeader = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.service_area_header, "field 'mServiceAreaHeader'"), R.id.service_area_header, "field 'mServiceAreaHeader'"));
  }

  @Override
  public void reset(T result)
  {
    // Only the references are cleared here, and the views and their state are left as they are.
    result.recyclerView = null;
    result.noResultsLayout = null;
    result.poweredByGoogleLayout = null;
    result.searchListLayout = null;
    result.progressBar = null;
    result.noResultsText = null;
    result.mServiceAreaHeader = null;
  }
}
