/*
 * Builds the app's REST client (Retrofit 1 with RxJava 1 Observables) and wraps its endpoints in
 * static helpers. Most helpers turn a failed request into a single null or false emission instead
 * of an error. The two service instances are created lazily and cached in static fields. Business
 * groups sync through a chain: syncBusinessGroups, loadGroupBusinesses, saveBusinessGroups,
 * ensureBusiness, then createBusiness or syncUser. Businesses sync through scheduleBusinessSync or
 * syncBusinessesSinceLastSync, then syncIncompleteBusinesses and updateUserFromBusiness; that path
 * can call syncBusinessGroups and schedule itself again, and it shares the static syncedCount
 * counter and timestamps kept in PrefManager.
 */
package garritor.goodbox.api;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.jakewharton.retrofit.Ok3Client;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.GroupMembershipManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.geofences.GeoFenceEntity;
import garritor.goodbox.geofences.LocationEntity;
import garritor.goodbox.model.Address;
import garritor.goodbox.model.AddressModel;
import garritor.goodbox.model.AppConfig;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.BusinessGroupModel;
import garritor.goodbox.model.BusinessPhoto;
import garritor.goodbox.model.GeofenceNotification;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.GsonSerializable;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

/**
 * GoodBoxApi is the entry point to the backend API Endpoints
 */
public class GoodBoxApi {

    /**
     * Cached client for the main API. It stays null until the first getService call, and
     * initService replaces it whenever it is called again.
     */
    private static GoodBoxService service;
    /**
     * Cached client for the explore endpoint, which lives on a separate base URL. It is created on
     * the first getExploreService call.
     */
    private static ExploreTabService exploreService;



    /**
     * Retrofit generates this interface's implementation in initService. Each method returns a
     * cold Observable, so no request is sent until something subscribes. Bodies are converted by
     * the adapter's default converter, except TypedInput bodies, which go out unchanged.
     */
    public interface GoodBoxService {

        @POST("/goodbox/otp")
        Observable<JSONObject> postSendOtp(@Body SendOtpRequest body);

        @POST("/goodbox/token-audit")
        Observable<Response> postTokenAudit(@Body TokenAudit body);

        @POST("/goodbox/newuser")
        Observable<Response> postNewUser(@Body VerifyOtp body);

        @POST("/goodbox/otp-call")
        Observable<JSONObject> postOtpCall(@Body SendOtpRequest body);

        /**
         * A raw TypedInput body is sent byte for byte, so the caller sets both the content type
         * and the encoding.
         */
        @POST("/goodbox/dump")
        Observable<Response> postDump(@Body TypedInput body);

        /**
         * The body is a plain String: the stored address, or an empty string. The package name and
         * version code travel as query parameters.
         */
        @POST("/api/appConfig/")
        Observable<AppConfig> getAppConfig(@Body String body, @Query("package") String s, @Query("ver") int ver);

        @POST("/api/geofences/")
        Observable<GeoFenceEntity> postGeofence(@Body LocationEntity entity);

        @GET("/api/fencetrip/")
        Observable<GeofenceNotification> getFenceTrip(@Query("geofenceId") String geofenceId);

        @POST("/goodbox/get_business_photos")
        Observable<List<BusinessPhoto>> getBusinessPhotos(@Body BusinessPhotoRequest businessPhotoRequest);

        /**
         * The three methods on this path differ only in which BusinessRequest fields their callers
         * fill. This one gets ids with a null type.
         */
        @POST("/api/get_business_details/")
        Observable<List<Business>> fetchBusinessDetails(@Body BusinessRequest businessRequest);

        /**
         * The callers of this method fill ids plus a last-sync time in milliseconds.
         */
        @POST("/api/get_business_details/")
        Observable<List<Business>> fetchBusinessDetailsForSync(@Body BusinessRequest businessRequest);

        /**
         * The callers of this method fill ids plus a type, "handle" or "miniAppId", which names
         * the kind of key held in ids.
         */
        @POST("/api/get_business_details/")
        Observable<List<Business>> fetchBusinessDetailsByAction(@Body BusinessRequest businessRequest);

        @POST("/api/get_business_group_details/")
        Observable<List<BusinessGroupModel>> getBusinessGroupDetails(@Body BusinessGroupInfo businessGroupInfo);

        /**
         * Multipart upload with a single part named "image".
         */
        @POST("/api/image_resize/")
        @Multipart
        Observable<ImageResponse> resizeImage(@Part("image") TypedFile imagePart);

        @GET("/api/quick_response/")
        Observable<String[]> getQuickResponse(@Query("supplierId") String supplierId, @Query("instId") String instId);

        @POST("/api/quick_response/")
        Observable<JSONObject> postAutoText(@Body AutoTextBody body);

        /**
         * Takes pre-serialized JSON bytes from AddressBody.toTypedInput rather than an object for
         * the converter.
         */
        @POST("/api/user_details/")
        Observable<AddressModel> getUserDetails(@Body TypedInput body);

        @GET("/api/order/")
        Observable<OrderResult> getOrder(@Query("menuOrderId")String menuOrderId);

        @PUT("/api/order/")
        Observable<PutOrderResult> putOrder(@Body PutOrderRequest updateRequest);

        @POST("/api/order/")
        Observable<OrderResult> updateOrder(@Body UpdateOrderRequest updateRequest);

        /**
         * Retrofit substitutes businessId into the {businessId} segment of the path.
         */
        @GET("/api/{businessId}/request_privacy/")
        Observable<PrivateAppRequestResult> getRequestPrivacy(@Path("businessId") String businessId);

        /**
         * The map is sent as the JSON body, one key-value pair per entry, and businessId fills the
         * path segment.
         */
        @POST("/api/{businessId}/verify_privacy/")
        Observable<UnlockResult> verifyPrivacy(@Path("businessId") String businessId, @Body HashMap<String, String> body);
    }

    /**
     * Request body listing business group ids. With the public constructor, time stays 0. The
     * private two-argument form is used by loadGroupBusinesses to send a last-sync time in
     * milliseconds.
     */
    public static class BusinessGroupInfo implements GsonSerializable {
        String[] ids;
        long time;

        public BusinessGroupInfo(String[] ids) {
            this.ids = ids;
        }

        private BusinessGroupInfo(String[] ids,long time) {
            this.ids = ids;
            this.time=time;
        }
    }

    /**
     * Body shared by the SMS and call OTP endpoints. ver is read from AppConfig2 when the object
     * is built, not passed in by the caller.
     */
    private static class SendOtpRequest implements GsonSerializable {
        String phone, clientId, deviceInfo, app, enteredEmail, deviceId;
        boolean resendSms;
        int ver;

        public SendOtpRequest(String phone, String clientId, String deviceInfo, String app, String enteredEmail, String deviceId, boolean resendSms) {
            this.deviceId = deviceId;
            this.deviceInfo = deviceInfo;
            this.clientId = clientId;
            this.app = app;
            this.phone = phone;
            this.enteredEmail = enteredEmail;
            ver = AppConfig2.getVersionCode();
            this.resendSms = resendSms;
        }
    }

    /**
     * Each constructor leaves one field at its default. The (ids, type) form keeps time at 0, and
     * the (ids, time) form keeps type null.
     */
    private static class BusinessRequest implements GsonSerializable{
        String[] ids;
        String type;
        long time;


        public BusinessRequest(String[] ids, String type) {
            this.ids = ids;
            this.type = type;
        }

        public BusinessRequest(String[] ids,long time) {
            this.ids = ids;
            this.time = time;
        }
    }

    /**
     * Body for the new-user call. Unlike SendOtpRequest, the caller supplies ver.
     */
    private static class VerifyOtp implements GsonSerializable {
        String phone, clientId, deviceInfo, app, code, source, enteredEmail, referrer, deviceId, info;
        int ver;

        public VerifyOtp(String phone, String clientId, String deviceInfo, String app, String enteredEmail, String deviceId, String code, int ver, String source, String referrer, String info) {
            this.deviceId = deviceId;
            this.deviceInfo = deviceInfo;
            this.clientId = clientId;
            this.app = app;
            this.phone = phone;
            this.enteredEmail = enteredEmail;
            this.code = code;
            this.ver = ver;
            this.source = source;
            this.referrer = referrer;
            this.info = info;
        }

    }


    /**
     * Body naming one business by its supplierLoggedInId.
     */
    public static class BusinessPhotoRequest implements GsonSerializable{
        String supplierLoggedInId;

        public BusinessPhotoRequest(String supplierLoggedInId) {
            this.supplierLoggedInId = supplierLoggedInId;
        }
    }

    /**
     * Lazy accessor. The first call builds the client through initService, and later calls return
     * the cached instance.
     */
    public static GoodBoxService getService() {
        if (service == null) {
            initService();
        }
        return service;
    }

    /**
     * Lazy accessor for the explore client, built once on first use.
     */
    public static ExploreTabService getExploreService() {
        if (exploreService == null) {
            initExploreService();
        }
        return exploreService;
    }

    /**
     * Rebuilds the main client from the current AppConfig2.apiUrl. An endpoint change therefore
     * takes effect only after this runs again. Full request logging is on only when debug logging
     * is enabled. Every request passes through a HeaderInterceptor, and Ok3Client lets Retrofit 1
     * send calls over an OkHttp 3 client.
     */
    public static void initService() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppConfig2.apiUrl)
                .setLogLevel(Logger.isDebugEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new HeaderInterceptor())
                .setClient(new Ok3Client(AppConfig2.createDefaultHttpClient()))
                .build();
        service = adapter.create(GoodBoxService.class);
    }


    /**
     * Builds the explore client the same way as initService, but against
     * AppConfig2.businessSearchUrl.
     */
    private static void initExploreService(){
        PrefManager prefManager = new PrefManager(BaseApplication.getInjectedInstance());
        AccountStore accountStore = new AccountStore(BaseApplication.getInjectedInstance());
        OkHttpClient client = (new OkHttpClient()).newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppConfig2.businessSearchUrl)
                .setLogLevel(Logger.isDebugEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new HeaderInterceptor())
                .setClient(new Ok3Client(AppConfig2.createDefaultHttpClient()))
                .build();
        exploreService = adapter.create(ExploreTabService.class);
    }

    /**
     * Private interface, so explore layouts can only be reached through getExploreTabs.
     */
    private interface ExploreTabService {
        @POST("/appview/layouts/json")
        Observable<Response> postExploreLayouts(@Body ExploreTabData tabData);
    }



    /**
     * Response of the image resize call. The getters expose the converter-filled status and url
     * fields.
     */
    public class ImageResponse implements GsonSerializable{
        int status;
        String url;

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // 256 is only the builder's starting capacity; longer urls still fit.
            StringBuilder sb = new StringBuilder(256);
            sb.append("status :").append(status).append(',');
            sb.append("url : ").append(url);
            return sb.toString();
        }
    }


    public static HashMap<String, String> buildHeaders(String urlString, PrefManager prefManager, AccountStore accountStore) {
        HashMap<String, String> headerMap = new HashMap<>();
        // Headers are added only for non-blank URLs whose lower-cased text contains one of the two
        // backend domain names, or that start with the server setting's address. Any other URL gets an
        // empty map, so device ids and auth tokens are not attached to requests to other hosts.
        if(StringUtils.isBlank(urlString) || !(urlString.toLowerCase().contains("vendor-one.example") || urlString.toLowerCase().contains("vendor-two.example") || urlString.startsWith(AppConfig2.serverUrl("https://vendor-one.example")))) {
            return headerMap;
        }
        // The install id header is added only when an id has been stored, so a fresh install sends
        // no X-GDBX-INSTID.
        String installId = prefManager.getString(PrefManager.INSTALLATION_ID_KEY, null);
        if (installId != null) headerMap.put("X-GDBX-INSTID", installId);
        // The device id is read from the application instance, not from a parameter, so
        // BaseApplication must already be injected.
        headerMap.put("X-GDBX-DEVICEID", GcmFcmUtils.getAndroidId(BaseApplication.getInjectedInstance()));
        // The client id and the auth token are both resolved from the preferences together with
        // the account store.
        headerMap.put("X-GDBX-CLIENTID", PrefManager.resolveName(prefManager, accountStore));
        headerMap.put("X-GDBX-AUTHTOKEN", PrefManager.resolveHandle(prefManager, accountStore));
        headerMap.put("X-GDBX-CLIENT", "android-consumer");
        // The version code is sent as a decimal string, for example 57 becomes "57".
        headerMap.put("X-GDBX-VER", Integer.toString(AppConfig2.getVersionCode()));
        // Root status is sent as the capitalized strings "True" or "False".
        headerMap.put("X-GDBX-ROOTED", CommonUtils.isRooted(BaseApplication.getInjectedInstance()) ? "True" : "False");
        return headerMap;
    }

    /**
     * callMe selects the voice-call OTP endpoint instead of the SMS one; both get an identical
     * request body. No scheduler is applied, so the caller chooses the threads.
     */
    public static Observable<JSONObject> sendOtp(final String phone, final String clientId,
                                                 final String deviceInfo, final String app, final String enteredEmail,
                                                 final String deviceId, final boolean resendSms, boolean callMe) {
        if (!callMe) {
            return getService().postSendOtp(new SendOtpRequest(phone, clientId, deviceInfo, app, enteredEmail, deviceId, resendSms));
        }
        return getService().postOtpCall(new SendOtpRequest(phone, clientId, deviceInfo, app, enteredEmail, deviceId, resendSms));
    }

    /**
     * Emits exactly one null and then completes, on both the success and the error path.
     * Subscribers learn only that the attempt finished, not whether the config arrived. A non-null
     * config is written into preferences before the emission.
     */
    public static Observable<Boolean> fetchAppConfig(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                PrefManager prefManager = new PrefManager(context);
                String p = prefManager.getAddress();
                // Replaces a missing stored address with an empty string, so the request body is
                // never null.
                if (p == null) p = "";
                final String s = p;
                getService().getAppConfig(s, BaseApplication.getInjectedInstance().getPackageName(), AppConfig2.getVersionCode())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<AppConfig>() {
                            @Override
                            public void call(AppConfig appConfig) {
                                if (appConfig != null) {
                                    PrefManager prefManager = new PrefManager(context);
                                    prefManager.updateFromConfig(appConfig);
                                }
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Emits the photo list only when it holds at least one item. An empty list, a null response or
     * a request error each become a single null followed by completion.
     */
    public static Observable<List<BusinessPhoto>> getBusinessPhotos(final Context context, final String supplierId) {
        return Observable.create(new Observable.OnSubscribe<List<BusinessPhoto>>() {
            @Override
            public void call(final Subscriber<? super List<BusinessPhoto>> subscriber) {

                getService().getBusinessPhotos(new BusinessPhotoRequest(supplierId))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<List<BusinessPhoto>>() {
                            @Override
                            public void call(List<BusinessPhoto> businessPhotos) {
                                if (businessPhotos != null && businessPhotos.size() > 0) {
                                    subscriber.onNext(businessPhotos);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Business owners get null without a request unless businessId refers to their own business.
     * Otherwise the single id is fetched, marked complete, saved locally, and the saved copy is
     * emitted. A mismatch or a failed request emits null, and failures are also logged to
     * Crashlytics.
     */
    public static Observable<Business> getBusiness(final Context context, final String businessId) {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(final Subscriber<? super Business> subscriber) {
                ConsumerVariant consumerVariant = ConsumerVariant.getInstance(context.getApplicationContext());
                if (consumerVariant.isBusinessOwner() && !AppUtils.isOwnBusinessReference(consumerVariant, businessId)) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }

                getService().fetchBusinessDetails(new BusinessRequest(new String[]{businessId}, null))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<List<Business>>() {
                            @Override
                            public void call(List<Business> businesses) {
                                // Only the first element is checked. For example, requesting "b1"
                                // and receiving [b2, b1] emits null, because the first id does not
                                // match.
                                if (businesses.size() > 0 && businessId.equals(businesses.get(0).getSupplierLoggedInId())) {
                                    if (businessId.equals(businesses.get(0).getSupplierLoggedInId())) {
                                        Business businessModel = businesses.get(0);
                                        businessModel.setSyncStatus(Business.SyncStatus.complete);
                                        BusinessManager.getInstance(context).saveBusiness(businessModel)
                                                .subscribeOn(Schedulers.io())
                                                .subscribe(new Action1<Business>() {
                                                    @Override
                                                    public void call(Business business) {
                                                        subscriber.onNext(business);
                                                        subscriber.onCompleted();
                                                    }
                                                });
                                    }
                                } else {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                CrashlyticsManager.logException(new Exception(throwable));
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Looks a business up by its public handle. Both branches send the same "handle" request,
     * match the first result's business handle against the input, save a match as complete, and
     * emit it. Otherwise they emit null.
     */
    public static Observable<Business> getBusinessByHandle(final Context context, final String handle) {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(final Subscriber<? super Business> subscriber) {
                ConsumerVariant consumerVariant = ConsumerVariant.getInstance(context.getApplicationContext());
                if (!consumerVariant.isBusinessOwner()) {
                    getService().fetchBusinessDetailsByAction(new BusinessRequest(new String[]{handle}, "handle"))
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<List<Business>>() {
                                @Override
                                public void call(List<Business> businesses) {
                                    if (businesses.size() > 0 && handle.equals(businesses.get(0).getBusinessHandle())) {
                                        if (handle.equals(businesses.get(0).getBusinessHandle())) {
                                            Business businessModel = businesses.get(0);
                                            businessModel.setSyncStatus(Business.SyncStatus.complete);
                                            BusinessManager.getInstance(context).saveBusiness(businessModel)
                                                    .subscribeOn(Schedulers.io())
                                                    .subscribe(new Action1<Business>() {
                                                        @Override
                                                        public void call(Business business) {
                                                            subscriber.onNext(business);
                                                            subscriber.onCompleted();
                                                        }
                                                    });
                                        }
                                    } else {
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    CrashlyticsManager.logException(new Exception(throwable));
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            });
                } else {
                    getService().fetchBusinessDetailsByAction(new BusinessRequest(new String[]{handle}, "handle"))
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<List<Business>>() {
                                @Override
                                public void call(List<Business> businesses) {
                                    if (businesses.size() > 0 && handle.equals(businesses.get(0).getBusinessHandle())) {
                                        if (handle.equals(businesses.get(0).getBusinessHandle())) {
                                            Business businessModel = businesses.get(0);
                                            businessModel.setSyncStatus(Business.SyncStatus.complete);
                                            BusinessManager.getInstance(context).saveBusiness(businessModel)
                                                    .subscribeOn(Schedulers.io())
                                                    .subscribe(new Action1<Business>() {
                                                        @Override
                                                        public void call(Business business) {
                                                            subscriber.onNext(business);
                                                            subscriber.onCompleted();
                                                        }
                                                    });
                                        }
                                    } else {
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    CrashlyticsManager.logException(new Exception(throwable));
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            });
                }
            }
        }).subscribeOn(Schedulers.io());

    }


    /**
     * Same lookup-and-save flow as getBusinessByHandle, keyed by miniAppId. It adds an error
     * handler on the local save, and the debug logs mark which branch ran.
     */
    public static Observable<Business> getBusinessByMiniAppId(final Context context, final String miniAppId) {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(final Subscriber<? super Business> subscriber) {
                getService().fetchBusinessDetailsByAction(new BusinessRequest(new String[]{miniAppId}, "miniAppId"))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<List<Business>>() {
                            @Override
                            public void call(List<Business> businesses) {
                                if (businesses.size() > 0) {

                                    Logger.logDebug("GoodBoxApi", "getBusinessByMiniAppId 1");
                                    // A non-empty response whose first item has a different
                                    // miniAppId is treated like no result and emits null.
                                    if (miniAppId.equals(businesses.get(0).getMiniAppId())) {

                                        Business businessModel = businesses.get(0);
                                        businessModel.setSyncStatus(Business.SyncStatus.complete);

                                        Logger.logDebug("GoodBoxApi", "getBusinessByMiniAppId 2");
                                        BusinessManager.getInstance(context).saveBusiness(businessModel)
                                                .subscribeOn(Schedulers.io())
                                                .subscribe(new Action1<Business>() {
                                                    @Override
                                                    public void call(Business business) {
                                                        Logger.logDebug("GoodBoxApi", "getBusinessByMiniAppId 3 ");
                                                        subscriber.onNext(business);
                                                        subscriber.onCompleted();

                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        // An error while saving is logged and emits null
                                                        // to the subscriber.
                                                        Logger.logError("GoodBoxApi", "Exception getBusinessByMiniAppId 4 : " + throwable.getMessage());
                                                        subscriber.onNext(null);
                                                        subscriber.onCompleted();
                                                    }
                                                });
                                    } else {
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                        Logger.logDebug("GoodBoxApi", "getBusinessByMiniAppId 5 " + businesses.size());
                                    }
                                } else {
                                    Logger.logDebug("GoodBoxApi", "getBusinessByMiniAppId 6 ");
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logError("GoodBoxApi", "Exception getBusinessByMiniAppId 7 : " + throwable.getMessage());
                                CrashlyticsManager.logException(new Exception(throwable));
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Group sync runs only when the default role is consumer and the user is not a business owner;
     * otherwise it emits false at once. If forceUpdate is set and some stored groups are
     * incomplete, only those are fetched in full. If none are incomplete, all listed groups are
     * fetched with the since-last-sync time. Without forceUpdate, all groups are fetched in full.
     */
    public static Observable<Boolean> syncBusinessGroups(final Context context, final boolean forceUpdate) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                ConsumerVariant consumerVariant = ConsumerVariant.getInstance(context.getApplicationContext());
                // Both conditions are checked before any store access, so a non-consumer build
                // never touches BusinessGroupStore here.
                if (!ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer) || consumerVariant.isBusinessOwner()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }
                BusinessGroupStore.getInstance(context).listGroups(forceUpdate).subscribe(new Action1<List<BusinessGroup>>() {
                    @Override
                    public void call(final List<BusinessGroup> list) {
                        if (forceUpdate) {
                            BusinessGroupStore.getInstance(context).listIncompleteGroups().subscribe(new Action1<List<BusinessGroup>>() {
                                @Override
                                public void call(List<BusinessGroup> businessGroups) {
                                    // Incomplete groups take priority. Their full details are
                                    // fetched with no timestamp, because they have never been
                                    // filled in.
                                    if (businessGroups.size() > 0) {
                                        loadGroupBusinesses(context, subscriber, businessGroups, false);
                                    } else {
                                        loadGroupBusinesses(context, subscriber, list, true);
                                    }
                                }
                            });
                        } else {
                            loadGroupBusinesses(context, subscriber, list, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits false for a null or empty group list and on request failure. Otherwise
     * saveBusinessGroups emits the result. sinceLastSync here means "send the time since the last
     * sync", not "refresh everything".
     */
    private static void loadGroupBusinesses(final Context context, final Subscriber<? super Boolean> subscriber, List<BusinessGroup> businessGroupList, boolean sinceLastSync) {
        if (businessGroupList != null && businessGroupList.size() > 0) {
            // Group ids are collected in list order into an array sized to the list, one slot per
            // group.
            String[] groupIds = new String[businessGroupList.size()];
            int i = 0;
            for (BusinessGroup group : businessGroupList) {
                groupIds[i] = group.getGroupId();
                i++;
            }
            if(!sinceLastSync){
                getService().getBusinessGroupDetails(new BusinessGroupInfo(groupIds)).subscribeOn(Schedulers.io()).subscribe(new Action1<List<BusinessGroupModel>>() {
                    @Override
                    public void call(List<BusinessGroupModel> gList) {
                        saveBusinessGroups(gList, context, subscriber);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });

            } else {
                final PrefManager prefManager = new PrefManager(context);
                // The timestamp is taken before the request and stored only after success (see
                // putLong below). Changes made while the request is in flight therefore fall into
                // the next window.
                final long timeStamp = System.currentTimeMillis();
                // defaults to 12 hours ago when no sync time is stored
                long lastTime = TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);
                // With no stored value and a current time T, the time sent is T − 43,200,000 ms.
                final long timeSynced = prefManager.getLongOr("LAST_BUSINESSGROUP_SYNCED_TIME", (timeStamp - lastTime));
                getService().getBusinessGroupDetails(new BusinessGroupInfo(groupIds, timeSynced)).subscribeOn(Schedulers.io()).subscribe(new Action1<List<BusinessGroupModel>>() {
                    @Override
                    public void call(List<BusinessGroupModel> gList) {
                        // The new sync time is saved only on a successful response, so a failed
                        // request repeats the same window next time.
                        prefManager.putLong("LAST_BUSINESSGROUP_SYNCED_TIME", timeStamp);
                        saveBusinessGroups(gList, context, subscriber);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });

            }


        } else {
            subscriber.onNext(false);
            subscriber.onCompleted();
        }
    }

    /**
     * Copies each server model into a BusinessGroup and saves it as complete. Each business id
     * listed for a group is then handed to ensureBusiness. A null or empty list, or a group with
     * no business ids, emits true. Several groups and businesses can each call onNext and
     * onCompleted on the same subscriber. Under RxJava 1's subscribe wrapping, the first
     * completion ends the stream for the caller.
     */
    private static void saveBusinessGroups(List<BusinessGroupModel> gList, final Context context, final Subscriber<? super Boolean> subscriber) {
        if (gList != null && gList.size() > 0) {
            for (final BusinessGroupModel model : gList) {
                final BusinessGroup businessGroup = new BusinessGroup();
                businessGroup.setGroupId(model.getBusinessGroupId());
                businessGroup.setCount(model.getBusinessCount());
                businessGroup.setName(model.getBusinessGroupName());
                businessGroup.setReferLink(model.getReferLink());
                businessGroup.setDescription(model.getDescription());
                businessGroup.setIsPrivate(model.getIsPrivate());
                businessGroup.setGroupHandle(model.getBusinessGroupHandle());

                // The saves run independently per group. Groups are not processed one after
                // another, and their business lookups may interleave.
                BusinessGroupStore.getInstance(context).saveGroup(businessGroup, true, BusinessGroup.SyncStatus.complete)
                        .subscribe(new Action1<BusinessGroup>() {
                            @Override
                            public void call(BusinessGroup group) {
                                List<String> businessIds = model.getBusinessIds();
                                if (businessIds != null && businessIds.size() > 0) {
                                    for (String businessId : businessIds) {
                                        // The group's type is passed through so that businesses
                                        // created for this group inherit it.
                                        ensureBusiness(context, businessId, businessGroup.getGroupId(), subscriber, model.getGroupType());
                                    }
                                } else {
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                }
                            }
                        });
            }
        } else {
            subscriber.onNext(true);
            subscriber.onCompleted();
        }
    }

    /**
     * Looks the business up locally by id. A missing one is created as a placeholder through
     * createBusiness. An existing one is added to group membership and its mirrored user is
     * synced. A lookup error is logged and still emits true, so one bad business does not fail the
     * group sync.
     */
    private static void ensureBusiness(final Context context, final String businessId, final String groupId, final Subscriber<? super Boolean> subscriber, final int groupType) {
        BusinessManager.getInstance(context).observeBusinessByUserId(businessId)
                .subscribe(new Action1<Business>() {
                    @Override
                    public void call(Business businessModel) {
                        if (businessModel == null) {
                            createBusiness(context, businessId, groupId, subscriber, groupType);
                        } else {
                            Logger.logDebug("GoodBoxApi", " name = " + businessModel.getBusinessName() + "," + businessModel.getGroupId());
                            // The membership result is observed on the main thread and ignored.
                            // Errors are only logged, and syncUser continues regardless.
                            GroupMembershipManager.getInstance(context).addBusiness(businessModel)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean added) {
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Logger.logDebug("GoodBoxApi", throwable.getMessage());

                                        }
                                    });
                            syncUser(context, businessModel, groupId, subscriber);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logDebug("GoodBoxApi", throwable.getMessage());
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
    }

    /**
     * Saves a placeholder business that holds only its id, group and group type, marked
     * incomplete. Incomplete businesses are what scheduleBusinessSync later fetches and fills in.
     * Name, category and icon are still empty when syncUser runs.
     */
    private static void createBusiness(final Context context, final String businessId, final String groupId, final Subscriber<? super Boolean> subscriber, int groupType) {
        Business businessModel = new Business();
        businessModel.setSupplierLoggedInId(businessId);
        businessModel.setGroupId(groupId);
        businessModel.setGroupType(groupType);
        // Only businesses that belong to a group of type 0 start unlocked. For example, groupId
        // "g1" with type 1, or a blank groupId, stays locked.
        if (!StringUtils.isBlank(groupId) && groupType == 0)
            businessModel.setUnlocked(true);
        businessModel.setSyncStatus(Business.SyncStatus.incomplete);

        BusinessManager.getInstance(context).saveBusiness(businessModel).subscribe(new Action1<Business>() {
            @Override
            public void call(Business businessModel) {
                syncUser(context, businessModel, groupId, subscriber);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logDebug("GoodBoxApi", throwable.getMessage());
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Each business is mirrored as a User keyed by its supplierLoggedInId, which is stored as the
     * phone. User fields are reused for business data: refreshToken holds the category, authToken
     * holds the profile icon URL, and the business color is set through setReferralCode and read
     * back through getDeviceId (see User).
     * updateUserFromBusiness reads and writes the same mapping.
     */
    private static void syncUser(final Context context, final Business businessModel, String groupId, final Subscriber<? super Boolean> subscriber) {
        UserRepository.getInstance(context).fetchUser(businessModel.getSupplierLoggedInId())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // No mirrored user exists yet, so one is built from the business fields
                        // using the mapping described above.
                        if (user == null) {
                            user = new User();
                            user.setPhone(businessModel.getSupplierLoggedInId());
                            user.setDisplayName(businessModel.getBusinessName());
                            user.setRefreshToken(businessModel.getCategory());
                            user.setAuthToken(businessModel.getProfileIconUrl());
                            user.setReferralCode(businessModel.getBusinessColor());
                            // New mirrored users are marked email-verified with terms not
                            // accepted.
                            user.setEmailVerified(true);
                            user.setTermsAccepted(false);
                            UserRepository.getInstance(context).addOrUpdateUser(user, false)
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            subscriber.onNext(true);
                                            subscriber.onCompleted();
                                        }
                                    });
                        } else {
                            // An existing display name is kept; only a blank one is filled from
                            // the business name.
                            if (StringUtils.isBlank(user.getDisplayName()) && !StringUtils.isBlank(businessModel.getBusinessName()))
                                user.setDisplayName(businessModel.getBusinessName());
                            // Users whose terms are already accepted are left unchanged and just
                            // emit true. Any other user is saved again with the same verified and
                            // not-accepted flags.
                            if (!user.isTermsAccepted()) {
                                user.setEmailVerified(true);
                                user.setTermsAccepted(false);
                                UserRepository.getInstance(context).updateUserAsync(user, false)
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                subscriber.onNext(true);
                                                subscriber.onCompleted();
                                            }
                                        });
                            } else {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logDebug("GoodBoxApi", throwable.getMessage());
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });

    }

    /**
     * Runs the incomplete-business sync after a short 100 ms delay.
     */
    public static void syncBusinesses(final Context context) {
        scheduleBusinessSync(context, 100);
    }

    /**
     * Shared by syncIncompleteBusinesses, updateUserFromBusiness and syncBusinessesSinceLastSync.
     * It is reset to 0 at the start of each syncIncompleteBusinesses pass and raised once for each
     * returned business.
     */
    static int syncedCount = 0;

    /**
     * After the given delay, takes the incomplete businesses and requests all of their ids in one
     * call. The response goes to syncIncompleteBusinesses. An empty list sends no request, and
     * request errors are only logged.
     */
    public static void scheduleBusinessSync(final Context context, long delay) {
        BusinessManager.getInstance(context).observeIncompleteBusinesses()
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<List<Business>>() {
                    @Override
                    public void call(List<Business> businessModels) {
                        if (businessModels != null) {
                            String[] businesses = new String[businessModels.size()];
                            int i = 0;
                            String logger = "";
                            for (Business businessModel : businessModels) {
                                businesses[i] = businessModel.getSupplierLoggedInId();
                                i++;
                                logger = logger + businessModel.getSupplierLoggedInId() + ", ";
                            }

                            Logger.logDebug("GoodBoxApi", "Business List = " + businessModels.size());
                            if (businesses.length > 0) {
                                getService().fetchBusinessDetails(new BusinessRequest(businesses, null))
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Action1<List<Business>>() {
                                            @Override
                                            public void call(List<Business> businessModels) {
                                                syncIncompleteBusinesses(context, businessModels);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Logger.logError("GoodBoxApi", "error in business sync" + new Exception(throwable).getMessage());
                                            }
                                        });
                            }
                        }
                    }
                });
    }


    /**
     * Marks each returned business complete, upserts it, and refreshes its mirrored user. In the
     * consumer role, a type-0 business whose group is not stored gets a placeholder incomplete
     * group. If any placeholder was made, group sync runs without force, and the
     * incomplete-business sync is then scheduled again 2000 ms later. That catches the placeholder
     * businesses the group sync creates.
     */
    private static void syncIncompleteBusinesses(final Context context, List<Business> businessModels) {
        boolean missingGroup = false;
        if (businessModels != null) {
            Logger.logDebug("GoodBoxApi", "Sync Incomplete Business List = " + businessModels.size());
            syncedCount = 0;
            for (Business businessModel : businessModels) {
                businessModel.setSyncStatus(Business.SyncStatus.complete);
                final Business b = BusinessManager.getInstance(context).upsertBusiness(businessModel);

                // The counter is raised before the continue below, so every business counts,
                // whether or not it has a group.
                syncedCount++;
                updateUserFromBusiness(context, businessModels, b);
                // Skips group checks outside the consumer role, for businesses with no group, and
                // for group types other than 0.
                if (!ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer) || StringUtils.isBlank(businessModel.getGroupId()) || businessModel.getGroupType() != 0)
                    continue;
                if (BusinessGroupStore.getInstance(context).findGroupById(businessModel.getGroupId()) == null) {
                    missingGroup = true;
                    BusinessGroup group = new BusinessGroup();
                    group.setGroupId(businessModel.getGroupId());
                    // subscribe with no arguments only starts the save; its result and any error
                    // are not observed.
                    BusinessGroupStore.getInstance(context).saveGroup(group, false, BusinessGroup.SyncStatus.incomplete).subscribe();
                }
            }
        }
        if (missingGroup) {
            syncBusinessGroups(context, false).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    scheduleBusinessSync(context, 2000);
                }
            });
        }
    }

    /**
     * Sends the ids of all user businesses together with the last business sync time. With nothing
     * stored, the default is 12 hours before now. The returned businesses are applied through
     * syncIncompleteBusinesses.
     */
    public static void syncBusinessesSinceLastSync(final Context context) {
        BusinessManager.getInstance(context).observeUserBusinesses()
                .subscribe(new Action1<List<Business>>() {
                    @Override
                    public void call(List<Business> businessModels) {
                        if (businessModels != null) {
                            String[] businesses = new String[businessModels.size()];
                            int i = 0;
                            String logger = "";
                            for (Business businessModel : businessModels) {
                                businesses[i] = businessModel.getSupplierLoggedInId();
                                i++;
                                logger = logger + businessModel.getSupplierLoggedInId() + ", ";
                            }
                            Logger.logDebug("GoodBoxApi", "Business List = " + businessModels.size());
                            final PrefManager prefManager = new PrefManager(context);
                            final long timeStamp = System.currentTimeMillis();
                            // defaults to 12 hours ago when no sync time is stored
                            long lastTime = TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);
                            final long timeSynced = prefManager.getLongOr("LAST_BUSINESS_SYNCED_TIME", (timeStamp - lastTime));
                            if (businesses.length > 0) {
                                getService().fetchBusinessDetailsForSync(new BusinessRequest(businesses, timeSynced))
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Action1<List<Business>>() {
                                            @Override
                                            public void call(List<Business> businessModels) {
                                                syncIncompleteBusinesses(context, businessModels);
                                                // The loop raises syncedCount once per business, so
                                                // a complete pass matches the list size. Only then
                                                // is the new sync time stored.
                                                if(syncedCount==businessModels.size())
                                                    prefManager.putLong("LAST_BUSINESS_SYNCED_TIME", timeStamp);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Logger.logError("GoodBoxApi", "error in business sync" + new Exception(throwable).getMessage());
                                            }
                                        });
                            }
                        }
                    }
                });
    }


    /**
     * Copies the name, category, icon URL and color of the business into its mirrored user. Null
     * business fields never clear a user field. The user is saved only when at least one value
     * changed, and the sync flag is passed to saveUserAndNotify.
     */
    private static void updateUserFromBusiness(final Context context, final List<Business> businessModels, final Business b) {
        UserRepository.getInstance(context).fetchUser(b.getSupplierLoggedInId())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if (user != null) {
                            boolean updateUser = false;

                            // The flag is true once the counter has reached the list size when the
                            // user is emitted. If users arrive during the loop, only the last
                            // business sees true.
                            boolean sync = (syncedCount == businessModels.size());

                            if (b.getBusinessName() != null && !b.getBusinessName().equals(user.getDisplayName())) {
                                user.setDisplayName(b.getBusinessName());
                                updateUser = true;
                            }
                            if (b.getCategory() != null && !b.getCategory().equals(user.getRefreshToken())) {
                                user.setRefreshToken(b.getCategory());
                                updateUser = true;
                            }
                            if (b.getProfileIconUrl() != null && !b.getProfileIconUrl().equals(user.getAuthToken())) {
                                user.setAuthToken(b.getProfileIconUrl());
                                updateUser = true;
                            }
                            if (b.getBusinessColor() != null && !b.getBusinessColor().equals(user.getDeviceId())) {
                                user.setReferralCode(b.getBusinessColor());
                                updateUser = true;
                            }

                            if (updateUser) {
                                UserRepository.getInstance(context).saveUserAndNotify(user, sync);
                            }
                        }

                    }
                });

    }

    /**
     * Uploads an image for resizing and emits the server's response. On error, the stack trace is
     * printed and null is emitted.
     */
    public static Observable<ImageResponse> uploadImage(final TypedFile image) {
        return Observable.create(new Observable.OnSubscribe<ImageResponse>() {
            @Override
            public void call(final Subscriber<? super ImageResponse> subscriber) {
                getService().resizeImage(image)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ImageResponse>() {
                            @Override
                            public void call(ImageResponse imageResponse) {
                                subscriber.onNext(imageResponse);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                new Exception(throwable).printStackTrace();
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Emits the server's quick-response strings, or null if the request fails.
     */
    public static Observable<String[]> getQuickResponseOptions(final String supplierId, final String instId) {
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(final Subscriber<? super String[]> subscriber) {
                getService().getQuickResponse(supplierId, instId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<String[]>() {
                            @Override
                            public void call(String[] s) {
                                subscriber.onNext(s);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                new Exception(throwable).printStackTrace();
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Body of the quick-response POST. It carries the supplier id, the typed text and the install
     * id.
     */
    public static class AutoTextBody implements GsonSerializable {
        String supplierId, autoTextString, instId;

        public AutoTextBody(String supplierId, String autoTextString, String instId) {
            this.supplierId = supplierId;
            this.autoTextString = autoTextString;
            this.instId = instId;
        }
    }

    /**
     * Unlike most helpers here, the outer Observable has no subscribeOn. The create block runs on
     * the subscriber's thread, and only the request itself moves to the io scheduler.
     */
    public static Observable<JSONObject> getAutoText(final String supplierId, final String autoTextString, final String instId) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                getService().postAutoText(new AutoTextBody(supplierId, autoTextString, instId))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<JSONObject>() {
                            @Override
                            public void call(final JSONObject response) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logError("GoodBoxApi", "Error parsing server output: " + throwable.getMessage());
                                new Exception(throwable).printStackTrace();
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }


    /**
     * Sends the device location wrapped in a LocationEntity and emits the returned geofences, or
     * null on error. It has no outer subscribeOn.
     */
    public static Observable<GeoFenceEntity> fetchGeofences(final Location location) {
        return Observable.create(new Observable.OnSubscribe<GeoFenceEntity>() {
            @Override
            public void call(final Subscriber<? super GeoFenceEntity> subscriber) {
                getService().postGeofence(new LocationEntity(location))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<GeoFenceEntity>() {
                            @Override
                            public void call(GeoFenceEntity geoFenceEntity) {
                                subscriber.onNext(geoFenceEntity);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logError("GoodBoxApi", "Exception " + throwable.getMessage());
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * Fetches the notification for one geofence id. A failed request is logged and emits null.
     */
    public static Observable<GeofenceNotification> getGeofenceNotification(final String geofenceId) {
        return Observable.create(new Observable.OnSubscribe<GeofenceNotification>() {
            @Override
            public void call(final Subscriber<? super GeofenceNotification> subscriber) {
                getService().getFenceTrip(geofenceId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<GeofenceNotification>() {
                            @Override
                            public void call(GeofenceNotification geofenceNotification) {
                                subscriber.onNext(geofenceNotification);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logError("GoodBoxApi", "Exception " + throwable.getMessage());
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * Builds the address request as a JSONObject rather than through the converter. It starts from
     * the address's own JSON, or an empty object when address is null. The five fixed keys are
     * then put on top and replace any same-named keys from the address. A JSONException is printed
     * and leaves the remaining keys unset.
     */
    private static class AddressBody implements GsonSerializable {
        private JSONObject jsonObject;

        private AddressBody(String requestType, String userId, Address address, long timeStamp) {
            if (address != null) {
                jsonObject = address.toJsonObject();
            } else {
                jsonObject = new JSONObject();
            }
            try {
                jsonObject.put("userId", userId);
                jsonObject.put("ver", AppConfig2.getVersionCode());
                jsonObject.put("app", "com.example.shopapp");
                jsonObject.put("requestType", requestType);
                jsonObject.put("timeStamp", timeStamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Encodes the JSON text as UTF-8 bytes with the application/json type. UTF-8 is a charset
         * every Java platform must support, so the catch leaving the result null is not reached in
         * practice.
         */
        public TypedInput toTypedInput() {
            String body = jsonObject.toString();
            TypedByteArray typedByteArray = null;
            try {
                typedByteArray = new TypedByteArray("application/json", body.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {}
            return typedByteArray;
        }

    }

    /**
     * Builds the JSON body and sends it unchanged; the caller chooses the schedulers.
     */
    public static Observable<AddressModel> getAddressDetails(String userId, String requestType, Address address, long timeStamp) {
        return getService().getUserDetails(new AddressBody(requestType, userId, address, timeStamp).toTypedInput());
    }

    /**
     * Body of the explore-layout request. ver is read at construction, and app is a fixed package
     * string.
     */
    private static class ExploreTabData implements GsonSerializable {
        String userId;
        int ver;
        String app;
        JSONObject location;

        private ExploreTabData(String userId, JSONObject json) {
            this.userId = userId;
            ver = AppConfig2.getVersionCode();
            this.app = "com.example.shopapp";
            this.location = json;
        }
    }

    /**
     * Goes through the separate explore client, so requests use businessSearchUrl, not apiUrl.
     */
    public static Observable<Response> getExploreTabs(String userId, JSONObject location) {
        return getExploreService().postExploreLayouts(new ExploreTabData(userId, location));
    }

    /**
     * The final argument, email, fills the request's info field; signupReferrer becomes referrer.
     */
    public static Observable<Response> verifyOtp(String phone,
                                                 String clientId,
                                                 String deviceInfo,
                                                 String app,
                                                 String enteredEmail,
                                                 String deviceId,
                                                 String code, int ver, String source, String signupReferrer, String email) {
        return getService().postNewUser(new VerifyOtp(phone, clientId, deviceInfo, app, enteredEmail, deviceId, code, ver, source, signupReferrer, email));
    }

    /**
     * Passes the caller's raw body to the dump endpoint unchanged.
     */
    public static Observable<Response> sendDump(TypedInput body) {
        return getService().postDump(body);
    }

    /**
     * Body of the token-audit POST. items carries the caller's description list.
     */
    private static class TokenAudit implements GsonSerializable {
        String receiptId, businessId, orderId, title, number;
        boolean valid;
        String[] items;

        private TokenAudit(String receiptId, String businessId, String orderId, String title, String number, boolean valid, String[] items) {
            this.receiptId = receiptId;
            this.businessId = businessId;
            this.orderId = orderId;
            this.title = title;
            this.number = number;
            this.valid = valid;
            this.items = items;
        }
    }

    /**
     * success is sent in the body as the valid field.
     */
    public static Observable<Response> auditToken(String receiptId, String businessId, String orderId, String title, String number, boolean success, String[] descriptionList) {
        return getService().postTokenAudit(new TokenAudit(receiptId, businessId, orderId, title, number, success, descriptionList));
    }

    /**
     * Body of the POST to the order endpoint. It carries the current token, the order id, the
     * serialized order and an update message.
     */
    public static class UpdateOrderRequest implements GsonSerializable {
        String orderDump, currentToken, menuOrderId, updateMessage;

        public UpdateOrderRequest(String currentToken, String menuOrderId, String orderDump, String updateMessage) {
            this.currentToken = currentToken;
            this.menuOrderId = menuOrderId;
            this.orderDump = orderDump;
            this.updateMessage = updateMessage;
        }
    }

    /**
     * Body of the PUT to the order endpoint. Unlike the update request, it names the business, the
     * customer and the order source.
     */
    public static class PutOrderRequest implements GsonSerializable {
        String orderDump, menuOrderId;
        private final String businessId;
        private final String customerId;
        private String orderSource;


        public PutOrderRequest(String menuOrderId, String orderDump, String businessId, String customerId,String orderSource) {
            this.menuOrderId = menuOrderId;
            this.orderDump = orderDump;
            this.businessId = businessId;
            this.customerId = customerId;
            this.orderSource=orderSource;
        }

    }

    /**
     * Filled by the converter from the order response; it exposes only getters.
     */
    public static class OrderResult implements GsonSerializable {
        String token, orderDump, menuOrderId;
        int heightScaleFactor;

        public String getToken() {
            return token;
        }

        public String getOrderDump() {
            return orderDump;
        }

        public String getMenuOrderId() {
            return menuOrderId;
        }

        public int getHeightScaleFactor() {
            return heightScaleFactor;
        }
    }

    /**
     * Order result that can also be passed between Android components as a Parcelable.
     * writeToParcel and the Parcel constructor must handle token, orderDump and menuOrderId in the
     * same order. A new field has to be added at the same position in both, or values will be read
     * into the wrong fields.
     */
    public static class PutOrderResult implements Parcelable, GsonSerializable {
        String token, orderDump, menuOrderId;

        public String getToken() {
            return token;
        }

        public String getMenuOrderId() {
            return menuOrderId;
        }

        /**
         * Returns 0 because the object holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int sourceFlags) {
            dest.writeString(this.token);
            dest.writeString(this.orderDump);
            dest.writeString(this.menuOrderId);
        }

        public PutOrderResult() {
        }

        protected PutOrderResult(Parcel in) {
            this.token = in.readString();
            this.orderDump = in.readString();
            this.menuOrderId = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances. It delegates to the
         * Parcel constructor.
         */
        public static final Parcelable.Creator<PutOrderResult> CREATOR = new Parcelable.Creator<PutOrderResult>() {
            @Override
            public PutOrderResult createFromParcel(Parcel source) {
                return new PutOrderResult(source);
            }

            @Override
            public PutOrderResult[] newArray(int size) {
                return new PutOrderResult[size];
            }
        };
    }

    /**
     * Response of verifyPrivacy. It holds a numeric status and an error message.
     */
    public static class UnlockResult implements GsonSerializable {
        int status;
        String error;

        public int getStatus() {
            return status;
        }

        public String getError() {
            return error;
        }
    }

    /**
     * Response of getRequestPrivacy. Its fields are package-private and have no accessors.
     */
    public static class PrivateAppRequestResult implements GsonSerializable {
        int status;
        String error;
    }

}
