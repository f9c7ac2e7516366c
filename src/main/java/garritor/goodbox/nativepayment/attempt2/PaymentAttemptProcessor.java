/*
 * Creates the server-side order for a payment attempt and turns the attempt's step changes into
 * screens on the parent view. The constructor either shows the add-money screen or starts order
 * creation at once. Creation takes one of three routes: manual, menu-or-retry, or bill order.
 * Every request outcome funnels into handleResult or handleError, which write to the payment
 * repository under orderId. A full success also syncs saved cards, stores a payment config and
 * activates the user. handleAttempt is called separately for each attempt update and uses
 * lastState to ignore repeats of the current step.
 */
package garritor.goodbox.nativepayment.attempt2;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.utils.PaymentConfigBuilder;
import garritor.goodbox.utility.StringUtils;

public class PaymentAttemptProcessor implements PaymentAttemptHandler {

    ParentPaymentView view;
    PaymentRepository storage;
    private SavedCardsRepository tracker;
    /**
     * Key for every repository write this class makes, both while creating the order and while
     * handling its errors.
     */
    String orderId;
    GoodBoxPaymentApi.PaymentService paymentApi;
    /**
     * Last step handed to handleAttempt; it starts null, so the first non-null step always reaches
     * the view.
     */
    PaymentAttempt.PaymentStep lastState;
    PaymentListener latencyTracker;
    /**
     * The attempt given at construction; order creation reads all request fields from it, while
     * handleAttempt works on the attempt passed to each call instead.
     */
    private PaymentAttempt attempt;

    public PaymentAttemptProcessor(ParentPaymentView view, PaymentRepository storage, SavedCardsRepository tracker, String orderId,
                                   GoodBoxPaymentApi.PaymentService paymentApi, PaymentAttempt attempt, PaymentListener latencyTracker) {
        this.view = view;
        this.storage = storage;
        this.tracker = tracker;
        this.orderId = orderId;
        this.paymentApi = paymentApi;
        this.attempt = attempt;
        this.latencyTracker = latencyTracker;
        // An attempt already at the addMoney step gets the add-money screen and no order request;
        // any other step creates the order at once. lastState is left null here, so a later
        // handleAttempt with addMoney shows the screen again.
        if(!attempt.getStep().equals(PaymentAttempt.PaymentStep.addMoney)) {
            createOrder();
        } else {
            view.showAddMoney();
        }
    }

    private void createOrder() {
        storage.removeAttempt(orderId);
        // Taken before any database lookup, so the latency reported for a menu order covers
        // reading it from MenuDbHelper as well as the request.
        final long startTime = System.currentTimeMillis();
        // A first manual attempt only records the none order state and sends nothing; a manual
        // retry falls through to the request routes.
        if(attempt.isManualPayment() && !attempt.isRetry()) {
            storage.savePaymentAttemptStatus(orderId, PaymentAttempt.OrderState.none);
        } else {
            // The menu route covers the QO_CIP and NATIVE_MENU payment modes, compared by enum
            // ordinal, plus every retry whatever its payment type.
            if (attempt.getPaymentTypeCode() == BillingController.PaymentMode.QO_CIP.ordinal() ||
                    attempt.getPaymentTypeCode() == BillingController.PaymentMode.NATIVE_MENU.ordinal() || attempt.isRetry()) {
                // Without a menu order id the request goes out at once with no menu JSON.
                if (attempt.getMenuOrderId() == null) {
                    createOrderWithMenu(startTime, null, attempt.isRetry());
                } else {
                    MenuDbHelper.getInstance(BaseApplication.getInjectedInstance())
                            .findOrder(attempt.getMenuOrderId())
                            .subscribe(new Action1<MenuOrder>() {
                                @Override
                                public void call(MenuOrder order) {
                                    // If the lookup yields no order, no request is made and
                                    // nothing is stored for this order id.
                                    if (order != null) {
                                        createOrderWithMenu(startTime, order, attempt.isRetry());
                                    }
                                }
                            });
                }
            } else {
                // Bill orders use a separate endpoint. The request runs on the io scheduler and
                // results arrive on the main thread because handleResult can drive the view.
                paymentApi.createBillOrder(attempt.getCustomerId(),
                        attempt.getBillId(), attempt.getPaymentTypeCode(), PaymentApplication.getInstance().getVersionCode())
                        .subscribeOn(Schedulers.io())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable, startTime);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CreateOrderResult>() {
                            @Override
                            public void call(CreateOrderResult orderResult) {
                                handleResult(orderResult, startTime);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Request errors are already handled in doOnError.
                            }
                        });
            }
        }
    }

    /**
     * Sends either a retry or a fresh order request and delivers the outcome on the main thread. A
     * non-null result first registers its bill id with BaseApplication against the business before
     * the shared handleResult runs.
     */
    private void createOrderWithMenu(final long startTime, MenuOrder menuOrder, boolean isRetry) {
        // Stays null without a menu order, so the attempt's order dump is sent instead.
        String menuOrderJson = null;
        if (menuOrder != null) {
            menuOrderJson = GsonFactory.createGson().toJson(menuOrder, MenuOrder.class);
        }
        // Callers pass the attempt's retry flag as isRetry, so retried attempts call retryPayment
        // with only the bill id and drop the menu JSON.
        Observable<CreateOrderResult> o = isRetry ?
                paymentApi.retryPayment(attempt.getBillId()) :
                paymentApi.createOrder(attempt.getCustomerId(),
                        attempt.getBusinessId(),
                        attempt.getAmount(), attempt.getComments(), attempt.isConsumer(),
                        attempt.getPaymentTypeCode(), AppConfig2.getVersionCode(),
                        StringUtils.isBlank(menuOrderJson) ? attempt.getOrderDump() : menuOrderJson);
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<CreateOrderResult>() {
            @Override
            public void call(CreateOrderResult orderResult) {
                if (orderResult != null) {
                    BaseApplication.createOrder(orderResult.getBillId(), attempt.getBusinessId());
                }
                handleResult(orderResult, startTime);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable, startTime);
            }
        });
    }

    /**
     * Sorts a create-order response into a stored failure, the shut-shop flow or success. A
     * non-zero error code is a failure unless the result is cod-only: error code 3 with isCodOnly
     * true goes to handleSuccess, while -1, -2 and -5 are saved as failures even when cod-only.
     * With error code 0, a type of "error" in any letter case is saved as a failure, and a
     * shut-shop result hands its error message to the view.
     */
    private void handleResult(CreateOrderResult orderResult, long startTime) {
        if (orderResult != null) {
            if (orderResult.getErrorCode() != 0) {
                if (orderResult.getErrorCode() == -1 || orderResult.getErrorCode() == -2 || orderResult.getErrorCode() == -5) {
                    storage.saveOrderResultForId(orderResult, orderId);
                } else {
                    if (orderResult.isCodOnly()) {
                        handleSuccess(orderResult, startTime);
                    } else {
                        storage.saveOrderResultForId(orderResult, orderId);
                    }
                }
            } else {
                if ("error".equalsIgnoreCase(orderResult.getType())) {
                    storage.saveOrderResultForId(orderResult, orderId);
                } else if(orderResult.isShutShop()){
                    view.startShutShopFlow(orderResult.getErrorMessage());
                } else {
                    handleSuccess(orderResult, startTime);
                }
            }
        } else {
            // A null response counts as a failed call and leaves a generic message for this order.
            view.logApiCall("createOrder", startTime, false);
            storage.saveOrderField(orderId, "Something went wrong. Please try later");
        }
    }

    /**
     * Success needs an order object in the result. Without one, the call is logged as failed, a
     * generic message is stored, and the latency tracker is not told.
     */
    private void handleSuccess(CreateOrderResult orderResult, long startTime) {
        if (orderResult.getOrder() != null) {
            latencyTracker.onBalanceUpdated(true, startTime, attempt.hasMenuOrderId());
            view.logApiCall("createOrder", startTime, true);
            storage.saveOrderResult(orderId, orderResult);
            // syncCards is skipped when the result carries no card list wrapper.
            if (orderResult.getCards() != null) {
                tracker.syncCards(orderResult.getCards().getCards());
            }
            sendPaymentResult(attempt, orderResult);
            BaseApplication.activateUser(attempt.getBusinessId(), attempt.getCustomerId());
            view.markCancelled();
        } else {
            view.logApiCall("createOrder", startTime, false);
            storage.saveOrderField(orderId, "Something went wrong. Please try later");
        }
    }

    /**
     * Reports the failure to the latency tracker and the call log for every throwable, but writes
     * a message to the repository only for a RetrofitError. A NETWORK kind gives "Network
     * unavailable" and any other kind gives a generic retry message; other throwables leave the
     * stored order untouched.
     */
    private void handleError(Throwable throwable, long startTime) {
        latencyTracker.onBalanceUpdated(false, startTime, attempt.hasMenuOrderId());
        view.logApiCall("createOrder", startTime, false);
        if (throwable != null && (throwable instanceof RetrofitError)) {
            if (((RetrofitError) throwable).getKind() == RetrofitError.Kind.NETWORK) {
                storage.saveOrderField(orderId, "Network unavailable");
            } else {
                storage.saveOrderField(orderId, "Something went wrong. Please try again later");
            }
        }
    }

    private void sendPaymentResult(PaymentAttempt attempt, CreateOrderResult orderResult) {
        storage.savePaymentConfig(PaymentConfigBuilder.buildConfig(attempt, orderResult));
    }

    @Override
    public void handleAttempt(PaymentAttempt attempt) {
        if (attempt != null && attempt.getStep() != null && !attempt.getStep().equals(lastState)) {
            switch (attempt.getStep()) {
                case init:
                    view.showSkeleton();
                    break;
                case addCard:
                    view.showWebViewFragment();
                    break;
                case addCardWallet:
                    view.showWebViewFragment();
                    break;
                case webView:
                    view.showPaymentAttempt(attempt);
                    break;
                case intermediate:
                    view.showTransactionStatus();
                    break;
                case addMoney:
                    view.showAddMoney();
                    break;
                case walletPay:
                    view.showWalletPay();
                    break;
                // Steps not listed show nothing but still become lastState.
                default:
                    break;
            }
            lastState = attempt.getStep();
        }
    }
}
