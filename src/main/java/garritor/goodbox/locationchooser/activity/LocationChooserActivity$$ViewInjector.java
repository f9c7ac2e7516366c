/*
 * Fills the five view fields of LocationChooserActivity from its inflated layout and clears them
 * again. inject looks up each id through the ButterKnife finder, which rejects a missing required
 * view using the quoted field description, and then casts the view to the field's type. reset
 * undoes inject by nulling the same five fields.
 */
package garritor.goodbox.locationchooser.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.locationchooser.view.currentLocation.CurrentLocationBar;
import garritor.goodbox.locationchooser.view.searchBar.SearchBar;
import garritor.goodbox.locationchooser.view.searchResult.LocationSearchResult;

public class LocationChooserActivity$$ViewInjector<T extends LocationChooserActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // search_bar resolves against in.goodbox.summerkingapp.R, as the other ids do. The
        // annotation and this lookup must name the same R.
        target.searchBar = (SearchBar) finder.castView((View) finder.findRequiredView(source, R.id.search_bar, "field 'searchBar'"), R.id.search_bar, "field 'searchBar'");
        // castView gets the id a second time so that a failed cast can name the view. On each line
        // the id, the cast type and the description must match the field being assigned.
        target.currentLocationBar = (CurrentLocationBar) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.current_location_bar, "field 'currentLocationBar'"), in.goodbox.summerkingapp.R.id.current_location_bar, "field 'currentLocationBar'");
        target.locationSearchResult = (LocationSearchResult) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.location_search_result, "field 'locationSearchResult'"), in.goodbox.summerkingapp.R.id.location_search_result, "field 'locationSearchResult'");
        target.progressLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.progress_layout, "field 'progressLayout'"), in.goodbox.summerkingapp.R.id.progress_layout, "field 'progressLayout'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.parent_progress_bar, "field 'progressBar'"), in.goodbox.summerkingapp.R.id.parent_progress_bar, "field 'progressBar'");
    }

    @Override
    public void reset(T target) {
        // reset has to list exactly the fields that inject sets, or one view reference would
        // outlive the others.
        target.searchBar = null;
        target.currentLocationBar = null;
        target.locationSearchResult = null;
        target.progressLayout = null;
        target.progressBar = null;
    }
}
