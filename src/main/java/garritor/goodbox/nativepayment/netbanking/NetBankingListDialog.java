/*
 * Shows every stored net banking bank in a titleless dialog list and forwards a tapped bank to a
 * NetBankingOptionListener. newInstance packs the attempt id and the option list into the
 * arguments, and onCreate unpacks them. onViewCreated builds the list adapter with the listener,
 * preferring the presenter of a parent NetBankingFragment. The dialog keeps no selection of its
 * own.
 */
package garritor.goodbox.nativepayment.netbanking;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.nativepayment.model.NetBankingOption;

public class NetBankingListDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private NetBankingOptionListener listener;

    private String paymentAttemptId;
    ArrayList<NetBankingOption> options;

    /**
     * Only the attempt id and the options go into the arguments. The listener lives in a field
     * only, so an instance the system rebuilds takes it from its parent NetBankingFragment once its
     * view is created.
     */
    public static NetBankingListDialog newInstance(Context context, NetBankingOptionListener listener,
                                                   String paymentAttemptId, ArrayList<NetBankingOption> options ){
        NetBankingListDialog dialog = new NetBankingListDialog();
        Bundle bundle = new Bundle();
        bundle.putString("paymentAttemptId", paymentAttemptId);
        bundle.putParcelableArrayList("nbs", options);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments rather than from fields, so the values survive when the system
        // recreates the dialog.
        paymentAttemptId = getArguments().getString("paymentAttemptId");
        options = getArguments().getParcelableArrayList("nbs");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.net_banking_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        // When the dialog is opened from NetBankingFragment's child manager, that fragment's
        // presenter replaces any listener set by newInstance; with other hosts the field value is
        // kept.
        if (getParentFragment() instanceof NetBankingFragment) {
            listener = ((NetBankingFragment) getParentFragment()).presenter;
        }
        NetBankingListAdapter adapter = new NetBankingListAdapter(getActivity(), options, listener, paymentAttemptId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Rows run top to bottom in list order, which the refresh query sorts by bank name.
        layoutManager
                .setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, and this early hook allows
        // that; it removes the title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setListener(NetBankingOptionListener listener) {
        this.listener = listener;
    }
}
