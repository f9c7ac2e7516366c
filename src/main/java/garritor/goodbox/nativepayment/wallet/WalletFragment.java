/*
 * Shows the wallets for one payment attempt and starts a payment when the user proceeds. onCreate
 * reads back the arguments written by newInstance, then builds a WalletComponent to inject the
 * presenter, repository, API and PaymentListener, passing the fragment itself as the
 * ApiCallListener. The list is drawn once the view exists and is rebuilt when balance results
 * arrive. Proceed and balance events come over the application event bus, which delivers them only
 * while the fragment is resumed. logApiCall turns the presenter's timing reports into log entries.
 */
package garritor.goodbox.nativepayment.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.holder.PaymentStatusHolder;
import garritor.goodbox.nativepayment.holder.WalletBalanceResult;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.Wallet;
import garritor.goodbox.nativepayment.model.WalletBalanceListResult;
import garritor.goodbox.nativepayment.netbanking.WalletRecyclerAdapter;

public class WalletFragment extends PaymentBaseFragment implements ApiCallListener {
    Wallet wallets[];
    WalletRecyclerAdapter adapter = null;
    private RecyclerView recyclerView;
    String attemptId;
    WalletPresenter presenter;
    PaymentRepository paymentRepository;
    GoodBoxPaymentApi.PaymentService paymentApi;
    PaymentListener analytics;

    /**
     * Copies the array into an ArrayList because Bundle stores Parcelable lists, not arrays; a
     * null array fails in Arrays.asList before the fragment is returned.
     */
    public static WalletFragment newInstance(Context context, String attemptId, Wallet[] properties) {
        WalletFragment fragment = new WalletFragment();
        Bundle params = new Bundle();
        params.putString("TRANSACTION_ATTEMPT_ID", attemptId);
        List<Wallet> walletList = Arrays.asList(properties);
        params.putParcelableArrayList("wallets", new ArrayList<Wallet>(walletList));
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the keys written by newInstance, so the fragment must be created through it.
        attemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");
        ArrayList<Wallet> items = getArguments().getParcelableArrayList("wallets");
        wallets = items.toArray(new Wallet[items.size()]);
        // Injection runs in onCreate, before onResume registers for events, so the handlers always
        // find presenter, paymentRepository and analytics set.
        WalletComponent.builder()
                .walletModule(new WalletModule(attemptId, this))
                .apiModule(PaymentApplication.getInstance().apiModule)
                .dataModule(PaymentApplication.getInstance().dataModule)
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallet_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setupWalletList();
    }

    /**
     * Called when the view is created and again after balances change. Each call makes a new
     * adapter over the same wallets array and passes it the identifier saved under lastUsedWallet,
     * or null if none is saved.
     */
    private void setupWalletList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        String lastUsedWallet = PaymentApplication.getInstance().getPreferences().getString("lastUsedWallet", null);
        adapter = new WalletRecyclerAdapter(getActivity(), wallets, lastUsedWallet);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Acts only on wallet-mode proceed events when at least one wallet exists and one is selected.
     * The repository's earlier attempts are cleared before the presenter starts the payment for
     * this fragment's attempt.
     */
    @Subscribe
    public void onProceedPressedEvent(PaymentStatusHolder event) {
        if (event.getStatus().equals(PaymentAttempt.PaymentMode.wallet) && wallets.length > 0) {
            Wallet selected = adapter.getSelectedWallet();
            if (selected != null) {
                analytics.onError("wallet");
                paymentRepository.clearAttempts();
                presenter.startPayment(attemptId, selected);
            }
        }
    }

    @Subscribe
    public void onWalletBalanceEvent(WalletBalanceResult event) {
        // adapter is only non-null after setupWalletList has run, so this guard also ensures the
        // RecyclerView exists before the list is rebuilt below.
        if (adapter != null) {
            // A getLoaded of true means the load is in progress, so only the loading state
            // changes; false carries the results.
            if (event.getLoaded()) adapter.setBalanceLoading(true);
            else {
                adapter.setBalanceLoading(false);
                List<WalletBalanceListResult> balances = event.getBalances();
                if (balances != null && balances.size() > 0) {
                    // Matches each balance against every wallet by identifier; if two balances
                    // share an identifier, the later one wins, and balances with no matching
                    // wallet are ignored.
                    for (WalletBalanceListResult balance : balances) {
                        for (Wallet wallet : wallets) {
                            if (wallet.getIdentifier().equals(balance.getIdentifier())) {
                                wallet.setShowBalance(balance.getShowBalance());
                                wallet.setBalance(balance.getBalance());
                            }
                        }
                    }
                    // Rebuilds the adapter so the updated wallets show. This is skipped for a null
                    // or empty list, which leaves only the loading state cleared.
                    setupWalletList();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the pair balanced, so events
        // that arrive while the fragment is paused are not delivered here.
        PaymentApplication.getInstance().eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PaymentApplication.getInstance().eventBus.unregister(this);
    }

    @Override
    public void logApiCall(final String business, final String attemptId, final long startTime, final boolean applied) {
        PaymentApplication
                .getInstance()
                .createPaymentRequest("CustomTabFragment", paymentRepository, this.attemptId, null)
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    public void handleResult(JSONObject data) {
                        try {
                            data.put("apiType", business);
                            data.put("payOption", attemptId);
                            // timeTaken is measured when the request data arrives, not when
                            // logApiCall was called; a startTime of 1000 with the callback at 1450
                            // ms logs 450.
                            data.put("timeTaken", System.currentTimeMillis() - startTime);
                            data.put("apiSuccess", applied);
                            PaymentApplication.getInstance().getLogger().onResponse(data);
                        } catch (JSONException e) {
                            PaymentApplication.getInstance().getLogger().storeValue("CustomTabFragment", "Exception " + e.getMessage());
                        }
                    }
                });
    }
}
