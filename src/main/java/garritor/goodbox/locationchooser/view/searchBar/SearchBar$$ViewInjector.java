/*
 * Binds SearchBar's back button, its text field and its dismiss view from the inflated layout, and
 * reset sets all three to null. dismissLayout is bound as a plain View, so no cast check is made
 * for it.
 */
package garritor.goodbox.locationchooser.view.searchBar;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SearchBar$$ViewInjector<T extends SearchBar>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T bar, Object source)
  {
    bar.backButtonLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.back_button_layout, "field 'backButtonLayout'"), R.id.back_button_layout, "field 'backButtonLayout'"));
    bar.searchEditText = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.search_edit_text, "field 'searchEditText'"), R.id.search_edit_text, "field 'searchEditText'"));
    // Only findRequiredView runs here, so any view type is accepted, but a missing id still
    // throws.
    bar.dismissLayout = ((View)finder.findRequiredView(source, R.id.dismiss_layout, "field 'dismissLayout'"));
  }

  @Override
  public void reset(T bar)
  {
    bar.backButtonLayout = null;
    bar.searchEditText = null;
    bar.dismissLayout = null;
  }
}
