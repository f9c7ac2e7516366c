/*
 * Fills MinimumOrderPrompt's only text view from the source by id, failing with the field name if
 * it is missing or mistyped.
 */
package garritor.goodbox.goodboxMenu.cart.view.minimumOrderPrompt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class MinimumOrderPrompt$$ViewInjector<T extends MinimumOrderPrompt> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.minOrderPromptText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.min_order_prompt_text, "field 'minOrderPromptText'"), R.id.min_order_prompt_text, "field 'minOrderPromptText'");
  }

  /**
   * After reset, setAmounts would throw until inject runs again.
   */
  @Override public void reset(T target) {
    target.minOrderPromptText = null;
  }
}
