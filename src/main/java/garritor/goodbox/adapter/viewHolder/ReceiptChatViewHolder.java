/*
 * Renders a payment-receipt message inside a chat list and drives the token workflow attached to
 * that receipt. bindMessage reads a receiptId from the message JSON and looks it up in the wallet
 * map supplied by BillingController. A stored receipt that has a payment mode is drawn by
 * showReceipt; any other case gets a download button that fetches and syncs the receipt through
 * ReceiptRepository. showReceipt fills the header, amount, paid time, up to two custom rows, and
 * either a comment or the token list built by showTokens, where each token shows as usable,
 * counting down, or used/expired. Pressing a token's button goes through showUseTokenDialog to
 * TokenActivity and schedules an expiry alarm for TokenBroadcastReceiver.
 */
package garritor.goodbox.adapter.viewHolder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;



import in.goodbox.summerkingapp.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.TokenActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.broadcastReceiver.TokenBroadcastReceiver;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.DoubleFormatter;
import garritor.goodbox.utils.ReceiptTokenUtils;

public class ReceiptChatViewHolder extends BaseChatViewHolder {
    /**
     * Shows "Payment Receipt: " followed by the receipt ID.
     */
    @InjectView(R.id.receipt_header)
    TextView mHeader;

    @InjectView(R.id.amount_val)
    TextView mAmount;

    @InjectView(R.id.comments)
    TextView mComments;

    @InjectView(R.id.custom_iv_1)
    ImageView mCustomIV1;
    @InjectView(R.id.custom_iv_2)
    ImageView mCustomIV2;

    @InjectView(R.id.custom_tv1_label)
    TextView mCustomLabel1;
    @InjectView(R.id.custom_tv2_label)
    TextView mCustomLabel2;

    /**
     * Each custom row is a container holding a label, a value, an optional image and a divider.
     * Entry 0 of customData fills row 1 and entry 1 fills row 2.
     */
    @InjectView(R.id.custom_val_ll_1)
    LinearLayout mCustomLabelLL1;
    @InjectView(R.id.custom_val_ll_2)
    LinearLayout mCustomLabelLL2;

    @InjectView(R.id.custom_tv1_val)
    TextView mCustomVal1;
    @InjectView(R.id.custom_tv2_val)
    TextView mCustomVal2;

    /**
     * The download and downloaded layouts are alternatives. showReceipt shows the downloaded
     * layout and hides the download one, and showDownloadButton does the opposite.
     */
    @InjectView(R.id.download_layout)
    RelativeLayout mDownloadLayout;
    @InjectView(R.id.download_tv)
    TextView mDownloadTV;
    @InjectView(R.id.download_btn)
    Button mDownloadBtn;

    @InjectView(R.id.downloaded_layout)
    RelativeLayout mDownloadedLayout;

    /**
     * The help image is made INVISIBLE rather than GONE when the supplier feature is enabled, so
     * it still takes up its space in the layout.
     */
    @InjectView(R.id.help_image)
    ImageView mHelpIV;
    @InjectView(R.id.paid_image)
    ImageView mPaidIV;

    @InjectView(R.id.receipt_paid_time)
    TextView mPaidOn;

    @InjectView(R.id.dotted_line_1)
    View mDivider1;
    @InjectView(R.id.dotted_line_2)
    View mDivider2;
    @InjectView(R.id.dotted_line_3)
    View mDivider3;
    @InjectView(R.id.dotted_line_4)
    View mDivider4;

    @InjectView(R.id.token_ll)
    LinearLayout tokenLL;

    /**
     * Supplies the wallet map that bindMessage consults on every binding.
     */
    BillingController billingController;
    AnalyticsTracker analyticsTracker;
    /**
     * Added as the user ID on every token analytics hit and as an extra on the expiry alarm's
     * intent.
     */
    String targetUserId;
    AppVariant appVariant;
    /**
     * Overwritten on every bindMessage call with the current map from billingController. A null
     * map is handled the same way as a receipt that is not in the map.
     */
    Map<String, PurchaseDetails> receipts;

    public ReceiptChatViewHolder(View caseView,
                                 FontManager fonts,
                                 BillingController billingController,
                                 AnalyticsTracker analyticsTracker,
                                 PrefManager preferences,
                                 String targetUserId) {
        // context comes from the base class, so appVariant is created after super().
        super(caseView, fonts, preferences);
        // Binds every @InjectView field from caseView, including the base class's fields. None of
        // the view fields can be used before this call.
        ButterKnife.inject(this, caseView);
        this.billingController = billingController;
        this.analyticsTracker = analyticsTracker;
        this.targetUserId = targetUserId;
        appVariant = ConsumerVariant.getInstance(context);
    }


    /**
     * After the base cleanup, puts the alternative typefaces back on the receipt text views.
     * Header, paid time and comments get the normal face; amount, custom labels and custom values
     * get the medium face.
     */
    @Override
    public void unbind() {
        super.unbind();
        mHeader.setTypeface(fonts.getNormalTypefaceAlt());
        mPaidOn.setTypeface(fonts.getNormalTypefaceAlt());
        mAmount.setTypeface(fonts.getMediumTypefaceAlt());
        mCustomLabel1.setTypeface(fonts.getMediumTypefaceAlt());
        mCustomLabel2.setTypeface(fonts.getMediumTypefaceAlt());
        mCustomVal1.setTypeface(fonts.getMediumTypefaceAlt());
        mCustomVal2.setTypeface(fonts.getMediumTypefaceAlt());
        mComments.setTypeface(fonts.getNormalTypefaceAlt());
    }


    /**
     * Expects the message text to be a JSON object and reads only its receiptId. Example: for
     * {"receiptId":"R1"}, if the wallets map holds R1 with a non-empty mode of payment, the
     * receipt is shown. If R1 is missing from the map, or maps to a receipt whose mode is null or
     * empty, the download button is shown instead.
     */
    @Override
    public void bindMessage(OutgoingMessage message, OutgoingMessage otherMessage, MessageSide messageSide, boolean dateChanged) {
        super.bindMessage(message, otherMessage, messageSide, dateChanged);
        final String payload = message.getMessage();
        String receiptId = null;

        try {
            JSONObject payloadObj = new JSONObject(payload);
            // The null fallback makes a missing key come back as null instead of "", so the check
            // below also catches that case.
            receiptId = payloadObj.optString("receiptId", null);
            receipts = billingController.getWallets();

            // A null or blank ID still reaches showDownloadButton, but that button's click handler
            // does nothing for a blank ID.
            if (receiptId != null && !receiptId.trim().isEmpty()) {
                if (receipts != null) {
                    final PurchaseDetails receipt = receipts.get(receiptId);
                    if (receipt != null && receipt.getModeOfPayment() != null && !receipt.getModeOfPayment().isEmpty()) {
                        showReceipt(receipt);
                    } else {
                        showDownloadButton(receiptId, message);
                    }
                } else {
                    showDownloadButton(receiptId, message);
                }

            } else {
                showDownloadButton(receiptId, message);
            }
        } catch (JSONException e) {
            Logger.logError("ReceiptChatViewHolder", "JSONException Message" + e.getMessage());
        }
    }

    /**
     * Switches the row to the downloaded layout and fills it from receipt. It also arms the help
     * image, which logs an analytics entry and opens a support chat about this receipt.
     */
    private void showReceipt(final PurchaseDetails receipt) {
        mDownloadedLayout.setVisibility(View.VISIBLE);
        mDownloadLayout.setVisibility(View.GONE);
        mAmount.setVisibility(View.VISIBLE);
        mPaidIV.setVisibility(View.VISIBLE);
        mHelpIV.setVisibility(appVariant.isSupplierEnabled() ? View.INVISIBLE : View.VISIBLE);

        // An empty token string means there is no token list, so the divider and the container are
        // hidden. Rows added earlier are removed because this reused holder may have shown another
        // receipt's tokens.
        if (receipt.getToken() == null || receipt.getToken().trim().isEmpty()) {
            mDivider3.setVisibility(View.GONE);
            tokenLL.removeAllViews();
            tokenLL.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            showTokens(receipt, inflater);
        }

        mHeader.setText("Payment Receipt: " + receipt.getReceiptId());

        // The comment row appears only when the receipt has no token and a non-blank comment. A
        // receipt with tokens always hides it, so tokens and comments are never shown together.
        if (receipt.getToken() == null || receipt.getToken().trim().isEmpty()) {
            if (!StringUtils.isBlank(receipt.getComments())) {
                mDivider4.setVisibility(View.VISIBLE);
                mComments.setVisibility(View.VISIBLE);
                mComments.setText(receipt.getComments());
            } else {
                mDivider4.setVisibility(View.GONE);
                mComments.setVisibility(View.GONE);
            }
        } else {
            mDivider4.setVisibility(View.GONE);
            mComments.setVisibility(View.GONE);
        }

        String businessIdFk = receipt.getBusinessId();
        String customerIdFk = receipt.getCustomerId();
        String custom = receipt.getCustomData();

        // customData is expected as
        // {"customData":[{"label":..,"value":..,"fontSize":..,"imageUrl":..},...]}. An entry whose
        // label or value is blank hides its own row. A blank custom string, or one that fails to
        // parse, hides both rows.
        try {
            if (!StringUtils.isBlank(custom)) {
                JSONObject customObj = new JSONObject(custom);
                JSONArray customArr = (JSONArray) customObj.opt("customData");
                if (customArr != null) {
                    for (int i = 0; i < customArr.length(); i++) {
                        JSONObject customitem = (JSONObject) customArr.opt(i);
                        String label = customitem.optString("label");
                        String value = customitem.optString("value");
                        int fontSize = customitem.optInt("fontSize");
                        String url = customitem.optString("imageUrl");
                        if (!StringUtils.isBlank(label) && !StringUtils.isBlank(value)) {
                            setCustomField(i, label, value, fontSize, url);
                        } else {
                            hideCustomField(i);
                        }
                    }
                }
            } else {
                hideCustomField(3);
            }
        } catch (JSONException e) {
            Logger.logError("ReceiptChatViewHolder", "JSONException " + e.getMessage());
            hideCustomField(3);
        }

        // A payment time of zero skips the paid-on step, so that view's text and visibility are
        // not set in this call.
        final long paidOn = receipt.getPaymentTime();
        if (paidOn != 0) {
            mPaidOn.setVisibility(View.VISIBLE);
            String paidOnstr = "Paid on: " + DateFormatter.formatLongDateTime(paidOn);
            mPaidOn.setText(paidOnstr);
        }

        mAmount.setText(DoubleFormatter.format(receipt.getAmount()));

        // These final copies are what the help-click listener below captures.
        final String businessId = businessIdFk;
        final String customerId = customerIdFk;

        mHelpIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Attribute businessAttribute = new Attribute("businessId", businessId);

                Attribute roleBasedAttribute;

                // In the supplier role the analytics entry carries the customer ID; in any other
                // role it carries the business ID.
                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                    roleBasedAttribute = new Attribute("customerId", customerId);
                } else roleBasedAttribute = businessAttribute;

                LogEntry logEntry = new LogEntry("Payments", "Receipt Help Clicked",
                        roleBasedAttribute,
                        new Attribute("billId", receipt.getReceiptId()),
                        new Attribute("amount", receipt.getAmount()),
                        new Attribute("comments", receipt.getComments())
                );
                analyticsTracker.trackRequest(logEntry);

                UserRepository userRepository = UserRepository.getInstance(context.getApplicationContext());
                // Gets or creates the support user and moves to the main thread before the
                // callback starts the chat activity.
                userRepository.getOrCreateUser("Goodbox-team", "Acme Support")
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object user) {
                                openQueryChat((User) user);
                            }

                            private void openQueryChat(User supportBot) {
                                StringBuilder queryBuilder = new StringBuilder(256);
                                queryBuilder.append("I have a query regarding the payment receipt having receipt id : ");
                                queryBuilder.append(receipt.getReceiptId());
                                queryBuilder.append(" dated ").append(DateFormatter.formatLongDateTime(paidOn));
                                JSONObject faqPayload = new JSONObject();
                                try {
                                    faqPayload.put("type", 5);
                                    faqPayload.put("query", queryBuilder.toString());
                                } catch (JSONException e) {
                                    Logger.logError("ReceiptChatViewHolder", "JSONException " + e.getMessage());
                                }

                                UserChatMessageActivity.startChatWithTab(context, preferences.getAddress(), supportBot, null, faqPayload.toString(), BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.RECEIPT);
                            }
                        });
            }
        });

    }

    /**
     * Switches the row to the download layout and arms its button. The repository is contacted
     * only on click, not during binding, and the listener keeps the receiptId and message from
     * this binding.
     */
    private void showDownloadButton(final String receiptId, final OutgoingMessage message) {
        mDownloadedLayout.setVisibility(View.GONE);
        mDownloadLayout.setVisibility(View.VISIBLE);
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logDebug("ReceiptChatViewHolder", "Download Clicked receipt id  = " + receiptId);
                if (!StringUtils.isBlank(receiptId)) {
                    final PurchaseDetails purchase = new PurchaseDetails();
                    purchase.setReceiptId(receiptId);

                    String customerId;
                    String businessId;

                    // The own address is the customer in the consumer app and the business otherwise
                    if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                        customerId = preferences.getAddress();
                        // Consumer example: with own address A, a message from B to A gives
                        // customer A and business B, and a message from A to B also gives business
                        // B.
                        if (message.getToUserId().equals(customerId)) {
                            businessId = message.getFromUserId();
                        } else {
                            businessId = message.getToUserId();
                        }
                    } else {
                        businessId = preferences.getAddress();
                        // Outside the consumer role the same rule applies with the roles swapped:
                        // the own address is the business, and the other side of the message is
                        // the customer.
                        if (message.getToUserId().equals(businessId)) {
                            customerId = message.getFromUserId();
                        } else {
                            customerId = message.getToUserId();
                        }
                    }

                    purchase.setBusinessId(businessId);
                    purchase.setCustomerId(customerId);

                    // The placeholder purchase passes only the two IDs and the receipt ID to
                    // getReceipt, along with a zero amount and latestVersion set to false.
                    purchase.setAmount(0D);
                    purchase.setLatestVersion(false);

                    ReceiptRepository receiptRepository = ReceiptRepository.getInstance(context);

                    receiptRepository.getReceipt(purchase).subscribe(
                            new rx.functions.Action1() {
                                @Override
                                public void call(Object receipt) {
                                    onReceiptLoaded((PurchaseDetails) receipt);
                                }

                                private void onReceiptLoaded(PurchaseDetails receipt) {
                                    // A sync starts only when the returned receipt still has no
                                    // mode of payment, which is the same condition that made
                                    // bindMessage show the download button. The sync passes the
                                    // receipt's history flag and true.
                                    if (receipt != null && TextUtils.isEmpty(receipt.getModeOfPayment())) {
                                        Logger.logDebug("ReceiptChatViewHolder", "Downloading receipt id  = " + receiptId);
                                        ReceiptRepository receiptRepository = ReceiptRepository.getInstance(context);

                                        receiptRepository.syncReceipt(receiptId, receipt.isHistory(), true).subscribe(new rx.functions.Action1() {
                                            @Override
                                            public void call(Object aBoolean) {
                                                onSyncSuccess((Boolean) aBoolean);
                                            }

                                            private void onSyncSuccess(Boolean aBoolean) {
                                                // Success and failure of the sync are only logged,
                                                // and the row is not redrawn from here.
                                                Logger.logError("ReceiptChatViewHolder", "Success");
                                            }
                                        }, new rx.functions.Action1() {
                                            @Override
                                            public void call(Object throwable) {
                                                onSyncError((Throwable) throwable);
                                            }

                                            private void onSyncError(Throwable syncThrowable) {
                                                Logger.logError("ReceiptChatViewHolder", "Error Sync");
                                            }
                                        });
                                    }
                                }
                            },
                            new rx.functions.Action1() {
                                @Override
                                public void call(Object throwable) {
                                    onLoadError((Throwable) throwable);
                                }

                                private void onLoadError(Throwable loadThrowable) {
                                    Logger.logError("ReceiptChatViewHolder", "Error");
                                }
                            }
                    );

                }
            }
        });
    }

    /**
     * Index 0 fills the first custom row and hides the second one, so a later entry at index 1 has
     * to show the second row again. Index 1 fills only the second row, and any other index hides
     * both rows. fontSize is accepted but not applied to any view.
     */
    private void setCustomField(int i, String label, String value, int fontSize, String url) {
        switch (i) {
            case 0:
                mCustomLabelLL1.setVisibility(View.VISIBLE);
                mCustomLabel1.setVisibility(View.VISIBLE);
                mCustomVal1.setVisibility(View.VISIBLE);
                mDivider1.setVisibility(View.VISIBLE);

                mCustomLabel1.setText(label);
                mCustomVal1.setText(value);

                // The image stays hidden until Picasso reports a successful load, so a reused row
                // does not show an earlier binding's image while the new one loads.
                mCustomIV1.setVisibility(View.GONE);

                if (!StringUtils.isBlank(url)) {
                    com.squareup.picasso.Picasso.with(context).load(url).into(mCustomIV1, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // The null check covers a load callback that arrives after the
                            // injector's reset has nulled this field.
                            if (mCustomIV1 != null) {
                                mCustomIV1.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError() {
                            if (mCustomIV1 != null) {
                                mCustomIV1.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    mCustomIV1.setVisibility(View.GONE);
                }

                // Hiding row 2 here means an array with a valid entry 0 and no usable entry 1 ends
                // up showing only row 1.
                mDivider2.setVisibility(View.GONE);
                mCustomLabelLL2.setVisibility(View.GONE);
                break;
            case 1:
                mCustomLabelLL2.setVisibility(View.VISIBLE);
                mCustomLabel2.setVisibility(View.VISIBLE);
                mCustomVal2.setVisibility(View.VISIBLE);
                mDivider2.setVisibility(View.VISIBLE);

                mCustomLabel2.setText(label);
                mCustomVal2.setText(value);

                mCustomIV2.setVisibility(View.GONE);

                if (!StringUtils.isBlank(url)) {
                    com.squareup.picasso.Picasso.with(context).load(url).into(mCustomIV2, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            if (mCustomIV2 != null) {
                                mCustomIV2.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError() {
                            if (mCustomIV2 != null) {
                                mCustomIV2.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    mCustomIV2.setVisibility(View.GONE);
                }
                break;
            default:
                hideCustomField(3);
                break;
        }
    }

    /**
     * Index 0 hides the first custom row, index 1 hides the second, and any other value hides both
     * rows.
     */
    private void hideCustomField(int i) {
        switch (i) {
            case 0:
                mCustomLabelLL1.setVisibility(View.GONE);
                mCustomLabel1.setVisibility(View.GONE);
                mCustomVal1.setVisibility(View.GONE);
                mDivider1.setVisibility(View.GONE);
                break;
            case 1:
                mCustomLabelLL2.setVisibility(View.GONE);
                mCustomLabel2.setVisibility(View.GONE);
                mCustomVal2.setVisibility(View.GONE);
                mDivider2.setVisibility(View.GONE);
                break;
            default:
                mCustomLabelLL1.setVisibility(View.GONE);
                mCustomLabel1.setVisibility(View.GONE);
                mCustomVal1.setVisibility(View.GONE);
                mDivider1.setVisibility(View.GONE);

                mCustomLabelLL2.setVisibility(View.GONE);
                mCustomLabel2.setVisibility(View.GONE);
                mCustomVal2.setVisibility(View.GONE);
                mDivider2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * receipt.getToken() holds JSON such as
     * {"tokenValid":..,"tokenExpiry":<ms>,"data":[{"items":[{"name":..,"quantity":..}],"titleName":..,"titleNo":..,"btnTitle":..,"showDialog":..,"expiry":<seconds>,"startTime":<ms>,"upTime":<ms>,"valid":..}]}.
     * One counter_item row is inflated and appended for each data entry.
     */
    private void showTokens(final PurchaseDetails receipt, LayoutInflater inflater) {
        // Removes the rows from any earlier binding so that repeated binds do not stack duplicate
        // token rows.
        tokenLL.removeAllViews();
        JSONObject receiptObj;
        try {
            String purchaseToken = receipt.getToken();
            receiptObj = new JSONObject(purchaseToken);
            boolean tokenValid = receiptObj.optBoolean("tokenValid");
            final long tokenExpiry = receiptObj.optLong("tokenExpiry");
            final JSONArray data = receiptObj.optJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                final JSONObject token = data.optJSONObject(i);
                JSONArray item = token.optJSONArray("items");
                StringBuilder str = new StringBuilder(100);
                // Items are joined with ", " only between entries. For example, two items give
                // "Tea x 2, Cake x 1" with no trailing separator.
                for (int k = 0; k < item.length(); k++) {
                    JSONObject details = item.optJSONObject(k);
                    str.append(details.optString("name"));
                    str.append(" x ");
                    str.append(String.valueOf(details.optInt("quantity")));
                    if ((item.length() - 1) != k) {
                        str.append(", ");
                    }
                }

                // Missing titles fall back to "Counter", an empty number and a "USE" button label.
                String titleName = token.optString("titleName", "Counter");
                String titleNo = token.optString("titleNo", "");
                String btnTitle = token.optString("btnTitle", "USE");

                View counterItem = inflater.inflate(R.layout.counter_item, null);
                TextView counterName = (TextView) counterItem.findViewById(R.id.counter_name);
                TextView counterSubTitle = (TextView) counterItem.findViewById(R.id.subtitle_counter);
                final Button counterButton = (Button) counterItem.findViewById(R.id.counter_button);
                Button expiryButton = (Button) counterItem.findViewById(R.id.expiry_button);

                counterName.setText(titleName + " " + titleNo);
                counterSubTitle.setText(str.toString());
                counterButton.setBackgroundResource(R.drawable.material_button_selector_green);

                final boolean showDialog = token.optBoolean("showDialog");
                final long expiry = token.optLong("expiry");
                // One push object is built per token and shared by the expiry reports, the
                // countdown and the use dialog. Later puts such as uptimeDiff, type and clickedAt
                // are added to this same object.
                final JSONObject pushObj = new JSONObject();
                try {
                    pushObj.put("receiptId", receipt.getReceiptId());
                    pushObj.put("businessId", receipt.getBusinessId());
                    pushObj.put("tokenTitle", titleName);
                    pushObj.put("tokenTitleNo", titleNo);
                    pushObj.put("expiry", expiry);
                } catch (JSONException e) {
                    Logger.logError("ReceiptChatViewHolder", "Exception " + e.getMessage());
                }

                // The per-token valid flag defaults to true, while the receipt-level tokenValid
                // defaults to false when missing.
                boolean isValid = token.optBoolean("valid", true);

                long startTime = token.optLong("startTime");
                final int itemPos = i;
                // A token counts as started when the receipt is valid, showDialog is false (also
                // when the key is missing), and startTime is positive. Any other token is either
                // offered for use with btnTitle or shown as expired.
                if (tokenValid && !showDialog && (token.optLong("startTime") > 0)) {
                    // expiry is in seconds and startTime in epoch milliseconds. Example: expiry
                    // 300 and a start 60000 ms ago give 300000 + start − now = 240000 ms
                    // remaining.
                    long remainingTime = expiry * 1000 + startTime - System.currentTimeMillis();
                    if (remainingTime > 0) {
                        boolean startTimeHasPast;
                        startTimeHasPast = (startTime <= System.currentTimeMillis());
                        Logger.logDebug("ReceiptChatViewHolder", DateFormatter.formatLongDateTime(startTime) + " : current " + DateFormatter.formatLongDateTime(System.currentTimeMillis()));

                        if (startTimeHasPast && isValid) {
                            long upTime = token.optLong("upTime");
                            // A difference outside the token's lifetime means the device was rebooted
                            long upTimeDiff = SystemClock.elapsedRealtime() - upTime;
                            // The elapsed-time difference must fall within (0, expiry × 1000].
                            // Example: with expiry 300, a difference of 400000 ms or a negative
                            // difference reports the token as expired and shows USED.
                            if (upTimeDiff <= 0 || upTimeDiff > (expiry * 1000)) {
                                try {
                                    pushObj.put("uptimeDiff", upTimeDiff);
                                } catch (JSONException e) {
                                    Logger.logError("ReceiptChatViewHolder", "Exception " + e.getMessage());
                                }
                                ReceiptTokenUtils.setTokenExpired(context, preferences, token, data, receipt, i, "System uptime - Rebooted", pushObj);
                                counterButton.setVisibility(View.GONE);
                                expiryButton.setVisibility(View.VISIBLE);
                                expiryButton.setText("USED");
                            } else {
                                Logger.logDebug("ReceiptChatViewHolder", "Countdown started");
                                // The countdown gets the remaining milliseconds computed from
                                // wall-clock time, not from elapsed uptime.
                                startCountdown(counterButton, expiryButton, remainingTime, context, preferences, token, data, receipt, i, null, pushObj);
                            }
                        } else {
                            counterButton.setVisibility(View.GONE);
                            expiryButton.setVisibility(View.VISIBLE);
                            expiryButton.setText("USED");
                            // A start time in the future is reported as altered time, while a past
                            // start with valid set to false is reported as an invalid token.
                            String closeReason = startTimeHasPast ? "Invalid - Token has been marked invalid 1" : "Time Altered - Current time less than token Start time";
                            ReceiptTokenUtils.setTokenExpired(context, preferences, token, data, receipt, i, closeReason, pushObj);
                        }
                    } else {
                        ReceiptTokenUtils.setTokenExpired(context, preferences, token, data, receipt, i, "Timer ran out", pushObj);
                        counterButton.setVisibility(View.GONE);
                        expiryButton.setVisibility(View.VISIBLE);
                        expiryButton.setText("USED");
                    }
                } else { //Show the button action.
                    // tokenExpiry is compared as epoch milliseconds. A missing key reads as 0,
                    // which already counts as expired.
                    boolean tokenExpired = tokenExpiry < System.currentTimeMillis();
                    if (!tokenValid || tokenExpired || !isValid) {
                        // Reasons are checked in a fixed order: receipt-level invalid first, then
                        // auto expiry, then a per-token invalid flag.
                        String closeReason = !tokenValid ? "Invalid - Receipt level" : tokenExpired ? "Auto expiry" : "Invalid - Token has been marked invalid 2";
                        ReceiptTokenUtils.setTokenExpired(context, preferences, token, data, receipt, i, closeReason, pushObj);
                        counterButton.setVisibility(View.GONE);
                        expiryButton.setVisibility(View.VISIBLE);
                        expiryButton.setText("EXPIRED");
                    } else {
                        counterButton.setText(btnTitle);
                    }
                }

                // The supplier role hides both buttons only after all state handling above, so
                // expiry reports are still sent for suppliers.
                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                    counterButton.setVisibility(View.GONE);
                    expiryButton.setVisibility(View.GONE);
                }

                // The listener is attached even when the button is hidden. It uses itemPos, a
                // final copy of the loop index.
                counterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showUseTokenDialog(token, expiry, pushObj, itemPos, data, receipt);
                    }
                });

                tokenLL.addView(counterItem);
            }

            // The divider and the list become visible only after every row has been added.
            mDivider3.setVisibility(View.VISIBLE);
            tokenLL.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the use button orange and rewrites its text every second with the minutes and seconds
     * left. When time runs out, the use button is replaced by the expiry button, whose text is not
     * set here.
     */
    private void startCountdown(final Button counterButton, final Button expiryButton, long remainingTime, final Context context, final PrefManager preferences, final JSONObject tokenItem, final JSONArray tokenArr, final PurchaseDetails receipt, final int itemPos, final String inactiveMsg, final JSONObject pushObj) {
        counterButton.setBackgroundResource(R.drawable.material_button_selector_orange);
        new CountDownTimer(remainingTime, 1000) {
            public void onTick(long millisUntilFinished) {
                // Seconds are what remains after removing the whole minutes. For example, 125000
                // ms gives 2 minutes and 125 − 120 = 5 seconds, shown as "2:05".
                String time = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                counterButton.setText(time);
            }

            public void onFinish() {
                counterButton.setVisibility(View.GONE);
                expiryButton.setVisibility(View.VISIBLE);
                Logger.logDebug("ReceiptChatViewHolder", "Countdown over");
            }
        }.start();
    }

    /**
     * A single, non-group bubble without a photo gets the plain green bubble. Any other incoming
     * bubble uses the left-side variant.
     */
    @Override
    void setReceivedBackground(boolean isGroup, boolean hasPhoto) {
        int resId;
        if (!isGroup && !hasPhoto) {
            resId = R.drawable.green_bubble;
        } else {
            resId = R.drawable.green_bubble_left;
        }
        messageContainer.setBackgroundResource(resId);
    }

    /**
     * Same rule as for received bubbles, but a grouped or photo bubble uses the right-side
     * variant.
     */
    @Override
    void setSentBackground(boolean isGroup, boolean hasPhoto) {
        int resId;
        if (!isGroup && !hasPhoto) {
            resId = R.drawable.green_bubble;
        } else {
            resId = R.drawable.green_bubble_right;
        }
        messageContainer.setBackgroundResource(resId);
    }

    /**
     * A grouped or photo bubble gets 16dp of padding on the right instead of 8dp; the timestamp
     * row is then aligned to the right.
     */
    @Override
    protected void applyOutgoingLayout(LinearLayout.LayoutParams params, boolean isGroup, boolean hasPhoto) {
        if (!isGroup && !hasPhoto) {
            messageContainer.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        } else {
            messageContainer.setPadding(dpToPx(8), dpToPx(8), dpToPx(16), dpToPx(8));
        }
        params.gravity = Gravity.RIGHT;
        timeLayout.setLayoutParams(params);
    }

    /**
     * Mirrors the outgoing layout: the extra 16dp of padding goes on the left, and the timestamp
     * row is aligned to the left.
     */
    @Override
    protected void applyIncomingLayout(LinearLayout.LayoutParams params, boolean isGroup, boolean hasPhoto) {
        if (!isGroup && !hasPhoto) {
            messageContainer.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        } else {
            messageContainer.setPadding(dpToPx(16), dpToPx(8), dpToPx(8), dpToPx(8));
        }
        params.gravity = Gravity.LEFT;
        timeLayout.setLayoutParams(params);
    }

    private void showUseTokenDialog(final JSONObject token, final long expiry, final JSONObject pushObj, final int pos, final JSONArray data, final PurchaseDetails receipt) {
        // Here showDialog defaults to true, while showTokens reads the same key with a default of
        // false.
        boolean showDialog = token.optBoolean("showDialog", true);
        if (showDialog) {
            AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Token",
                    "Use Clicked", null).withUserId(targetUserId).build();
            analyticsTracker.sendHit(hit);

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            // expiry is in seconds. For example, 45 gives "45 seconds", 300 gives "5 minutes", and
            // 90 gives "1 minutes" because of integer division.
            String counterExpiryMsg = expiry / 60 == 0 ? (expiry + " seconds") : ((expiry / 60) + " minutes");
            String counterExpiryHtml = "<b>expire in " + counterExpiryMsg + "</b> ";
            builder.setMessage(Html.fromHtml("The generated token will " + counterExpiryHtml + ". Please ensure that you use it while you are at the counter"));
            builder.setPositiveButton("USE NOW", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Token",
                            "Use Now Clicked", null).withUserId(targetUserId).build();
                    analyticsTracker.sendHit(hit);

                    // The click time becomes the token's start time, sent in the push object as
                    // clickedAt.
                    long startTime = System.currentTimeMillis();

                    try {
                        pushObj.put("type", "click");
                        pushObj.put("clickedAt", startTime);
                        ReceiptTokenUtils.sendTokenInfo(context, preferences, pushObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The click is reported first, then the start time is stored, then
                    // TokenActivity opens, and finally the expiry alarm is scheduled.
                    ReceiptTokenUtils.setTokenStartTime(context, token, data, receipt, pos, startTime);
                    Intent newIntent = new Intent(context, TokenActivity.class);
                    newIntent.putExtra("receiptId", receipt.getReceiptId());
                    newIntent.putExtra("position", pos);
                    context.startActivity(newIntent);

                    Intent intent = new Intent(context, TokenBroadcastReceiver.class);
                    intent.putExtra("receiptId", receipt.getReceiptId());
                    intent.putExtra("position", pos);
                    intent.putExtra("targetUserId", targetUserId);
                    // The request code hashes "receiptId_position", so each token gets its own
                    // pending broadcast. FLAG_UPDATE_CURRENT replaces the extras when the same
                    // token is used again.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (receipt.getReceiptId() + "_" + pos).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // The elapsed-realtime clock keeps the alarm independent of wall-clock
                    // changes, and the WAKEUP type wakes the device. Example: expiry 300 fires
                    // 300000 ms after the click.
                    alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (expiry * 1000), pendingIntent);
                }
            });
            builder.setNegativeButton("USE LATER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Token",
                            "Use Later Clicked", null).withUserId(targetUserId).build();
                    analyticsTracker.sendHit(hit);
                    dialog.dismiss();
                }
            });
            android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Intent newIntent = new Intent(context, TokenActivity.class);
            newIntent.putExtra("receiptId", receipt.getReceiptId());
            newIntent.putExtra("position", pos);
            context.startActivity(newIntent);
        }
    }
}
