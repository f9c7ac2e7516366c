/*
 * Runs phone sign-in by one-time code. requestOtp asks the server to send a code by text or call,
 * and submitOtp sends the entered code for verification. Both disable progressController for the
 * length of the request and re-enable it in the callbacks, which are delivered on the main thread.
 * requestOtp stores the phone number and email in appSession, and verifyOtpAndRegister reads them
 * back, so a successful requestOtp comes first. A verified code saves the returned credentials and
 * starts chat, data sync and background fetches; failures reach listeners as VolleyErrorEvent on
 * the bus.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.event.HistorySyncStarted;
import garritor.goodbox.event.RefreshLoginEvent;
import garritor.goodbox.event.VolleyErrorEvent;
import garritor.goodbox.event.VolleySuccessEvent;
import garritor.goodbox.events.LoginEventReporter;
import garritor.goodbox.fragment.ExploreTabFragment;
import garritor.goodbox.gate.Gate;
import garritor.goodbox.model.Business;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.netbanking.NetBankingRepositoryImpl;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class LoginMaster extends BaseController {
    /**
     * Holds the constructor's context as given, for device info and analytics. The chat service is
     * started with this context's application context.
     */
    Context activityContext;
    LoginEventReporter verificationTracker;
    private final Gate progressController;

    public LoginMaster(Context context, AnalyticsTracker analytics, Gate progressController) {
        super(context);
        activityContext = context;
        verificationTracker = new LoginEventReporter(analytics);
        this.progressController = progressController;
    }


    /**
     * isCallRequest selects a call instead of a text message; requestResend is passed to the
     * server unchanged.
     */
    public void requestOtp(final String phoneNumber, final String normalizedInputEmail, boolean isCallRequest, boolean requestResend) {

        verificationTracker.trackPhoneInput();
        // The same tag goes into both the success and the error event, so listeners can tell a
        // call request from a text request.
        final String tag = isCallRequest ? "doMakeCall" : "doSendOtp";

        final long startTime = System.currentTimeMillis();

        // Stays disabled until one of the callbacks below runs.
        progressController.setEnabled(false);
        GoodBoxApi.sendOtp(phoneNumber,
                appSession.getSession().getClientId(),
                GcmFcmUtils.getDeviceInfo(activityContext),
                activityContext.getPackageName(),
                normalizedInputEmail,
                GcmFcmUtils.getAndroidId(activityContext),
                requestResend,
                isCallRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {
                               @Override
                               public void call(JSONObject jsonObject) {
                                   verificationTracker.trackOtpRequested(true, startTime);
                                   // Saved for verifyOtpAndRegister: PHONE_NUMBER becomes the
                                   // session phone number, and entered_email_1 is sent with the
                                   // verification request.
                                   appSession.putString("PHONE_NUMBER", phoneNumber);
                                   appSession.putString("entered_email_1", normalizedInputEmail);
                                   bus.post(new VolleySuccessEvent(tag));
                                   bus.post(new RefreshLoginEvent());
                                   analytics.trackRequest(new LogEntry("SignUp Funnel Consumer", "OTP Request Sent"));
                                   // submitOtp reads this time when it tracks the entered code.
                                   appSession.putLong("LAST_OTP_REQUEST_SUCCESS_TIME", System.currentTimeMillis());
                                   progressController.setEnabled(true);
                               }
                           }

                        , new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                String errorMsg;
                                RetrofitError retrofitError = (RetrofitError) throwable;
                                // Only network failures get the connectivity message. HTTP and all
                                // other error kinds share the generic text.
                                if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
                                    errorMsg = "Check your internet";
                                } else {
                                    errorMsg = "Something went wrong. Please try again later";
                                }
                                verificationTracker.trackOtpRequested(false, startTime);

                                VolleyErrorEvent event = new VolleyErrorEvent(errorMsg, tag);
                                bus.post(event);
                                analytics.trackRequest(new LogEntry("SignUp Funnel Consumer", "OTP Request Failed", new Attribute("error", errorMsg)));

                                progressController.setEnabled(true);

                            }
                        });

    }

    /**
     * submitOtp always passes an empty eId. currentEmail is used only as the tag of the error
     * events.
     */
    public void submitOtp(String phoneNumber, String otp, String email, String currentEmail, boolean isEmailRequired) {
        verificationTracker.trackOtpEntered(isEmailRequired, appSession.getLong("LAST_OTP_REQUEST_SUCCESS_TIME"));
        verifyOtpAndRegister(phoneNumber, otp, email, "", currentEmail);
    }


    private void verifyOtpAndRegister(final String phoneNumber, String code, String email, final String eId,
                                      final String currentEmail) {

        // Stored before the analytics hit, so the hit's label reads the install source just set.
        appSession.setInstallSource(eId);

        analytics.trackProperties(new HitBuilders.EventBuilder("Install", "androidAppRegisterTry")
                .setLabel(appSession.getInstallSource())
                .setValue(1L)
                .build());

        final long startTime = System.currentTimeMillis();

        progressController.setEnabled(false);

        final String referrer = appSession.getInstallReferrer();

        GoodBoxApi.verifyOtp(phoneNumber,
                appSession.getSession().getClientId(),
                GcmFcmUtils.getDeviceInfo(activityContext),
                activityContext.getPackageName(),
                appSession.getString("entered_email_1", null),
                GcmFcmUtils.getAndroidId(activityContext), code,
                AppConfig2.getVersionCode(), eId, referrer, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                               @Override
                               public void call(Response jsonData) {


                                   try {

                                       // Parses the raw response body. A body that is not valid
                                       // JSON throws JSONException and goes to the failure branch
                                       // below.
                                       JSONObject jsonObject = new JSONObject(new String(((TypedByteArray) jsonData.getBody()).getBytes()));

                                       analytics.trackRequest(new LogEntry("SignUp Funnel Consumer", "OTP Code Verification Success"));

                                       String parseUserName = jsonObject.optString("parse_username");
                                       String parsePassword = jsonObject.optString("parse_password");
                                       String paymentId = jsonObject.optString("payment_id");

                                       // These are stored only when both username and password are
                                       // non-empty; paymentId is stored with them even if blank.
                                       if ((!TextUtils.isEmpty(parseUserName)) && (!TextUtils.isEmpty(parsePassword))) {
                                           appSession.putString("parseUserName", parseUserName);
                                           appSession.putString("parsePassWord", parsePassword);
                                           appSession.putString("paymentId", paymentId);
                                       }


                                       // Status 0 means success. username, password, server and
                                       // authtoken are read with throwing getters, so if one is
                                       // missing the catch runs before the session is saved.
                                       if (jsonObject.getInt("status") == 0) {
                                           LoginCredentials loginCredentials = appSession.getSession();

                                           String username = jsonObject.getString("username");
                                           String password = jsonObject.getString("password");
                                           String serverUri = jsonObject.getString("server");
                                           // Keeps the current client id when the response has
                                           // none.
                                           String clientId = jsonObject.optString("clientId", loginCredentials.getClientId());
                                           String authToken = jsonObject.getString("authtoken");

                                           loginCredentials.setUsername(username);
                                           loginCredentials.setPassword(password);
                                           loginCredentials.setClientId(clientId);
                                           loginCredentials.setServerUri(serverUri);
                                           loginCredentials.setPhoneNum(appSession.getString("PHONE_NUMBER", ""));
                                           loginCredentials.setAuthToken(authToken);
                                           loginCredentials.setVerified(true);
                                           // Saved to both appSession and preferences. Later reads
                                           // in this callback, such as getSession for the crash
                                           // reporter and bank sync, see the new values.
                                           appSession.saveSession(loginCredentials);
                                           preferences.saveSession(loginCredentials);

                                           verificationTracker.trackOtpVerified(true, startTime);

                                           CleverTapUtils.pushProfile(activityContext, username, appSession, preferences);

                                           String instSource = jsonObject.optString("installType", "");
                                           HashMap<String, Object> installMap = new HashMap<>();
                                           installMap.put("Action", instSource);
                                           installMap.put("Referrer", appSession.getInstallReferrer());

                                           CleverTapUtils.pushEvent(activityContext, "Install", installMap);

                                           // The fallback server address is stored only when it is
                                           // present and non-empty.
                                           final String serverUrl = jsonObject.optString("fallBackIp", null);
                                           if (!TextUtils.isEmpty(serverUrl)) {
                                               appSession.putString("IP_SERVER_URL", serverUrl);
                                           }

                                           Logger.logDebug((Object) "LoginMaster", "NEWUSERREG: " + loginCredentials.getUsername()
                                                   + " | " + loginCredentials.getClientId()
                                                   + " | " + loginCredentials.getServerUri());

                                           CrashlyticsManager.setUserIdentifier(appSession.getSession().getUsername(), appSession.getSession().getClientId());

                                           FirebaseMessaging.getInstance().subscribeToTopic("notifications_a_" + appSession.getAddress());

                                           ChatConnectionService.start(activityContext.getApplicationContext(),
                                                   "registerAndConnect");
                                           de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();

                                           // Supplier mode saves the returned business with sync
                                           // status incomplete, and posts HistorySyncStarted only
                                           // after the save emits. The consumer branch syncs
                                           // contacts from the data array and posts it at once.
                                           if (appVariant.isSupplierMode()) {
                                               JSONObject businessObj = (JSONObject) jsonObject.opt("appBusinessInfo");
                                               if (businessObj != null) {
                                                   Gson gson = new Gson();
                                                   boolean selfOwned = businessObj.optBoolean("selfOwned", false);
                                                   final Business business = gson.fromJson(businessObj.toString(), Business.class);
                                                   business.setSyncStatus(Business.SyncStatus.incomplete);
                                                   // selfOwned defaults to false, so businessIdMine is
                                                   // set only when the server marks the business as
                                                   // self-owned.
                                                   if (selfOwned) {
                                                       appSession.putString("businessIdMine", business.getSupplierLoggedInId());
                                                   }

                                                   BusinessManager.getInstance(activityContext).saveBusiness(business)
                                                           .subscribeOn(Schedulers.io())
                                                           .observeOn(AndroidSchedulers.mainThread())
                                                           .subscribe(new Action1<Business>() {
                                                               @Override
                                                               public void call(Business savedBusiness) {
                                                                   bus.post(new HistorySyncStarted());
                                                               }
                                                           });

                                               }
                                           } else {
                                               JSONArray jsonArray = (JSONArray) jsonObject.opt("data");
                                               SystemMessageHandler.syncContacts(activityContext, appSession, bus, jsonArray, "LoginMaster");
                                               bus.post(new HistorySyncStarted());
                                           }

                                           // Follow-up fetches that use the new credentials. The
                                           // empty subscribe calls start them and discard their
                                           // results.
                                           GoodBoxApi.initService();
                                           GoodBoxApi.fetchAppConfig(activityContext).subscribe();
                                           PaymentApplication.getInstance().initApiModule();
                                           AddressRepository.getInstance(activityContext)
                                                   .fetchAddresses()
                                                   .subscribe();
                                           ExploreTabFragment.forceRefresh = true;

                                           new NetBankingRepositoryImpl()
                                                   .syncBanks(authToken,
                                                           appSession.getSession().getClientId(),
                                                           GcmFcmUtils.getAndroidId(activityContext),
                                                           appSession.getAddress(), appSession.getString(PrefManager.INSTALLATION_ID_KEY, null))
                                                   .subscribeOn(Schedulers.io())
                                                   .subscribe();


                                       } else {
                                           verificationTracker.trackOtpVerified(false, startTime);
                                           // Server-reported failure: the response's error text
                                           // goes to listeners, tagged with currentEmail.
                                           String err = jsonObject.getString("error");
                                           analytics.trackRequest(new LogEntry("SignUp Funnel Consumer", "OTP Code Verification Failed"));
                                           bus.post(new VolleyErrorEvent(err, currentEmail));
                                       }

                                   } catch (JSONException e) {
                                       // Any JSON problem in the body turns into a generic retry
                                       // message for the user.
                                       verificationTracker.trackOtpVerified(false, startTime);
                                       analytics.trackRequest(new LogEntry("SignUp Funnel Consumer", "OTP Code Verification Failed",
                                               new Attribute("error", "JsonException")));
                                       Logger.logWarning("LoginMaster", e.getMessage());
                                       e.printStackTrace();
                                       String message = "Verification code failed. Please try again!";
                                       bus.post(new VolleyErrorEvent(message, currentEmail));

                                   }
                                   // Runs after both the success path and the JSON-failure path,
                                   // so the control is re-enabled either way.
                                   progressController.setEnabled(true);
                               }
                           },
                        new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {

                                String message;
                                // Same split as in requestOtp: network failures get the
                                // connectivity text, and every other kind gets the
                                // verification-failed text.
                                RetrofitError retrofitError = (RetrofitError) throwable;
                                if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
                                    message = "Check your internet";
                                } else {
                                    message = "Verification code failed. Please try again!";
                                }

                                verificationTracker.trackOtpVerified(false, startTime);
                                analytics.trackRequest(new LogEntry("SignUp Funnel Consumer", "OTP Code Verification Failed",
                                        new Attribute("error", message)));
                                bus.post(new VolleyErrorEvent(message, currentEmail));

                                progressController.setEnabled(true);

                            }
                        }
                );


    }


}
