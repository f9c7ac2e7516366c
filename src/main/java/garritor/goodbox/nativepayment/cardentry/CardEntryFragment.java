/*
 * Collects a payment card's number, expiry month and year, and cardholder name, formats the number
 * as it is typed, and hands validation to an injected CardEntryPresenter. onCreate builds a
 * DaggerCardEntryComponent with a CardEntryModule that holds this fragment as the CardEntryView.
 * The presenter therefore reads field text back through the getters here and reports results
 * through the show methods. onViewCreated binds the views, then setupInputFields adds watchers
 * that move focus from field to field as each one fills. Submission starts from the proceed button
 * or from the name field's Next action, and on success the presenter opens a CVV dialog in this
 * fragment's child fragment manager.
 */
package garritor.goodbox.nativepayment.cardentry;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.cardentry2.CardDialogFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.Card;
import garritor.goodbox.view.edittext.EditTextLayoutListeners.TextChangeListener;
import garritor.goodbox.view.edittext.LoginEditTextLayout;

public class CardEntryFragment extends PaymentBaseFragment implements CardEntryView,TextChangeListener {

    /**
     * Filled by CardEntryFragmentMembersInjector during onCreate. The presenter is built with this
     * fragment as its view, so calls run in both directions.
     */
    CardEntryPresenter presenter;

    /**
     * Told that a payment started on every onResume and that it was cancelled on every onPause.
     */
    PaymentListener sessionTracker;

    /**
     * Read from the arguments in onCreate and passed to the module, so the presenter can forward
     * it to the CVV dialog.
     */
    String transactionAttemptId;

    InputMethodManager inputMethodManager;

    /**
     * The card number EditText returned by setMaxLength. onTextEdited reads it for the length
     * check and the card type lookup.
     */
    EditText cardNumberField;

    /**
     * The four error views are collapsed to zero size in onViewCreated, and errors appear as
     * Crouton alerts through showMessage instead.
     */
    TextView cardNumberErrorView;

    TextView monthErrorView;

    TextView yearErrorView;

    TextView nameErrorView;

    private LinearLayout parentLayout;

    private LinearLayout cardTypeLayout;

    private ImageView cardTypeImage;

    private LinearLayout proceedLayout;

    private TextView proceedText;

    /**
     * The most recent alert. showMessage cancels every pending Crouton before it makes a new one.
     */
    private Crouton messageView;

    /**
     * Its checked state is read only when the CVV dialog opens, and is then passed to the dialog.
     */
    private CheckBox saveCardCheckBox;

    private LoginEditTextLayout cardNumberLayout;

    private LoginEditTextLayout monthLayout;

    private LoginEditTextLayout yearLayout;

    private LoginEditTextLayout nameLayout;

    /**
     * Only transactionAttemptId is stored, under the key that onCreate reads back. A fragment
     * created without this method has no arguments, and onCreate then throws a
     * NullPointerException.
     */
    public static CardEntryFragment newInstance(Context context, String transactionAttemptId) {
        CardEntryFragment fragment = new CardEntryFragment();

        Bundle args = new Bundle();
        args.putString("TRANSACTION_ATTEMPT_ID", transactionAttemptId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.transactionAttemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");
        // The module is given this fragment and the attempt id, so the injected presenter is bound
        // to this instance. inject fills presenter and sessionTracker, which the later lifecycle
        // methods use without null checks.
        DaggerCardEntryComponent
                .builder()
                .cardEntryModule(new CardEntryModule(this, transactionAttemptId))
                .dataComponent(PaymentApplication.from(getActivity()).dataComponent)
                .dataModule(PaymentApplication.getInstance().dataModule)
                .build()
                .inject(this);
        // Held for setupInputFields, which shows the soft keyboard on the card number field.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.card_entry,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
        cardTypeLayout = (LinearLayout)view.findViewById(R.id.card_type_layout);
        cardTypeImage = (ImageView) view.findViewById(R.id.card_type_image);
        proceedLayout = (LinearLayout)view.findViewById(R.id.proceed_layout);
        proceedText = (TextView) view.findViewById(R.id.proceed_text);
        nameLayout = (LoginEditTextLayout) view.findViewById(R.id.name_edit_text);
        saveCardCheckBox = (CheckBox) view.findViewById(in.goodbox.summerkingapp.R.id.checkbox);

        monthLayout = (LoginEditTextLayout) view.findViewById(R.id.mm);
        yearLayout = (LoginEditTextLayout) view.findViewById(R.id.yy);

        cardNumberLayout = (LoginEditTextLayout)view.findViewById(R.id.card_number_edit_text);
        // onTextEdited acts only when editTextName equals "Card Number", the same text given here.
        cardNumberLayout.setupInput("Card Number", "Card Number");
        monthLayout.setupInput("MM","MM");
        yearLayout.setupInput("YY","YY");
        nameLayout.setupInput("Name on card","Name on card");

        // Routes this layout's edits to onTextEdited, which reformats the number alongside the
        // TextWatcher added in setupInputFields. The reformatting leaves already grouped text
        // unchanged, so running both gives the same result.
        cardNumberLayout.setActionListener(this);
        // 23 characters hold at most 19 digits plus the four separators that the watcher places at
        // indices 4, 9, 14 and 19. Reaching 23 characters moves focus to the month.
        cardNumberField = cardNumberLayout.setMaxLength(23);
        // Phone input rather than plain number input, so non-digit keypad characters can reach the
        // formatter. The formatter inserts a space only where a digit sits at a group boundary.
        cardNumberField.setInputType(InputType.TYPE_CLASS_PHONE);
        cardNumberErrorView = cardNumberLayout.getmErrorTV();


        monthLayout.setMaxLength(2).setInputType(InputType.TYPE_CLASS_NUMBER);
        monthErrorView = monthLayout.getmErrorTV();
        yearLayout.setMaxLength(2).setInputType(InputType.TYPE_CLASS_NUMBER);
        yearErrorView = yearLayout.getmErrorTV();

        nameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        nameErrorView = nameLayout.getmErrorTV();

        // Zero-size layout params collapse each inline error view so that it takes no room, and
        // field errors go to showMessage instead.
        cardNumberErrorView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        monthErrorView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        yearErrorView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        nameErrorView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        // The proceed button only triggers validation. The presenter decides between showing an
        // error and opening the CVV dialog.
        proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });
        // Must run after the layouts above are bound, because it reads their EditTexts.
        setupInputFields();
    }

    private void setupInputFields() {

        final EditText cardNumber = cardNumberLayout.getEditText();
        final EditText month = monthLayout.getEditText();
        final EditText year = yearLayout.getEditText();
        final EditText name = nameLayout.getEditText();
        // Overrides the plain text type set in onViewCreated, so each word of the name starts with
        // a capital.
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Keep the digits in groups of four separated by single spaces
                int i = 0;
                // The first pass removes any space that is not at index 4, 9, 14 or 19 (where (i +
                // 1) % 5 == 0), and any space at the end. After a delete, i stays put so that the
                // character shifted into place is checked too. Example: "1234 ", after its 5 is
                // deleted, loses the trailing space and becomes "1234".
                while (i < text.length()) {
                    if (' ' == text.charAt(i)) {
                        if ((i + 1) % 5 != 0 || i + 1 == text.length()) {
                            text.delete(i, i + 1);
                            continue;
                        }
                    }

                    i++;
                }

                // The second pass puts a space at each boundary index that now holds a digit.
                // Typing "12345" gives "1234 5". The insert makes Android call this method again,
                // and that run finds the text already grouped and changes nothing, so the
                // recursion stops. A non-digit at a boundary gets no space.
                i = 4;
                final String digits = "0123456789";
                while (i < text.length()) {
                    if (digits.indexOf(text.charAt(i)) >= 0) {
                        text.insert(i, " ");
                    }
                    i += 5;
                }

                // A full 23-character number moves focus to the month, which starts the chain from
                // month to year to name.
                if (cardNumberLayout.getText() != null && cardNumberLayout.getText().length() == 23) {
                    month.requestFocus();
                }

                // The badge updates on every edit, and an UNKNOWN type hides the whole card type
                // layout. The getActivity() check skips the update once the fragment is detached
                // from its activity.
                Card.CardType cardType = Card.CardType.fromNumber(cardNumberLayout.getText().toString());
                if (getActivity() != null) {
                    if (cardType.equals(Card.CardType.UNKNOWN)) {
                        cardTypeLayout.setVisibility(View.GONE);
                    } else {
                        cardTypeLayout.setVisibility(View.VISIBLE);
                        cardTypeImage.setImageResource(Card.getCardLogo(cardType));
                    }
                }

            }
        });

        month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two characters fill the month, so focus moves to the year. The year watcher
                // below moves on to the name in the same way.
                if (month.getText() != null && month.getText().length() == 2) {
                    year.requestFocus();
                }
            }
        });


        year.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (year.getText() != null && year.getText().length() == 2) {
                    name.requestFocus();
                }
            }
        });

        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Next on the name keyboard submits the form, the same as the proceed button.
                // Returning false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    presenter.submit();
                    handled = true;
                }
                return handled;
            }
        });
        // Starts entry at the card number and asks for the keyboard with SHOW_IMPLICIT rather than
        // forcing it.
        cardNumber.requestFocus();
        inputMethodManager.showSoftInput(cardNumber, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on the shared event bus each time the fragment resumes, then logs the screen
        // and reports the payment as started.
        PaymentApplication.getInstance().eventBus.register(this);
        PaymentApplication.getInstance().getLogger().logEvent("Add Card",null);
        // Paired with onPaymentCancelled in onPause, so leaving the screen and returning to it
        // reports a cancel followed by a new start.
        sessionTracker.onPaymentStarted();

    }




    @Override
    public void onStop() {
        super.onStop();
        // The host must be an AppCompatActivity, or the cast throws. When the action bar is
        // present, it is shown again as this fragment stops.
        android.support.v7.app.ActionBar actionbar = ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionbar != null)
            actionbar.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause is reported as a cancellation, including one after which the fragment
        // resumes.
        sessionTracker.onPaymentCancelled();
    }

    @Override
    public String getCardNumber() {
        // Returns the formatted text with its spaces, and the presenter passes it into the Card as
        // shown.
        return cardNumberLayout.getText();
    }

    @Override
    public String getMonth() {
        return monthLayout.getText();
    }

    @Override
    public void showCardNumberError(String message) {
        // Each field error shows a one-second alert and moves focus to that field so the user can
        // correct it at once. showNameError only shows the alert.
        showMessage(getActivity(),message);
        if (cardNumberLayout.getEditText() != null) {
            cardNumberLayout.getEditText().requestFocus();
        }
    }

    @Override
    public void showMonthError(String message) {
        showMessage(getActivity(),message);
        if (monthLayout.getEditText() != null) {
            monthLayout.getEditText().requestFocus();
        }
    }

    @Override
    public void showYearError(String message) {
        showMessage(getActivity(),message);
        if (yearLayout.getEditText() != null) {
            yearLayout.getEditText().requestFocus();
        }
    }

    @Override
    public void showNameError(String message) {
        showMessage(getActivity(),message);
    }

    @Override
    public String getYear() {
        return yearLayout.getText();
    }

    @Override
    public String getName() {
        return nameLayout.getText();
    }

    @Override
    public void showCvvDialog(Card card, String transactionAttemptId) {

        // Passes the save-card checkbox state along with the card and attempt id. The second
        // argument is always null from here, and the "cvv" tag names the dialog in the child
        // fragment manager.
        CardDialogFragment
                .newInstance(card, null, transactionAttemptId,saveCardCheckBox.isChecked())
                .show(getChildFragmentManager(),"cvv");
    }

    public void showMessage(Activity activity, String text) {
        // Clearing every queued Crouton first keeps alerts from stacking when several errors come
        // quickly. Only the newest alert shows, for 1000 ms in the ALERT style.
        Crouton.cancelAllCroutons();
        messageView = Crouton.makeText(activity, text, Style.ALERT).setConfiguration(
                new Configuration.Builder().setDuration(1000).build());
        messageView.show();
    }

    @Override
    public void onTextEdited(Editable s,String editTextName) {
        // Runs only for the layout that reports "Card Number". The grouping passes match
        // afterTextChanged in setupInputFields, so either path alone leaves the text in four-digit
        // groups.
        if(editTextName.equals("Card Number")){
            // Keep the digits in groups of four separated by single spaces
            int i = 0;
            while (i < s.length()) {
                if (' ' == s.charAt(i)) {
                    if ((i + 1) % 5 != 0 || i + 1 == s.length()) {
                        s.delete(i, i + 1);
                        continue;
                    }
                }

                i++;
            }

            i = 4;
            final String digits = "0123456789";
            while (i < s.length()) {
                if (digits.indexOf(s.charAt(i)) >= 0) {
                    s.insert(i, " ");
                }
                i += 5;
            }

            // At the 23-character limit, focus moves to the month field if that layout has an
            // EditText.
            if (cardNumberField.getText() != null && cardNumberField.getText().length() == 23) {
                if(monthLayout.getEditText() != null) {
                    monthLayout.getEditText().requestFocus();
                }
            }

            Card.CardType cardType = Card.CardType.fromNumber(cardNumberField.getText().toString());
            // Unlike the watcher, this path keeps the image's space by using INVISIBLE for an
            // unknown type instead of hiding the whole layout, and it checks getContext() rather
            // than getActivity().
            if (getContext() != null) {
                if (cardType.equals(Card.CardType.UNKNOWN)) {
                    cardTypeImage.setVisibility(View.INVISIBLE);
                } else {
                    cardTypeImage.setVisibility(View.VISIBLE);
                    cardTypeImage.setImageResource(Card.getCardLogo(cardType));
                }
            }
        }
    }
}
