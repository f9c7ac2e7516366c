/*
 * Binds the terms checkbox image, the proceed button text and the terms text to the layout's
 * fields by id, failing with the quoted description when one is absent. reset nulls all three
 * fields again.
 */
package garritor.goodbox.goodboxMenu.cart.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class TermsConditionLayout$$ViewInjector<T extends TermsConditionLayout> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.termsCheckBox = finder.castView((View) finder.findRequiredView(source, R.id.terms_checkbox, "field 'termsCheckBox'"), R.id.terms_checkbox, "field 'termsCheckBox'");
    target.btnView = finder.castView((View) finder.findRequiredView(source, R.id.btn_view, "field 'btnView'"), R.id.btn_view, "field 'btnView'");
    target.termsText = finder.castView((View) finder.findRequiredView(source, R.id.terms_condition, "field 'termsText'"), R.id.terms_condition, "field 'termsText'");
  }

  @Override public void reset(T target) {
    target.termsCheckBox = null;
    target.btnView = null;
    target.termsText = null;
  }
}
