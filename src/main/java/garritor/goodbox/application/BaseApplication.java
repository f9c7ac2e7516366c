package garritor.goodbox.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.analytics.ApplicationTracker;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.broadcastReceiver.ConnectionBroadcastReceiver;
import garritor.goodbox.broadcastReceiver.PaymentDebitSmsReceiver;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.di.LogModule;
import garritor.goodbox.di.AppModule;
import garritor.goodbox.di.RepositoryModule;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.HistorySyncStarted;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.event.UpdateStrategyEvent;
import garritor.goodbox.events.LoginEventReporter;
import garritor.goodbox.events.PaymentEventReporter;
import garritor.goodbox.gate.Gate;
import garritor.goodbox.network.BusinessSync;
import garritor.goodbox.logging.Injector;
import garritor.goodbox.logging.LogInjector;
import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.GeofenceManager;
import garritor.goodbox.bill.GroupMembershipManager;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.callback.PaymentFlowCallbacks;
import garritor.goodbox.nativepayment.callback.PaymentPreferences;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.analytics2.PaymentLogger;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.BackgroundHandlers;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.SmsHelper;
import garritor.goodbox.web.WebAppInterface;

public class BaseApplication extends PaymentApplication {

	private static BaseApplication injectedInstance;
	private static final String LOG_TAG = BaseApplication.class.getCanonicalName();

	private ApplicationComponent applicationComponent;
	public AnalyticsTracker analyticsTracker;
	ApplicationTracker lifecycleManager;
	public Bus appEventBus;
	public LocationMaster locationMaster;
	NotificationHelper notificationManager;
	PrefManager sessionManager;
	AccountStore accountStore;
    Gate gate;
    PreferenceStore keyValueStore;
	rx.Scheduler scheduler;
	AppVariant appVariant;
	public String token = null;
	public boolean isOffline = false;
	public boolean isDebug = false;
	public boolean isLoggedIn = false;
	public boolean isUpgrading = false;
	public Class type;
	public static String sessionKey;
	public static long startTime;
    public static long lastSyncTime = 0;
	private AssetManager assetManager;
	private long lastActivityTime;
    private double pendingAmount = 0;
	private String smsSender = null;
    public HashMap<String, Boolean> featureFlags = null;
	public Injector logInjector;

	public PaymentDebitSmsReceiver smsReceiver = null;

	public MqttAsyncClient mqttClient = null;
	/**
	 * The queue holds at most 6 messages.
	 */
	public BlockingQueue<MqttMessage> mqttMessageQueue = new ArrayBlockingQueue<MqttMessage>(6);
	UpdateStrategyEvent updateStrategyEvent = null;
	Handler smsHandler = null;
	Runnable smsTimeoutTask = new Runnable() {
		@Override
		public void run() {
			unregisterSmsListener();
		}
	};
	private String smsTarget = null;

	public static synchronized BaseApplication getInjectedInstance() {
		return injectedInstance;
	}

	/**
	 * The application as the payment base holds it, which is set as soon as onCreate starts
	 * (getInjectedInstance() only after injection).
	 */
	public static BaseApplication getInstance() {
		return (BaseApplication) PaymentApplication.getInstance();
	}

	/**
	 * This throws ClassCastException if the application context is not a BaseApplication.
	 */
	public static BaseApplication from(Context context) {
		return (BaseApplication) context.getApplicationContext();
	}

	public static BaseApplication get(Context context) {
		return from(context);
	}

	public static Context getAppContext() {
		return getInstance().getApplicationContext();
	}

	@Override
	public int getVersionCode(){
		return AppConfig2.getVersionCode();
	}

	@Override
	public void onCreate() {
	    // The instance is discarded, so only its constructor's effects matter, and they happen
	    // before super.onCreate().
	    new PrefManager(this);
		super.onCreate();
        AppConfig2.initialize(getApplicationContext());
		startTime = System.currentTimeMillis();
		// A new 8-character key is made on each process start.
		sessionKey = new RandomStringGenerator(8).nextString();
		applicationComponent = AppComponent.builder()
				.appModule(new AppModule(this))
				.repositoryModule(new RepositoryModule(this))
				.build();
		logInjector = LogInjector.builder()
                .setLogModule(new LogModule(this))
                .build();
		// sessionManager and the other fields read below are not assigned anywhere in this class,
		// so this must run before them.
		applicationComponent.inject(this);
		// getInjectedInstance() returns null until here, which includes calls from the static helpers.
		injectedInstance = this;

		LoginCredentials credentials = sessionManager.getSession();
		// The client id is generated only once and is written to both stores so that later reads
		// from either agree.
		if(credentials.getClientId().isEmpty()){
			credentials.setClientId(generateSessionId());
			sessionManager.saveSession(credentials);
			accountStore.saveSession(credentials);
		}
		appEventBus.register(this);

		startServices();

		migrateIfUpgraded(AppConfig2.getVersionCode());
		lifecycleManager = new ApplicationTracker(this);
		lifecycleManager.trackCreate();
		initBackendServices();
		// The EULA notice is shown only to a user with a username who has not agreed and has not
		// clicked it.
		if(!sessionManager.isEulaAgreed()
				&& !TextUtils.isEmpty(sessionManager.getSession().getUsername())
				&& !sessionManager.getBoolean("IS_CLICKED_EULA_UPDATE_NOTIFICATION_1", false)){
			startNotificationService();
		}
		// The default is true, so this rewrites only a value stored as false. After onCreate the
		// flag always reads true.
		if (!sessionManager.getBoolean("isInterMediateComplete", true)) {
			sessionManager.putBoolean("isInterMediateComplete", true);
		}
		// The reporter is set before super.initDependencies(), which runs last.
		setup(this, new PaymentEventReporter(this, analyticsTracker));
		super.initDependencies();
		eventBus = appEventBus;
	}

	private void startNotificationService() {
		notificationManager.showTermsUpdateNotification();
	}

	/**
	 * startServices and initBackendServices each check isEulaAgreed, so they only act after
	 * agreement. trackFirstOpen still fires only once.
	 */
	public void reinitialize(){
	    startServices();
	    initBackendServices();
        new LoginEventReporter(analyticsTracker).trackEulaAccepted();
    }

    private void startServices() {

	    if (sessionManager.isEulaAgreed()) {
			analyticsTracker.startTracking();
			trackFirstOpen();
			CrashlyticsManager.init(this);
			ConnectionBroadcastReceiver.scheduleWakeupAlarm(this, sessionManager);
			LocationMaster.getInstance(this).startPassiveLocationUpdates();
		}

    }

    private void initBackendServices() {
		if(sessionManager.isEulaAgreed()) {
			if(!TextUtils.isEmpty(sessionManager.getSession().getUsername()))
				BusinessSync.validateAddress(this,
						sessionManager.getSession());
			if(sessionManager.hasSession())
				GoodBoxApi.fetchAppConfig(this).subscribe();
		}
	}

	public ApplicationComponent getAppComponent() {
		return applicationComponent;
	}

	private void trackFirstOpen() {
		// A value of 0 means the time was never recorded. Once stamped, the first-open event is
		// not sent again until preferences are cleared.
		if(sessionManager.getLong("app_first_opened_time") == 0){
			sessionManager.putLong("app_first_opened_time", new GregorianCalendar().getTimeInMillis());
			analyticsTracker.trackEvent("SignUp Funnel", "0.1 App Opened First Time", sessionManager.getInstallSource(), 1);
		}
	}

	/**
	 * The result is the prefix, then the 13-digit epoch milliseconds, then 9 random characters, so
	 * its length is the prefix length plus 22.
	 */
	public String generateSessionId() {
		return appVariant.getPrefix()
                + new GregorianCalendar().getTimeInMillis()
                + new RandomStringGenerator(9).nextString();
	}

	public AnalyticsTracker getAnalytics(){
		return analyticsTracker;
	}

    public MediaPlayer getMediaPlayer() {
        return null;
    }

    public void onWakeup(long time) {

    }


    @Override
	public void onTerminate() {
		appEventBus.unregister(this);
		// The SMS receiver is dropped before super.onTerminate().
		unregisterSmsListener();
		lifecycleManager.trackTerminate();
		Logger.logDebug("ttt","BA terminate...");
		super.onTerminate();
		Logger.logDebug("ttt","BA terminated!");
	}

	@Override
    protected void attachBaseContext(Context base) {
       // An IllegalStateException is logged and swallowed so that the call below still runs.
       try {
		   super.attachBaseContext(base);
	   }
	   catch(IllegalStateException ise){
		   Logger.logDebug(LOG_TAG,"ISE "+ise.getMessage());
	   }
        Logger.logDebug(LOG_TAG,"Multidexing start ");
		android.support.multidex.MultiDex.install(this);
    }

	private void migrateIfUpgraded(int versionCode) {

		int oldVersionCode = sessionManager.getInt("app_version_code",0);
		if(oldVersionCode != 0)
			sessionManager.setOldVersionCode(oldVersionCode);
		// A stored code of 0 also counts as a change, so a first install takes this branch: it
		// copies assets and stores the version but skips runVersionMigrations. Any mismatch
		// counts, including a lower code.
		boolean isUpgrade = oldVersionCode != AppConfig2.getVersionCode();
		if(isUpgrade) {
			// On a first install of the supplier variant, this stamps the username onto the
			// default business.
			if(oldVersionCode == 0 && ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier))
			{
				updateBusinessName();
			}
			if(oldVersionCode!=0) {
				runVersionMigrations(oldVersionCode, AppConfig2.getVersionCode());
				AddressRepository.getInstance(getApplicationContext()).fetchAddresses().subscribe();
				// This checks the new code, not the old one.
				if (AppConfig2.getVersionCode() >= 83) {
					UserRepository.getInstance(getApplicationContext()).runContactsVisibleUpgrade().subscribe();
				}
			}
			analyticsTracker.trackPlayServicesStatus();
			if(sessionManager.isEulaAgreed()) {
				GoodBoxApi.syncBusinessesSinceLastSync(getApplicationContext());
			}
			copyAssetsObservable().subscribe();
			// This is written only after runVersionMigrations has returned, so the appUpdate job
			// there still sees the previous code. Async work started there may still be running.
			sessionManager.putInt("app_version_code", AppConfig2.getVersionCode());
			if(sessionManager.isEulaAgreed()) {
				GcmFcmUtils.registerCleverTap(getApplicationContext(), GcmFcmUtils.getRegistrationId(getApplicationContext()));
				CleverTapUtils.pushProfile(getApplicationContext(), sessionManager.getAddress(), sessionManager, accountStore);
				HashMap<String, Object> eventProps = new HashMap<>();
				eventProps.put("Action", "Upgrade");
				eventProps.put("Old Version Code", oldVersionCode);
				eventProps.put("New Version Code", AppConfig2.getVersionCode());
				eventProps.put("New Version Name", "1.10.215.1");
				eventProps.put("Referrer", sessionManager.getInstallReferrer());
				CleverTapUtils.pushEvent(getApplicationContext(), "Upgrade", eventProps);
			}
		}
	}


	public rx.Observable<Boolean> copyAssetsObservable(){
        return rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
				subscriber.onNext(copyAssets());
				subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread());
    }


	private boolean copyAssets() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "copyAssets");
		// The 75-second timeout releases the lock by itself if the release below is never reached.
		wakeLock.acquire(75000);
		assetManager = getAssets();
		String[] paperFiles = null;
		String[] fontFiles = null;
		String[] imgFiles = null;
		String[] jsFiles = null;
		String[] htmlFiles = null;
		String[] rootFontFiles = null;
		// If a listing fails, the folders not yet listed stay null.
		try {
			paperFiles = assetManager.list("QOassets/paper");
			htmlFiles = assetManager.list("QOassets/html");
			fontFiles = assetManager.list("QOassets/fonts");
            imgFiles = assetManager.list("QOassets/img");
            jsFiles = assetManager.list("QOassets/js");
			rootFontFiles = assetManager.list("fonts");
		} catch (IOException e) {
			Log.e(LOG_TAG, "Failed to get asset file list.", e);
		}
		copyAssetFiles(assetManager, htmlFiles,"QOassets/","html");
		copyAssetFiles(assetManager, jsFiles,"QOassets/","js");
		copyAssetFiles(assetManager, paperFiles,"QOassets/","paper");
        copyAssetFiles(assetManager, imgFiles,"QOassets/","img");
		copyAssetFiles(assetManager, fontFiles,"QOassets/","fonts");
		// Root fonts land in the same cache "fonts" folder as QOassets/fonts and are copied later,
		// so a root font with the same name overwrites the earlier copy.
		copyAssetFiles(assetManager, rootFontFiles,"","fonts");
		if(wakeLock.isHeld())
			wakeLock.release();
		return true;
	}


	private boolean copyAssetFiles(AssetManager assetManager, String[] files, String prefix, String path) {
		for(String filename : files) {
			InputStream in = null;
			OutputStream out = null;
			// The asset stream opens before the js checks, so a skipped file still passes through
			// finally, which closes it.
			try {
				in = assetManager.open(prefix+path + "/" + filename);
                // For prefix "QOassets/", path "img" and file "a.png", this reads
                // "QOassets/img/a.png" and writes filesDir + "/Android/quickordercache/img/a.png".
                File outFile = new File(getFilesDir().getAbsolutePath()+"/Android/quickordercache/"+path);
                // Html files go to the cache root rather than a subfolder. The three known pages
                // are renamed to the SHA-256 hex of their base name plus "latest.html", and search
                // also gets a "search_" prefix.
                if("html".equals(path)){
                    String outputLocation = getFilesDir().getAbsolutePath()+"/Android/quickordercache";
                    outFile = new File(outputLocation);
                    if(filename.startsWith("search"))
                        filename = "search_"+
                                FileResourceUtils.sha256Hex("search")+"latest.html";
                    else if(filename.startsWith("businessProfile"))
                        filename = FileResourceUtils.sha256Hex("businessProfile")+"latest.html";
                    else if(filename.startsWith("businessEdit"))
                        filename = FileResourceUtils.sha256Hex("businessEdit") +"latest.html";
                }
                else if("js".equals(path)) {
					// Skip bundled scripts when a newer downloaded version is already in place
					if (filename.startsWith("supplier_viewlatest") && sessionManager.getBoolean("supplierProfileJSLatest", false))
						continue;
					else if (filename.startsWith("supplier_editlatest") && sessionManager.getBoolean("supplierEditJSLatest", false))
						continue;
					else if (filename.startsWith("searchlatest") && sessionManager.getBoolean("searchJSLatest", false))
						continue;
				}
				if(!outFile.exists())
                    outFile.mkdirs();
                File outputFile = new File(outFile, filename);
				// FileOutputStream truncates, so each version change overwrites the cached copies.
				out = new FileOutputStream(outputFile);
                pipe(in,out);
			} catch(IOException e) {
				Log.e(LOG_TAG, "Failed to copy asset file: " + filename, e);
			}
			finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.e(LOG_TAG,"IS close"+e.getMessage());
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Log.e(LOG_TAG,"IS close"+e.getMessage());
					}
				}
			}
		}
		return true;
	}


	/**
	 * This copies in 1024-byte chunks until read returns -1. The caller closes both streams.
	 */
	private void pipe(InputStream in, OutputStream out) throws IOException{
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

	private void updateBusinessName() {
		// This checks only for null, so an empty username still goes ahead.
		if (sessionManager.getSession().getUsername() != null) {
			BusinessManager.getInstance(this).observeDefaultBusiness()
					.subscribeOn(Schedulers.newThread())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new rx.functions.Action1<Business>() {
						@Override
						public void call(Business business) {
							if (business != null) {
								business.setSupplierLoggedInId(sessionManager.getSession()
										.getUsername());
								BusinessManager.getInstance(getApplicationContext())
										.saveBusinessRecord(business)
										.subscribeOn(Schedulers.newThread())
										.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
							}
						}
					});
		}
	}

	/**
	 * Every block is gated on the version being left, so each runs on the first launch past its
	 * threshold and not again once the new code is stored.
	 */
	private void runVersionMigrations(int oldVersion, int newVersion) {
		Logger.logDebug("uuu","updaty: " + (!TextUtils.isEmpty(sessionManager.getSession().getUsername())));
		if (!TextUtils.isEmpty(sessionManager.getSession().getUsername())) {
			sessionManager.putBoolean("isInterMediateComplete", true);
		}
		if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
			// This fires only for an upgrade that lands exactly on 18; an upgrade that jumps past
			// 18 skips these defaults.
			if (oldVersion <= 17 && newVersion == 18) {
				SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				appPreferences.edit()
						.putBoolean("repeat_notifications", true)
						.commit();
				appPreferences.edit()
						.putString("repeat_notifications_time", "300000")
						.commit();
			}
			if (oldVersion < 71) {
				new AsyncTask() {
					@Override
					protected Object doInBackground(Object[] params) {

						return migrateUsers((Void[]) params);
					}

					protected Void migrateUsers(Void... none) {
						try {
							// 24 * 60 * 60 * 1000 = 86,400,000 ms, so only users whose last known
							// message time falls within the past day are updated.
							long timestamp = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
							garritor.goodbox.model.db.UserRepository userDao = new garritor.goodbox.model.db.UserRepository(getApplicationContext());
							UserTable userTable = new UserTable();
							Cursor usersCursor = userDao.getDbHelper(getApplicationContext()).getReadableDatabase().query(
									false,
									userTable.getTableName(),
									null,
									UserTable.Column.LASTKNOWNMESSAGETIME + " > ? ",
									new String[]{String.valueOf(timestamp)},
									null,
									null,
									null,
									null
							);
							if (usersCursor != null) {
								for (User user : userDao.asList(usersCursor)) {
									user.setLastUpdated(user.getLastUpdated());
									userDao.update(user);
								}
								// doInBackground runs off the main thread, so the refresh event is
								// posted to the main looper.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										appEventBus.post(new RefreshEvent());
									}
								});
								usersCursor.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
							CrashlyticsManager.logException(e);
						}
						return null;
					}
				}.execute(new Void[0]);
			}
		}
		if(!TextUtils.isEmpty(sessionManager.getAddress())) {
			try {
				JSONObject body = new JSONObject();
				// This reads the stored code before migrateIfUpgraded overwrites it, so it reports
				// the version being left. The default of newVersion applies only if nothing was
				// stored.
				body.put("oldVersion", sessionManager.getInt("app_version_code", newVersion));
				body.put("newVersion", newVersion);
				body.put("published", System.currentTimeMillis());
				// The path has the form "system/" + address + "/in/appUpdate/" + clientId.
				String jobUrl = "system/" + sessionManager.getAddress() + "/in/appUpdate/" + sessionManager.getSession().getClientId();
				OutgoingJob appUpdateJob = new OutgoingJob(jobUrl, body.toString(), false,
						OutgoingJob.JobLevel.one,
						OutgoingJob.JobState.inQueue);
				PendingMessageSender.getInstance(this).queueMessageAsync(appUpdateJob).subscribe();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (sessionManager.isEulaAgreed())
				GcmFcmUtils.registerCleverTap(getApplicationContext(), GcmFcmUtils.getRegistrationId(getApplicationContext()));
		}
		if(oldVersion <= 67 && ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer))
		{
			BusinessManager.getInstance(this).clearUsersForBusinesses().subscribe();
		}
		if(oldVersion <=110)
			GeofenceManager.getInstance(this).clearExpiredGeofences().subscribe(new rx.functions.Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					Logger.logDebug(LOG_TAG,"Geofences cleared");
				}
			}, new rx.functions.Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					Logger.logError(LOG_TAG,"Exception "+throwable.getMessage());
				}
			});
		// Both completions call syncBusinesses, so a full business sync can run twice.
		if(oldVersion <163){
			BusinessManager.getInstance(this).markAllIncomplete().subscribe(new rx.functions.Action1<Boolean>() {
				@Override
				public void call(Boolean success) {
					GoodBoxApi.syncBusinesses(getApplicationContext());
				}
			});
			GoodBoxApi.syncBusinessGroups(this, false).subscribe(new rx.functions.Action1<Boolean>() {
				@Override
				public void call(Boolean success) {
					GoodBoxApi.syncBusinesses(getApplicationContext());
				}
			});
		}
	}

	@Produce
	public UpdateStrategyEvent providesUpdateStrategyEvent()
	{
		return updateStrategyEvent;
	}

	public void clearAllData(){
		// Clearing runs on the "clear" background handler, not the calling thread.
		BackgroundHandlers.getInstance().post("clear", new Runnable() {
			@Override
			public void run() {
				sessionManager.clearAll();
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						.edit().clear().commit();
				garritor.goodbox.model.db.UserRepository userDao = new garritor.goodbox.model.db.UserRepository(BaseApplication.this.getApplicationContext());
				userDao.getDbHelper(getApplicationContext())
						.dropAndCreate(userDao.getDbHelper(getApplicationContext()).getWritableDatabase());
				// This is posted only after the stores are cleared, and commit() writes
				// synchronously, so the process is killed with the data already wiped. The event
				// goes out just before the kill.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						appEventBus.post(new HistorySyncStarted());
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		});
	}

	@Override
	protected void initServices() {
		logger = new PaymentFlowCallbacks() {
			@Override
			public void onRetryRequired(String category, String action, String label, int errorCodeInt, boolean isFallbackFlow) {
				analyticsTracker.trackEvent(category,action,label,errorCodeInt,isFallbackFlow);
			}

			@Override
			public void showMessage(String  title, String message) {
				Logger.logDebug(title,message);
			}

			@Override
			public void storeValue(String key, String value) {
				Logger.logError(key, value);
			}

			@Override
			public String parseResult(Intent intent, boolean verifySender) {
				// verifySender selects PAYMENT_FOUR mode; otherwise PAYMENT is used.
				SmsHelper.SmsMode mode = verifySender ? SmsHelper.SmsMode.PAYMENT_FOUR : SmsHelper.SmsMode.PAYMENT;
				return SmsHelper.extractOtpFromIntent(intent, appVariant, appEventBus, mode);
			}

			@Override
			public String getTransactionId() {
				return PrefManager.resolveName(sessionManager, accountStore);
			}

			@Override
			public String getOrderId() {
				return PrefManager.resolveHandle(sessionManager, accountStore);
			}

			@Override
			public String getPaymentMethod() {
				return GcmFcmUtils.getAndroidId(getApplicationContext());
			}

			@Override
			public String getUserId() {
				return sessionManager.getAddress();
			}

			@Override
			public void onPaymentResponse(JSONObject paymentResponse, String action, String paymentId) {
				PaymentLogger.trackPaymentCancelled(getApplicationContext(),sessionManager, paymentResponse, action, paymentId );
			}

			@Override
			public void onResponse(JSONObject paymentResponse) {
				PaymentLogger.trackPaymentLaunch(getApplicationContext(),sessionManager, paymentResponse);
			}

			@Override
			public void logEvent(String collection, String entity) {
				appEventBus.post(new ActionBarTextChangeEvent(collection,entity,true,false, false));
			}
		};
	}

	@Override
	protected void initModules(){
		crashReporter = new PaymentPreferences() {
			@Override
			public JSONObject loadPaymentResponse(Context context, boolean isOnline, String action) {
				return WebAppInterface.getUserInfoJSON(context,isOnline, action);
			}

			@Override
			public String getPreference(String key) {
				// A missing key returns "{}", the string of an empty JSON object.
				return keyValueStore.getString(key, "{}");
			}

			@Override
			public void setPreference(String key, String value) {
				keyValueStore.putString(key, value);
			}
		};
	}

	/**
	 * A null sender does nothing. For the same sender with a receiver already held, the receiver
	 * and amount stay as they were, and only the timeout restarts before registering again. A
	 * different sender replaces the sender, amount and receiver.
	 */
	public void registerSmsListener(double amount, String smsSender) {
		if(smsSender!=null) {
			if (smsReceiver == null) {
				smsReceiver = new PaymentDebitSmsReceiver();
				setSmsSender(smsSender);
				setPendingAmount(amount);
			} else {
				if (!smsSender.equals(getSmsSender())) {
					setSmsSender(smsSender);
					setPendingAmount(amount);
					unregisterSmsListener();
					smsReceiver = new PaymentDebitSmsReceiver();
				}
			}
			// This cancels any earlier timeout so that only the newest one fires.
			if (smsHandler != null) {
				smsHandler.removeCallbacks(smsTimeoutTask);
				smsHandler = null;
			}
			Logger.logDebug(LOG_TAG, "register sms listener");
			smsHandler = new Handler(Looper.getMainLooper());
			// 5 * 60 * 1000 = 300,000 ms, so the listener drops itself after five minutes unless a
			// later call restarts the timer.
			smsHandler.postDelayed(smsTimeoutTask, 5 * 60 * 1000);
			registerReceiver(smsReceiver, SmsHelper.createSmsFilter());
		}
	}

	/**
	 * Does nothing when no receiver is held. The receiver is cleared even if unregistering throws,
	 * so the next registration builds a fresh one.
	 */
	public void unregisterSmsListener() {
		if(smsReceiver != null) {
			try {
				unregisterReceiver(smsReceiver);
				Logger.logDebug(LOG_TAG, "unregister sms listener");
				if (smsHandler != null)
					smsHandler.removeCallbacks(smsTimeoutTask);
			}
			catch(Exception e){
				Logger.logStackTrace(e);
			}
			smsReceiver = null;
		}
	}

	public double getPendingAmount() {
		return pendingAmount;
	}

	public void setPendingAmount(double pendingAmount) {
		this.pendingAmount = pendingAmount;
	}

	public String getSmsSender(){
		return smsSender;
	}

	public void setSmsSender(String smsSender){
		this.smsSender = smsSender;
	}

	/**
	 * An absent flag counts as off.
	 */
	public boolean isFlagEnabled(String featureName){
		if(getFeatureFlags() != null && getFeatureFlags().containsKey(featureName) && getFeatureFlags().get(featureName))
			return true;
		else
			return false;
	}

	/**
	 * The map is created lazily, so callers never receive null.
	 */
	public HashMap<String,Boolean> getFeatureFlags() {
		if(featureFlags == null)
			featureFlags = new HashMap<>();
		return featureFlags;
	}

	public long getLastActivityTime(){
		return lastActivityTime;
	}

	public void setLastActivityTime(long lastActivityTime) {
		this.lastActivityTime = lastActivityTime;
	}

	/**
	 * This needs onCreate to have set the instance. Nothing happens when no user is found.
	 */
	public static void activateUser(final String userId, final String protocol) {
		UserRepository.getInstance(getInjectedInstance()).fetchUser(userId)
				.subscribe(new rx.functions.Action1<User>() {
					@Override
					public void call(User user) {
						if (user != null) {
							user.setTermsAccepted(false);
							user.setEmailVerified(true);
							UserRepository.getInstance(getInjectedInstance()).updateUserAsync(user, true).subscribe();
							MqttMessageFactory.sendUnblock(getInjectedInstance(), userId, protocol);
							GroupMembershipManager.getInstance(getInjectedInstance()).restoreBusinessGroups(userId).subscribe();
						}
					}
				});

	}

	/**
	 * Any failure, including a JSON error, is swallowed without logging.
	 */
	public static void createOrder(String billId, String businessId){
		try {
			JSONObject params = new JSONObject();
			params.put("billdId", billId);
			params.put("businessId", businessId);
			MqttMessageFactory.sendAnalyticsEvent("create order", params.toString(), getInjectedInstance());
		}
		catch (Throwable e){

		}
	}

	public Gate getGate() {
		if (gate == null) {
			gate = new Gate();
		}
		return gate;
	}

	public rx.Scheduler getScheduler() {
		return scheduler;
	}
}
