/*
 * Dialog fragment showing a message with one button, created through newInstance, which packs the
 * message, button label and optional order id into the arguments that onCreate reads back. When a
 * PaymentCallback is set, tapping the button sends a delivery reminder for the order through the
 * PaymentService (only if an order id was given), dismisses the dialog, shows a toast and calls
 * onComplete. Dismissal and the back key also call onComplete. So setListener, and setApi when an
 * order id is passed, have to be called before the dialog is shown.
 */
package garritor.goodbox.nativepayment.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.fragment.dialogFragment.BaseDialogFragment;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.callback.PaymentCallback;
import garritor.goodbox.utility.FontManager;

public class DeliveryErrorDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    String message;
    String buttonText;
    TextView okButton;
    TextView messageView;
    PaymentCallback listener;
    String menuOrder;
    GoodBoxPaymentApi.PaymentService api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance, which always puts message and buttontext, even when
        // they are null.
        message = getArguments().getString("message");
        buttonText = getArguments().getString("buttontext");
        // menuorder is only put when an order id was given, so menuOrder otherwise stays null and
        // the click handler skips the reminder.
        if (getArguments().getString("menuorder") != null)
            menuOrder = getArguments().getString("menuorder");
    }

    public static DeliveryErrorDialog newInstance(String value, String callback,String order) {

        DeliveryErrorDialog b = new DeliveryErrorDialog();
        Bundle args = new Bundle();
        args.putString("message", value);
        args.putString("buttontext", callback);
        if (order != null)
            args.putString("menuorder", order);
        b.setArguments(args);

        return b;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to come before content is added to the window, and the fragment's
        // view is attached to this dialog only after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.delivery_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // busy_button in the layout serves as the confirm button and busy_text_view shows the
        // message.
        okButton = (TextView) view.findViewById(R.id.busy_button);
        messageView = (TextView) view.findViewById(R.id.busy_text_view);

        FontManager fontManager = FontManager.getInstance(getContext());
        okButton.setTypeface(fontManager.getMediumTypefaceAlt());
        okButton.setText(buttonText);
        messageView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the tap does nothing, not even dismiss.
                if (listener != null) {
                    if (menuOrder != null) {
                        // subscribe() is given no handlers, so the reminder's result is ignored.
                        api.sendDeliveryReminder(menuOrder).subscribe();
                    }
                    dismiss();
                    Toast.makeText(getContext(),"We will notify you shortly",Toast.LENGTH_SHORT).show();
                    listener.onComplete();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, from the button or elsewhere, reports onComplete when a listener is
        // set.
        if (listener != null) {
            listener.onComplete();
        }
        super.onDismiss(dialog);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setListener(PaymentCallback listener) {
        this.listener = listener;
    }

    public void setApi(GoodBoxPaymentApi.PaymentService api) {
        this.api = api;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // When registered as the dialog's key listener, returning true consumes every key, so back
        // does not close the dialog; it only calls onComplete.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onComplete();
        }
        return true;
    }
}
