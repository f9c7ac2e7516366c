/*
 * Keeps one MQTT chat connection alive from a background service and feeds incoming messages into
 * the app. Start intents carry a connect or disconnect action plus a reason string; onStartCommand
 * hands connect work to a worker thread, which creates the shared client if it is missing,
 * installs its callback and then calls connect. The client lives on the BaseApplication object, so
 * it outlives a single service instance. Success, failure and connection-lost callbacks update the
 * connection and login state, post it on the event bus and start the service again with a new
 * reason, so retries go through the same intent path. The latest events are cached for Otto
 * producers.
 */
package garritor.goodbox.service.connectionService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.format.DateUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics.ConnectionServiceTracker;
import garritor.goodbox.analytics.GcmTracker;
import garritor.goodbox.analytics.MessageFunnelTracker;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.broadcastReceiver.ConnectionBroadcastReceiver;
import garritor.goodbox.chat.DefaultChatHandler;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.chat.PingSender;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.ChatAuthStatusEvent;
import garritor.goodbox.event.ChatStatusEvent;
import garritor.goodbox.event.MessageReceivedEvent;
import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.bill.GeofenceManager;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.SubscriptionRepository;
import garritor.goodbox.bill.SystemMessageHandler;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.bill.WebMarketingRepository;
import garritor.goodbox.model.MqttItem;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.WebMarketing;
import garritor.goodbox.service.BaseChatService;
import garritor.goodbox.session.ConnectionState;
import garritor.goodbox.session.LoginState;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

// Owns the MQTT chat connection: connects, reconnects when the connection is lost
// and schedules its own restart when the task is removed.
public class ChatConnectionService extends BaseChatService {

    /**
     * Changed from the worker thread and from MQTT callbacks, and republished through
     * publishChatStatus after each change.
     */
    private ConnectionState connectionState = ConnectionState.notConnected;
    private LoginState loginState = LoginState.loggedOut;
    private int playStatusCode;
    ChatStatusEvent chatStatusEvent = null;
    ChatAuthStatusEvent chatAuthStatusEvent = null;

    /**
     * lastReconnectTime drives the connection-lost debounce. lastConnectionLostTime is set when a
     * connect succeeds, so connect reads it as the time the previous connection started.
     */
    long lastReconnectTime, lastConnectAttemptTime, lastConnectionLostTime = 0;
    /**
     * Raised on each lost connection and reset only by a successful connect whose reason is not
     * "connectionLost", so automatic reconnects alone cannot clear it.
     */
    int consecutiveFailureCount = 0;
    /**
     * Minimum gap between two reconnects started from connectionLost.
     */
    long reconnectDebounceMs = 2000;
    GcmTracker gcmTracker;
    ConnectionServiceTracker statsLogger;
    MessageFunnelTracker messageFunnelTracker;
    private DefaultChatHandler messageDispatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Trackers and the dispatcher are built once per service instance; the MQTT client is not,
        // because it lives on the application object.
        messageDispatcher = new DefaultChatHandler(getApplicationContext());
        gcmTracker = new GcmTracker(this);
        statsLogger = new ConnectionServiceTracker(getApplicationContext());
        messageFunnelTracker = new MessageFunnelTracker(getApplicationContext());
        statsLogger.trackServiceStarted();
        playStatusCode = GcmFcmUtils.getAppVersion(this);
    }

    /**
     * Plain startService with the connect action; the reason is checked by isReasonAllowed and
     * reported to analytics.
     */
    public static void start(Context context, String reason) {
        Intent intent = new Intent(context, ChatConnectionService.class);
        intent.setAction("garritor.chatclient.service.action.connect");
        intent.putExtra("reason", reason);
        context.startService(intent);
    }

    @Override
    public String getThreadName() {
        return "chatThread";
    }

    /**
     * Reads the application-wide client on each call; it is null until createClient has stored
     * one.
     */
    private MqttAsyncClient getClient() {
        return getSharedClient(getApplicationContext());
    }

    private boolean initClient(LoginCredentials credentials) {
        statsLogger.trackMqttInit(credentials);
        return createClient(getApplicationContext(), credentials, this);
    }

    private int lastStartId;

    /**
     * A null intent comes from a START_STICKY restart by the system and is ignored. Any intent
     * that matches neither branch has its wake lock released at once. This includes a connect
     * intent when no session is stored.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        if (intent != null) {

            final String action = intent.getAction();

            lastStartId = startId;

            if ("garritor.chatclient.service.action.connect".equals(action) && prefs.hasSession()) {
                final String reason = intent.getStringExtra("reason");
                if ("onTaskRemoved".equals(reason))
                    analytics.trackAutostartScreen();

                // Connecting runs on the worker thread and only after the EULA has been agreed;
                // the reason is still tracked even when it has not.
                runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebug("ChatConnectionService", "ChatConnection reason: " + reason);
                        statsLogger.trackConnectionReason(reason);
                        if (prefs.isEulaAgreed())
                            connectIfNeeded(prefs.getSession(), reason);
                    }
                });
                // Releases the wakeful hold after a configurable delay, 50000 ms by default. This
                // happens whether or not the connect attempt has finished by then.
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                }, prefs.getLongOr("chatServiceWakeLockTime", 50000l));

            } else if ("garritor.chatclient.service.action.disconnect".equals(action)) {
                // Disconnects off the calling thread and releases the wakeful hold only after
                // disconnect returns.
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        disconnect();
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                });

            } else {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
        // The system restarts the service with a null intent, which the check above skips.
        return START_STICKY;
    }


    /**
     * Does nothing when there is no client or it is not connected. The client object stays on the
     * application, so a later connect reuses it.
     */
    public void disconnect() {
        if (getClient() == null)
            return;
        if (getClient().isConnected()) {
            try {
                getClient().disconnect();
            } catch (MqttException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * A blank or disallowed reason does nothing. The callback is set only when the client is newly
     * created, and before connect, so messages that arrive right after connecting already reach
     * it. A reused client keeps the callback set earlier.
     */
    private void connectIfNeeded(final LoginCredentials credentials, final String reason) {
        if (!StringUtils.isBlank(reason) && isReasonAllowed(reason.toLowerCase())) {

            if (getClient() == null) {
                if (initClient(credentials)) {
                    setMqttCallback();
                    connectSafely(credentials, reason);
                }

            } else {
                connectSafely(credentials, reason);
            }
        }
    }

    /**
     * The reason is already lower-cased here, but the whitelist entries are not. For example,
     * "ConnectionBroadcastReceiver_NOTIFICATION" becomes
     * "connectionbroadcastreceiver_notification" and passes at once. "FailureToConnect" passes
     * when no whitelist is stored; otherwise StringUtils.containsAny decides it against the
     * comma-split entries. Any reason containing "fcm" skips the whitelist and is allowed.
     */
    private boolean isReasonAllowed(String reason) {
        // These reasons always connect; any other reason has to match the whitelist when one is set
        if (reason.contains("connectionbroadcast") || reason.contains("activity") || reason.contains("gcm") || reason.contains("registerandconnect")) {
            return true;
        } else {
            String allowedReasons = prefs.getString("connReasonWhiteList", null);
            if (!StringUtils.isBlank(allowedReasons) && !reason.contains("fcm")) {
                return StringUtils.containsAny(reason, allowedReasons.split(","));
            }
        }

        return true;
    }

    /**
     * If connect throws NullPointerException it is tried once more after 10 s. A further
     * NullPointerException from that second call is only printed.
     */
    private void connectSafely(final LoginCredentials credentials, final String reason) {
        try {
            if (getClient() != null)
                connect(credentials, reason);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // try once more a little later
            runDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        connect(credentials, reason);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }, 10000l);
        }
    }


    /**
     * Returns the stored connection attempt number and increments it.
     */
    private int nextAttemptNo() {

        int attemptNo = prefs.getInt("chatConnectionAttemptNo", 1);
        Logger.logDebug("ChatConnectionService", "ConnectionAttemptNo: " + attemptNo);
        prefs.putInt("chatConnectionAttemptNo", attemptNo + 1);
        return attemptNo;
    }

    /**
     * Undoes the increment of {@link #nextAttemptNo()} when no attempt was actually made.
     */

    private void decrementAttemptNo() {
        int attemptNo = prefs.getInt("chatConnectionAttemptNo", 1);
        Logger.logDebug("ChatConnectionService", "Slicing ConnectionAttemptNo: " + attemptNo);
        prefs.putInt("chatConnectionAttemptNo", attemptNo - 1);
    }

    /**
     * Builds the connect options and starts an asynchronous connect. The outcome arrives in the
     * listener on success or failure. When the client is already connected, only the fcm status
     * publish happens.
     */
    private void connect(final LoginCredentials credentials, final String reason) {

        boolean networkAvailable = NetworkUtils.isNetworkConnected(this);
        boolean isClientConnected = getClient().isConnected();
        statsLogger.trackConnectionInternal(isClientConnected, networkAvailable, reason);
        if (!isClientConnected) {


            try {
                lastConnectAttemptTime = System.currentTimeMillis();
                MqttConnectOptions options = new MqttConnectOptions();
                // Keeps the broker-side session. onSuccess checks whether the session was present
                // to decide whether to subscribe again.
                options.setCleanSession(false);
                options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);

                // A stored keepAliveInterval above zero, in seconds, wins. Otherwise the default
                // is 60 s, and for connectionLost it may be shortened below.
                int delay = prefs.getInt("keepAliveInterval", 0);
                options.setKeepAliveInterval(delay > 0 ? delay : 60);

                // Worked numbers: a connection that lasted 30000 ms gives 15000 ms and a
                // keep-alive of 15 s. One that lasted 6000 ms gives 3000 ms, raised to 5000 ms, so
                // 5 s. At 60000 ms or more the 60 s default stays.
                if (reason.equals("connectionLost") && lastConnectionLostTime > 0) {
                    if (delay <= 0) {
                        long now = System.currentTimeMillis();
                        long diff = now - lastConnectionLostTime;
                        // connection dropped within a minute: use half that time as keep alive, at least 5 seconds
                        if (diff < 60000) {
                            diff /= 2;
                            if (diff < 5000) diff = 5000;
                            options.setKeepAliveInterval((int) (diff / 1000));
                        }
                    }
                }
                // Derived from the stored count but saved only on success, so every failed attempt
                // reports the same session number.
                int connectionCount = prefs.getInt("sessionCount", 0) + 1;
                JSONObject jDeath = new JSONObject();
                putConnectionInfo(jDeath, reason);
                // The last-will payload is built now, so it carries connect-time details. The
                // broker publishes it retained with QoS 1 on the disconnectionStatus topic if the
                // client drops without a clean disconnect.
                options.setWill(buildStatusTopic(true), jDeath.toString().getBytes(), 1, true);
                // Username and password are set only when both are non-empty; otherwise the
                // connect is anonymous.
                if (!credentials.getUsername().isEmpty() && !credentials.getPassword().isEmpty()) {
                    options.setUserName(credentials.getUsername());
                    options.setPassword(credentials.getPassword().toCharArray());
                }
                options.setServerURIs(new String[]{credentials.getServerUri()});

                // "connecting" is posted before the connect call, so listeners see it even if the
                // connect throws.
                connectionState = ConnectionState.connecting;
                publishChatStatus();
                statsLogger.trackAttemptConnection(reason);
                // Taking the attempt number here makes it count even when onFailure follows; the
                // catch for CONNECT_IN_PROGRESS gives it back.
                final int sessionCount = connectionCount, attemptNo = nextAttemptNo();
                getClient().connect(options, ChatConnectionService.this, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        lastConnectionLostTime = System.currentTimeMillis();
                        statsLogger.trackConnectionSuccess(reason, sessionCount);
                        boolean isSessionPresent = asyncActionToken.getSessionPresent();
                        Logger.logDebug("ChatConnectionService", "session present value : " + isSessionPresent);
                        // Subscriptions are reset when the broker kept no session, or when the
                        // force flag is set, which it is by default. Once a resubscribe succeeds,
                        // the flag is cleared, and the one-time new-user registration is sent if
                        // it has not been sent yet.
                        SubscriptionRepository.getInstance(getApplicationContext()).resetSubscriptions(!isSessionPresent || isForceSubscriptions()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean resubscribed) {
                                if (resubscribed) {
                                    prefs.putBoolean("forceMqttSubscriptions", false);
                                    if (!prefs.getBoolean("newusereg", false)) {
                                        registerNewUser();
                                    }
                                }
                            }

                        });

                        // Reconnects triggered by connectionLost leave the counter in place, so
                        // the limit of three automatic reconnects holds until a connect with
                        // another reason succeeds.
                        if (!reason.equals("connectionLost")) {
                            consecutiveFailureCount = 0;
                        }
                        statsLogger.trackAfterConnectionSuccess(reason, sessionCount);
                        prefs.putInt("sessionCount", sessionCount);

                        LoginCredentials ci = prefs.getSession();
                        Logger.logDebug("MTAG", "CONNINFO: " + ci.getServerUri() + " | " + ci.getUsername() + " | " + ci.getClientId());
                        // Published before the state changes below, so the status message goes out
                        // before the app learns it is connected.
                        publishConnectionStatus(reason, isSessionPresent, attemptNo);
                        Logger.logDebug("MqttConnection", "connected");
                        loginState = LoginState.loggedIn;
                        publishAuthStatus();
                        connectionState = ConnectionState.connected;
                        publishChatStatus();
                        // Resends queued work and records the resolved server IP for the DNS
                        // fallback in onFailure.
                        afterConnect(credentials);
                        // Business data is synced at most once per hour, measured from the time
                        // saved after the last sync.
                        if (System.currentTimeMillis() - prefs.getLong("businessUpdate") > DateUtils.HOUR_IN_MILLIS /*do this every 1 hours*/) {
                            GoodBoxApi.syncBusinessesSinceLastSync(getApplicationContext());
                            GoodBoxApi.syncBusinesses(getApplicationContext());
                            prefs.putLong("businessUpdate", System.currentTimeMillis());
                        }

                        long lastGeofenceRegistration = PreferenceManager.
                                getDefaultSharedPreferences(getApplicationContext()).getLong(" geofenceLastRegistration", 0);
                        // At most every six hours: consumer builds register all geofences on the
                        // io scheduler; other roles fetch the app config instead.
                        if ((System.currentTimeMillis() - lastGeofenceRegistration) > (DateUtils.HOUR_IN_MILLIS * 6)) /*do this every 6 hours*/ {
                            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer))
                                GeofenceManager.getInstance(getApplicationContext()).registerAllGeofences().subscribeOn(Schedulers.io()).subscribe();
                            else
                                GoodBoxApi.fetchAppConfig(getApplicationContext()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
                        }

                        // A successful connect resets the back-off counter used for
                        // FailureToConnect retries.
                        prefs.putInt("failureConnectionAttemptCount", 0);
                        fetchWebMarketing();
                        if ("ConnectionBroadcastReceiver_NOTIFICATION".equals(reason)) {
                            analytics.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GCMNotificationPush", "Connection Success", null).build());

                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                        statsLogger.trackConnectionFailed(e, reason, sessionCount);

                        Log.d("ChatConnectionService", "Failure to connect: " + e.toString());

                        boolean networkConnected = NetworkUtils.isNetworkConnected(getApplicationContext());

                        if ((e.getCause() instanceof UnknownHostException) && networkConnected) {
                            Logger.logDebug("ChatConnectionService", "encountered UnknownHostException");

                            analytics.trackEvent("DnsResolution", "Encountered UnknownHostException during connect", "ServerUri: " + credentials.getServerUri());
                            String storedIp = getStoredIp();
                            if (storedIp != null) {
                                // Rebuilt from stored preferences with only the server URI
                                // swapped. The reason "UnknownHostException" must still pass
                                // isReasonAllowed.
                                LoginCredentials newCred = LoginCredentials.fromPrefs(prefs);
                                newCred.setServerUri(storedIp);
                                analytics.trackEvent("DnsResolution", "Connecting with stored IP", "ServerUri: " + credentials.getServerUri() + " Stored IP URL: " + storedIp);
                                connectIfNeeded(newCred, "UnknownHostException");
                            } else {
                                analytics.trackEvent("DnsResolution", "No stored IP address available to connect", "ServerUri: " + credentials.getServerUri());
                            }
                        } else {
                            if (networkConnected) {
                                // Linear back-off: with a stored count of 3 the restart waits
                                // 15000 ms and then stores 4. The first failure waits 0 ms. During
                                // an app upgrade every wait is 0.
                                if ("FailureToConnect".equals(reason)) {
                                    final int failureConnectionAttemptCount = prefs.getInt("failureConnectionAttemptCount", 0);
                                    long delay = BaseApplication.from(getApplicationContext()).isUpgrading
                                            ? 0 : (failureConnectionAttemptCount * 5000);
                                    // The counter is raised only when the delayed runnable fires,
                                    // just before the service is started again.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            prefs.putInt("failureConnectionAttemptCount", failureConnectionAttemptCount + 1);
                                            start(getApplicationContext(), "FailureToConnect");
                                        }
                                    }, delay);
                                } else
                                    start(getApplicationContext(), "FailureToConnect");
                            }
                        }
                        if ("ConnectionBroadcastReceiver_NOTIFICATION".equals(reason)) {
                            analytics.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GCMNotificationPush", "Connection Failure", e != null ? e.toString() : null).build());
                        }
                    }
                });
            } catch (MqttSecurityException e) {
                connectionState = ConnectionState.connectionError;
                publishChatStatus();
                loginState = LoginState.loginError;
                publishAuthStatus();
                e.printStackTrace();
                stopSelf();
            } catch (MqttException e) {
                // A connect already in progress is not a new attempt. The number is handed back
                // and the state stays "connecting".
                if ((e.getReasonCode() == MqttException.REASON_CODE_CONNECT_IN_PROGRESS)) {
                    decrementAttemptNo();
                } else {
                    connectionState = ConnectionState.connectionError;
                    publishChatStatus();
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When already connected, an fcm-triggered start only republishes the status,
            // reporting a session as present and using up an attempt number. Any error from the
            // publish is ignored.
            if (reason.toLowerCase().contains("fcm")) {
                try {
                    publishConnectionStatus(reason, true, nextAttemptNo());
                } catch (Throwable t) {
                }
            } else if (!networkAvailable && !isClientConnected) {
                connectionState = ConnectionState.notConnected;
                publishChatStatus();
            }
        }

    }

    /**
     * Defaults to true, so the first connect on a fresh install forces subscriptions.
     */
    private boolean isForceSubscriptions() {
        return prefs.getBoolean("forceMqttSubscriptions", true);
    }

    /**
     * For each downloaded item whose end time is still ahead, caches its zip and unpacks
     * "webmarketinglatest.zip" into files/web. The item is stored as unzipped or created depending
     * on the unzip result. A null or false download result leaves it unchanged.
     */
    private void fetchWebMarketing() {
        WebMarketingRepository.getInstance(getApplicationContext()).getDownloaded().subscribe(new Action1<List<WebMarketing>>() {
            @Override
            public void call(List<WebMarketing> webMarketingList) {
                if (webMarketingList.size() > 0) {
                    for (int i = 0; i < webMarketingList.size(); i++) {

                        if (webMarketingList.get(i).getEndTime() > System.currentTimeMillis()) {
                            final WebMarketing webMarketing = webMarketingList.get(i);
                            FileResourceUtils.cacheResource(
                                    FileResourceUtils.CacheTarget.ZIP_LINK, getApplicationContext(), prefs, webMarketing.getUrl(), "").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean downloaded) {
                                    if (downloaded != null && downloaded) {
                                        FileResourceUtils.unzipFile(getApplicationContext().getFilesDir().getAbsolutePath() + "/web", "webmarketinglatest.zip").subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean unZipped) {
                                                if (unZipped != null) {
                                                    if (unZipped) {
                                                        webMarketing.setStatus(WebMarketing.CycleStatus.unzipped);
                                                        WebMarketingRepository.getInstance(getApplicationContext()).store(webMarketing);
                                                    } else {
                                                        webMarketing.setStatus(WebMarketing.CycleStatus.created);
                                                        WebMarketingRepository.getInstance(getApplicationContext()).store(webMarketing);
                                                    }

                                                }
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    }
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logError("ChatConnectionService", "Exception");
            }
        });

    }

    public String getStoredIp() {
        return prefs.getString("IP_SERVER_URL", null);
    }


    /**
     * Sends the one-time registration payload on a background thread. It is triggered only from a
     * successful resubscribe while "newusereg" is unset.
     */
    private void registerNewUser() {

        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginCredentials creds = prefs.getSession();

                    String source = prefs.getInstallSource();
                    String deviceId = GcmFcmUtils.getAndroidId(getApplicationContext());
                    String deviceInfo = GcmFcmUtils.getDeviceInfo(getApplicationContext());
                    String referrer = prefs.getInstallReferrer();
                    int googlePlayAvailable = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

                    JSONObject newUserRegJson = new JSONObject();
                    newUserRegJson.put("source", source);
                    newUserRegJson.put("deviceId", deviceId);
                    newUserRegJson.put("deviceInfo", deviceInfo);
                    newUserRegJson.put("referrer", referrer);
                    newUserRegJson.put("googlePlay", googlePlayAvailable);
                    newUserRegJson.put("phoneNo", creds.getPhoneNum());
                    newUserRegJson.put("lastKnownLocation", LocationMaster.getInstance(getApplicationContext()).getSavedLocationJson());
                    newUserRegJson.put("enteredEmail", prefs.getString("entered_email_1", null));
                    newUserRegJson.put("clientId", prefs.getSession().getClientId());
                    newUserRegJson.put("versionCode", AppConfig2.getVersionCode());
                    newUserRegJson.put("versionName", "1.10.215.1");
                    try {
                        // A failure of the root check leaves "isRooted" out of the payload and
                        // does not stop the registration.
                        newUserRegJson.put("isRooted", io.fabric.sdk.android.services.common.CommonUtils.isRooted(getApplicationContext()));
                    } catch (Throwable t) {
                    }
                    // Installs from a source other than "internet" with an empty referrer get
                    // offline campaign values before the install event is sent.
                    if (!source.equals("internet") && referrer.isEmpty()) {
                        analytics.trackSetting("&cs", "offline");
                        analytics.trackSetting("&cm", "bus");
                        analytics.trackSetting("&ct", source);
                        analytics.trackSetting("&cc", "offline_bus_install");
                    }

                    analytics.trackProperties(new com.google.android.gms.analytics.HitBuilders.EventBuilder("install", "androidAppInstall").setLabel(source).build());
                    analytics.setUserId(prefs.getSession().getClientId());
                    analytics.setSessionId(source);


                    OutgoingJob msg = MqttMessageFactory.buildRegistrationItem(getApplicationContext(), newUserRegJson);

                    PendingMessageSender.getInstance(getApplicationContext()).queueAndSendAsync(msg).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long id) {
                            statsLogger.trackNewRegMessage(id);
                        }
                    });

                    // Set once the job is queued, without waiting for the send result, so the
                    // registration is not queued again on later connects.
                    prefs.putBoolean("newusereg", true);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });

    }



    private void afterConnect(final LoginCredentials credentials) {
        AddressRepository.getInstance(this).postPendingAddresses().subscribe();
        UserChatListData.getInstance(getApplicationContext()).resendQueuedMessages();
        SystemMessageHandler.getInstance(this).scheduleSavedMessages();
        PendingMessageSender.getInstance(this).resendQueuedJobs();
        // remember the resolved server IP for when DNS resolution fails later
        if (!credentials.getServerUri().equals(getStoredIp())) {
            try {
                URI uri = new URI(credentials.getServerUri());
                String savedUrl = "tcp://" + InetAddress.getByName(uri.getHost()).getHostAddress() + ":" + uri.getPort();
                prefs.putString("IP_SERVER_URL", savedUrl);
                Logger.logDebug(this, "address saved: " + savedUrl);

                analytics.trackEvent("DnsResolution", "Saved IP After successful connect", "ServerUri: " + credentials.getServerUri() + " savedIP: " + savedUrl);
            } catch (UnknownHostException e) {
                Logger.logWarning("ChatConnectionService", e.toString());
                analytics.trackEvent("DnsResolution", "UnknownHostException in afterConnect", "ServerUri: " + credentials.getServerUri());
            } catch (URISyntaxException e) {
                Logger.logWarning("ChatConnectionService", e.toString());
                analytics.trackEvent("DnsResolution", "UriSyntaxException in afterConnect", "ServerUri: " + credentials.getServerUri());

            }

        }
    }

    /**
     * The connection counter rises on every call, even when the publish is skipped. Example: with
     * a threshold of 300 s and a last publish 200 s ago, nothing is sent unless the reason
     * contains "fcm". The default threshold of 0 publishes every time.
     */
    private void publishConnectionStatus(String reason, boolean isSessionPresent, int attemptNo) {

        try {
            int count = prefs.getInt("connection_count", 0) + 1;
            prefs.putInt("connection_count", count);

            GregorianCalendar cal = new GregorianCalendar();
            long unixTime = cal.getTimeInMillis();

            boolean connectionLogCondition = ((unixTime - prefs.getLongOr("lastConnStatusPublish", 0l)) / 1000) >= prefs.getLongOr("connectionPubThreshold", 0l);
            if (connectionLogCondition || reason.toLowerCase().contains("fcm")) {
                prefs.putLong("lastConnStatusPublish", unixTime);
                String topic = buildStatusTopic(false);

                JSONObject jsonObject = new JSONObject();
                putConnectionInfo(jsonObject, reason);
                jsonObject.put("connectionCount", count);
                jsonObject.put("isSessionPresent", isSessionPresent);
                jsonObject.put("attemptNo", attemptNo);
                jsonObject.put("mainBundleVersion", prefs.getDefaultPrefs().getString("main_bundle_version", null));

                String jsonString = jsonObject.toString();

                MqttMessage message = new MqttMessage(jsonString.getBytes());
                message.setQos(0);
                message.setRetained(false);
                // Sent with QoS 0 and not retained; both results of the publish are ignored.
                getClient().publish(topic, message, this, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            CrashlyticsManager.logException(e);
        }
    }

    /**
     * Shared by the last-will payload and the connection-status payload, so both carry the same
     * fields. appLaunchTime is the number of seconds since the application started.
     */
    private void putConnectionInfo(JSONObject jsonObject, String reason) throws JSONException {
        jsonObject.put("ver", AppConfig2.getVersionCode());
        long now = System.currentTimeMillis();
        jsonObject.put("appLaunchTime", (now - BaseApplication.from(getApplicationContext()).startTime) / 1000);

        jsonObject.put("appSessionId", BaseApplication.from(getApplicationContext()).sessionKey);
        jsonObject.put("lastKnownLocation", LocationMaster.getInstance(this).getSavedLocationJson());
        jsonObject.put("fcmId", GcmFcmUtils.getRegistrationId(this));
        jsonObject.put("lastActiveTime", prefs.getLongOr("lastActiveTime", 0l));
        jsonObject.put("instId", prefs.getString(PrefManager.INSTALLATION_ID_KEY, null));
        jsonObject.put("mainBundleVersion", prefs.getDefaultPrefs().getString("main_bundle_version", null));
        jsonObject.put("connectionReason", reason);
        jsonObject.put("package", getPackageName());
    }

    /**
     * Example: user "u" with client id "c" gives "system/u/in/connectionStatus/c", or
     * ".../disconnectionStatus/c" for the last will.
     */
    private String buildStatusTopic(boolean isDisconnect) {
        StringBuilder topic = new StringBuilder("system").append("/").append(prefs.getSession().getUsername()).append("/").append("in").append("/");
        if (isDisconnect)
            topic.append("disconnectionStatus");
        else
            topic.append("connectionStatus");
        topic.append("/").append(prefs.getSession().getClientId());
        return topic.toString();
    }

    /**
     * The context must be the BaseApplication instance, so callers pass getApplicationContext.
     */
    public static MqttAsyncClient getSharedClient(Context context) {
        return ((BaseApplication) context).mqttClient;
    }

    /**
     * The client keeps in-flight state only in memory, and keep-alive pings go through a
     * PingSender bound to this service. Manual acks mean each received message stays
     * unacknowledged until messageArrivedComplete is called.
     */
    public static boolean createClient(Context context, LoginCredentials credentials, ChatConnectionService service) {
        try {
            ((BaseApplication) context).mqttClient = new MqttAsyncClient(credentials.getServerUri(), credentials.getClientId(), new MemoryPersistence(), new PingSender(service));
            ((BaseApplication) context).mqttClient.setManualAcks(true);
        } catch (MqttException e) {
            e.printStackTrace();
        }

        Logger.logDebug("ppp", "Chatmodule serverUri: " + credentials.getServerUri() + " clientId: " + credentials.getClientId());
        return true;
    }

    private void setMqttCallback() {
        getClient().setCallback(new MqttCallback() {

            @Override
            public void connectionLost(final Throwable cause) {
                statsLogger.trackConnectionLost(cause);
                connectionState = ConnectionState.connectionError;
                consecutiveFailureCount++;
                publishChatStatus();
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        String errorString = "";
                        if (cause != null) {
                            errorString = cause.toString();
                        }
                        Logger.logDebug("MqttConnection", "connection lost: " + errorString);
                        Log.d("ChatConnectionService", "connection lost: " + errorString);

                        connectionState = ConnectionState.connectionError;
                        publishChatStatus();

                        long now = System.currentTimeMillis();
                        // reconnect at most once per debounce interval and only for the first few consecutive losses
                        if (((now - lastReconnectTime) > reconnectDebounceMs) && consecutiveFailureCount <= 3) {
                            lastReconnectTime = now;
                            statsLogger.trackConnectToServerOnLost(cause);
                            start(getApplicationContext(), "connectionLost");
                            gcmTracker.trackGcmToken("connectionLost");
                        }
                    }
                });
            }

            @Override
            public void messageArrived(final String topic, final MqttMessage message) throws Exception {

                Logger.logDebug("MqttConnection", "Incoming message: Topic: " + topic + " Message: " + message.toString());
                final MqttItem item = new MqttItem(topic, message.toString());

                messageFunnelTracker.trackMqttItem(item);
                prefs.putLong("lastMessageReceivedTime", System.currentTimeMillis());
                boolean isMessageHandled = false;
                try {
                    isMessageHandled = messageDispatcher.dispatch(getApplicationContext(), item, scheduler, prefs.getAddress(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashlyticsManager.logException(e);
                    acknowledgeMessage(message);
                }

                messageFunnelTracker.trackMqttItemFlag(item, isMessageHandled);
                if (isMessageHandled) {
                    acknowledgeMessage(message);
                } else if (message.getQos() != 0) {
                    CrashlyticsManager.logException(new Exception("Could not funnel message. Topic: " + topic + " Message: " + message.toString()));
                }

                if (message.getQos() == 0) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            eventBus.post(new MessageReceivedEvent(item));
                        }
                    });
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken messageToken) {
                Logger.logDebug("MqttConnection", "delivery Complete: " + messageToken.getMessageId());
            }
        });
    }

    /**
     * Completes the manual ack for the given message id and QoS.
     */
    private void acknowledgeMessage(MqttMessage message) {
        try {
            getClient().messageArrivedComplete(message.getId(), message.getQos());
        } catch (MqttException e) {
            e.printStackTrace();
            CrashlyticsManager.logException(e);
        }
    }

    /**
     * The event is cached before posting, so a producer called in between already returns the new
     * state. Posting always happens on the main thread.
     */
    private void publishChatStatus() {
        final ChatStatusEvent event = new ChatStatusEvent(connectionState);
        chatStatusEvent = event;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                eventBus.post(event);
            }
        });
    }

    private void publishAuthStatus() {
        final ChatAuthStatusEvent event = new ChatAuthStatusEvent(loginState);
        chatAuthStatusEvent = event;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                eventBus.post(event);
            }
        });
    }

    /**
     * Otto calls producers when a subscriber registers, so it gets the latest cached state right
     * away.
     */
    @com.squareup.otto.Produce
    public ChatStatusEvent produceChatStatusChangedEvent() {
        return chatStatusEvent;
    }

    @com.squareup.otto.Produce
    public ChatAuthStatusEvent produceChatAuthStatusChangedEvent() {
        return chatAuthStatusEvent;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        statsLogger.trackServiceDestroyed();
        super.onDestroy();
        Logger.logDebug("ChatConnectionService", "ChatService Destroyed");
    }

    /**
     * Same intent as start, but the receiver holds a wake lock until onStartCommand calls
     * completeWakefulIntent.
     */
    public static void startWakeful(Context context, WakefulBroadcastReceiver wr, String reason) {
        Intent intent = new Intent(context, ChatConnectionService.class);
        intent.setAction("garritor.chatclient.service.action.connect");
        intent.putExtra("reason", reason);
        WakefulBroadcastReceiver.startWakefulService(context, intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            eventBus.unregister(this);
        } catch (Exception e) {
            CrashlyticsManager.logException(e);
        }
        Intent intent = new Intent(getApplicationContext(), ChatConnectionService.class);
        intent.setAction("garritor.chatclient.service.action.connect");
        intent.putExtra("reason", "onTaskRemoved");
        PendingIntent restartService = PendingIntent.getService(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long restartAlarmDelayMs = 2000;
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + restartAlarmDelayMs, restartService);
        Logger.logDebug("ChatConnectionService", "onTaskRemoved alarm set");
        super.onTaskRemoved(rootIntent);

    }
}
