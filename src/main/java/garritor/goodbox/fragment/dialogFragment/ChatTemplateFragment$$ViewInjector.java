/*
 * Binds the template list and the add button from the inflated layout to a ChatTemplateFragment's
 * fields, and clears both again on reset.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

// Generated code from Butter Knife. Do not modify!
public class ChatTemplateFragment$$ViewInjector<T extends ChatTemplateFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is missing, so both views must exist in the layout being
   * injected.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.template_list, "field 'templateList'");
    target.templateList = finder.castView(view, R.id.template_list, "field 'templateList'");
    view = finder.findRequiredView(source, R.id.add_template_button, "field 'addTemplateButton'");
    target.addTemplateButton = finder.castView(view, R.id.add_template_button, "field 'addTemplateButton'");
  }

  /**
   * Nulls both fields so the fragment keeps no view references once its view is gone.
   */
  @Override public void reset(T target) {
    target.templateList = null;
    target.addTemplateButton = null;
  }
}
