/*
 * An activity that asks for a choice from a list plus a typed value, configured from the
 * business's seat selector JSON. It appends both to an order's special instructions and then opens
 * the native payment screen for that order. start packs the message, business and order id into
 * the intent. onCreate injects the views, then readExtras reads them back and calls setupFields,
 * which configures the selector and input from the "selector" and "input" objects, or skips
 * straight to payment when both are absent. The Next button or the keyboard Go action calls
 * submit, which validates, looks up the order and hands its instructions to saveInstructions.
 * After the update, handleBackNavigation re-reads the order and starts NativePaymentActivity with
 * a new PaymentAttempt.
 */
package garritor.goodbox.goodboxMenu.seatSelector;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuOrderStore;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.model.Business;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.utility.JsonUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.SpinnerDialog;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.edittext.EditTextLayout;
import garritor.goodbox.view.selector.SelectorLayout;

public class SeatSelectorActivity extends BaseActivity{

    /**
     * These three are null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.selector) SelectorLayout selectorLayout;
    @InjectView(R.id.edittext) EditTextLayout editTextLayout;
    @InjectView(R.id.btn_next) Button mNextBtn;



    String message;
    String orderId;

    Business business;
    JSONObject menuConfig;
    /**
     * Set to true when setupFields bypasses the form and goes directly to payment.
     */
    boolean skipped;
    String businessId;
    MenuOrderStore orderService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_selector);
        // Injection must come before readExtras, because readExtras calls setupFields, which
        // immediately uses the injected views.
        ButterKnife.inject(this);
        readExtras(getIntent());
    }


    public static void start(Context callerActivity, Business business, String message,
                             String orderId) {
        Intent intent = createIntent(callerActivity, business, message, orderId);
        callerActivity.startActivity(intent);
    }

    private static Intent createIntent(Context callerActivity, Business business, String message,
                                       String orderId) {
        Intent intent = new Intent(callerActivity, SeatSelectorActivity.class);
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putParcelable("business", business);
        args.putString("orderId", orderId);
        intent.putExtras(args);
        return intent;
    }

    /**
     * Expects extras with a "business" parcelable, since business is dereferenced at once. message
     * falls back to "Selector" when absent.
     */
    private void readExtras(Intent intent) {
        Bundle args = intent.getExtras();
        message = args.getString("message", "Selector");
        orderId = args.getString("orderId");
        business = (Business) args.getParcelable("business");
        // businessId holds the business name, which is passed as the second text of the action-bar
        // event.
        businessId = business.getBusinessName();
        applyActionBarConfig(new ActionBarTextChangeEvent(message, businessId, true, false, false));
        menuConfig = business.getSeatSelector();
        orderService = MenuDbHelper.getInstance(getApplicationContext());
        setupFields(menuConfig);
    }

    /**
     * Kept as fields so submit can build its error messages. They stay null when the matching
     * config section is missing.
     */
    String selectorLabel;
    String inputLabel;

    private void setupFields(JSONObject menuConfig) {
        try {
            // opt returns null for a missing key, which selects the reset branch below rather than
            // throwing.
            JSONObject selector = (JSONObject) menuConfig.opt("selector");
            if (selector == null) {
                selectorLayout.initialize();
            } else {
                selectorLabel = selector.optString("label");
                String selectorHint = selector.optString("hint");
                JSONArray selectionElements = (JSONArray) selector.opt("data");
                // A missing or empty "data" array leaves the selector in its initialized state
                // instead of showing an empty list.
                if (selectionElements == null || selectionElements.length() == 0) {
                    selectorLayout.initialize();
                } else {
                    // The config "label" serves as the hint, while the config "hint" is set as the
                    // displayed text.
                    selectorLayout.setHint(selectorLabel);
                    selectorLayout.showHint(selectorLabel);
                    selectorLayout.setText(selectorHint);
                    selectorLayout.showItems(JsonUtils.toList(selectionElements));
                    selectorLayout.hideError();
                }
            }

            JSONObject input = (JSONObject) menuConfig.opt("input");
            if (input == null) {
                editTextLayout.initialize();
            } else {
                inputLabel = input.optString("label");
                String inputHint = input.optString("hint");
                editTextLayout.setupInput(inputLabel,inputHint);
                editTextLayout.hideError();
            }

            // With neither section present, the activity finishes and moves on to payment. No
            // return follows, so the listeners below are still attached.
            if(selector == null && input == null){
                skipped = true;
                finish();
                handleBackNavigation();
            }
        } catch (NullPointerException e) {
            skipped = true;
            finish();
            handleBackNavigation();
        }

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(selectorLabel, inputLabel);
            }
        });

        editTextLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
        editTextLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the Enter key or the IME Go action triggers the same path as the Next
                // button. Returning false leaves the event unconsumed.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_GO)) {
                    mNextBtn.performClick();
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    SpinnerDialog progressDialog;

    /**
     * Only one error is shown per attempt. With no selection, the selector error wins even if the
     * text is also invalid. The input error appears only when a selection exists but the text is
     * not valid.
     */
    private void submit(final String selectorLabel, final String inputLabel) {

        if (!selectorLayout.hasSelection() || !editTextLayout.hasValidText()) {
            if (selectorLayout.hasSelection()) {
                editTextLayout.showError("Please enter " + inputLabel);
            } else {
                selectorLayout.showError("Please select " + selectorLabel);
            }
        } else {
            //show progress
            showProgress();

            // The result is delivered on the main thread so the progress dialog and views can be
            // touched. A null order hides the progress dialog and shows a retry toast.
            orderService.findOrder(orderId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1(){

                        @Override
                        public void call(Object o) {
                            onOrderFound((MenuOrder) o);
                        }

                        public void onOrderFound(MenuOrder menuOrder) {
                            if(menuOrder != null){
                                saveInstructions(menuOrder.specialInstructions());
                            }else{
                                hideProgress();
                                showToast("Something went wrong. Please retry");
                            }
                        }
                    });
        }
    }

    /**
     * Builds the new instructions as the previous text plus a newline, then "selection : text".
     * For example, prev "No onions", selection "A4" and text "Aisle" give "No onions\nA4 : Aisle".
     * A blank prev gives just "A4 : Aisle".
     */
    private void saveInstructions(String prev) {
        StringBuilder newSpecialInstructionsBuffer = new StringBuilder(256);
        if(!StringUtils.isBlank(prev)){
            newSpecialInstructionsBuffer.append(prev).append('\n');
        }
        newSpecialInstructionsBuffer.append(selectorLayout.getSelected()).append(' ')
                .append(':')
                .append(' ')
                .append(editTextLayout.getText());

        ContentValues cv = new ContentValues();
        cv.put("specialInstructions", newSpecialInstructionsBuffer.toString());
        // The update runs on the io scheduler and reports back on the main thread. The returned
        // count is ignored, and navigation follows on every delivered result.
        orderService.updateOrder(orderId, cv)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1(){

                        @Override
                        public void call(Object o) {
                                onOrderUpdated((Integer) o);
                        }

                        public void onOrderUpdated(Integer updateNo) {
                                handleBackNavigation();
                        }
            });
    }

    /**
     * Re-reads the order so the payment attempt carries its menuOrderId. It is also reached from
     * setupFields' skip path, where no progress dialog exists, which hideProgress tolerates.
     */
    private void handleBackNavigation() {
        //go back to native payment page
        orderService.findOrder(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1(){

                        @Override
                        public void call(Object o) {
                            onOrderFound((MenuOrder) o);
                        }

                        public void onOrderFound(MenuOrder menuOrder) {
                            // The dialog is hidden before checking the order. A null order
                            // therefore just stops the spinner without navigating.
                            hideProgress();
                            if(menuOrder != null){
                                // Each attempt gets two fresh 9-character random strings, an
                                // amount of 0.00, the saved address from PrefManager, the
                                // business's identifiers, the init step and the NATIVE_MENU mode
                                // ordinal.
                                PaymentAttempt paymentAttempt = new PaymentAttempt(
                                    new RandomStringGenerator(9).nextString(), true, 0.00, "",
                                    new PrefManager(BaseApplication.getInstance()).getAddress(),
                                    business.getSupplierLoggedInId(), business.getBusinessName(),
                                    business.getBusinessType(), PaymentAttempt.PaymentStep.init, "",
                                    new RandomStringGenerator(9).nextString(), BillingController.PaymentMode.NATIVE_MENU.ordinal(),
                                    business.getCategory(),menuOrder.menuOrderId(), business.isWalletPaymentOnly());
                                Intent startNativePayments = NativePaymentActivity.createIntent(getActivity(), paymentAttempt);
                                // The payment mode ordinal is also sent as a separate
                                // "paymentType" extra alongside the attempt.
                                startNativePayments.putExtra("paymentType", BillingController.PaymentMode.NATIVE_MENU.ordinal());
                                startActivity(startNativePayments);
                            }
                        }
                });
    }


    private void showProgress() {
        // A new dialog is created only when none is currently showing and the activity is not
        // finishing. This avoids stacking dialogs on repeated submits.
        if ((progressDialog == null || !progressDialog.isShowing()) && !isFinishing()){
            progressDialog = SpinnerDialog.createProgress(getActivity(), null, null,
                    true, false, null, true, true);
        }
    }

    private void hideProgress() {
        // Guarding for null covers the skip path, where showProgress was never called.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()){
            progressDialog.cancel();
        }
    }
}
