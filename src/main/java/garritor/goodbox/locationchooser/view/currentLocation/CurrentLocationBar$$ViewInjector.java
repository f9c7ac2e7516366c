/*
 * Binds the three views of a CurrentLocationBar from its inflated layout and later clears them.
 * ButterKnife.inject finds this class by the bar's class name plus $$ViewInjector, calls inject
 * with the bar itself as the source, and calls reset to drop the references.
 */
package garritor.goodbox.locationchooser.view.currentLocation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CurrentLocationBar$$ViewInjector<T extends CurrentLocationBar>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T bar, Object source)
  {
    // findRequiredView throws if the id is absent from the inflated layout, and castView throws if
    // the found view is not the field's type, so a layout change surfaces at inflation time rather
    // than as a later null.
    bar.locationImage = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.location_image, "field 'locationImage'"), R.id.location_image, "field 'locationImage'"));
    bar.progressBar = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'"));
    bar.currentLocationLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.current_location_layout, "field 'currentLocationLayout'"), R.id.current_location_layout, "field 'currentLocationLayout'"));
  }

  @Override
  public void reset(T bar)
  {
    bar.locationImage = null;
    bar.progressBar = null;
    bar.currentLocationLayout = null;
  }
}
