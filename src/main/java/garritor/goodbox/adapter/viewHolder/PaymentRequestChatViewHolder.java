/*
 * Shows a chat message whose text is JSON carrying a bill id, either as a bill card or as a
 * download prompt. bindMessage parses the text, looks the id up in the billing controller's bill
 * map, and calls showBill when the local bill holds what the current role needs; otherwise it
 * calls showBillDownload. showBill fills in the amount, expiry and last-try lines and sets the
 * action button's label and click behaviour from the role, the payment status, validity and the
 * supported payment modes. The help icon opens a support chat with a prefilled query. The download
 * prompt's button fetches the bill and refreshes it when it has no title. The background and
 * padding overrides shape the bubble by its place in a series of messages.
 */
package garritor.goodbox.adapter.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BillRepository;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.chat.ChatConstants.PaymentMethod;
import garritor.goodbox.chat.ChatConstants.PaymentStatus;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.User;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.DoubleFormatter;

public class PaymentRequestChatViewHolder extends BaseChatViewHolder {
    AnalyticsTracker analytics;
    AppVariant appVariant;
    BillingController billController;
    /**
     * Replaced on each bindMessage from the billing controller; when it is null, every message
     * shows the download prompt.
     */
    Map<String, Bill> bills;

    @InjectView(R.id.bill_outer_rl)
    RelativeLayout mBillOuterRL;

    @InjectView(R.id.download_layout)
    RelativeLayout mDownloadLayout;

    @InjectView(R.id.download_tv)
    TextView mDownloadTV;

    @InjectView(R.id.download_btn)
    Button mDownloadBtn;

    @InjectView(R.id.downloaded_layout)
    RelativeLayout mDownloadedLayout;

    @InjectView(R.id.amount_val)
    TextView mAmount;

    @InjectView(R.id.help_image)
    ImageView mHelpIV;

    @InjectView(R.id.expiry_time)
    TextView mExpiryTime;

    @InjectView(R.id.dash_1)
    View mDash1;

    @InjectView(R.id.comments)
    TextView mComments;

    @InjectView(R.id.pr_last_try)
    TextView mLastTry;

    @InjectView(R.id.pr_button)
    Button mButton;


    /**
     * ButterKnife.inject runs after super, so the base holder's fields and this holder's views are
     * both bound before the variant is looked up through the inherited context.
     */
    public PaymentRequestChatViewHolder(View itemView, FontManager fonts, BillingController billController, AnalyticsTracker analytics, PrefManager manager) {
        super(itemView, fonts, manager);

        ButterKnife.inject(this, itemView);
        this.billController = billController;
        this.analytics = analytics;
        this.appVariant = ConsumerVariant.getInstance(context.getApplicationContext());
    }

    /**
     * After the base cleanup, the text views and the button get the alternate fonts back, so the
     * next bind starts from the same typefaces.
     */
    @Override
    public void unbind() {
        super.unbind();

        mLastTry.setTypeface(fonts.getNormalTypefaceAlt());
        mAmount.setTypeface(fonts.getMediumTypefaceAlt());
        mComments.setTypeface(fonts.getNormalTypefaceAlt());
        mButton.setTypeface(fonts.getMediumTypefaceAlt());
        mExpiryTime.setTypeface(fonts.getNormalTypefaceAlt());
    }

    @Override
    public void bindMessage(OutgoingMessage message, OutgoingMessage previousMessage, MessageSide side, boolean nextMessageSpaced) {
        super.bindMessage(message, previousMessage, side, nextMessageSpaced);
        final String billId;
        String text = message.getMessage();

        try {
            JSONObject jsonObject = new JSONObject(text);
            // A missing key gives null rather than an exception, so both an absent id and a blank
            // id fall into the first branch.
            billId = jsonObject.optString("billId", null);
            // Bills known locally, keyed by bill id
            bills = billController.getBills();
            // With no usable id the download prompt is shown, but its button does nothing because
            // the click handler checks the id again.
            if(billId == null || billId.trim().isEmpty()) {
                showBillDownload(billId, message);
            } else if(bills != null) {

                Bill bill = bills.get(billId);
                mComments.setVisibility(View.VISIBLE);
                // A local bill counts as complete only for what the current role needs: a supplier
                // needs a business id, a consumer needs a non-blank title. For example, a
                // consumer's bill with a null title goes to the download prompt.
                if(bill != null && ((ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && bill.getBusinessId()!= null) ||
                    (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer) && !StringUtils.isBlank(bill.getBillTitle())))) {

                    showBill(billId, bill, message);
                }
                else {
                    showBillDownload(billId, message);
                }
            } else {
                showBillDownload(billId, message);
            }
        } catch(JSONException e) {
            Logger.logError("PaymentRequestChatViewHolder","JSONException Message" +e.getMessage());
        }


    }
    private void showBill(String billId, Bill bill, OutgoingMessage oMessage) {
        // The outer card is not clickable here; only the button and the help icon react to taps.
        mBillOuterRL.setClickable(false);

        mDownloadedLayout.setVisibility(View.VISIBLE);

        mDownloadLayout.setVisibility(View.GONE);

        mAmount.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.VISIBLE);
        mHelpIV.setVisibility(appVariant.isSupplierEnabled() ? View.INVISIBLE : View.VISIBLE);
        String comments = bill.getComments();

        mComments.setText(comments);

        Double billamount = bill.getAmount();
        // Stays "0" when the amount is null, and in that case the download layout is switched on
        // as well.
        String billamountToDisplay = "0";

        if (billamount != null) {
            billamountToDisplay = DoubleFormatter.format(bill.getAmount());
        } else {
            showBillDownload(billId, oMessage);
        }

        mAmount.setText(billamountToDisplay);
        // 7 * 24 * 60 * 60 * 1000 is 604,800,000, the number of milliseconds in seven days. A
        // createdAt of zero or below that value hides the line, and the text shows createdAt
        // itself, formatted.
        if(bill.getCreatedAt() != 0 && bill.getCreatedAt() > 7 * 24 * 60 * 60 * 1000) {
            mExpiryTime.setVisibility(View.VISIBLE);

            String titleExpiryDate = "Expires at " + DateFormatter.formatTimeAndDate(bill.getCreatedAt());
            mExpiryTime.setText(titleExpiryDate);
        } else {
            mExpiryTime.setVisibility(View.GONE);
        }

        // The last-try line appears only in the consumer role and only when the bill has a nonzero
        // timestamp.
        if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer) && bill.getTimestamp() != 0) {
            mLastTry.setVisibility(View.VISIBLE);
            String exdateToDisplay;
            mLastTry.setVisibility(View.VISIBLE);

            exdateToDisplay = "Last try at " + DateFormatter.formatTimeAndDate(bill.getTimestamp());
            mLastTry.setText(exdateToDisplay);

        } else {
            mLastTry.setVisibility(View.GONE);
        }

        // This branch covers a valid bill that is not paid; the comparison with SUCCESS ignores
        // case.
        if(bill.isValid() && !PaymentStatus.SUCCESS.toString().equalsIgnoreCase(bill.getPaymentStatus())) {
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setTextColor(Color.WHITE);
                mButton.setEnabled(true);
                mButton.setClickable(true);
                mButton.setBackgroundResource(R.drawable.material_button_selector_green);
                mButton.setText("Edit");
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.trackRequest(new LogEntry("Payments", "PaymentRequest Edit Clicked",
                                new Attribute("customerId", bill.getCustomerId()),
                                new Attribute("billId", bill.getBillId()),
                                new Attribute("amount", bill.getAmount()),
                                new Attribute("comments", bill.getComments())));
                        // The bill is handed back to the controller so the supplier can edit it.
                        billController.showBill(bill);
                    }
                });
            } else if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setTextColor(Color.WHITE);
                mButton.setClickable(true);
                mButton.setEnabled(true);
                mButton.setBackgroundResource(R.drawable.material_button_selector_green);

                final View.OnClickListener buttonClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are blocked while this handler runs and allowed again on both the
                        // online and the offline path.
                        mButton.setClickable(false);
                        //closes virtual keyboard
                        View view = ((UserChatMessageActivity) context).getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
                        if (isNetworkConnected) {
                            // The button is made clickable again as soon as startPayment returns,
                            // so it does not wait for the payment to finish.
                            billController.startPayment(bill, bill.getComments(), BillingController.PaymentMode.BIP);
                            mButton.setClickable(true);
                        } else {
                            Toast.makeText(context, "Please connect to internet and then retry", Toast.LENGTH_LONG).show();
                            mButton.setClickable(true);
                        }
                    }
                };

                // The supported mode is compared as an exact string with each enum value.
                // Cash-only and credit-only bills get a greyed, disabled button. Any other value,
                // including null, gets the Pay Online button with the listener above.
                if (PaymentMethod.CASH.getValue().equals(bill.getSupportedModesOfPayment())) {
                    mButton.setTextColor(ContextCompat.getColor(context, R.color.grey_848484));
                    mButton.setEnabled(false);
                    mButton.setBackgroundResource(R.drawable.material_button_selector_green);
                    mButton.setText("Cash Only");
                    mButton.setClickable(false);
                } else if (PaymentMethod.CREDIT.getValue().equals(bill.getSupportedModesOfPayment())) {
                    mButton.setTextColor(ContextCompat.getColor(context, R.color.grey_848484));
                    mButton.setEnabled(false);
                    mButton.setBackgroundResource(R.drawable.material_button_selector_green);
                    mButton.setText("Credit Only");
                    mButton.setClickable(false);
                } else {
                    mButton.setTextColor(Color.WHITE);
                    mButton.setEnabled(true);
                    mButton.setClickable(true);
                    mButton.setBackgroundResource(R.drawable.material_button_selector_green);
                    mButton.setOnClickListener(buttonClickListener);
                    mButton.setText("Pay Online");
                }
            }
        }

        // This check runs after the role block, so a paid or expired bill overrides the label set
        // there. Paid is tested first, so a bill that is both paid and invalid shows PAID.
        if(PaymentStatus.SUCCESS.toString().equalsIgnoreCase(bill.getPaymentStatus())) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setTextColor(ContextCompat.getColor(context, R.color.grey_848484));
            mButton.setEnabled(false);
            mButton.setBackgroundResource(R.drawable.material_button_selector_green);
            mButton.setClickable(false);
            mButton.setText("PAID");
        } else if(!bill.isValid()) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setTextColor(ContextCompat.getColor(context, R.color.grey_848484));
            mButton.setEnabled(false);
            mButton.setBackgroundResource(R.drawable.material_button_selector_green);
            mButton.setClickable(false);
            mButton.setText("EXPIRED");
        }

        // The help icon is made visible in every case here, replacing the visibility chosen from
        // the supplier flag earlier in this method.
        mHelpIV.setVisibility(View.VISIBLE);

        mHelpIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackRequest(new LogEntry("Payments", "PaymentRequest Help Clicked",
                        new Attribute("billId", bill.getBillId()),
                        new Attribute("amount", bill.getAmount()),
                        new Attribute("comments", bill.getComments())));

                // The support user is looked up or created, and the result is delivered on the
                // main thread because sendQuery starts an activity.
                UserRepository.getInstance(context.getApplicationContext()).getOrCreateUser("Goodbox-team", "Helpdesk Support")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<User>() {
                            @Override
                            public void call(User User) {
                                sendQuery(User);
                            }

                            public void sendQuery(User User) {
                                StringBuilder stringBuilder = new StringBuilder(256);
                                stringBuilder.append("I have a query regarding the payment request no. : ");
                                // Falls back to the bill id from the message when the bill has no
                                // title.
                                final String caption = bill.getBillTitle() != null ? bill.getBillTitle() : billId;
                                stringBuilder.append(caption);
                                stringBuilder.append(" dated ").append(DateFormatter.formatLongDateTime(bill.getPaidTime()));
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", 5);

                                    jsonObject.put("query", stringBuilder.toString());
                                } catch (JSONException e) {
                                    Logger.logError("PaymentRequestChatViewHolder", "JSONException " +e.getMessage());
                                }
                                // The JSON with the query goes along as the chat's initial
                                // payload, opening the chat tab with the bill as the source.
                                UserChatMessageActivity.startChatWithTab(context, preferences.getAddress(), User, null, jsonObject.toString(), BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.BILL);
                            }
                        });
            }
        });

    }


    /**
     * Only switches the layouts and wires the download button; nothing is fetched until the button
     * is tapped.
     */
    private void showBillDownload(final String billId,final OutgoingMessage oMessage) {

        mDownloadedLayout.setVisibility(View.GONE);
        mDownloadLayout.setVisibility(View.VISIBLE);

        mDownloadBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Logger.logDebug("PaymentRequestChatViewHolder","Bill - "+billId);

                // A null or blank id ends the click without any action.
                if(billId != null && !billId.trim().isEmpty()) {
                    Bill b = new Bill();
                    b.setBillId(billId);
                    String businessId;
                    String customerId;
                    // The local user's address is one side of the bill and the other party of the
                    // message is the other side. For example, a consumer at address A receiving a
                    // message from B gets customer A and business B; a supplier gets the mirrored
                    // assignment.
                    if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                        customerId = preferences.getAddress();
                        if(oMessage.getToUserId().equals(customerId)) {
                            businessId = oMessage.getFromUserId();
                        } else {
                            businessId = oMessage.getToUserId();
                        }
                    } else {
                        businessId = preferences.getAddress();
                        if(oMessage.getToUserId().equals(businessId)) {
                            customerId = oMessage.getFromUserId();
                        } else {
                            customerId = oMessage.getToUserId();
                        }
                    }
                    b.setBusinessId(businessId);
                    b.setCustomerId(customerId);
                    // The stub bill carries only the id, both parties and an inactive flag, and is
                    // handed to the repository to fetch the stored bill.
                    b.setActive(false);
                    BillRepository.getInstance(context).fetchBill(b)
                            .subscribe(new Action1<Bill>() {
                                @Override
                                public void call(Bill bill) {
                                    onBillFetched(bill);
                                }

                                public void onBillFetched(Bill bill) {
                                    // The refresh is requested only when a bill came back without
                                    // a title; a null result ends the chain.
                                    if (bill != null && TextUtils.isEmpty(bill.getBillTitle())) {
                                        // Bill has no title yet, fetch its details from the server
                                        Logger.logDebug("PaymentRequestChatViewHolder", "Downloading bill id  = " + billId);
                                        // The outcome of the refresh is only logged; the view is
                                        // not rebound here.
                                        BillRepository.getInstance(context).refreshBill(billId, true)
                                                .subscribe(new Action1<Boolean>() {
                                                       @Override
                                                       public void call(Boolean aBoolean) {
                                                           onSuccess(aBoolean);
                                                       }

                                                       public void onSuccess(Boolean success) {
                                                           Logger.logError("PaymentRequestChatViewHolder", "Success");
                                                       }
                                                   },
                                                        new Action1<Throwable>() {
                                                            @Override
                                                            public void call(Throwable throwable) {
                                                                onError(throwable);
                                                            }

                                                            public void onError(Throwable throwable) {
                                                                Logger.logError("PaymentRequestChatViewHolder", "Error Sync");
                                                            }
                                                        });
                                    }
                                }
                            });

                }
            }
        });

    }


    @Override
    void setReceivedBackground(boolean isStartOfSeries, boolean isEndOfSeries) {
        int background = R.drawable.message_received;

        if (!isStartOfSeries && !isEndOfSeries) {
            background = R.drawable.message_neutral;
        } else {
            background = R.drawable.message_received;
        }

        messageContainer.setBackgroundResource(background);
    }


    @Override
    void setSentBackground(boolean isStartOfSeries, boolean isEndOfSeries) {
        int background = R.drawable.message_sent;

        if (!isStartOfSeries && !isEndOfSeries) {
            background = R.drawable.message_neutral_sent;
        } else {
            background = R.drawable.message_sent;
        }

        messageContainer.setBackgroundResource(background);
    }


    @Override
    protected void applyOutgoingLayout(LinearLayout.LayoutParams layoutParams, boolean isStartOfSeries, boolean isEndOfSeries) {
        if (!isStartOfSeries && !isEndOfSeries) {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));
        } else {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(20), dpToPx(8));
        }
        layoutParams.gravity = Gravity.RIGHT;
        timeLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void applyIncomingLayout(LinearLayout.LayoutParams layoutParams, boolean isStartOfSeries, boolean isEndOfSeries) {
        if (!isStartOfSeries && !isEndOfSeries) {
            messageContainer.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));
        } else {
            messageContainer.setPadding(dpToPx(20), dpToPx(12), dpToPx(12), dpToPx(8));
        }
        layoutParams.gravity = Gravity.LEFT;
        timeLayout.setLayoutParams(layoutParams);
    }

}
