package garritor.goodbox.fragment.dialogFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

/**
 * Shows a business's terms and conditions, given under "termsConditionKey" in the arguments.
 * "Accept" tells the listener through onTermsAccepted and closes the dialog; closing it any other
 * way (Cancel, Back, a touch outside) tells the listener through onTermsDismissed.
 */
public class TermsConditionDialogFragment extends DialogFragment {

    public interface TermsListener {
        void onTermsDismissed();

        void onTermsAccepted();
    }

    TermsListener listener;
    boolean accepted = false;

    public void setListener(TermsListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.terms_condition_dialog, container, false);
        TextView termsTV = (TextView) view.findViewById(R.id.tv_terms_condition);
        Button acceptButton = (Button) view.findViewById(R.id.btn_terms_accept);
        Button cancelButton = (Button) view.findViewById(R.id.btn_terms_cancel);

        String terms = getArguments() != null ? getArguments().getString("termsConditionKey") : null;
        termsTV.setText(terms != null ? Html.fromHtml(terms) : "");
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accepted = true;
                if (listener != null) listener.onTermsAccepted();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!accepted && listener != null) {
            listener.onTermsDismissed();
        }
    }
}
