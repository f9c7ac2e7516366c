/*
 * Shows a dialog that asks for the CVV of one card, either a newly entered Card or a SavedCard
 * passed in through the newInstance arguments, and starts payment on a button tap or on keyboard
 * Enter/Done. onCreate reads the arguments and builds the injection graph, which sets the
 * presenter. onViewCreated then looks up the views, shows the brand logo and the masked number,
 * focuses the CVV field and wires both triggers to presenter.payWithCard. The presenter reads back
 * through getCvv, getCard and getSavedCard, and calls showCvvError when validation fails.
 */
package garritor.goodbox.nativepayment.cardentry2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.model.Card;
import garritor.goodbox.nativepayment.model.SavedCard;
import garritor.goodbox.view.AppEditTextReg;

public class CardDialogFragment extends DialogFragment implements CardView {

    /**
     * bindCard falls back to savedCard whenever card is null, so if both arguments are null the
     * dialog throws NullPointerException while binding.
     */
    Card card;
    SavedCard savedCard;
    CardPresenter presenter;
    PaymentRepository paymentSession;
    private TextView cardNumber;
    String paymentAttemptId;
    boolean storeCard;
    InputMethodManager inputMethodManager;
    private TextInputLayout mmLayout;
    private AppEditTextReg cvvInput;
    private ImageView cardLogo;
    private LinearLayout proceedLayout;
    private TextView proceedText;
    /**
     * Set once in bindCard and passed unchanged to every payWithCard call, whether it comes from
     * the button or the keyboard.
     */
    Card.CardType cardBrand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        card = getArguments().getParcelable("card");
        savedCard = getArguments().getParcelable("savedCard");
        storeCard=getArguments().getBoolean("storeCard");
        paymentAttemptId=getArguments().getString("paymentAttemptId");
        // The module gets savedCard!=null as its saved-card flag, which makes the presenter pay
        // with a stored token rather than full card details. injectMembers then fills the
        // presenter field that both pay triggers call.
        DaggerPaymentComponent.builder().cardPresenterModule(new CardPresenterModule(getActivity().getApplicationContext(), this, paymentAttemptId,savedCard!=null,storeCard))
                .dataModule(PaymentApplication.getInstance().dataModule).apiModule(PaymentApplication.getInstance().apiModule).build().injectMembers(this);
        inputMethodManager=(InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.card_dialog,container,false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=super.onCreateDialog(savedInstanceState);
        // The title bar must be removed here, before the dialog's content view is set, because
        // Window.requestFeature throws once content exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Together with the explicit showSoftInput in onViewCreated, this asks for the keyboard to
        // be visible as soon as the dialog window opens, so the CVV can be typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardLogo=(ImageView)view.findViewById(R.id.card_logo);
        cardNumber=(TextView)view.findViewById(R.id.card_number);
        mmLayout=(TextInputLayout)view.findViewById(R.id.mm_layout);
        proceedLayout=(LinearLayout)view.findViewById(R.id.proceed_layout);
        proceedText=(TextView)view.findViewById(R.id.proceed_text);
        cvvInput=(AppEditTextReg)view.findViewById(R.id.cvv);
        // bindCard must run after the lookups above, since it writes into cardLogo and cardNumber.
        bindCard();
        cvvInput.requestFocus();
        inputMethodManager.showSoftInput(cvvInput, InputMethodManager.SHOW_IMPLICIT);
        proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                presenter.payWithCard(cardBrand);
            }
        });

        cvvInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                boolean handled = false;

                // Fires on an Enter key event, hardware or soft, or on the IME Done action; any
                // other editor action is ignored.
                if ((null != keyEvent && (keyEvent.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE)) {
                    presenter.payWithCard(cardBrand);
                }
                // handled is never set to true, so the event is reported as not consumed and the
                // framework's default handling for the action still runs.
                return handled;
            }
        });
    }

    private void bindCard() {
         // When card is null, the saved card supplies both the brand and its already masked
         // number, so savedCard must be non-null in that case.
         cardBrand= card!=null?card.getType():savedCard.getCardBrand();
        String no=card!=null?card.getNumber():savedCard.getMaskedNumber();
        cardLogo.setImageResource(Card.getCardLogo(cardBrand));
        // The number goes through maskCardNumber again here, whether it is a new card's full
        // number or a saved card's masked form.
        cardNumber.setText(maskCardNumber(no));
    }

    /**
     * The values travel in the fragment's argument Bundle so they are still there when the
     * framework re-creates the fragment. onCreate reads them back under the same four keys.
     */
    public static CardDialogFragment newInstance(Card card, SavedCard savedCard, String paymentAttemptId,boolean storeCard){
        CardDialogFragment cardDialogFragment=new CardDialogFragment();
        Bundle arguments=new Bundle();
        arguments.putParcelable("card",card);
        arguments.putParcelable("savedCard",savedCard);
        arguments.putString("paymentAttemptId",paymentAttemptId);
        arguments.putBoolean("storeCard",storeCard);
        cardDialogFragment.setArguments(arguments);
        return cardDialogFragment;
    }

    @Override
    public String getCvv() {
        return cvvInput.getText().toString();
    }

    @Override
    public void showCvvError() {
        Toast.makeText(getContext(),"Enter Valid CVV",Toast.LENGTH_SHORT).show();
    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public SavedCard getSavedCard() {
        return savedCard;
    }

    /**
     * The output always has the same length as the input, and the characters at indices 4 and 13
     * are dropped, not shifted. For "1234567890123456" the result is "1234-********-56". A
     * six-character input "123456" gives "1234-*", an empty string gives an empty string, and null
     * throws NullPointerException.
     */
    public static String maskCardNumber(String number) {
        String maskedCardNumber = "";

        // Positions 4 and 13 become dashes, positions 5 to 12 are hidden
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if(i!=4 && i!=13){
                // Indices 4 and 13 are already excluded by the outer test, so this range stars
                // only indices 5 through 12.
                if (i > 3 && i <= 13)
                    c = '*';
                maskedCardNumber += c;

            }else{
                maskedCardNumber+="-";
            }
        }
        return maskedCardNumber;
    }
}
