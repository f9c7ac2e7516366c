/*
 * Fragment for the cash-on-delivery step. While resumed it listens on the application's Otto bus,
 * and a proceed event with cash status starts the order. It reads the attempt id from its
 * arguments, and the repository and payment service are injected in onCreate. The attempt is
 * watched through the repository, and the display order id comes either from a stored menu order
 * or from the orderDump JSON. placeOrder then calls the cash-on-delivery API: success clears the
 * pending order and opens chat with the business, and failures save a message on the attempt
 * through saveOrderField.
 */
package garritor.goodbox.nativepayment.cashOnDelivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.holder.PaymentStatusHolder;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class CashOnDeliveryFragment extends PaymentBaseFragment {
    PaymentRepository paymentManager;

    GoodBoxPaymentApi.PaymentService api;

    String transactionAttemptId;

    public CashOnDeliveryFragment() {
        super();
    }

    /**
     * Puts the id under the same "TRANSACTION_ATTEMPT_ID" key that onCreate reads. A fragment
     * created without these arguments fails in onCreate because getArguments() returns null.
     */
    public static CashOnDeliveryFragment newInstance(Context context, String transactionAttemptId) {
        CashOnDeliveryFragment f = new CashOnDeliveryFragment();

        Bundle args = new Bundle();
        args.putString("TRANSACTION_ATTEMPT_ID", transactionAttemptId);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionAttemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");

        // Builds a new component for each fragment and injects paymentManager and api. This needs
        // initDependencies to have set apiModule and dataModule on the application.
        DaggerCashOnDeliveryComponent.builder()
                .setCashOnDeliveryModule(new CashOnDeliveryModule(getActivity().getApplicationContext(), transactionAttemptId))
                .setApiModule(PaymentApplication.getInstance().apiModule)
                .setDataModule(PaymentApplication.getInstance().dataModule)
                .build().inject(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View codLayout = inflater.inflate(R.layout.cash_on_delivery, null);

        return codLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * The Otto bus calls this only between onResume and onPause. Events with any status other than
     * cash are ignored.
     */
    @Subscribe
    public void onProceedPressedEvent(PaymentStatusHolder paymentStatusHolder) {

        if (paymentStatusHolder.getStatus().equals(PaymentAttempt.PaymentMode.cash)) {
            final Activity activity = getActivity();
            // The callback runs for every attempt the repository emits for this id, not only the
            // first one.
            paymentManager.watchPaymentAttempt(transactionAttemptId).subscribe(new rx.functions.Action1<PaymentAttempt>() {
                @Override
                public void call(PaymentAttempt paymentAttempt) {
                    if (paymentAttempt != null) {
                        if (paymentAttempt.getMenuOrderId() != null) {
                            // Marks the attempt intermediate in cash mode with entity id 0 before
                            // the menu order lookup, so this step is saved even if no order is
                            // found.
                            paymentManager.savePaymentAttemptResultWithEntityId(transactionAttemptId, PaymentAttempt.PaymentStep.intermediate, PaymentAttempt.PaymentMode.cash, 0L);
                            MenuDbHelper.getInstance(activity).findOrder(paymentAttempt.getMenuOrderId()).subscribe(new rx.functions.Action1<MenuOrder>() {
                                @Override
                                public void call(MenuOrder menuOrder) {
                                    if (menuOrder != null) {
                                        // Menu orders pass no orderDump and variant 1. The
                                        // orderDump path passes variant 2.
                                        placeOrder(paymentAttempt, menuOrder.displayOrderId(), null, activity, 1);
                                    }
                                }
                            });
                        } else {
                            // A blank orderDump does nothing, not even a toast.
                            if (!StringUtils.isBlank(paymentAttempt.getOrderDump())) {
                                // Example: an orderDump of {"displayOrderId":"A12"} places the
                                // order for "A12" with variant 2. For {}, getString throws, this
                                // stays null and the toast is shown.
                                String displayOrderId = null;
                                try {
                                    displayOrderId = new JSONObject(paymentAttempt.getOrderDump()).getString("displayOrderId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (!StringUtils.isBlank(displayOrderId)) {
                                    placeOrder(paymentAttempt, displayOrderId, paymentAttempt.getOrderDump(), activity, 2);

                                } else {
                                    Toast.makeText(getContext(), "Something went wrong. Please try again later!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The request sends customer id, business id and display order id. It runs on an IO thread,
     * and both callbacks run on the main thread, where the toasts are shown.
     */
    public void placeOrder(PaymentAttempt paymentAttempt, String displayOrderId, String extraInfo, final Activity activity, int variant) {
        api.cashOnDelivery(paymentAttempt.getCustomerId(), paymentAttempt.getBusinessId(), displayOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CodApiResult>() {
                    @Override
                    public void call(CodApiResult codApiResult) {
                        // Status is compared without regard to case, so "SUCCESS" also counts. A
                        // null result or any other status stores the generic message on the
                        // attempt.
                        if (codApiResult != null && "success".equalsIgnoreCase(codApiResult.getStatus())) {

                            // Only the toast and the analytics event need a live activity.
                            // Clearing the pending order and opening chat happen in either case.
                            if (activity != null && activity.getResources() != null) {
                                Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
                                HashMap<String, Object> properties = new HashMap<>();
                                properties.put("Action", "Payment Status");
                                properties.put("Business Id", paymentAttempt.getBusinessId());
                                properties.put("Business Category", paymentAttempt.getCategory());
                                properties.put("Status", "SUCCESS");
                                // The menu path and the orderDump path both report the same
                                // NATIVE_MENU_COD payment type.
                                properties.put("Payment Type", BillingController.PaymentMode.NATIVE_MENU_COD.toString());
                                CleverTapUtils.pushEvent(activity, "Payment", properties);
                            }
                            paymentManager.clearPendingOrder(paymentAttempt.getAttemptId());
                            openChat(paymentAttempt, activity);
                        } else {
                            paymentManager.saveOrderField(transactionAttemptId, "Something went wrong. Please try again later");
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A RetrofitError of the network kind stores "Network unavailable", and
                        // other RetrofitError kinds store the generic text. Any other throwable
                        // stores nothing.
                        if (throwable!=null && throwable instanceof RetrofitError){
                            if (((RetrofitError) throwable).getKind() == RetrofitError.Kind.NETWORK) {
                                paymentManager.saveOrderField(transactionAttemptId, "Network unavailable");
                            } else {
                                paymentManager.saveOrderField(transactionAttemptId, "Something went wrong. Please try again later");
                            }
                        }
                    }
                });

    }

    private void openChat(final PaymentAttempt paymentAttempt, final Activity activity) {
        // Looks up the user and then the business, both keyed by the attempt's business id. If
        // either comes back null, no chat opens.
        UserRepository.getInstance(activity).getOrCreateUser(paymentAttempt.getBusinessId(), null).subscribe(new rx.functions.Action1<User>() {
            @Override
            public void call(final User user) {
                if (user != null) {
                    BusinessManager.getInstance(activity)
                            .observeBusinessByUserId(paymentAttempt.getBusinessId()).subscribe(new rx.functions.Action1<Business>() {
                        @Override
                        public void call(Business business) {
                            if (business != null) {
                                Intent intent = UserChatMessageActivity.createChatIntent(activity,
                                        new PrefManager(activity).getAddress(), user,
                                        business, null, BaseUserChatMessageActivity.Tab.CHAT,
                                        BaseUserChatMessageActivity.Source.PAYMENT);
                                // If a chat activity is already in the task, the activities above
                                // it are finished and no new copy is stacked on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("autoSwipeDisabled", true);
                                activity.startActivity(intent);
                            }
                        }
                    });

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the fragment subscribed only while
        // it is in the foreground, so a paused fragment does not handle proceed events.
        PaymentApplication.getInstance().eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PaymentApplication.getInstance().eventBus.unregister(this);
    }
}
