/*
 * Shows one token taken from a stored receipt: its counter number, price, item list, order number,
 * payment time and a live expiry countdown, plus a button to request an audit. onCreate binds the
 * views and sets fonts and click listeners. onStart loads the receipt named by the intent's
 * receiptId and picks the token at the intent's position in the "data" array of the receipt's
 * token JSON. The countdown and the spinning icon never touch views directly; they write to
 * tokenState, whose message, connected and online streams, subscribed in onResume, update the
 * timer text, the spin and the expired styling on the main thread.
 */
package garritor.goodbox.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.adapter.TokenAdapter;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.status.StatusHolder;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utils.DoubleFormatter;
import garritor.goodbox.utils.ReceiptTokenUtils;

/**
 * screenTracker, preferences, getActivity, showToast and clearNotificationBadge are used here but
 * not declared here, so they are inherited.
 */
public class TokenActivity extends BaseActivity {

    @InjectView(R.id.businessNameTextView)
    TextView businessNameTextView;
    @InjectView(R.id.orderNumberTextView)
    TextView orderNumberTextView;
    @InjectView(R.id.generatedAtTime)
    TextView generatedAtTime;
    @InjectView(R.id.generatedAtDate)
    TextView generatedAtDate;
    @InjectView(R.id.counterNumberTextView)
    TextView counterNumberTextView;
    @InjectView(R.id.totalPriceTextView)
    TextView totalPriceTextView;
    @InjectView(R.id.timerRight)
    TextView timerRight;
    @InjectView(R.id.timerLeft)
    TextView timerLeft;
    @InjectView(R.id.expiryInfoTextView)
    TextView expiryInfoTextView;
    @InjectView(R.id.expiredTimeTextView)
    TextView expiredTimeTextView;
    @InjectView(R.id.itemListLayout)
    RecyclerView mRecyclerView;
    @InjectView(R.id.receiptLayout)
    LinearLayout receiptLayout;
    @InjectView(R.id.exipryTimerLayout)
    LinearLayout expiryTimerLayout;
    @InjectView(R.id.tokenPriceLayout)
    LinearLayout tokenPriceLayout;
    @InjectView(R.id.expiredRedLine)
    ImageView expiredRedLineImageView;
    @InjectView(R.id.businessIconImageView)
    ImageView businessIconImageView;
    @InjectView(R.id.goodboxIconImageView)
    ImageView goodboxIconImageView;
    @InjectView(R.id.backButtonImageView)
    ImageView backButtonImageView;
    @InjectView(R.id.token_audit_iv)
    ImageView tokenAuditIV;
    /**
     * Null until the repository emits a non-null receipt; showExpired, the icon animation listener
     * and the audit button all read it after that point.
     */
    PurchaseDetails receipt;
    /**
     * Index of the token inside dataArray. It stays 0 when the intent has no "position" extra, so
     * the first token is shown.
     */
    int tokenPosition;

    // View Model
    StatusHolder tokenState = new StatusHolder();

    /**
     * These three lists run in parallel: index i in each holds the name, quantity and price of the
     * same item, in the order of the token's "items" array.
     */
    ArrayList<String> itemNames = new ArrayList<>();
    ArrayList<Integer> itemQuantities = new ArrayList<>();
    ArrayList<Long> itemPrices = new ArrayList<>();

    JSONObject receiptJson;
    JSONArray dataArray;
    /**
     * The token object at tokenPosition; set in populateReceipt before any countdown or expiry
     * handling runs.
     */
    JSONObject selectedToken;
    String orderId;
    /**
     * Set once the token is shown as expired and sent with every audit request.
     */
    boolean expired;

    FontManager fontManager2;

    /**
     * Two half turns chained by their listeners: the first rotates the icon from 0 to 150 degrees,
     * the second from 150 to 360.
     */
    ObjectAnimator secondRotationAnimator;
    ObjectAnimator firstRotationAnimator;

    CountDownTimer countDownTimer;
    Subscription businessIconSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);

        // Must follow setContentView, because the injector looks the ids up in the layout that was
        // just set.
        ButterKnife.inject(this);

        handleBackNavigation();
    }

    private void handleBackNavigation() {

        // The RecyclerView needs a layout manager before the adapter set in populateReceipt can
        // show any rows.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tokenAuditIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuditDialog();
            }
        });

        tokenAuditIV.setVisibility(View.VISIBLE);

        // fonts
        FontManager fontManager = FontManager.getInstance(getApplicationContext());
        counterNumberTextView.setTypeface(fontManager.getMediumTypefaceAlt());

        orderNumberTextView.setTypeface(fontManager.getNormalTypefaceAlt());
        generatedAtDate.setTypeface(fontManager.getNormalTypefaceAlt());
        generatedAtTime.setTypeface(fontManager.getNormalTypefaceAlt());

        timerLeft.setTypeface(fontManager.getNormalTypeface());
        timerRight.setTypeface(fontManager.getNormalTypeface());

        totalPriceTextView.setTypeface(fontManager.getMediumTypefaceAlt());

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the receipt; startCountdown and
        // the itemNames check keep a reload from running two timers or duplicating rows.
        loadReceipt();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds three new subscriptions to screenTracker on each resume; tokenState values written
        // before this are picked up according to how StatusHolder exposes its streams.
        bindObservables();
    }

    /**
     * Replaces any running timer so only one writes to tokenState, then ticks once a second. For
     * 125000 ms left: minutes = 2, seconds = 125 - 120 = 5, giving "2:05". Minutes are not capped
     * at 60, so 3900000 ms shows "65:00".
     */
    protected void startCountdown(final Long remainingMillis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                String showHmsFormat = String.format("%d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );

                tokenState.setMessage(showHmsFormat);

            }

            public void onFinish() {
                // The final "00:00" keeps the colon the timer subscriber splits on. Setting online
                // to true sends the screen down the expired path through the online subscriber,
                // and connected false stops the spin.
                tokenState.setMessage("00" + ":" + "00");
                tokenState.setOnline(true);
                tokenState.setConnected(false);
            }
        }.start();
    }

    private void bindObservables() {
        // true starts the first half turn, which keeps the loop going through its listener; false
        // cancels both animators. Values arriving before createAnimators has run are ignored,
        // since both animators are created together there.
        screenTracker.addSubscription(tokenState.getConnected()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean connected) {
                        updateSpinner(connected);
                    }

                    private void updateSpinner(Boolean connecting) {
                        if (connecting != null && firstRotationAnimator != null) {
                            if (connecting) {
                                firstRotationAnimator.start();
                            } else {
                                secondRotationAnimator.cancel();
                                firstRotationAnimator.cancel();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable error) {
                    }
                }));

        screenTracker.addSubscription(tokenState.getMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String message) {
                        updateTimer(message);
                    }

                    private void updateTimer(String message) {
                        if (message != null) {
                            // Minutes go to timerLeft and seconds to timerRight. Both writers of
                            // the message include a colon, which index 1 depends on.
                            timerLeft.setText(message.split(":")[0]);
                            timerRight.setText(message.split(":")[1]);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable error) {
                    }
                }));

        // The parameter is named offline but is passed on as isExpired: true switches to the
        // expired layout, false only hides the red line.
        screenTracker.addSubscription(tokenState.getOnline()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean offline) {
                        onExpiryChanged(offline);
                    }

                    private void onExpiryChanged(Boolean isExpired) {
                        if (isExpired != null) {
                            if (isExpired) {
                                showExpired();
                            } else {
                                expiredRedLineImageView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable error) {
                    }
                }));
    }

    /**
     * Needs receipt and selectedToken set. It is reached from populateReceipt after both are
     * assigned, or through the online stream once the timer ends.
     */
    private void showExpired() {
        expiredRedLineImageView.setVisibility(View.VISIBLE);
        tokenState.setConnected(false);

        // "Counter" and "" are the fallbacks when the token lacks a title name or number.
        String tokenTitle = selectedToken.optString("titleName", "Counter");
        String tokenTitleNo = selectedToken.optString("titleNo", "");
        long expiry = selectedToken.optLong("expiry");

        // update expiry
        JSONObject extras = new JSONObject();
        // A failing put is only logged, and extras is still passed on with whatever was added
        // before the failure.
        try {
            extras.put("receiptId", receipt.getReceiptId());
            extras.put("businessId", receipt.getBusinessId());
            extras.put("tokenTitle", tokenTitle);
            extras.put("tokenTitleNo", tokenTitleNo);
            extras.put("expiry", expiry);
        } catch (JSONException e) {
            Logger.logError("TokenActivity", "Exception " + e.getMessage());
        }

        // Records the expiry for this token and receipt, with a fixed reason text and the extras
        // built above; what gets stored is up to ReceiptTokenUtils.
        ReceiptTokenUtils.setTokenExpired(getApplicationContext(), preferences, selectedToken, dataArray, receipt, tokenPosition,
                "Timer ran out - Token Details Screen",
                extras
        );


        tokenState.setConnected(false);
        expiryInfoTextView.setText("Token Expired");
        expired = true;

        expiredTimeTextView.setVisibility(View.VISIBLE);

        // Prefers a stored expiry instant. Otherwise "expiry" is read as seconds after startTime
        // in ms: startTime 1000000 with expiry 600 gives 1600000.
        long tokenExpiredAt = selectedToken.optLong("tokenExpiredAt");
        if (tokenExpiredAt <= 0) {
            long startTime = selectedToken.optLong("startTime");
            tokenExpiredAt = startTime + (expiry * 1000);
        }

        String text = "at " + DateFormatter.formatTimeAndDate(tokenExpiredAt);
        expiredTimeTextView.setText(text);

        // An expired token hides the countdown and the business icon and shows the goodbox icon in
        // its place.
        expiryTimerLayout.setVisibility(View.GONE);
        businessIconImageView.setVisibility(View.GONE);
        goodboxIconImageView.setVisibility(View.VISIBLE);

    }


    /**
     * Builds the endless flip of the business icon. At the end of the first half turn the business
     * is looked up and its icon loaded; then the second half turn starts. At the end of the
     * second, the icon goes back to app_icon and the first starts again, unless the activity is
     * finishing.
     */
    private void createAnimators() {

        businessIconImageView.setImageResource(R.drawable.app_icon);
        firstRotationAnimator = ObjectAnimator.ofFloat(businessIconImageView, "rotationY", 0.0f, 150f);
        firstRotationAnimator.setDuration(1000);
        firstRotationAnimator.setInterpolator(new AccelerateInterpolator());
        secondRotationAnimator = ObjectAnimator.ofFloat(businessIconImageView, "rotationY", 150f, 360f);
        secondRotationAnimator.setDuration(1000);
        secondRotationAnimator.setInterpolator(new AccelerateInterpolator());

        firstRotationAnimator.removeAllListeners();
        secondRotationAnimator.removeAllListeners();

        secondRotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFinishing()) {
                    businessIconImageView.setImageResource(R.drawable.app_icon);
                    firstRotationAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        firstRotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Drops the lookup from the previous turn, so only one business subscription is
                // alive at a time.
                if (businessIconSubscription != null) {
                    businessIconSubscription.unsubscribe();
                }
                businessIconSubscription = BusinessManager.getInstance(TokenActivity.this).observeBusinessByUserId(receipt.getBusinessId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Business>() {
                            @Override
                            public void call(Business business) {
                                onBusinessIcon(business);
                            }

                            private void onBusinessIcon(Business business) {
                                if (businessIconImageView != null) {
                                    if (business != null) {
                                        // A non-empty profile icon URL is loaded through Picasso
                                        // at 128x128, cropped to the centre; a null business or a
                                        // missing URL falls back to app_icon.
                                        if (business.getProfileIconUrl() != null && !business.getProfileIconUrl().isEmpty()) {
                                            com.squareup.picasso.Picasso.with(TokenActivity.this).load(business.getProfileIconUrl())
                                                    .resize(128, 128)
                                                    .centerCrop()
                                                    .into(businessIconImageView);
                                        } else {
                                            businessIconImageView.setImageResource(R.drawable.app_icon);
                                        }
                                    } else {
                                        businessIconImageView.setImageResource(R.drawable.app_icon);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
                // Starts right away and does not wait for the icon load, so the new image may
                // appear partway through the turn.
                secondRotationAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Removing the listeners stops the animation loop from restarting itself. Cancelling the timer
     * stops further tokenState writes, and reset nulls the injected views last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (secondRotationAnimator != null) {
            secondRotationAnimator.removeAllListeners();
        }
        if (firstRotationAnimator != null) {
            firstRotationAnimator.removeAllListeners();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (businessIconSubscription != null) {
            businessIconSubscription.unsubscribe();
        }
        ButterKnife.reset(this);
    }

    private void loadReceipt() {

        // reception intent
        Intent data = getIntent();
        // With no "receiptId" extra the repository is asked for "", and whatever it emits decides
        // what is shown.
        String receiptId = "";
        if (data.hasExtra("position")) {
            tokenPosition = data.getIntExtra("position", -1);
        }
        if (data.hasExtra("receiptId")) {
            receiptId = data.getStringExtra("receiptId");
        }

        // Copied into a final local so the anonymous subscriber can read it.
        final int position = tokenPosition;
        ReceiptRepository.getInstance(this)
                .getReceiptById(receiptId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<PurchaseDetails>() {
                            @Override
                            public void call(PurchaseDetails purchaseDetails) {
                                handleReceipt(purchaseDetails);
                            }

                            public void handleReceipt(final PurchaseDetails details) {
                                if (details != null) {
                                    receipt = details;
                                    populateReceipt(details, position);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            private void handleError(Throwable error) {
                            }
                        });
    }

    /**
     * Does nothing unless the receipt carries a non-blank token string, which is parsed as JSON
     * with a "data" array of tokens and an "orderId".
     */
    private void populateReceipt(PurchaseDetails purchaseDetails, int position) {

        applyTypefaces();

        String orderId = "";
        String generatedDate = "";
        String generatedTime = "";

        if (purchaseDetails.getToken() != null && !purchaseDetails.getToken().trim().isEmpty()) {

            try {
                // Fills in the business name only when it is non-empty; otherwise the layout's
                // text is kept.
                BusinessManager.getInstance(this)
                        .observeBusinessByUserId(receipt.getBusinessId())
                        .subscribe(new Action1<Business>() {
                            @Override
                            public void call(Business business) {
                                onBusinessLoaded(business);
                            }

                            private void onBusinessLoaded(Business data) {
                                if (data != null && data.getBusinessName() != null && !data.getBusinessName().isEmpty()) {
                                    businessNameTextView.setText(data.getBusinessName());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            private void handleError(Throwable error) {
                            }
                        });

                JSONObject json = new JSONObject(purchaseDetails.getToken());
                receiptJson = json;

                dataArray = json.optJSONArray("data");
                selectedToken = dataArray.optJSONObject(position);

                String counterNumber = selectedToken.optString("titleNo");
                String tokenPrice = selectedToken.optString("amount");

                StringBuilder priceString = new StringBuilder("");

                // A numeric amount is formatted by DoubleFormatter, a non-numeric one is shown as
                // given, both after "₹ ". A blank amount hides the whole price row instead.
                if (tokenPrice != null && !tokenPrice.trim().isEmpty()) {
                    try {
                        double price = Double.parseDouble(tokenPrice);
                        priceString.append("₹ ").append(DoubleFormatter.format(price));
                    } catch (Exception ex) {
                        priceString.append("₹ ").append(tokenPrice);
                    }
                    totalPriceTextView.setText(priceString.toString());
                } else {
                    tokenPriceLayout.setVisibility(View.GONE);
                }

                counterNumberTextView.setText(counterNumber);

                // order id and generated at
                orderId = json.optString("orderId");
                this.orderId = orderId;
                orderNumberTextView.setText(orderId);

                String generatedAt = DateFormatter.formatLongDateTime(purchaseDetails.getPaymentTime());

                // Everything before the first comma of the formatted payment time is the date, and
                // the text after it the time, so the formatter's output must contain a comma.
                generatedDate = generatedAt.split(",")[0];
                generatedTime = generatedAt.split(",")[1];

                generatedAtDate.setText(generatedDate);
                generatedAtTime.setText(generatedTime);

                // populate items
                JSONArray itemArray = selectedToken.optJSONArray("items");
                // Building the list only while itemNames is empty keeps a reload from onStart from
                // appending the same items again. A token without "items" leaves the list without
                // an adapter.
                if (itemNames.size() == 0 && itemArray != null) {
                    for (int titleIndex = 0; titleIndex < itemArray.length(); titleIndex++) {
                        JSONObject item = itemArray.optJSONObject(titleIndex);
                        itemNames.add(item.optString("name"));
                        itemQuantities.add(item.optInt("quantity"));
                        itemPrices.add(item.optLong("price"));
                    }
                    TokenAdapter adapter = new TokenAdapter(this, itemNames, itemQuantities, itemPrices);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setHasFixedSize(true);
                }

                // check expiry
                long expiry = selectedToken.optLong("expiry");
                long startTime = selectedToken.optLong("startTime");
                long remainingTime = (startTime + (expiry * 1000)) - System.currentTimeMillis();
                if (remainingTime > 0) {
                    // Time left alone is not enough: a token whose start is still in the future,
                    // or that is marked "valid": false, is shown as expired. A missing "valid"
                    // counts as true.
                    if (selectedToken.optLong("startTime") <= System.currentTimeMillis() && selectedToken.optBoolean("valid", true)) {
                        tokenState.setConnected(true);
                        startCountdown(remainingTime);
                        createAnimators();
                    } else {
                        showExpired();
                    }

                } else {
                    // already expired
                    showExpired();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void applyTypefaces() {
        if (fontManager2 != null) {
            orderNumberTextView.setTypeface(fontManager2.getMediumTypefaceAlt());
            counterNumberTextView.setTypeface(fontManager2.getMediumTypefaceAlt());
            generatedAtDate.setTypeface(fontManager2.getMediumTypefaceAlt());
        }
    }

    /**
     * Otto calls this for each GpsProviderEnabledEvent posted on a bus this activity is registered
     * with.
     */
    @com.squareup.otto.Subscribe

    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
        clearNotificationBadge();
    }

    /**
     * Builds the audit prompt: VERIFY sends the token's details to the server, CLOSE dismisses.
     * The dialog is shown only while the activity is not finishing.
     */
    private void showAuditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        TextView view = new TextView(getActivity());
        view.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_8e));
        view.setTextSize(14);
        view.setTypeface(FontManager.getInstance(getActivity().getApplicationContext()).getNormalTypefaceAlt());
        String message = "You have been requested for an audit of the receipt. Proceed with the audit only at the request of the vendor.\n\nPlease click on VERIFY to complete the audit.";
        view.setText(message);
        view.setPadding(32, 32, 32, 32);

        builder.setView(view);

        builder.setPositiveButton("VERIFY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Without a loaded receipt and token nothing is sent, and the dialog simply
                // closes.
                if (receipt != null && selectedToken != null) {

                    String tokenTitle = selectedToken.optString("titleName", "Counter");
                    String tokenTitleNo = selectedToken.optString("titleNo", "");
                    // Stays null when the token has no "items" array; otherwise it holds the item
                    // names in array order.
                    String[] tokenItems = null;
                    JSONArray array = selectedToken.optJSONArray("items");
                    if (array != null) {
                        tokenItems = new String[array.length()];
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject item = array.optJSONObject(index);
                            tokenItems[index] = item.optString("name");
                        }
                    }
                    // The request runs on the io scheduler and its outcome is reported on the main
                    // thread as a toast; the response content is not read.
                    GoodBoxApi.auditToken(receipt.getReceiptId(), receipt.getBusinessId(), orderId, tokenTitle, tokenTitleNo, expired, tokenItems)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Response>() {
                                @Override
                                public void call(Response response) {
                                    handleAuditResponse(response);
                                }

                                private void handleAuditResponse(Response response) {
                                    showToast("Request received");
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                private void handleError(Throwable error) {
                                    showToast("Request failed. Please retry");
                                }
                            });
                }


            }
        })
                .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alertDialog = builder.create();

        // Back cancels the dialog. Returning true for every key consumes all key events while the
        // dialog is open.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.cancel();
                }
                return true;
            }
        });

        if (!isFinishing()) {
            alertDialog.show();
        }
    }
}
