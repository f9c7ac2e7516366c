/*
 * Shows an error message with a cancel button in an AlertDialog, and falls back to a fixed text
 * when the message is blank. Views are bound with ButterKnife in onCreate and unbound when the
 * window detaches.
 */
package garritor.goodbox.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.StringUtils;

/**
 * Dialog showing an error message with a cancel button.
 */
public class GenericErrorDialog extends android.support.v7.app.AlertDialog implements View.OnClickListener {
    @InjectView(R.id.error_message)
    TextView errorMessage;
    @InjectView(R.id.cancel_btn)
    TextView cancelBtn;
    private String message;
    private OnCancelListener cancelListener;

    /**
     * The message and listener are only stored here; they are used once the dialog is created and
     * when cancel is clicked.
     */
    public GenericErrorDialog(Context context, String message, OnCancelListener cancelListener) {
        super(context);
        this.message = message;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_error_dialog);
        // Binding must come after setContentView so the ids resolve, and before the listener and
        // text setup that use the bound fields.
        ButterKnife.inject(this);
        cancelBtn.setOnClickListener(this);
        if(!StringUtils.isBlank(message)){
            errorMessage.setText(message);
        } else {
            errorMessage.setText("Something went wrong. Please try again later!!");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button has this listener, so only its id acts: the dialog is dismissed
        // first, then the listener is called.
        switch (view.getId()){
            case R.id.cancel_btn:
                dismiss();
                cancelListener.onCancel();
                break;
            default:
                break;
        }
    }

    /**
     * on cancel clicked listener
     */
    public interface OnCancelListener{
        void onCancel();
    }
}
