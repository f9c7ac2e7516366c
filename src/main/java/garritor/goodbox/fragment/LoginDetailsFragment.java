/*
 * Collects a mobile number and an optional e-mail, validates them, and asks LoginMaster to send an
 * OTP. onViewCreated prepares both fields. The phone field is prefilled from a matching inbox SMS
 * when READ_SMS is granted, and the e-mail is prefilled from GoogleAccountFinder. Tapping submit,
 * or pressing Enter or Next in either field, runs requestOtpCode, which swaps the submit button
 * for a progress view. A VolleyErrorEvent or a visibility change swaps it back, and a
 * RefreshLoginEvent clears the phone field.
 */
package garritor.goodbox.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.RefreshLoginEvent;
import garritor.goodbox.event.VolleyErrorEvent;
import garritor.goodbox.event.VolleySuccessEvent;
import garritor.goodbox.event.EulaAgreedEvent;
import garritor.goodbox.gate.GateProvider;
import garritor.goodbox.bill.LoginMaster;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.utility.AppDefaults;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.GoogleAccountFinder;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.SmsHelper;
import garritor.goodbox.utility.SnackbarUtils;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.edittext.LoginEditTextLayout;

public class LoginDetailsFragment extends BaseFragment {
    @InjectView(R.id.tv_app_name)
    TextView mAppNameTV;
    @InjectView(R.id.phone_no_edit_text)
    LoginEditTextLayout mPhoneET;

    @InjectView(R.id.email_edit_text)
    LoginEditTextLayout mEmailET;

    @InjectView(R.id.submit_rl)
    RelativeLayout mSubmitRL;
    @InjectView(R.id.submit_layout)
    RelativeLayout mSubmitLayout;
    @InjectView(R.id.submit_progress)
    RelativeLayout mSubmitProgress;
    @InjectView(R.id.t_and_c_text)
    TextView mTandCTV;
    FontManager fontProvider;
    /**
     * Created once in onCreate and reused for every submit.
     */
    LoginMaster otpRequester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontProvider = new FontManager(getActivity());
        // The host activity must implement GateProvider; otherwise this cast throws when the
        // fragment is created.
        otpRequester = new LoginMaster(getActivity(), analyticsTracker, ((GateProvider) getActivity()).getGate());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_login_own_app, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppNameTV.setTypeface(fontProvider.getMediumTypefaceAlt());
        mTandCTV.setTypeface(fontProvider.getNormalTypefaceAlt());
        mEmailET.setupInput("E-Mail ID", "E-Mail ID");
        mPhoneET.setupInput("Mobile Number", "Mobile Number");
        final EditText mobileEditText = mPhoneET.getEditText();
        mobileEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Only digits are accepted, up to 10 characters. This matches the exact length of 10 that
        // requestOtpCode requires.
        mobileEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        mobileEditText.setMaxLines(1);
        // Limits the field to a height of 24dp, converted to pixels for this device's density.
        mobileEditText.setMaxHeight(FileResourceUtils.dpToPx(24.0F, getActivity()));
        mobileEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });
        final EditText emailEditText = mEmailET.getEditText();
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setMaxLines(1);
        emailEditText.setMaxHeight(FileResourceUtils.dpToPx(24.0F, getActivity()));
        Spanned fromHtml = Html.fromHtml(getResources().getString(R.string.app_terms_about));
        mTandCTV.setText(fromHtml);
        // Without LinkMovementMethod, the links parsed from the HTML string would be drawn but
        // would not respond to taps.
        mTandCTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs before the user types, so a number found in the inbox lands in the empty phone
        // field.
        readOtpFromInbox();
        loadSavedEmail();
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter or IME Next triggers a submit. performClick goes through the
                // submit row's listener into requestOtpCode. Returning false leaves the action
                // unconsumed, so the editor still applies its default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (mSubmitRL != null) mSubmitRL.performClick();
                }
                return false;
            }
        });
        mobileEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The same submit shortcut as the e-mail field.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (mSubmitRL != null) mSubmitRL.performClick();
                }
                return false;
            }
        });
        mPhoneET.initialize();
    }

    private void loadSavedEmail() {
        String email = new GoogleAccountFinder(getActivity()).findFirstEmail();
        // When no e-mail is found, the field keeps its current text.
        if (email != null) mEmailET.setText(email);
        resetInputState();
    }

    private void resetInputState() {
    }

    @OnClick(R.id.submit_rl)
    public void requestOtpCode() {
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
        // Requires the host to be a BaseActivity; the cast throws otherwise.
        AppDefaults.initDefaults(BaseApplication.getInstance(), (BaseActivity) getActivity());
        analyticsTracker.startTracking();
        boolean validationEmpty = TextUtils.isEmpty(getEmailText());
        boolean isInvalidEmail = !isValidEmail(getEmailText());
        boolean error = !validationEmpty && isInvalidEmail;
        boolean flag = false;

        if (error) {
            mEmailET.showError("Please enter valid E-mail Id");

        } else if (!validationEmpty && getEmailText().contains("+")) {
            mEmailET.showError("E-mail Id cannot contain symbols like +, # etc...");
        } else {
            String phone = getPhoneText();
            if (phone.length() != 10) {
                mPhoneET.showError("Please enter a valid mobile no.");
            } else {
                flag = true;
            }
        }
        if (flag) {
            analyticsTracker.trackRequest(new LogEntry("SignUp Funnel Consumer", "Request for  OTP"));
            String email = getEmailText();
            // The button stays hidden, with progress shown, until a failure event or a visibility
            // change calls setSubmitVisible(true).
            setSubmitVisible(false);
            // An empty e-mail is passed as an empty string, not null.
            otpRequester.requestOtp(getPhoneText(), email, false, false);
        }
    }

    private String getEmailText() {
        return mEmailET.getEditText().getText().toString();
    }

    private String getPhoneText() {
        return mPhoneET.getEditText().getText().toString();
    }

    /**
     * Exactly one of the two views is visible after each call. Both fields are dereferenced, so
     * this must only run once the views are bound.
     */
    public void setSubmitVisible(boolean visible) {
        if (visible) {
            mSubmitLayout.setVisibility(View.VISIBLE);
            mSubmitProgress.setVisibility(View.GONE);
        } else {
            mSubmitLayout.setVisibility(View.GONE);
            mSubmitProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists, and the null check covers that case. After
        // that, every visibility change restores the submit button.
        if (mSubmitLayout != null) {
            setSubmitVisible(true);
        }
    }

    @Subscribe
    public void onVolleyRequestFailedEvent(VolleyErrorEvent event) {
        // Any failed request restores the submit button, but only errors tagged doSendOtp show a
        // message. A blank error text falls back to the generic message.
        setSubmitVisible(true);

        if ("doSendOtp".equals(event.getSecond())) {
            if (StringUtils.isBlank(event.getFirst())) {
                SnackbarUtils.showTimed(getActivity(), "Verification code failed. Please try again!", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
            } else {
                SnackbarUtils.showTimed(getActivity(), event.getFirst(), de.keyboardsurfer.android.widget.crouton.Style.ALERT);
            }
        }
    }

    @Subscribe
    public void onVolleyRequestSuccessEvent(VolleySuccessEvent event) {
    }

    @Subscribe
    public void onRefreshLoginScreen(RefreshLoginEvent event) {
        session.getString("PHONE_NUMBER", null);
        mPhoneET.setText("");
        mPhoneET.hideError();
        resetInputState();
    }

    @Subscribe
    public void onEulaAgreedEvent(EulaAgreedEvent event) {
    }

    public static boolean isValidEmail(CharSequence target) {
        // check pattern
        return target == null ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks the permission through the application context; a null context counts as not granted.
     */
    public boolean hasReadSmsPermission(Context context) {
        return context != null &&
                context.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Scans the SMS inbox newest first and stops at the first message whose sender contains the
     * app variant's sender tag and whose body contains the fixed keyword. Both are compared after
     * lower-casing the message side, so an upper-case tag never matches. If that message yields a
     * non-blank number, it goes into the phone field; either way the scan ends there.
     */
    private void readOtpFromInbox() {
        try {
            // Telephony.Sms.Inbox exists only from API 19, so older devices skip the scan.
            if (hasReadSmsPermission(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Cursor cursor = getActivity().getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, null, null, null, "date DESC");
                if (cursor != null) {
                    try {
                    if (cursor.moveToFirst()) { // must check the result to prevent exception

                        // The loop counts the rows itself and calls moveToNext at the end of each
                        // pass, so each row is visited once, starting from the first, unless a
                        // match breaks out.
                        for (int idx = 0; idx < cursor.getCount(); idx++) {
                            String namePhoneType = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
                            String msg = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.BODY));
                            Logger.logDebug("LoginDetailsFragment", "Sender = " + namePhoneType);
                            if (namePhoneType.toLowerCase().contains(appVariant.getSmsSenderTag()) && msg.toLowerCase().contains("mini")) {

                                String phone = SmsHelper.extractPhoneNumber(msg);
                                if (!StringUtils.isBlank(phone)) {
                                    mPhoneET.setText(phone);
                                }
                                break;
                            }
                            cursor.moveToNext();

                        }

                    }
                    } finally {
                        // Closes the cursor on every exit from the scan, including a break or an
                        // exception.
                        cursor.close();
                    }
                } else {
                    Logger.logError("LoginDetailsFragment", "No SMSes available");
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or a null sender or body, is only logged, so
            // view setup carries on.
            Logger.logError("LoginDetailsFragment", "Exception " + e.getMessage());
        }
    }
}
