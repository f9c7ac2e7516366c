/*
 * Drives the OTP step of a login screen: the user types a code or an incoming SMS supplies it, and
 * the code goes to LoginMaster together with the phone number kept in session. A 30-second
 * CountDownTimer, shown in mOrTV, locks the resend-SMS and call-me links after each request and
 * unlocks them when it finishes or is reset. Failures come back as Otto VolleyErrorEvents tagged
 * "register", which restore the submit button and show an error. The SMS receiver is registered
 * from onViewCreated, onResume and EULA agreement, and removed in onPause.
 */
package garritor.goodbox.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.bill.LoginMaster;
import garritor.goodbox.event.EulaAgreedEvent;
import garritor.goodbox.event.RefreshLoginEvent;
import garritor.goodbox.event.VolleyErrorEvent;
import garritor.goodbox.gate.GateProvider;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.SmsHelper;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.edittext.LoginEditTextLayout;

public class LoginOtpFragment extends BaseFragment {

  @InjectView(R.id.tv_header)
  TextView mHeaderTV;
  @InjectView(R.id.tv_resend_header)
  TextView mResendHeaderTV;
  @InjectView(R.id.tv_phone_number)
  TextView mPhoneTV;
  @SuppressWarnings("unused")
  @InjectView(R.id.phone_no_layout)
  LinearLayout mPhoneLL;
  @InjectView(R.id.otp_edit_text)
  LoginEditTextLayout mOTPET;
  @InjectView(R.id.submit_rl)
  RelativeLayout mSubmitRL;
  @InjectView(R.id.tv_resend_sms)
  TextView mResendSMSTV;
  @InjectView(R.id.tv_call_me)
  TextView mCallMeMaybeTV;

  @InjectView(R.id.submit_layout)
  RelativeLayout mSubmitLayout;
  @InjectView(R.id.submit_progress)
  RelativeLayout mSubmitProgress;
  @InjectView(R.id.tv_or)
  TextView mOrTV;


  LoginFragmentConsumer consumer;
  /**
   * Non-null only while registered. registerSmsReceiver checks it to avoid registering twice, and
   * onPause clears it.
   */
  BroadcastReceiver smsReceiver;
  /**
   * The running 30-second countdown, or null when none runs. startOtpTimer cancels any earlier one
   * first.
   */
  CountDownTimer otpTimer;
  FontManager fontHelper;

  LoginMaster requester;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fontHelper = new FontManager(getActivity());
    // When there is a parent fragment it must implement LoginFragmentConsumer or this cast fails;
    // with no parent the field is null.
    consumer = (LoginFragmentConsumer) getParentFragment();
    // The host activity must implement GateProvider, or this cast fails when the fragment is
    // created.
    requester = new LoginMaster(getActivity(), analyticsTracker, ((GateProvider)getActivity()).getGate());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login_otp_new, container, false);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The submit button passes false for isCall; the SMS receiver path passes true.
    mSubmitRL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitOtp(false);
      }
    });

    mHeaderTV.setTypeface(fontHelper.getNormalTypefaceAlt());
    mPhoneTV.setTypeface(fontHelper.getNormalTypefaceAlt());
    mResendHeaderTV.setTypeface(fontHelper.getNormalTypefaceAlt());
    mResendSMSTV.setTypeface(fontHelper.getMediumTypefaceAlt());
    mCallMeMaybeTV.setTypeface(fontHelper.getMediumTypefaceAlt());

    fontHelper.applyTypeface(fontHelper.getNormalTypefaceAlt(), mHeaderTV, mPhoneTV);

    final EditText otpET = mOTPET.getEditText();
    otpET.setInputType(InputType.TYPE_CLASS_NUMBER);
    // Restricts typed keys to the ten digits.
    otpET.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    otpET.setGravity(Gravity.BOTTOM | Gravity.CENTER);
    otpET.setTypeface(fontHelper.getNormalTypefaceAlt());

    mOTPET.setupInput(null, "OTP");
    mOTPET.initialize();

    // The resend links start out active; the timer starts only after a resend or call request.
    enableResend();

    /**
     * Add SMS Receiver
     */
    registerSmsReceiver();

    mOTPET.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter key-down or the IME Next action submits through performClick, reusing the submit
        // button's listener. Returning false lets the editor's default handling still run.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
          if (mSubmitRL != null) {
            mSubmitRL.performClick();
          }
        }
        return false;
      }
    });
  }

  /**
   * Timer
   */
  private void startOtpTimer() {
    // Show timer
    if (otpTimer != null) {
      otpTimer.cancel();
    }
    // Ticks once a second for 30 seconds. onFinish goes through resetTimerView, which re-enables
    // the resend links.
    otpTimer = new CountDownTimer(30000L, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        updateTimerText(millisUntilFinished);
      }

      @Override
      public void onFinish() {
        resetTimerView();
      }
    }.start();

    disableResend();
  }

  private void updateTimerText(long millisUntilFinished) {
    if (mOrTV != null) {
      mOrTV.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.timer_circle));
      // Integer division truncates, so 29,400 ms remaining displays as "29".
      mOrTV.setText(String.valueOf(millisUntilFinished / 1000));
      mOrTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_51b9da));
    }
  }

  private void resetTimerView() {
    // Cancelling here also covers calls that arrive before the timer has finished, such as a
    // submit or a reset.
    if (otpTimer != null) {
      otpTimer.cancel();
      otpTimer = null;
    }
    // The null check guards against the view fields already being nulled by the injector's reset.
    if (mOrTV != null) {
      enableResend();
      mOrTV.setBackground(null);
      mOrTV.setText("or");
      mOrTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_1000));
    }
  }

  private void disableResend() {
    if (mResendSMSTV != null) {
      mResendSMSTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_ababab));
      // Removing the listeners makes the greyed links ignore taps until enableResend runs again.
      mResendSMSTV.setOnClickListener(null);

      mCallMeMaybeTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_ababab));
      mCallMeMaybeTV.setOnClickListener(null);
    }
  }

  private void enableResend() {
    if (mResendSMSTV != null) {
      mResendSMSTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_51b9da));
      mResendSMSTV.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showToast("Resending SMS");
          // The timer starts before the phone check, so it runs even when no phone is stored, in
          // which case no request is sent.
          startOtpTimer();

          String phone = session.getString("PHONE_NUMBER", null);
          String email = session.getString("entered_email_1", null);
          if (!StringUtils.isBlank(phone)) {
            // The flags here are false, true; the call-me path passes true, false.
            requester.requestOtp(phone, email, false, true);
          }
        }
      });
      mCallMeMaybeTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_51b9da));
      mCallMeMaybeTV.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String phone = session.getString("PHONE_NUMBER", null);
          // Unlike resend SMS, this path shows its toast and starts the timer only when a phone
          // number is stored.
          if (!StringUtils.isBlank(phone)) {
            showToast("Calling you on " + phone + " with your OTP");
            startOtpTimer();
            String email = session.getString("entered_email_1", null);
            requester.requestOtp(phone, email, true, false);
          }
        }
      });
    }
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.phone_no_layout)
  public void onReset() {
    enableResend();
    de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
    mOTPET.setText("");
    showSubmitProgress(true);
    analyticsTracker.trackRequest(new
            LogEntry("SignUp Funnel Consumer", "Click on retry"));
    session.putString("PHONE_NUMBER", null);
    eventBus.post(new RefreshLoginEvent());

  }

  /**
   * Empty input only shows an error. Otherwise the progress view replaces the submit button, the
   * timer stops, and the code goes out under the "register" tag that onVolleyRequestFailedEvent
   * matches. The keyboard is hidden in both cases.
   */
  public void submitOtp(boolean isCall) {
    de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
    final EditText otpET = mOTPET.getEditText();
    String otpString = otpET.getText().toString();

    if (TextUtils.isEmpty(otpString)) {
      mOTPET.showError("Enter the verification code received via SMS");
    } else {
      analyticsTracker.trackRequest(new
              LogEntry("SignUp Funnel Consumer", "OTP Code Entered"));
      showSubmitProgress(false);
      resetTimerView();
      requester.submitOtp(session.getString("PHONE_NUMBER", null), otpString, "", "register", isCall);

    }
    hideKeyboard();
  }

  /**
   * true shows the submit button, hides the progress view and stops the timer. false does the
   * opposite and leaves the timer alone.
   */
  public void showSubmitProgress(boolean flag) {
    if (flag) {
      resetTimerView();
      mSubmitLayout.setVisibility(View.VISIBLE);
      mSubmitProgress.setVisibility(View.GONE);
    } else {
      mSubmitLayout.setVisibility(View.GONE);
      mSubmitProgress.setVisibility(View.VISIBLE);
    }
  }

  @com.squareup.otto.Subscribe
  public void onVolleyRequestFailedEvent(final VolleyErrorEvent event) {
    // Only errors tagged "register", as submitOtp sends them, are handled here. A blank message
    // falls back to a generic one.
    if ("register".equals(event.getSecond())) {
      showSubmitProgress(true);
      if (StringUtils.isBlank(event.getFirst())) {
        mOTPET.showError("Verification code failed. Please try again!");
      } else {
        mOTPET.showError(event.getFirst());
      }
    }
  }

  @com.squareup.otto.Subscribe
  public void onRefreshLoginScreen(final RefreshLoginEvent event) {
    String phone = session.getString("PHONE_NUMBER", null);
    // A blank phone, as after onReset, leaves the number already shown in place.
    if (!StringUtils.isBlank(phone)) {
      mPhoneTV.setText(phone);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    registerSmsReceiver();
    String phone = session.getString("PHONE_NUMBER", null);
    if (!StringUtils.isBlank(phone)) {
      mPhoneTV.setText(phone);
    }
  }

  // Listens for the incoming OTP SMS and submits the code automatically
  private void registerSmsReceiver() {
    // Registers only once the EULA is agreed and no receiver is held, so the calls from
    // onViewCreated and onResume don't stack receivers.
    if (session.isEulaAgreed() && smsReceiver == null) {
      IntentFilter filter = SmsHelper.createSmsFilter();
      // Priority 999 ranks this receiver high among receivers of matching ordered broadcasts.
      filter.setPriority(999);
      smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String phone = session.getString("PHONE_NUMBER", null);
          if (!TextUtils.isEmpty(phone)) {
            String otp = SmsHelper.extractOtpFromIntent(intent,
                    appVariant,
                    eventBus,
                    SmsHelper.SmsMode.SIGNUP);

            // A found code is filled in and submitted with isCall true. With no stored phone the
            // SMS is ignored.
            if (mOTPET != null && otp != null) {
              mOTPET.setText(otp);
              submitOtp(true);
            }
          }
        }
      };
      getActivity().registerReceiver(smsReceiver, filter);
    }
  }
  @com.squareup.otto.Subscribe
  public void onEulaAgreedEvent(EulaAgreedEvent event) {
    // If the session now reports agreement, this registers the receiver that was skipped earlier.
    registerSmsReceiver();
  }

  @Override
  public void onPause() {
    try {
      // If the receiver is not registered, unregisterReceiver throws IllegalArgumentException,
      // which is logged and ignored.
      getActivity().unregisterReceiver(smsReceiver);
    } catch (IllegalArgumentException ie) {
      Logger.logDebug("LoginOtpFragment", "Exception : " + ie.getMessage());
    }
    // Clearing the field lets onResume register a fresh receiver.
    smsReceiver = null;
    super.onPause();
  }

  private void showToast(String message) {
    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
  }

  private void hideKeyboard() {
    // The keyboard is hidden only when some view in the activity has focus.
    final View fv = getActivity().getCurrentFocus();
    if (fv != null) {
      InputMethodManager imm = (InputMethodManager)
              getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(fv.getWindowToken(),
              InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
  }
}
