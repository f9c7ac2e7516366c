/*
 * Shows one tab of payment wallets as a selectable list and starts a wallet payment when a proceed
 * event names this tab. Arguments written by newInstance are read in onCreate, where Dagger
 * injects the presenter, repository, API service and analytics, with this fragment passed in as
 * the timing listener. Bus events reach the fragment only between onResume and onPause. Balance
 * events update the same Wallet objects the adapter holds, and the presenter calls back into
 * logApiTiming to record request durations.
 */
package garritor.goodbox.nativepayment.customTab;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.holder.PaymentStatusHolder;
import garritor.goodbox.nativepayment.holder.WalletBalanceResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.Wallet;
import garritor.goodbox.nativepayment.model.WalletBalanceListResult;
import garritor.goodbox.utility.Logger;

public class CustomTabFragment extends PaymentBaseFragment implements ApiTimingListener {

    private RecyclerView recyclerView;
    CustomTabRecyclerAdapter walletAdapter;
    Wallet[] wallets;
    String transactionId, tabName;
    WalletPaymentListener presenter;
    PaymentRepository paymentRepository;
    GoodBoxPaymentApi.PaymentService paymentApi;
    PaymentListener analytics;

    /**
     * Keys written here must match those read back in onCreate.
     */
    public static CustomTabFragment newInstance(String transactionId, String tab, ArrayList<Wallet> wallets) {
        CustomTabFragment fragment = new CustomTabFragment();
        Bundle args = new Bundle();
        args.putString("TRANSACTION_ATTEMPT_ID", transactionId);
        args.putString("TAB_NAME", tab);
        args.putParcelableArrayList("wallets", wallets);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transactionId = getArguments().getString("TRANSACTION_ATTEMPT_ID");
        tabName = getArguments().getString("TAB_NAME");
        // The wallets argument is required: a Bundle without it leaves this list null and the
        // toArray call throws.
        ArrayList<Wallet> walletArrayList =
                getArguments().getParcelableArrayList("wallets");
        wallets = walletArrayList.toArray(new Wallet[walletArrayList.size()]);

        // Injection runs here, before onViewCreated and before the bus registration in onResume,
        // so presenter, repository and analytics are set before any subscribed event arrives; the
        // module receives this fragment so the presenter can report timings through logApiTiming.
        CustomTabComponent.builder()
                .customTabModule(new CustomTabModule(transactionId, this))
                .apiModule(PaymentApplication.getInstance().apiModule)
                .dataModule(PaymentApplication.getInstance().dataModule)
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallet_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The preselected card comes from the stored lastUsedWallet identifier; with no stored
        // value the adapter selects the first card.
        String lastUsedWallet = PaymentApplication.getInstance().getPreferences()
                .getString("lastUsedWallet", null);
        // The adapter keeps this same array, so later balance updates to these Wallet objects show
        // after a refresh.
        walletAdapter = new CustomTabRecyclerAdapter(getActivity(), wallets, lastUsedWallet);
        recyclerView.setAdapter(walletAdapter);
    }

    @com.squareup.otto.Subscribe
    public void onProceedPressedEvent(PaymentStatusHolder result) {
        // Acts only on a custom-mode status whose message equals this tab's name ignoring case, so
        // a fragment answers only the event carrying its tab name; the length check stops
        // getSelectedWallet from indexing an empty array, where the adapter's default selection of
        // position 0 would fail.
        if (result.getStatus().equals(PaymentAttempt.PaymentMode.custom) &&
                tabName != null && tabName.equalsIgnoreCase(result.getMessage()) && wallets.length > 0) {
            final Wallet wallet = walletAdapter.getSelectedWallet();
            // A null selection happens when a stored wallet identifier matched no card and the
            // user has not tapped one; then nothing is sent.
            if (wallet != null) {
                analytics.onError("customTab");
                // Earlier attempts are cleared before the presenter starts watching the attempt
                // for this transaction.
                paymentRepository.clearAttempts();
                presenter.payWithWallet(transactionId, wallet);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onWalletBalanceEvent(WalletBalanceResult result) {
        if (walletAdapter != null) {
            // A true flag turns the per-card spinners on; a false one turns them off and merges
            // any returned balances.
            if (result.getLoaded()) {
                walletAdapter.setBalanceLoading(true);
            } else {
                walletAdapter.setBalanceLoading(false);
                List<WalletBalanceListResult> balances = result.getBalances();
                if (balances != null && balances.size() > 0) {
                    // Balances are matched to wallets by identifier with a nested scan; a balance
                    // with no matching wallet is ignored, and a null or empty list leaves the
                    // cards unchanged apart from hiding spinners.
                    for (WalletBalanceListResult balance : balances) {
                        for (Wallet wallet : wallets) {
                            if (wallet.getIdentifier().equals(balance.getIdentifier())) {
                                wallet.setShowBalance(balance.getShowBalance());
                                wallet.setBalance(balance.getBalance());
                            }
                        }
                    }
                    // The adapter is refreshed so the updated wallets redraw. Any card the user
                    // tapped stays selected.
                    walletAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause are paired, so the bus does not hold
        // this fragment while it is paused.
        PaymentApplication.getInstance().eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PaymentApplication.getInstance().eventBus.unregister(this);
    }

    @Override
    public void logApiTiming(final String apiType, final String payOption,
                             final long startTime, final boolean apiSuccess) {
        // The application builds a base JSON object for this transaction; the timing fields are
        // added to it and it is passed to the application logger.
        PaymentApplication.getInstance()
                .createPaymentRequest("CustomTabFragment", paymentRepository, transactionId, null)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        JSONObject object = (JSONObject) o;
                        try {
                            object.put("apiType", apiType);
                            object.put("payOption", payOption);
                            // Elapsed time is measured when the request object is emitted, not
                            // when this method was called; for example startTime 1000 and an
                            // emission at 1450 record 450.
                            object.put("timeTaken", System.currentTimeMillis() - startTime);
                            object.put("apiSuccess", apiSuccess);
                            PaymentApplication.getInstance().getLogger().onResponse(object);
                        } catch (JSONException e) {
                            Logger.logError("CustomTabFragment", "Exception " + e.getMessage());
                        }
                    }
                });
    }

}
