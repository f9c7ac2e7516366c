/*
 * Shows a title-less dialog telling the user that a business has not enabled online payments and
 * asking whether to pay it online. newInstance stores the business name in arguments;
 * onViewCreated applies fonts, wires the two buttons and builds the message from that name.
 * Callers register ok and cancel callbacks through the setters; each button runs its callback, if
 * one is set, then dismisses.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class PaymentEnableRequestDialogFragment extends DialogFragment {

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.content)
    TextView content;

    @InjectView(R.id.cancel)
    Button cancel;

    @InjectView(R.id.ok_button)
    Button okButton;

    FontManager fontManager;

    /**
     * Read from the arguments in onViewCreated and used only for the message text.
     */
    String businessName;

    /**
     * Plain fields set by the setters rather than saved in arguments, so they exist only on the
     * instance they were set on; either may be null.
     */
    private ClickCallback okCallback;
    private ClickCallback cancelCallback;

    public interface ClickCallback {
        void onClick();
    }

    public static PaymentEnableRequestDialogFragment newInstance(String businessName) {
        PaymentEnableRequestDialogFragment dialogFragment = new PaymentEnableRequestDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("businessName", businessName);
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_enable_request, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fontManager = new FontManager(getActivity());
        title.setTypeface(fontManager.getMediumTypefaceAlt());
        content.setTypeface(fontManager.getNormalTypefaceAlt());
        cancel.setTypeface(fontManager.getMediumTypefaceAlt());
        okButton.setTypeface(fontManager.getMediumTypefaceAlt());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, while the dialog is still showing; with no
                // callback the button only dismisses.
                if (cancelCallback != null) {
                    cancelCallback.onClick();
                }
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okCallback != null) {
                    okCallback.onClick();
                }
                dismiss();
            }
        });

        // getArguments is non-null only when the fragment was made by newInstance; with name
        // "Cafe" the text begins "Cafe has not enabled online payments."
        businessName = getArguments().getString("businessName");

        content.setText(businessName + " has not enabled online payments. Do you want to pay this business online?\n\nLet us know. We work hard to make things easier for you.");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed on the dialog before it is returned, ahead of any content being
        // set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setOkCallback(ClickCallback okCallback) {
        this.okCallback = okCallback;
    }

    public void setCancelCallback(ClickCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }
}
