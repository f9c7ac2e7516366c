/*
 * Binds ActionBarFlat's three views by id from the source through ButterKnife's Finder, casting
 * each to its field type, and clears them again on reset. findRequiredView fails when an id is
 * absent, so the inflated layout must contain rl_base, ll_back_button and tv_title.
 */
package garritor.goodbox.view.actionbar.flat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ActionBarFlat$$ViewInjector<T extends ActionBarFlat>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.baseRL = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_base, "field 'baseRL'"), R.id.rl_base, "field 'baseRL'"));
    target.backLL = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_back_button, "field 'backLL'"), R.id.ll_back_button, "field 'backLL'"));
    target.titleTV = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'titleTV'"), R.id.tv_title, "field 'titleTV'"));
  }

  @Override
  public void reset(T target)
  {
    // Nulls the references so the target no longer holds the views.
    target.baseRL = null;
    target.backLL = null;
    target.titleTV = null;
  }
}
