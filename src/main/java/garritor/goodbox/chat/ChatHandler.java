/*
 * Drives the order, quick-order, payment and address-sharing flows that a chat screen triggers,
 * and turns each one into outgoing chat messages. Each entry point reads flags from a payload,
 * then does one of three things: calls the put-order API, opens the address picker through
 * ChatListener.startActivityForChatResult, or starts a payment screen. Picker results come back
 * through handleActivityResult, which sends the shared address and then the pending quick order or
 * order chat card. Each chat message built here goes through sendMessage, which may persist the
 * user before storing the message. Progress is reported to the caller through OrderCallbacks and
 * to the host through ChatListener.
 */
package garritor.goodbox.chat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.activity.PaymentActivity;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.OrderChatStore;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Address;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.model.OrderExtras;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * Apart from user, which setUser and sendMessage may change, the fields are fixed at construction.
 * Data for each flow travels in closures, in the payload JSON and in the picker's Intent extras.
 */
public class ChatHandler {

    /**
     * Used for singletons, toasts and starting activities. handlePayment casts it to Activity for
     * the PaymentActivity path, so it must be an Activity whenever that path can run.
     */
    Context context;
    PrefManager prefs;
    /**
     * Its phone is the business id for BusinessManager lookups, the saved MenuOrder and the
     * payment-enable request. Its user id decides whether sendMessage saves the user first.
     */
    User user;
    /**
     * Runs the user and message saves. The put-order call and the business lookups in
     * handleActivityResult use Schedulers.io() instead.
     */
    Scheduler ioScheduler;
    ChatListener listener;
    AnalyticsTracker tracker;
    AppVariant appVariant;

    public ChatHandler(Context context, User user,
                       ChatListener listener,
                       PrefManager prefManager,
                       AnalyticsTracker tracker,
                       AppVariant appVariant,
                       Scheduler ioScheduler){
        this.prefs = prefManager;
        this.user = user;
        this.context = context;
        this.listener = listener;
        this.tracker = tracker;
        this.appVariant = appVariant;
        this.ioScheduler = ioScheduler;
    }

    /**
     * Closures read this field when they run, so a flow already in progress uses whichever user is
     * set at that moment.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * With an "order" object, putOrder always runs and the mode only decides whether the picker
     * opens after success. Without one, the quick order is sent at once, or the picker opens first
     * with the whole payload as its order JSON. Example: address 1 with a shared profile needs no
     * address, so an order goes to putOrder with false. Any mode other than 1 or 2 takes the
     * default, no-address branch.
     */
    public void handleAddressChoice(final Business business, JSONObject actionPayload, final String menuOrderId, final OrderCallbacks callbacks) {
        // 0 - never ask for the address, 1 - ask unless the business already has it, 2 - always ask
        int nRequireDeliveryDetails = actionPayload.optInt("address", 0);
        final JSONObject order = actionPayload.optJSONObject("order");
        // optString yields an empty string, not null, when updateMessage is absent.
        final String updateMessage = actionPayload.optString("updateMessage");

        if (order != null) {
            switch (nRequireDeliveryDetails) {
                case 1:
                    if (business.isProfileShared()) {
                        putOrder(business, order, false, updateMessage, menuOrderId, callbacks);
                    } else {
                        putOrder(business, order, true, updateMessage, menuOrderId, callbacks);
                    }
                    break;
                case 2: {
                    putOrder(business, order, true, updateMessage, menuOrderId, callbacks);
                    break;
                }
                default: {
                    putOrder(business, order, false, updateMessage, menuOrderId, callbacks);
                }
            }
        } else {
            switch (nRequireDeliveryDetails) {
                case 1:
                    if (business.isProfileShared()) {
                        sendQuickOrder(business, actionPayload, callbacks);
                    } else {
                        // The payload itself is passed as the order JSON with no request id or
                        // OrderExtras, unlike the picker opened after a put order.
                        openAddressPicker(business, actionPayload, null,
                                12, AddressActivity.LaunchType.FROM_QO_TO_CHAT, null);
                    }
                    break;
                case 2: {
                    openAddressPicker(business, actionPayload, null,
                            12, AddressActivity.LaunchType.FROM_QO_TO_CHAT, null);
                    break;
                }
                default: {
                    sendQuickOrder(business, actionPayload, callbacks);
                }
            }
        }

    }

    /**
     * Sends the order JSON as the API token under a fresh random request id. That id also becomes
     * the menu order id for the chat card, or the id handed to the address picker, so the later
     * card refers to the order just put.
     */
    private void putOrder(final Business business, final JSONObject order, final boolean requireDeliveryDetails, final String updateMessage, final String menuOrderId, final OrderCallbacks callbacks) {
        final String token = order.toString();

        final String requestId = new RandomStringGenerator(10).nextString();

        callbacks.showLoading();

        // The API call starts in a later main-thread message, so showLoading above is reported
        // before any network work begins.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("OrderTaking", "Put order api started", null)).build());

                // Timed from when the posted runnable runs, so any queueing delay on the main
                // looper is left out of the success duration.
                final long startTime = System.currentTimeMillis();

                // The request also carries this device's address from prefs and the business's
                // supplier id. The HTTP work runs on Schedulers.io() and results arrive on the
                // main thread.
                GoodBoxApi.getService().putOrder(new GoodBoxApi.PutOrderRequest(requestId,
                        token, business.getSupplierLoggedInId(), prefs.getAddress(), menuOrderId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<GoodBoxApi.PutOrderResult>() {
                            @Override
                            public void call(GoodBoxApi.PutOrderResult result) {
                                handleResult(result);
                            }

                            public void handleResult(GoodBoxApi.PutOrderResult result){
                                long duration = System.currentTimeMillis() - startTime;
                                tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("OrderTaking", "Put order api", "Success")).withDuration(duration).build());

                                // A null result still records a success hit and hides loading. It
                                // places no order, sends no card and calls neither onComplete nor
                                // onError.
                                if (result != null) {
                                    listener.onOrderPlaced();
                                    // The store update is subscribed without being awaited, so the
                                    // card below may be sent before it finishes.
                                    OrderChatStore.getInstance(context)
                                            .applyPutOrderResult(result)
                                            .subscribe();

                                    callbacks.hideLoading();

                                    // When delivery details are needed, the card is deferred. The
                                    // picker opens with request code 12, the request id and
                                    // OrderExtras (update message plus result), and onComplete is
                                    // not called on this path.
                                    if(requireDeliveryDetails){
                                        AddressActivity.LaunchType type = AddressActivity.LaunchType.FROM_QO_TO_CHAT;
                                        openAddressPicker(business, null, requestId,
                                                12, type, new OrderExtras(updateMessage, result));
                                    } else {
                                        sendOrderChatCard(business, requestId, new OrderExtras(updateMessage, result), callbacks);
                                        callbacks.onComplete();
                                    }
                                }
                                // Runs for null and non-null results alike.
                                callbacks.hideLoading();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                handleError(t);
                            }

                            // A failure reports the hit, hides loading and calls onError, in
                            // that order.
                            public void handleError(Throwable t){
                                tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("OrderTaking", "Put order api", "Failure")).build());
                                callbacks.hideLoading();
                                callbacks.onError();
                            }
                        });
            }
        });
    }

    /**
     * Converts the optional order to a JSON string and asks the listener to start AddressActivity
     * for a result with the given request code. The window title is fixed to "Delivery Details".
     */
    private void openAddressPicker(Business business, JSONObject order, String requestId, int addressRequest, AddressActivity.LaunchType type, OrderExtras orderExtras) {
        String orderJson = null;
        if(order != null){
            orderJson = order.toString();
        }
        Intent intent = AddressActivity.createIntent(context, business, "Delivery Details",
                type, requestId, orderJson, null, null, orderExtras);
        listener.startActivityForChatResult(intent, addressRequest);
    }

    /**
     * Builds the quick-order meta chat from four payload fields. Defaults are amount 0 and
     * recreateRequest true, and there is no orderId key when it is absent, because org.json
     * removes a key put with null. Example: {message:"2 eggs", amount:40} gives message "2 eggs",
     * amount 40.0 and recreateRequest true. Sent as a non-silent quickorder message tagged RNQO.
     */
    private void sendQuickOrder(Business business, JSONObject orderJson, OrderCallbacks callbacks) {
        JSONObject metaChatJson = new JSONObject();
        try {
            metaChatJson.put("message", orderJson.optString("message"));
            metaChatJson.put("amount", orderJson.optDouble("amount", 0d));
            metaChatJson.put("orderId", orderJson.optString("orderId", null));
            metaChatJson.put("recreateRequest", orderJson.optBoolean("recreateRequest", true));

            sendMessage(business, metaChatJson.toString(), ChatConstants.ChatKind.quickorder, false, "RNQO", null, callbacks);

        } catch (JSONException j) {
            Logger.logError("ChatHandler", "JSONException " + j.getMessage());
        }
    }

    /**
     * Builds an OutgoingMessage in the queued, not-delivered state, stamped with the current time
     * and a fresh random id, and returns it at once; storing it happens afterwards. isArchived
     * becomes the silent flag, and nativeCapsule is stored as the message's extra params.
     */
    public OutgoingMessage sendMessage(final Business business, final String messageText, final ChatConstants.ChatKind chatMessageKind, boolean isArchived, final String msgTag, final String nativeCapsule, final OrderCallbacks callbacks) {

        // Runs before anything else, so every flow through here begins with onBegin, even if the
        // save later fails.
        callbacks.onBegin();

        String id = new RandomStringGenerator(9).nextString();

        final OutgoingMessage message = new OutgoingMessage(
                prefs.getAddress(),
                user.getPhone(),
                new GregorianCalendar().getTimeInMillis(), 0,
                messageText,
                OutgoingMessage.DeliveryStatus.notDelivered,
                OutgoingMessage.MessageSendState.inQueue,
                id,
                chatMessageKind);

        message.setExtraParams(nativeCapsule);

        message.setSilent(isArchived);

        // The business's stored nick is the default sender nick. In a supplier-only app variant,
        // the session nickname below overrides it.
        if (business != null && business.getUserNick() != null) {
            message.setNick(business.getUserNick());
        }

        if(appVariant.isSupplierOnly()) {
            message.setNick(prefs.getSession().getNickname());
        }

        // Checks the build's default role, not this user's, before attaching the source nick.
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            message.setSourceNick(prefs.getSourceNick());
        }

        // must check the user id at this point.. if not then insert or update the user first. only
        // then the message insertion will take place..
        if (user.getDisplayName() == null || user.getUserId() != 0) {
            saveMessage(message, callbacks);
        } else {

            UserRepository.getInstance(context).addOrUpdateUser(user, false)
                    .subscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            onUserSaved(aLong);
                        }

                        public void onUserSaved(Long userId){
                            // A returned id of 0 leaves the user's id at 0, so the next message
                            // repeats the user save. The message is saved either way.
                            if (userId.longValue() != 0L)
                                user.setUserId(userId.longValue());
                            saveMessage(message, callbacks);
                        }

                    });
        }

        // Returned before the save completes; sendOrderChatCard uses it only for its fields.
        return message;
    }

    /**
     * Stores the message through UserChatListData on ioScheduler and tells the listener on the
     * main thread once it is stored. onComplete is called right after subscribing, so it does not
     * wait for onMessageSaved unless ioScheduler runs the work immediately.
     */
    private void saveMessage(OutgoingMessage message, OrderCallbacks callbacks){

        UserChatListData.getInstance(context)
                .observeReceivedMessage(message, false)
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        onSaved(aLong);
                    }

                    public void onSaved(Long messageSaved){
                        listener.onMessageSaved();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSaveError(throwable);
                    }

                    public void onSaveError(Throwable e){

                    }
                });
        callbacks.onComplete();
    }

    /**
     * Looks up the business whose id is the current user's phone and passes it to handlePayment.
     * The delivery-details flag comes from the payload's address mode, with the same 0/1/2 mapping
     * as handleAddressChoice. If no business is found, or loading fails and is only logged, no
     * callback runs.
     */
    public void handleBusinessRequest(final JSONObject payload, final OrderCallbacks callbacks) {
        final int nRequireDeliveryDetails = payload.optInt("address", 0);

        BusinessManager.getInstance(context)
                .observeBusinessByUserId(user.getPhone())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        onBusinessLoaded(business);
                    }

                    public void onBusinessLoaded(Business business){
                        if (business != null) {
                            switch (nRequireDeliveryDetails) {
                                case 1:
                                    if (business.isProfileShared()) {
                                        handlePayment(business, payload, false, callbacks);
                                    } else {
                                        handlePayment(business, payload, true, callbacks);
                                    }
                                    break;
                                case 2: {
                                    handlePayment(business, payload, true, callbacks);
                                    break;
                                }
                                default: {
                                    handlePayment(business, payload, false, callbacks);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    public void onLoadError(Throwable e){
                        Logger.logError("ChatHandler", "Exception " + e.getMessage());
                    }
                });
    }

    /**
     * onBegin always runs. If payment is disabled, onError is called. If offline, only a toast
     * is shown and no further callback runs. Native payment needs getNativePayment() == 1 and no
     * prefs override; otherwise PaymentActivity is used.
     */
    private void handlePayment(final Business business, final JSONObject jObject, final boolean requireDeliveryDetails, final OrderCallbacks callbacks) {
        callbacks.onBegin();

        if (business.isPaymentEnabled()) {
            final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
            if (isNetworkConnected) {
                Logger.logDebug("ChatHandler", "Payment Business Native = " + business.getPaymentMethod());
                if (business.getPaymentMethod() == 1 && !prefs.isPaymentVersionBlacklisted()) {
                    // orderJson is null when the payload has no "order" key. That skips the
                    // MenuOrder save and starts native payment without an order id.
                    String orderJson = jObject.optString("order", null);
                    String displayText = jObject.optString("message", null);
                    if (StringUtils.isBlank(displayText)) {
                        displayText = "Order";
                    }
                    if (orderJson != null) {
                        try {
                            // Any parse or marshal exception is only logged; no payment starts and
                            // no further callback runs. A null parse result also ends the flow
                            // with nothing done.
                            final MenuOrder order = GsonFactory.createGson().fromJson(orderJson, MenuOrder.class);
                            if (order != null) {
                                // The saved row is keyed by the order's own menuOrderId. It is
                                // tied to the current user's phone as business id, marked for home
                                // delivery and labelled with the display text.
                                ContentValues values =
                                        MenuOrder.FACTORY.marshal(order)
                                                .businessId(user.getPhone())
                                                .displayOrderId(order.menuOrderId())
                                                .orderType(MenuOrderProps.OrderType.homeDelivery)
                                                .orderFreeText(displayText).asContentValues();
                                MenuDbHelper.getInstance(context)
                                        .upsertMenuOrder(order.menuOrderId(), values)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean saved) {
                                                onUpserted(saved);
                                            }

                                            // The saved flag is ignored. Once the upsert emits,
                                            // either the picker opens with request code 13 and the
                                            // menu order id, or native payment starts directly.
                                            public void onUpserted(Boolean saved){
                                                if (requireDeliveryDetails) {
                                                    AddressActivity.LaunchType type = AddressActivity.LaunchType.FROM_CART_TO_PAYMENT;
                                                    openAddressPicker(business, null, order.menuOrderId(),
                                                            13, type, null);
                                                } else {
                                                    startNativePayment(jObject, business, order);
                                                }
                                            }

                                        });
                            }
                        } catch (Exception e) {
                            Logger.logStackTrace(e);
                        }
                    } else {
                        startNativePayment(jObject, business, null);
                    }
                } else {
                    // The cast requires context to be an Activity. The amount and the full payload
                    // JSON go to the payment screen in QO_CIP mode, and onComplete is not called
                    // on this path.
                    Intent intent = PaymentActivity.createPaymentIntent((Activity) context, prefs, business, jObject.optString("amount"), jObject.toString(), null, null, BillingController.PaymentMode.QO_CIP);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
            }
        } else {
            callbacks.onError();
        }
    }

    /**
     * Checks for a non-blank "amount" in the payload, but passes only the business and, when
     * present, the menu order id to NativePaymentActivity. A blank amount shows an error toast
     * instead.
     */
    private void startNativePayment(JSONObject jObject, Business business, MenuOrder order) {
        String orderTotal = jObject.optString("amount");
        if (!StringUtils.isBlank(orderTotal)) {
            NativePaymentActivity.start(context, business,
                    (order != null) ? order.menuOrderId() : null, null);
        } else {
            Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an order-kind chat message whose body is {menuOrderId} and whose native capsule marks
     * it as an orderChatCard. It then registers order chat info with the put-order token, if
     * OrderExtras carries a result. Example: extras with update message "Ready" give the capsule
     * {"props":{"subType":"orderChatCard"},"updateMessage":"Ready"}. With null extras the capsule
     * has props only and the token is null.
     */
    public void sendOrderChatCard(Business business, final String menuOrderId, OrderExtras extras, final OrderCallbacks callbacks) {
        try {
            JSONObject metaChat = new JSONObject();
            // menuOrderId is the putOrder request id on the direct path, or the picker's orderId
            // extra when called from handleActivityResult.
            metaChat.put("menuOrderId", menuOrderId);

            String updateMessage = null;
            String orderToken = null;
            if (extras != null) {
                updateMessage = extras.getUpdateMessage();
                if (extras.getPutOrderResult() != null) {
                    orderToken = extras.getPutOrderResult().getToken();
                }
            }

            JSONObject nativeCapsule = new JSONObject();
            JSONObject props = new JSONObject();
            props.put("subType", "orderChatCard");
            nativeCapsule.put("props", props);
            if (extras != null) {
                nativeCapsule.put("updateMessage", updateMessage);
            }

            OutgoingMessage outgoingMessage = sendMessage(business, metaChat.toString(),
                    ChatConstants.ChatKind.order, false,
                    null, nativeCapsule.toString(), callbacks);

            // Works on the message that sendMessage returns at once, so the order chat info is
            // created before the message has been stored.
            String orderId = OrderChatInfo.parseMenuOrderId(outgoingMessage);
            OrderChatStore.getInstance(context).getOrCreateOrderChatInfo(outgoingMessage, orderId, orderToken);

        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    /**
     * Sends a visible chat message asking the business to enable payments. It then separately
     * queues a system job on this device's requestEnablePayment topic and logs an analytics
     * request. The chat message and the job do not wait on each other.
     */
    public void requestPaymentEnable(final Business business, OrderCallbacks callbacks) {
        // The text can be overridden through the enablePaymentMessageText preference.
        String messageToShow = prefs.getString("enablePaymentMessageText", "I would like to make an online payment for my purchase. Please enable Goodbox Payment at the earliest.");
        sendMessage(business, messageToShow, ChatConstants.ChatKind.chat, false, null, null, callbacks);

        //Send a request to enable payments
        JSONObject requestEnablePaymentMessage = new JSONObject();
        try {
            // businessId is the current user's phone, the same id the business lookups use.
            requestEnablePaymentMessage.put("businessId", user.getPhone());
            requestEnablePaymentMessage.put("userId", prefs.getAddress());
        } catch (JSONException j) {
            // On a JSON failure the job is still queued, with whatever keys were already put.
            Logger.logError("ChatHandler", "JSONException " + j.getMessage());
        }
        OutgoingJob job = new OutgoingJob("system/" + prefs.getAddress() + "/in/requestEnablePayment", requestEnablePaymentMessage.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
        // subscribe() starts the send without observing its outcome.
        PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();

        tracker.trackRequest(new LogEntry("Payments", "Customer Initiated Payment Request Clicked",
                new Attribute("businessId", user.getPhone())));
    }

    /**
     * Acts only on RESULT_OK with request code 12; every other combination returns with nothing
     * done. For code 12, data must be non-null, because its extras are read before any check.
     */
    public void handleActivityResult(int requestCode, int resultCode, final Intent data, final OrderCallbacks callbacks) {

        if (context == null) {
            return;
        }

        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 12: {
                        final String orderId = data.getStringExtra("orderId");
                        final OrderExtras extras = data.getParcelableExtra("orderExtras");
                        // The business is reloaded by the user's phone rather than carried in the
                        // Intent. If none is found, nothing is sent.
                        BusinessManager.getInstance(context).observeBusinessByUserId(user.getPhone())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Business>() {
                                    @Override
                                    public void call(Business business) {
                                        onBusiness(business);
                                    }

                                    public void onBusiness(Business business){
                                        if (business != null) {
                                            // The address message goes first, then the order. No
                                            // orderId means a quick order rebuilt from the Intent;
                                            // otherwise the order chat card is sent for that id
                                            // with the returned OrderExtras.
                                            sendAddress(data, business, callbacks, false);
                                            if (StringUtils.isBlank(orderId)) {
                                                handleQuickOrderResponse(data, callbacks);
                                            } else {
                                                sendOrderChatCard(business, orderId, extras, callbacks);
                                            }
                                        }

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        onError(throwable);
                                    }

                                    public void onError(Throwable tr){

                                    }
                                });

                        break;
                    }
                    default:
                }
            default:

        }

    }

    /**
     * Rebuilds the quick-order meta chat from the quickOrderResponseJson extra and sends it as a
     * non-silent quickorder message, but only when its "message" is non-blank. Defaults are amount
     * 0, isRecreateAllowed false and empty comments. The business is looked up again here,
     * separately from handleActivityResult.
     */
    private void handleQuickOrderResponse(final Intent data, final OrderCallbacks callbacks) {
        if (data != null && context != null) {

            BusinessManager.getInstance(context).observeBusinessByUserId(user.getPhone())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Business>() {
                        @Override
                        public void call(Business business) {
                            onBusiness(business);
                        }

                        public void onBusiness(Business business){
                            try {
                                final String quickOrderReponseJson = data.getStringExtra("quickOrderResponseJson");
                                JSONObject quickOrderRequestJson = new JSONObject(quickOrderReponseJson);
                                String message = quickOrderRequestJson.optString("message");
                                double amount = quickOrderRequestJson.optDouble("amount", 0);
                                String comments = quickOrderRequestJson.optString("comments");

                                boolean isRecreateRequest = quickOrderRequestJson.optBoolean("isRecreateAllowed", false);
                                boolean shareSilent = quickOrderRequestJson.optBoolean("shareSilent", true);
                                String displayMessage = quickOrderRequestJson.optString("displayMessage", "");

                                // A blank displayMessage becomes "Payment for order made on " plus
                                // the current time in the MMM dd, hh:mm:ss a pattern, formatted in
                                // the device's default locale.
                                if (displayMessage == null || displayMessage.trim().isEmpty()) {
                                    Date date = new Date(System.currentTimeMillis());
                                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm:ss a");
                                    String formattedDate = sdf.format(date);
                                    displayMessage = "Payment for order made on " + formattedDate;
                                }

                                JSONObject metaChatJson = new JSONObject();
                                metaChatJson.put("comments", comments);
                                metaChatJson.put("message", message);
                                metaChatJson.put("amount", amount);
                                metaChatJson.put("isRecreateAllowed", isRecreateRequest);
                                metaChatJson.put("displayMessage", displayMessage);

                                if (message != null && !message.trim().isEmpty()) {
                                    sendMessage(business, metaChatJson.toString(), ChatConstants.ChatKind.quickorder, false, null, null, callbacks);
                                }
                            } catch (JSONException j) {
                                // A malformed extra is only logged; no callback runs, because
                                // sendMessage is never reached.
                                Logger.logError("ChatHandler", "JSONException " + j.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onError(throwable);
                        }

                        public void onError(Throwable e){

                        }
                    });
        }
    }

    /**
     * Turns the picker's Address extra into an addrResponse meta chat. It marks the business
     * profile as shared and saves it, then builds a readable summary of contact, address, landmark
     * and location. Both the structured fields and the summary are sent as one metachat message,
     * silent when isArchived. Nothing happens without data or an address extra.
     */
    public void sendAddress(Intent data, Business business, OrderCallbacks callbacks, boolean isArchived) {
        if (data != null) {
            String quickOrderResponseJson = data.getStringExtra("quickOrderResponseJson");

            Logger.logError("ChatHandler", "Send Address ");

            boolean shareSilent = true;
            if (quickOrderResponseJson != null) {
                try {
                    JSONObject quickOrderRequestJson = new JSONObject(quickOrderResponseJson);
                    shareSilent = quickOrderRequestJson.optBoolean("shareSilent", true);
                } catch (JSONException j) {
                    Logger.logError("ChatHandler", "Exception " + j.getMessage());
                }
            }

            Address address = data.getParcelableExtra("address");
            if (address != null) {
                String name = address.getName();
                // The contact number is resolved from prefs and the account store; a non-blank one
                // is sent as userNo.
                String userNick = PrefManager.resolveContact(prefs, new AccountStore(context));
                String addrLoAddress = address.toDisplayAddress();

                // split into 2 items
                String userAddress = "";
                String userLandmark = "";
                // toDisplayAddress joins address and landmark with "#-#". "A#-#B" gives address
                // "A" and landmark "B". "A" alone throws on index 1 after userAddress is already
                // set, which leaves the landmark empty.
                if (addrLoAddress != null) {
                    String[] addressParts = addrLoAddress.split("#-#");
                    try {
                        userAddress = addressParts[0];
                        userLandmark = addressParts[1];
                    } catch (ArrayIndexOutOfBoundsException a) {
                        Logger.logError("ChatHandler", "ArrayIndexOutOfBounds - Ignore" + a.getMessage());
                    }

                }

                double latitude = data.getDoubleExtra("userLatitude", 0d);
                double longitude = data.getDoubleExtra("userLongitude", 0d);
                boolean bOnlyLocation = data.getBooleanExtra("bOnlyLocation", false);

                JSONObject metaChatJson = new JSONObject();
                StringBuilder stringBuilder = new StringBuilder(100);
                try {
                    // Marking the profile shared makes later address-mode-1 flows in
                    // handleAddressChoice and handleBusinessRequest skip the picker for this
                    // business.
                    business.setProfileShared(true);

                    if (userNick != null && !userNick.trim().isEmpty()) {
                        business.setUserNick(userNick);
                        metaChatJson.put("userNo", userNick);

                        //add the contact no. details
                        stringBuilder.append("\n").append("Contact No. : ").append(userNick);
                    }
                    if (name != null && !name.trim().isEmpty()) {
                        // When both are present, the name overwrites the number as the business's
                        // user nick, and the summary reads "Contact No. : N Name : M".
                        business.setUserNick(name);
                        metaChatJson.put("contactName", name);

                        //add the name details
                        stringBuilder.append(" Name : ").append(name);
                    }

                    // Saved on a new thread without waiting. sendMessage reads the nick from this
                    // in-memory business, not from the saved record.
                    BusinessManager.getInstance(context).saveBusinessRecord(business)
                            .subscribeOn(Schedulers.newThread())
                            .subscribe();

                    metaChatJson.put("metaType", "addrResponse");
                    metaChatJson.put("isProfileShared", true);
                    metaChatJson.put("supplierLoggedInId", business.getSupplierLoggedInId());

                    // The joined form, separator included, is sent as userAddress, while the
                    // summary shows only the part before the separator.
                    if (!TextUtils.isEmpty(addrLoAddress)) {
                        metaChatJson.put("userAddress", addrLoAddress);
                    }

                    if (!userAddress.trim().isEmpty()) {
                        stringBuilder.append("\n").append(" Address : ").append(userAddress);
                    }

                    if (userLandmark != null && !userLandmark.trim().isEmpty()) {
                        stringBuilder.append("\n").append(" Landmark : ").append(userLandmark);
                        metaChatJson.put("userLandmark", userLandmark);
                    }

                    // Both coordinates must be nonzero; a point with either coordinate exactly 0
                    // counts as no location.
                    if (latitude != 0d && longitude != 0d) {
                        metaChatJson.put("userLatitude", latitude);
                        metaChatJson.put("userLongitude", longitude);
                        stringBuilder.append("\n").append(" Location shared. Please check map in profile");
                    }

                    // A location-only result replaces the whole summary with a fixed text, but the
                    // structured fields above are still sent.
                    if (bOnlyLocation) {
                        metaChatJson.put("message", "Location shared. Please check in my profile");
                    } else {
                        metaChatJson.put("message", stringBuilder.toString());
                    }

                    if (!StringUtils.isBlank(address.getTag())) {
                        metaChatJson.put("tag", address.getTag());
                    }
                    sendMessage(business, metaChatJson.toString(), ChatConstants.ChatKind.metachat, isArchived, null, null, callbacks);

                } catch (JSONException j) {
                    Logger.logError("ChatHandler", "JSONException " + j.getMessage());
                }
            }
        }
    }

    /**
     * onBegin begins sendMessage and handlePayment. showLoading and hideLoading bracket the
     * put-order call only. onComplete or onError ends the flows that reach them.
     */
    public interface OrderCallbacks {
        void onComplete();
        void onError();
        void onBegin();
        void showLoading();
        void hideLoading();
    }

    /**
     * Host-side hooks. startActivityForChatResult receives the picker Intent with request code 12
     * or 13. onOrderPlaced fires after a non-null put-order result, and onMessageSaved after a
     * message is stored successfully.
     */
    public interface ChatListener {
        void startActivityForChatResult(Intent intent, int requestCode);
        void onOrderPlaced();
        void onMessageSaved();
    }

}
