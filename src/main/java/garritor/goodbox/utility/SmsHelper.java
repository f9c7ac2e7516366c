/*
 * Reads one-time codes out of incoming SMS broadcasts, pulls phone numbers, prices and pattern
 * matches out of text, and shows a dialog for editing and sharing a customer invite message. The
 * filter from createSmsFilter matches the SMS_RECEIVED broadcasts whose Intent
 * extractOtpFromIntent parses, with the rule picked by SmsMode: sender-based for SIGNUP and
 * token-based for the two PAYMENT modes. The invite dialog shares the edited text through
 * WhatsApp, a share chooser or a contact picker. For SMS it also stores the text, minus its fixed
 * trailing part, as the business's consumer invite text.
 */
package garritor.goodbox.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.schedulers.Schedulers;

import com.squareup.otto.Bus;
import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.event.ExceptionEvent;
import garritor.goodbox.event.OtpEvent;
import garritor.goodbox.model.Business;

public class SmsHelper {


    /**
     * Matches the platform's SMS_RECEIVED broadcast; priority 999 asks for delivery ahead of
     * lower-priority receivers of the same ordered broadcast.
     */
    public static IntentFilter createSmsFilter() {
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(999);
        return intentFilter;
    }

    /**
     * Walks the PDUs in the "pdus" extra in order and returns the first code found by the rule for
     * the SmsMode, or null. PHONE_NUMBER and a null mode yield no code. Any exception, such as a
     * missing "pdus" extra, is caught and logged, and the method returns null. Only for SIGNUP
     * with a supplier role is an ExceptionEvent also posted on the bus.
     */
    public static String extractOtpFromIntent(Intent intent, AppVariant appVariant, Bus bus, SmsMode smsMode) {
        String otp = null;
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;
        try {
            if (bundle != null) {
                //  Parsing SMS to get OTP
                Object[] pdus = (Object[]) bundle.get("pdus");
                // Each PDU is decoded and searched on its own, so a code split across two PDUs of
                // a long message is not joined.
                for (int i = 0; i < pdus.length; i++) {
                    msgs = new SmsMessage[pdus.length];
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String senderNo = msgs[i].getDisplayOriginatingAddress();
                    String messageBody = msgs[i].getDisplayMessageBody();
                    if (SmsMode.SIGNUP.equals(smsMode)) {
                        otp = SmsHelper.extractOtpFromSender(appVariant, bus, senderNo, messageBody);
                    } else if (SmsMode.PAYMENT.equals(smsMode)) {
                        otp = SmsHelper.extractOtpFromText(messageBody, false);
                    } else if (SmsMode.PAYMENT_FOUR.equals(smsMode)) {
                        otp = SmsHelper.extractOtpFromText(messageBody, true);
                    } else {
                        otp = null;
                    }
                    // Stops at the first PDU that yields a code; later PDUs are not read.
                    if (otp != null)
                        return otp;
                }
            }
        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" + e);
            if (SmsMode.SIGNUP.equals(smsMode) && appVariant.getRole().equals(AppVariant.UserRole.supplier)) {
                bus.post(new ExceptionEvent());
            }
        }
        return null;
    }

    /**
     * Accepts the message only when the lower-cased sender address contains the app variant's
     * slug. It then takes the first run of digits in the body, of any length: "Your code is 0412,
     * valid 10 min" gives "0412". For a supplier role the code is also posted as an OtpEvent
     * before it is returned.
     */
    private static String extractOtpFromSender(AppVariant appVariant, Bus bus, String senderNo, String messageBody) {
        if (senderNo.toLowerCase().contains(appVariant.getSlug())) {
            Pattern sPattern = Pattern.compile("\\d+");
            Matcher matcher = sPattern.matcher(messageBody);
            if (matcher.find()) {
                // The digits are returned and posted as read, leading zeros included.
                String code = matcher.group();
                if (appVariant.getRole().equals(AppVariant.UserRole.supplier)) {
                    bus.post(new OtpEvent(code));
                }
                Logger.logDebug("ReadOtp", "OTP read from SMS");
                return code;
            }
        }
        return null;
    }

    /**
     * Splits the body on single spaces and tests each trimmed token. The first digit run of the
     * mode's minimum length (6, or 4 when isPAYMENT_FOUR) is returned only if it is 6 digits or
     * shorter. Example in PAYMENT mode: "OTP 123456." gives the token "123456." and returns
     * "123456", while a token "1234567" matches 7 digits and is passed over.
     */
    private static String extractOtpFromText(String messageBody, boolean isPAYMENT_FOUR) {
        String[] smsBody = messageBody.split(" ");
        String xsubstring;
        Matcher matcher;
        for (String sstring : smsBody) {
            xsubstring = sstring.trim();
            // Tokens longer than 8 characters, such as long words or numbers of 9 or more digits,
            // are skipped before any matching.
            if (xsubstring.length() > 8) {
                continue;
            }
            if (isPAYMENT_FOUR) {
                matcher = Pattern.compile("([0-9]){4,8}").matcher(xsubstring);
            } else {
                matcher = Pattern.compile("([0-9]){6,8}").matcher(xsubstring);
            }
            if (matcher.find()) {
                String srt = matcher.group();
                if (srt != null && srt.length() <= 6) {
                    return srt;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first 10 consecutive digits in the body, or null. The run may be the start of a
     * longer digit string, so "919876543210" gives "9198765432".
     */
    public static String extractPhoneNumber(String messageBody) {
        Matcher matcher = Pattern.compile("([0-9]){10}").matcher(messageBody);
        if (matcher.find()) {
            String number = matcher.group();
            if (number != null && number.length() == 10) {
                return number;
            }
        }
        return null;
    }

    /**
     * Compiles the pattern case-insensitively and collects every non-overlapping match from left
     * to right; no match gives an empty list, not null.
     */
    public static ArrayList<String> findAllMatches(String testString, String pattern) {
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(testString);
        ArrayList<String> matches = new ArrayList<>();
        while (matcher.find()) {
            matches.add(matcher.group());
        }
        return matches;
    }

    /**
     * Reads the first number in the text, keeping at most two decimal places: "Rs 120.505" matches
     * "120.50" and gives 120.5. Text with no digits gives 0.
     */
    public static float parsePrice(String testString) {
        Pattern p = Pattern.compile("\\d+(\\.\\d{1,2})?");
        Matcher matcher = p.matcher(testString);
        float price = 0;
        if (matcher.find()) {
            String priceString = matcher.group();
            if (priceString != null) {
                price = Float.parseFloat(priceString);
            }
        }
        return price;
    }

    /**
     * Builds an editable dialog holding leading, a space and trailing, with trailing shaded light
     * gray and kept at the end of the text. The button pressed picks the channel (WHATSAPP, OTHERS
     * or SMS), and each one pushes a "Home Menu" analytics event with that Type before sending.
     */
    public static void showInviteDialog(String leading, final String trailing, final Context context, final String source) {

        // Final so the SMS click listener can append to it; both the stored invite text and the
        // contact picker's text are read from it.
        final StringBuilder copiedText = new StringBuilder();
        final EditText taskEditText = new EditText(context);
        taskEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        taskEditText.setPadding(25, 25, 25, 25);
        String str = leading + " " + trailing;
        Spannable sbb = new SpannableString(leading + " " + trailing);
        // The shaded span starts at the last occurrence of trailing, which is where the appended
        // suffix begins.
        sbb.setSpan(new BackgroundColorSpan(Color.LTGRAY), str.lastIndexOf(trailing), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        taskEditText.setText(sbb);
        taskEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        // Keeps the trailing part fixed. beforeTextChanged saves the text before each edit, and
        // afterTextChanged puts that saved text back when an edit leaves the message no longer
        // ending with trailing.
        taskEditText.addTextChangedListener(new TextWatcher() {
            String previousString;
            public void afterTextChanged(Editable s) {

                // Restore the previous text when the highlighted trailing part was edited
                if (!s.toString().endsWith(trailing)) {
                    Spannable sbb = new SpannableString(previousString);
                    sbb.setSpan(new BackgroundColorSpan(Color.LTGRAY), previousString.lastIndexOf(trailing), previousString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The watcher is detached while the saved text is set back; otherwise setText
                    // would fire this same watcher again.
                    taskEditText.removeTextChangedListener(this);
                    taskEditText.setText(sbb);
                    taskEditText.addTextChangedListener(this);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousString = s.toString();
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("Edit Invite Message")
                .setView(taskEditText)
                .setNegativeButton("WHATSAPP", new DialogInterface.OnClickListener() {
                    // Targets the WhatsApp package directly, so the launch throws when that app is
                    // absent and the toast is shown instead.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            HashMap<String, Object> clevertapProps = new HashMap<>();
                            clevertapProps.put("Action", "Invite Customers");
                            clevertapProps.put("Type", "WHATSAPP");
                            CleverTapUtils.pushEvent(context, "Home Menu", clevertapProps);

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, taskEditText.getText().toString());
                            context.startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "Please install Whatsapp", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNeutralButton("OTHERS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    HashMap<String, Object> clevertapProps = new HashMap<>();
                    clevertapProps.put("Action", "Invite Customers");
                    clevertapProps.put("Type", "OTHERS");
                    CleverTapUtils.pushEvent(context, "Home Menu", clevertapProps);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, taskEditText.getText().toString());
                    // The chooser lets the user pick any app that accepts plain text.
                    context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Please install Facebook", Toast.LENGTH_SHORT).show();
                }
            }
        }).setPositiveButton("SMS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Whitespace-only text is rejected, and nothing is sent or stored.
                if (taskEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "Cannot send empty message", Toast.LENGTH_LONG).show();
                } else {
                    copiedText.append(taskEditText.getText().toString());

                    // Removes every occurrence of trailing so only the user's editable part is
                    // stored as the invite text; the contact picker still receives the full text.
                    final String text = copiedText.toString().replace(trailing, "");
                    // Context must be a BaseActivity; the business is the user's own (saved at sign-in).
                    GoodBoxApi.getBusiness(context, ((BaseActivity) context).preferences.getString("businessIdMine", null))
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new rx.functions.Action1<Business>() {
                                @Override
                                public void call(Business business) {
                                    updateBusinessInviteText(business);
                                }

                                // A null business is skipped. Otherwise its invite text is
                                // replaced and the record is saved, with a subscription that has
                                // no handlers, so the save result is not used.
                                void updateBusinessInviteText(Business actBusiness) {
                                    if (actBusiness != null) {
                                        actBusiness.setConsumerInviteText(text);
                                        BusinessManager.getInstance(context).saveBusinessRecord(actBusiness)
                                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                .subscribe();
                                    }
                                }
                            }, new rx.functions.Action1<Throwable>() {
                                // A failed fetch is only logged. Because the fetch runs on a new
                                // thread, the contact picker below is started without waiting for
                                // it.
                                @Override
                                public void call(Throwable throwable) {
                                    Log.e("SmsHelper", "getBusiness failed " + throwable);
                                }
                            });
                    HashMap<String, Object> clevertapProps = new HashMap<>();
                    clevertapProps.put("Action", "Invite Customers");
                    clevertapProps.put("Type", "SMS");
                    CleverTapUtils.pushEvent(context, "Home Menu", clevertapProps);
                    // Opens the contact picker by class name with the full text in SMSTEXT; SOURCE
                    // is added only for a non-empty source.
                    Intent intent = new Intent();
                    intent.setClassName(context, "garritor.goodbox.activity.ContactPickerActivity");
                    intent.putExtra("SMSTEXT", copiedText.toString());
                    if (source != null && !source.isEmpty()) {
                        intent.putExtra("SOURCE", source);
                    }
                    context.startActivity(intent);
                }
            }
        }).show();
    }

    /**
     * Selects the code-parsing rule in extractOtpFromIntent; PHONE_NUMBER has no rule there and
     * yields null.
     */
    public enum SmsMode {
        SIGNUP, PAYMENT, PAYMENT_FOUR, PHONE_NUMBER
    }

}
