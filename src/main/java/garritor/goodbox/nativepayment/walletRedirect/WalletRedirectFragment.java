/*
 * Shows a message and a button that posts a new PaymentConstants object on the application event
 * bus when tapped. Views are bound after inflation in onCreateView, styled and wired in
 * onViewCreated, and cleared in onDestroyView.
 */
package garritor.goodbox.nativepayment.walletRedirect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.holder.PaymentConstants;
import garritor.goodbox.utility.FontManager;

public class WalletRedirectFragment extends PaymentBaseFragment {
    @InjectView(R.id.tv_message)
    TextView messageTV;
    @InjectView(R.id.use_wallet_button)
    TextView useWalletTV;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_redirect_fragment, null);
        // Must follow inflation, because the ids are looked up inside the inflated view.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fonts come from the FontManager instance obtained with the application context. The
        // message uses the normal alternate face and the button uses the medium one.
        messageTV.setTypeface(FontManager.getInstance(getActivity().getApplicationContext()).getNormalTypefaceAlt());
        useWalletTV.setTypeface(FontManager.getInstance(getActivity().getApplicationContext()).getMediumTypefaceAlt());

        useWalletTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentApplication.from(getContext()).eventBus.post(new PaymentConstants());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls messageTV and useWalletTV so the fragment keeps no destroyed views. onCreateView
        // binds them again.
        ButterKnife.reset(this);
    }
}
