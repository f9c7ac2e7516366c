/*
 * A dialog gates access to a private business. The user types a secret code, which is sent to
 * verifyPrivacy with the business's supplier id. A status of 0 marks the business unlocked, saves
 * it, passes the saved copy to the listener, unlocks other members of its group and closes the
 * dialog; any other status shows the server's error under the input. A second path, visible only
 * when the "requestAccessEnabled" preference is true, asks the server for access and closes on a
 * non-null reply. However the dialog closes, reportUnlockChanged tells the listener the business's
 * unlock state once per created view.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.HashMap;

import rx.schedulers.Schedulers;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utility.ToastHelper;

public class PrivateAppDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.cancel)
    Button cancel;

    @InjectView(R.id.textView)
    TextView textView;

    @InjectView(R.id.secret_code_edit_text)
    EditText secretCodeEditText;

    @InjectView(R.id.proceed_button)
    LinearLayout proceedButton;

    @InjectView(R.id.text_input_layout)
    TextInputLayout textInputLayout;

    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;

    @InjectView(R.id.progress_bar_request_access)
    ProgressBar progressBarRequestAccess;

    @InjectView(R.id.request_access_text)
    TextView requestAccessText;

    @InjectView(R.id.request_access_layout)
    LinearLayout requestAccessLayout;

    /**
     * Read from the arguments in onCreate, then replaced by the stored copy after a successful
     * save.
     */
    Business business;
    /**
     * Held only in this field, not in the arguments. A fragment the framework recreates from its
     * arguments has a null listener, and the null checks then skip every callback.
     */
    PrivateAppListener listener;
    /**
     * Set when the unlock state has been reported, so that the several close paths that reach
     * reportUnlockChanged produce a single report.
     */
    private boolean unlockReported;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a fragment created without arguments throws
        // here.
        business = getArguments().getParcelable("business");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.private_app_dialog, container, false);
        ButterKnife.inject(this, view);
        // Cleared each time a view is created, so the once-only report counts per view rather than
        // per fragment instance.
        unlockReported = false;

        return view;
    }

    public void setListener(PrivateAppListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog= super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        // Must come before content is set on the dialog's window, which is why it runs here and
        // not in onViewCreated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView.setTypeface(helper.getNormalTypeface());
        secretCodeEditText.setTypeface(helper.getNormalTypeface());
        requestAccessText.setTypeface(helper.getNormalTypeface());

        // For a business named "Cafe" the prompt reads "Cafe is a private Mini App. Please enter
        // the secret code to access."
        String s = business.getBusinessName() + " is a private Mini App. Please enter the secret code to access.";
        textView.setText(s);

        this.proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 submitSecretCode();
            }
        });

        // The default is false, so when the preference was never written the request-access row
        // stays hidden.
        boolean isRequestAccessEnabled = preferences.getBoolean("requestAccessEnabled", false);
        if (isRequestAccessEnabled)
            this.requestAccessLayout.setVisibility(View.VISIBLE);
        else
            this.requestAccessLayout.setVisibility(View.GONE);

         this.requestAccessText.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 requestAccess();
             }
         });
        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through dismissAllowingStateLoss also reports the unlock state to the
                // listener.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        reportUnlockChanged();
    }

    /**
     * The flag makes repeated close paths report once. For example, a cancel click followed by
     * onDestroyView calls this twice but notifies the listener once, with the value
     * isUnlockedForVersion gives at that moment.
     */
    private void reportUnlockChanged() {
        if (listener != null && !unlockReported) {
            unlockReported = true;
            listener.onUnlockChanged(business.isUnlockedForVersion(preferences));
        }
    }

    private void submitSecretCode() {
        // Blank input does nothing: no request is sent and no error is shown.
        String secretCode = this.secretCodeEditText.getText().toString();
        if (!StringUtils.isBlank(secretCode)) {
            // Swapping the proceed button for the spinner keeps a second submit from starting
            // while this one is pending.
            this.progressBar.setVisibility(View.VISIBLE);
            this.proceedButton.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            params.put("code", secretCode);
            // The request runs on the I/O scheduler and its callbacks run on the main thread,
            // where the views may be touched.
            GoodBoxApi.getService()
                      .verifyPrivacy(business.getSupplierLoggedInId(), params)
                      .subscribeOn(Schedulers.io())
                      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                      .subscribe(new rx.functions.Action1<GoodBoxApi.UnlockResult>() {
                          @Override
                          public void call(GoodBoxApi.UnlockResult result) {
                              // A null progressBar means ButterKnife.reset already ran. The whole
                              // result, success included, is then ignored: nothing is unlocked or
                              // saved.
                              if (progressBar != null) {
                                  progressBar.setVisibility(View.GONE);
                                  proceedButton.setVisibility(View.VISIBLE);

                                  // A null result only restores the button and leaves the dialog
                                  // open.
                                  if (result == null)
                                      return;
                                  // Status 0 is the only success. Any other value shows
                                  // result.getError() on the input layout and keeps the dialog
                                  // open for another try.
                                  if (result.getStatus() == 0) {
                                      // The in-memory business is flagged before saving, so the
                                      // record written and any later isUnlockedForVersion check
                                      // see it unlocked.
                                      business.setUnlocked(true);
                                      // The save completes asynchronously, possibly after the
                                      // dialog has closed. Its result replaces the field and goes
                                      // to the listener's onBusinessUpdated.
                                      BusinessManager.getInstance(getContext())
                                              .saveBusinessRecord(business)
                                              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                              .subscribe(new rx.functions.Action1<Business>() {
                                                  @Override
                                                  public void call(Business business) {
                                                      setBusiness(business);
                                                      if (listener != null)
                                                          listener.onBusinessUpdated(business);
                                                  }
                                              });

                                      // Also unlock the other businesses of the same group
                                      if (!StringUtils.isBlank(business.getGroupId()) && business.getGroupType() == 0){
                                          // Runs only for a non-blank group id with group type 0.
                                          // Each cursor row's USERID is loaded as a business, and
                                          // those not yet unlocked are flagged and saved. No
                                          // scheduler is set here, so these callbacks run on
                                          // whatever thread the store's observable uses.
                                          BusinessGroupStore.getInstance(getContext())
                                                  .getUserCursorByGroupId(business.getGroupId())
                                                  .subscribe(new rx.functions.Action1<Cursor>() {
                                                      @Override
                                                      public void call(Cursor cursor) {
                                                          if (cursor.moveToFirst()) {
                                                              do {
                                                                  // The column is located by the USERID column's name
                                                                  // each row, and its string value is the business id
                                                                  // passed to observeBusinessByUserId.
                                                                  String businessId = cursor.getString(cursor.getColumnIndex(UserTable.Column.USERID.toString()));
                                                                  BusinessManager.getInstance(getContext())
                                                                          .observeBusinessByUserId(businessId)
                                                                          .subscribe(new rx.functions.Action1<Business>() {
                                                                              @Override
                                                                              public void call(Business business) {
                                                                                  // Businesses already unlocked are skipped, so their
                                                                                  // records are not rewritten.
                                                                                  if (!business.isUnlockedForVersion(preferences)) {
                                                                                      business.setUnlocked(true);
                                                                                      // Uses the application context rather than
                                                                                      // getContext(), which returns null once the fragment
                                                                                      // is detached. The dialog is dismissed before these
                                                                                      // saves finish.
                                                                                      BusinessManager.getInstance(BaseApplication.getInstance())
                                                                                              .saveBusinessRecord(business)
                                                                                              .subscribe();
                                                                                  }
                                                                              }
                                                                          });
                                                              }
                                                              while (cursor.moveToNext());
                                                          }

                                                          // Closes the cursor after every row has been walked,
                                                          // so each row's lookup has already been started.
                                                          if (cursor != null)
                                                              cursor.close();
                                                      }
                                                  }, new rx.functions.Action1<Throwable>() {
                                                      // Errors from the group query are dropped. Having a
                                                      // handler at all keeps RxJava from raising
                                                      // OnErrorNotImplementedException.
                                                      @Override
                                                      public void call(Throwable throwable) {

                                                      }
                                                  });
                                      }
                                      // Closes without waiting for the saves above, which triggers
                                      // the once-only report to the listener.
                                      dismissAllowingStateLoss();
                                  } else
                                      textInputLayout.setError(result.getError());
                              }
                          }
                      }, new rx.functions.Action1<Throwable>() {
                          @Override
                          public void call(Throwable throwable) {
                              // A network failure restores the proceed button but shows no
                              // message; the typed code stays in the field.
                              if (progressBar != null) {
                                  progressBar.setVisibility(View.GONE);
                                  proceedButton.setVisibility(View.VISIBLE);
                              }
                          }
                      });
        }
    }

    /**
     * Called from the save callback because the anonymous Action1 parameter named business shadows
     * the field.
     */
    private void setBusiness(Business business) {
        this.business = business;
    }

    /**
     * Hides the request row while the call is pending. A non-null reply shows a toast and closes
     * the dialog. A null reply or an error brings the row back so the user can retry.
     */
    private void requestAccess() {
        this.progressBarRequestAccess.setVisibility(View.VISIBLE);
        this.requestAccessLayout.setVisibility(View.GONE);
        GoodBoxApi.getService()
                  .getRequestPrivacy(this.business.getSupplierLoggedInId())
                  .subscribeOn(Schedulers.io())
                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(new rx.functions.Action1<GoodBoxApi.PrivateAppRequestResult>() {
                      @Override
                      public void call(GoodBoxApi.PrivateAppRequestResult result) {
                          // Null here means the views were reset, so the reply is ignored and the
                          // dialog is not dismissed from this callback.
                          if (progressBarRequestAccess != null) {
                              progressBarRequestAccess.setVisibility(View.GONE);
                              requestAccessLayout.setVisibility(View.VISIBLE);
                              if (result != null) {
                                  new ToastHelper(getContext()).showShortToast("Request has been sent to the partner!");
                                  dismissAllowingStateLoss();
                              }
                          }
                      }
                  }, new rx.functions.Action1<Throwable>() {
                      @Override
                      public void call(Throwable throwable) {
                          if (progressBarRequestAccess != null) {
                              progressBarRequestAccess.setVisibility(View.GONE);
                              requestAccessLayout.setVisibility(View.VISIBLE);
                          }
                      }
                  });
    }

    /**
     * The business goes into the arguments so it survives recreation. The listener is set only on
     * this instance.
     */
    public static PrivateAppDialogFragment newInstance(Business business, PrivateAppListener listener) {
        PrivateAppDialogFragment fragment = new PrivateAppDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("business", business);
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void dismiss() {
        // The same report as in dismissAllowingStateLoss, so either close method informs the
        // listener.
        super.dismiss();
        reportUnlockChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * onBusinessUpdated receives the stored copy after a successful code. onUnlockChanged receives
     * the unlock state once per view when the dialog closes.
     */
    public interface PrivateAppListener {
        void onBusinessUpdated(Business business);
        void onUnlockChanged(boolean isUnlocked);
    }

}
