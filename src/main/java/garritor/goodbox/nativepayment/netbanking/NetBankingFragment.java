/*
 * Shows net banking banks as a three-column grid and hands the chosen bank to an injected
 * presenter when a proceed event arrives. onCreate reads the attempt id and injects the presenter,
 * the repositories and analytics. onViewCreated then needs these to load stored options into the
 * grid and to open a dialog with the full bank list from the choose-bank row. The grid adapter
 * exists only after that first load, so the proceed handler checks the option list first. Proceed
 * events reach the handler through the application event bus only between onResume and onPause,
 * and the fragment also logs timed API calls as the module's ApiCallLogger.
 */
package garritor.goodbox.nativepayment.netbanking;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.holder.PaymentStatusHolder;
import garritor.goodbox.nativepayment.model.NetBankingOption;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public class NetBankingFragment extends PaymentBaseFragment implements ApiCallLogger {
    private RecyclerView recyclerView;
    private LinearLayout chooseBankLayout;

    NetBankingOptionListener presenter;
    PaymentRepository netBankingRepository;
    NetBankingRepository netBankingSource;
    PaymentListener analytics;

    /**
     * Starts empty and is replaced by the loaded list, so a non-empty list means setupAdapter has
     * already created adapter.
     */
    List<NetBankingOption> options = new ArrayList<>();

    String transactionAttemptId;

    NetBankingGridAdapter adapter = null;

    /**
     * Held so that onDestroyView can cancel a pending refresh; each tap on the choose-bank row
     * overwrites it with the newest one.
     */
    Subscription refreshSubscription;

    /**
     * Puts the attempt id into the arguments so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static NetBankingFragment newInstance(Context context, String transactionAttemptId){
        NetBankingFragment fragment = new NetBankingFragment();
        Bundle args = new Bundle();
        args.putString("TRANSACTION_ATTEMPT_ID", transactionAttemptId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionAttemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");

        // Injection must finish here, before onViewCreated reads netBankingSource. The module gets
        // the application context, the attempt id and this fragment as its ApiCallLogger.
        DaggerNetBankingComponent.builder()
                .setNetBankingModule(new NetBankingModule(getActivity().getApplicationContext(), transactionAttemptId, this))
                .setApiModule(PaymentApplication.getInstance().apiModule)
                .setDataModule(PaymentApplication.getInstance().dataModule)
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.net_banking, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        chooseBankLayout = (LinearLayout) view.findViewById(R.id.choose_bank_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        chooseBankLayout = (LinearLayout) view.findViewById(R.id.choose_bank_layout);

        // Three banks per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // Binding to the fragment delivers the stored options, which are read on an io thread,
        // back on the main thread while the fragment is attached, so setupAdapter can touch the
        // RecyclerView.
        rx.android.app.AppObservable
                .bindFragment(this, netBankingSource.getNetBankingOptions())
                .subscribe(new Action1<List<NetBankingOption>>() {
                    @Override
                    public void call(List<NetBankingOption> nboptions) {
                        options = nboptions;
                        setupAdapter();
                    }
                });

        // Each tap reloads every stored bank, sorted by name, and shows them in a dialog on the
        // child fragment manager, so the dialog can reach this fragment as its parent.
        chooseBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSubscription = netBankingSource.refreshNetBankingOptions().
                        subscribe(new Action1<List<NetBankingOption>>() {
                            @Override
                            public void call(List<NetBankingOption> options) {
                                showOptionsDialog(options);
                            }

                            public void showOptionsDialog(List<NetBankingOption> options) {
                                // The list is copied into an ArrayList because the dialog stores
                                // it with putParcelableArrayList.
                                NetBankingListDialog.newInstance(getActivity(), presenter, transactionAttemptId,
                                        new ArrayList<NetBankingOption>(options)).show(getChildFragmentManager(), "nbs");
                            }
                        });


            }
        });
    }

    @Override
    public void onDestroyView() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * The stored LAST_USED_NB code, or null, tells the adapter which bank to preselect;
     * NetBankingGridAdapter's constructor decides the final index.
     */
    private void setupAdapter() {
        String lastUsedSelection = PaymentApplication.getInstance().getPreferences().getString("LAST_USED_NB", null);
        adapter = new NetBankingGridAdapter(getActivity(), options, lastUsedSelection);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Acts only when the proceed event is for net banking and a bank is selected. Until options
     * load, adapter is still null, and the size check keeps it from being read. Stored attempts
     * are cleared before the presenter receives the option.
     */
    @com.squareup.otto.Subscribe
    public void onProceedPressedEvent(PaymentStatusHolder statusHolder){
        if(statusHolder.getStatus().equals(PaymentAttempt.PaymentMode.netBanking)){
            if(options.size() > 0){
                NetBankingOption option = adapter.getSelectedOption();
                if(option != null){
                    analytics.onError("netBanking");
                    netBankingRepository.clearAttempts();
                    presenter.onOptionSelected(transactionAttemptId, option);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so proceed events sent while the fragment is paused are
        // not handled here.
        PaymentApplication.getInstance().eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PaymentApplication.getInstance().eventBus.unregister(this);
    }

    /**
     * Builds a payment request record for this attempt, then adds the API type, the payment
     * option, the success flag and the elapsed time. With startTime 1000 and a current time of
     * 1250, timeTaken is 250 ms. A JSONException is stored as a message in place of the record.
     */
    @Override
    public void logApiCall(final String apiType, final String payOption, final long startTime, final boolean apiSuccess) {
        PaymentApplication.getInstance().createPaymentRequest("NBFragment",
                netBankingRepository,
                transactionAttemptId, null)
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        appendLog(jsonObject);
                    }

                    public void appendLog(JSONObject jsonObject){
                        try {
                            jsonObject.put("apiType", apiType);
                            jsonObject.put("payOption", payOption);
                            jsonObject.put("timeTaken", System.currentTimeMillis() - startTime);
                            jsonObject.put("apiSuccess", apiSuccess);
                            PaymentApplication.getInstance().getLogger().onResponse(jsonObject);
                        }catch (JSONException e){
                            PaymentApplication.getInstance().getLogger().storeValue("NBFragment", "Exception " + e.getMessage());
                        }
                    }
                });


    }
}
