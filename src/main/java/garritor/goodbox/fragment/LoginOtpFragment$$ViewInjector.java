/*
 * Binds the views of LoginOtpFragment's layout to its fields and makes a tap on the phone-number
 * row call onReset. inject looks each view up in source, so it must run once that view hierarchy
 * exists. reset later clears the same eleven fields, so the fragment holds no views after they are
 * gone.
 */
package garritor.goodbox.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.edittext.LoginEditTextLayout;

public class LoginOtpFragment$$ViewInjector<T extends garritor.goodbox.fragment.LoginOtpFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required, so a layout missing any of these ids fails here with the
   * quoted field description instead of leaving a null field. castView then converts the view to
   * the field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'mHeaderTV'");
    target.mHeaderTV = finder.castView(view, R.id.tv_header, "field 'mHeaderTV'");
    view = finder.findRequiredView(source, R.id.tv_resend_header, "field 'mResendHeaderTV'");
    target.mResendHeaderTV = finder.castView(view, R.id.tv_resend_header, "field 'mResendHeaderTV'");
    view = finder.findRequiredView(source, R.id.tv_phone_number, "field 'mPhoneTV'");
    target.mPhoneTV = finder.castView(view, R.id.tv_phone_number, "field 'mPhoneTV'");
    // This one view is both the mPhoneLL field and the click source for onReset, which is why its
    // description names both.
    view = finder.findRequiredView(source, R.id.phone_no_layout, "field 'mPhoneLL' and method 'onReset'");
    target.mPhoneLL = finder.castView(view, R.id.phone_no_layout, "field 'mPhoneLL'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a rapid double
    // tap runs onReset once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          final android.view.View p0
        ) {
          target.onReset();
        }
      });
    view = finder.findRequiredView(source, R.id.otp_edit_text, "field 'mOTPET'");
    target.mOTPET = finder.castView(view, R.id.otp_edit_text, "field 'mOTPET'");
    view = finder.findRequiredView(source, R.id.submit_rl, "field 'mSubmitRL'");
    target.mSubmitRL = finder.castView(view, R.id.submit_rl, "field 'mSubmitRL'");
    view = finder.findRequiredView(source, R.id.tv_resend_sms, "field 'mResendSMSTV'");
    target.mResendSMSTV = finder.castView(view, R.id.tv_resend_sms, "field 'mResendSMSTV'");
    view = finder.findRequiredView(source, R.id.tv_call_me, "field 'mCallMeMaybeTV'");
    target.mCallMeMaybeTV = finder.castView(view, R.id.tv_call_me, "field 'mCallMeMaybeTV'");
    view = finder.findRequiredView(source, R.id.submit_layout, "field 'mSubmitLayout'");
    target.mSubmitLayout = finder.castView(view, R.id.submit_layout, "field 'mSubmitLayout'");
    view = finder.findRequiredView(source, R.id.submit_progress, "field 'mSubmitProgress'");
    target.mSubmitProgress = finder.castView(view, R.id.submit_progress, "field 'mSubmitProgress'");
    view = finder.findRequiredView(source, R.id.tv_or, "field 'mOrTV'");
    target.mOrTV = finder.castView(view, R.id.tv_or, "field 'mOrTV'");
  }

  /**
   * Nulls every field that inject set. The click listener on the phone row is not removed here and
   * stays on that view.
   */
  @Override public void reset(T target) {
    target.mHeaderTV = null;
    target.mResendHeaderTV = null;
    target.mPhoneTV = null;
    target.mPhoneLL = null;
    target.mOTPET = null;
    target.mSubmitRL = null;
    target.mResendSMSTV = null;
    target.mCallMeMaybeTV = null;
    target.mSubmitLayout = null;
    target.mSubmitProgress = null;
    target.mOrTV = null;
  }
}
