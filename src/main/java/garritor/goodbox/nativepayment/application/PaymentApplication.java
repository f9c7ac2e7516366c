/*
 * Abstract Android Application base that keeps a static reference to itself, holds the shared
 * objects of the native payment flow, and turns a cached payment attempt into a JSON request body.
 * onCreate stores the instance and then calls the subclass hooks initServices and initModules.
 * setup must store the listener before initDependencies runs; initDependencies builds the
 * injection components, the API and data modules that other screens read from the instance, and an
 * Otto bus. createPaymentRequest hands off to buildPaymentJson on an IO thread, and both depend on
 * the protected logger field, which this class never assigns.
 */
package garritor.goodbox.nativepayment.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.squareup.otto.Bus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.callback.PaymentFlowCallbacks;
import garritor.goodbox.nativepayment.callback.PaymentPreferences;
import garritor.goodbox.nativepayment.di.DaggerDataComponent;
import garritor.goodbox.nativepayment.di.DaggerPaymentComponent;
import garritor.goodbox.nativepayment.di.DataComponent;
import garritor.goodbox.nativepayment.di.PaymentComponent;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.di2.ConfigHolder;

import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.PrefManager;

public abstract class PaymentApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static PaymentApplication instance;
    public PaymentComponent appComponent;
    public DataComponent dataComponent;
    /**
     * Read by CashOnDeliveryFragment.onCreate when it builds its component, together with
     * dataModule. initDependencies must therefore run before that fragment is created; if either
     * field is still null, the component builder throws NullPointerException.
     */
    public PaymentModule apiModule;
    public garritor.goodbox.nativepayment.di2.PaymentComponent dataModule;
    /**
     * Backs getLogger(). initApiModule and buildPaymentJson call methods on it, so it must be
     * non-null before either of them runs.
     */
    protected PaymentFlowCallbacks logger;
    protected PaymentPreferences crashReporter;
    public Bus eventBus;
    private Context context;
    /**
     * Set by setup and passed to the data module in initDependencies. It is still null there if
     * setup has not been called first.
     */
    PaymentListener appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the hooks run, so initServices and initModules can already reach
        // getInstance().
        instance = this;
        initServices();
        initModules();

    }

    public enum ExitAction {
        CANCEL, SHUTSHOP
    }

    public void setup(Context context, PaymentListener paymentListener) {
        this.context = context;
        this.appConfig = paymentListener;
    }

    /**
     * Order matters. initApiModule reads the logger, and the data component is built only after
     * dataModule exists. The bus is created last and registers the application itself on it.
     */
    public void initDependencies() {
        appComponent = DaggerPaymentComponent.builder()
                .setPaymentApplicationModule(new ConfigHolder(this))
                .build();
        dataModule = new garritor.goodbox.nativepayment.di2.PaymentComponent(this, appConfig);
        initApiModule();
        dataComponent = DaggerDataComponent.builder()
                .setDataModule(dataModule)
                .build();
        eventBus = new Bus();
        eventBus.register(this);

    }

    public void initApiModule() {
        // The four logger values are read when this call is made, so calling it again rebuilds the
        // module with the current values. The installation id is null when nothing was saved under
        // INSTALLATION_ID_KEY.
        apiModule = new PaymentModule(getLogger().getTransactionId(), getLogger().getOrderId(), getLogger().getPaymentMethod(), getLogger().getUserId(), new PrefManager(this).getString(PrefManager.INSTALLATION_ID_KEY, null));
    }

    public abstract int getVersionCode();

    protected abstract void initServices();

    protected abstract void initModules();

    /**
     * Casts the application context, so this throws ClassCastException if the app's Application
     * class does not extend this one.
     */
    public static PaymentApplication from(Context appContext) {
        return (PaymentApplication) appContext.getApplicationContext();
    }


    public static PaymentApplication getInstance() {
        return instance;
    }

    public PaymentPreferences getCrashReporter() {
        return crashReporter;
    }

    public PaymentFlowCallbacks getLogger() {
        return logger;
    }


    /**
     * Nothing runs until something subscribes. Each subscriber triggers its own lookup of the
     * cached attempt on an IO scheduler thread, gets exactly one JSONObject and then completion. A
     * missing attempt still yields one empty object.
     */
    public Observable<JSONObject> createPaymentRequest(final String tag, final PaymentRepository repository, final String attemptId, final String urlEncoded) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                PaymentAttempt attempt = repository.getCachedAttempt(attemptId);
                JSONObject payment = buildPaymentJson(tag, attempt, urlEncoded);
                subscriber.onNext(payment);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns an empty object when the attempt is null. Consumer attempts carry amount and
     * isCIP=true in place of billId. time is the moment of building, in epoch milliseconds.
     */
    private JSONObject buildPaymentJson(String tag, PaymentAttempt paymentAttempt, String urlEncoded) {
        final JSONObject data = new JSONObject();
        getLogger().showMessage(tag, "PaymentAttempt =  " + paymentAttempt );
        try {
            if (paymentAttempt != null) {

                if (paymentAttempt.isConsumer()) {
                    data.put("amount", paymentAttempt.getAmount());
                    data.put("isCIP", true);
                } else {
                    data.put("billId", paymentAttempt.getBillId());
                }
                data.put("businessId", paymentAttempt.getBusinessId());
                data.put("customerId", paymentAttempt.getCustomerId());
                data.put("time", System.currentTimeMillis());
                data.put("sessionId", paymentAttempt.getSessionId());
                data.put("paymentType", paymentAttempt.getPaymentTypeCode());
                // Example: "ab" becomes the UTF-8 bytes 0x61 0x62 and is sent as "YWI=" plus the
                // line break that Base64.DEFAULT appends. A null or empty value adds no url key.
                if (urlEncoded != null && !urlEncoded.isEmpty()) {
                    try {
                        byte[] data1 = urlEncoded.getBytes("UTF-8");
                        String urlEnc = Base64.encodeToString(data1, Base64.DEFAULT);
                        data.put("url", urlEnc);
                        getLogger().showMessage(tag, "Payment encoded =  " + urlEnc);
                        // Decode the value again only to log it
                        byte[] decodedBytes = Base64.decode(urlEnc, Base64.DEFAULT);
                        String encodedUrl = new String(decodedBytes, "UTF-8");
                        getLogger().showMessage(tag, "Payment decoded =  " + encodedUrl );
                    } catch (UnsupportedEncodingException e) {
                        getLogger().storeValue(tag, e.getMessage());
                    }
                }
                getLogger().storeValue(tag, "Payment =  " + data );

            }
        } catch (JSONException e) {
            // Keys put before the failure stay in the returned object. The error goes to
            // storeValue and is not rethrown.
            getLogger().storeValue(tag, "JSONException " + e.getMessage());

        }
        return data;
    }


    public SharedPreferences getPreferences() {
        // Private preference file named "pts"; every caller of this method gets the same file.
        return getSharedPreferences("pts", MODE_PRIVATE);
    }


}
