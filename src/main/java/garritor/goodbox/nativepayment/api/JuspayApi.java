/*
 * Starts gateway transactions for an order by posting to /txns, using card details, a saved card
 * token or another payment method. getService lazily builds one shared Retrofit proxy against
 * AppConfig2.gatewayApiUrl, while createService can build it for any endpoint and replaces the
 * shared instance. Replies of type TxnRequestResult are parsed by hand in TxnResultConverter into
 * order id, transaction id, status and the authentication method, URL and params; other types go
 * through the normal Gson conversion.
 */
package garritor.goodbox.nativepayment.api;

import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Scanner;

import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

import rx.Observable;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.nativepayment.model.TxnRequestResult;
import garritor.goodbox.utility.Logger;

public class JuspayApi {
    /**
     * Shared proxy; whichever createService call ran last decides the endpoint that every later
     * getService caller uses.
     */
    private static JuspayService service;

    public static JuspayService getService() {
        // Only the first call uses gatewayApiUrl; if createService already built a service for
        // another endpoint, that one is returned instead.
        if (service == null) {
            createService(AppConfig2.gatewayApiUrl);
        }
        return service;
    }

    public interface JuspayService {

        /**
         * All five calls post form fields to /txns, and each reply is decoded as TxnRequestResult
         * by TxnResultConverter.
         */
        @FormUrlEncoded
        @POST("/txns")
        Observable<TxnRequestResult> createTxn(@Field("order_id") String orderId,
                                      @Field("merchant_id") String merchantId
        );

        /**
         * Card number, expiry, name and security code go out as plain form fields; the two
         * booleans are sent as the text true or false.
         */
        @FormUrlEncoded
        @POST("/txns")
        Observable<TxnRequestResult> createCardTxn(@Field("order_id") String orderId,
                                          @Field("merchant_id") String merchantId,
                                          @Field("payment_method_type") String paymentMethodType,
                                          @Field("card_number") String cardNumber,
                                          @Field("card_exp_month") String expMonth,
                                          @Field("card_exp_year") String expYear,
                                          @Field("name_on_card") String nameOfCard,
                                          @Field("card_security_code") String cvv,
                                          @Field("save_to_locker") boolean saveToLocker,
                                          @Field("redirect_after_payment") boolean redirectAfterPayment,
                                          @Field("format") String format
        );

        /**
         * Saved-card variant: card_token replaces the card details, and only the security code is
         * sent with it.
         */
        @FormUrlEncoded
        @POST("/txns")
        Observable<TxnRequestResult> createTokenTxn(@Field("order_id") String orderId,
                                           @Field("merchant_id") String merchantId,
                                           @Field("payment_method_type") String paymentMethodType,
                                           @Field("card_token") String cardToken,
                                           @Field("card_security_code") String secureCode,
                                           @Field("format") String format,
                                           @Field("redirect_after_payment") boolean redirectAfterPayment);

        @FormUrlEncoded
        @POST("/txns")
        Observable<TxnRequestResult> createPaymentTxn(@Field("order_id") String orderId,
                                             @Field("merchant_id") String merchantId,
                                             @Field("payment_method_type") String paymentMethodType,
                                             @Field("payment_method") String paymentMethod,
                                             @Field("redirect_after_payment") boolean redirectAfterPayment,
                                             @Field("format") String format
        );

        @FormUrlEncoded
        @POST("/txns")
        Observable<TxnRequestResult> createPaymentTxnAlt(
                @Field("order_id") String orderId,
                @Field("merchant_id") String merchantId,
                @Field("payment_method_type") String paymentMethodType,
                @Field("payment_method") String paymentMethod,
                @Field("redirect_after_payment") boolean redirectAfterPayment,
                @Field("format") String format
        );
    }

    public static JuspayService createService(String endpoint) {
        // The converter wraps a plain Gson instance, not the one from GsonFactory, so adapters
        // configured there do not apply to these responses.
        service = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {

                        // Copies the http.agent system property into the User-Agent header; when
                        // the property is null, this interceptor adds no header.
                        String userAgent = System.getProperty("http.agent");
                        if (userAgent != null) {
                            request.addHeader("User-Agent", userAgent);
                        }
                    }
                })
                .setLogLevel(Logger.isDebugEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setClient(new com.jakewharton.retrofit.Ok3Client(AppConfig2.createHttpClient(15, 50)))
                .setConverter(new TxnResultConverter(new Gson()))
                .build()
                .create(JuspayService.class);

        return service;
    }

    // Parses transaction responses by hand; falls back to plain Gson conversion on failure.
    public static class TxnResultConverter extends GsonConverter {

        public TxnResultConverter(Gson gson) {
            super(gson);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // Exact match only: a List, a subclass or any other type skips the manual parse and
            // goes straight to Gson.
            if(type.equals(TxnRequestResult.class)){
                try {
                    // The whole body is read into one string first so that org.json can parse it.
                    String input = readStream(body.in());
                    JSONObject jsObj = new JSONObject(input);
                    TxnRequestResult result = new TxnRequestResult();
                    // optString returns an empty string instead of throwing when a key is missing,
                    // so absent ids or status become "".
                    result.setOrderId(jsObj.optString("order_id"));
                    result.setTxnId(jsObj.optString("txn_id"));
                    result.setStatus(jsObj.optString("status"));
                    TxnRequestResult.PaymentEntity entity = new TxnRequestResult.PaymentEntity();
                    // A missing payment object makes optJSONObject return null and the chained
                    // call throw, and a missing authentication key throws JSONException; both end
                    // up in the catch below.
                    JSONObject authObj = jsObj.optJSONObject("payment").getJSONObject("authentication");
                    TxnRequestResult.PaymentEntity.AuthenticationEntity authentication = new TxnRequestResult.PaymentEntity.AuthenticationEntity();
                    authentication.setMethod(authObj.optString("method"));
                    authentication.setUrl(authObj.optString("url"));
                    // params stays null unless authentication.params is a JSON object; then its
                    // JSON text is kept, so {"a":"1"} is stored as the string {"a":"1"}, while a
                    // string or array value is dropped.
                    String params = null;
                    if(authObj.has("params")){
                        JSONObject paramsObj = authObj.optJSONObject("params");
                        if(paramsObj!=null){
                            params = paramsObj.toString();
                        }
                    }
                    authentication.setParams(params);
                    entity.setAuthentication(authentication);
                    result.setPayment(entity);
                    return result;
                }
                catch (Exception e) {
                    // The error is only printed; control then continues to the superclass
                    // conversion below instead of propagating.
                    e.printStackTrace();
                }


            }

            // Reached for every type other than TxnRequestResult and after a failed manual parse.
            return super.fromBody(body, type);
        }
    }

    // Reads the whole stream into a string.
    static String readStream(InputStream is) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream;
        // an empty stream yields "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

}
