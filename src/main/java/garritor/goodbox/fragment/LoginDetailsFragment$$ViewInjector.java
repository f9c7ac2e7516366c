/*
 * Binds the login form's views to the fragment's fields and routes clicks on the submit row to
 * requestOtpCode. Each findRequiredView call fails when its id is absent from the source, and the
 * quoted description names the field in that failure. reset nulls every bound field, so the
 * fragment keeps no view references afterwards.
 */
package garritor.goodbox.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.goodbox.summerkingapp.R;

public class LoginDetailsFragment$$ViewInjector<T extends LoginDetailsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'mAppNameTV'");
    target.mAppNameTV = finder.castView(view, R.id.tv_app_name, "field 'mAppNameTV'");
    view = finder.findRequiredView(source, R.id.phone_no_edit_text, "field 'mPhoneET'");
    target.mPhoneET = finder.castView(view, R.id.phone_no_edit_text, "field 'mPhoneET'");
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailET'");
    target.mEmailET = finder.castView(view, R.id.email_edit_text, "field 'mEmailET'");
    view = finder.findRequiredView(source, R.id.submit_rl, "field 'mSubmitRL' and method 'requestOtpCode'");
    target.mSubmitRL = finder.castView(view, R.id.submit_rl, "field 'mSubmitRL'");
    // The listener goes on the same view that was just cast to mSubmitRL.
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls requestOtpCode once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.requestOtpCode();
        }
      });
    // The shared view variable is overwritten from here on, so the listener has to be attached
    // before this lookup.
    view = finder.findRequiredView(source, R.id.submit_layout, "field 'mSubmitLayout'");
    target.mSubmitLayout = finder.castView(view, R.id.submit_layout, "field 'mSubmitLayout'");
    view = finder.findRequiredView(source, R.id.submit_progress, "field 'mSubmitProgress'");
    target.mSubmitProgress = finder.castView(view, R.id.submit_progress, "field 'mSubmitProgress'");
    view = finder.findRequiredView(source, R.id.t_and_c_text, "field 'mTandCTV'");
    target.mTandCTV = finder.castView(view, R.id.t_and_c_text, "field 'mTandCTV'");
  }

  @Override public void reset(T target) {
    target.mAppNameTV = null;
    target.mPhoneET = null;
    target.mEmailET = null;
    target.mSubmitRL = null;
    target.mSubmitLayout = null;
    target.mSubmitProgress = null;
    target.mTandCTV = null;
  }
}
