/*
 * Builds one shared Retrofit client for the payment backend and declares the calls it offers:
 * orders, bill and receipt updates, coupons, loyalty points, wallet top-ups and payments, saved
 * cards, net-banking codes and UPI transactions. getService creates the client lazily from
 * AppConfig2.paymentApiUrl and hands the same proxy to later callers. Each call returns an RxJava
 * Observable, so nothing is sent until a subscriber subscribes. The nested request classes go out
 * as JSON bodies through the Gson converter, while most other calls post URL-encoded form fields.
 */
package garritor.goodbox.nativepayment.api;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

import garritor.goodbox.api.HeaderInterceptor;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.nativepayment.cashOnDelivery.CodApiResult;
import garritor.goodbox.nativepayment.coupon.CouponListEntity;
import garritor.goodbox.nativepayment.model.AddMoneyRequest;
import garritor.goodbox.nativepayment.model.BillToUpdate;
import garritor.goodbox.nativepayment.model.CouponCodeResult;
import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.DeleteCardResult;
import garritor.goodbox.nativepayment.model.DeleteCouponResult;
import garritor.goodbox.nativepayment.model.LoyaltyPointsResult;
import garritor.goodbox.nativepayment.model.MakeGBTxnResult;
import garritor.goodbox.nativepayment.model.NetBankingListResult;
import garritor.goodbox.nativepayment.model.TransactionData;
import garritor.goodbox.nativepayment.model.WalletBalanceListResult;
import garritor.goodbox.utility.GsonSerializable;
import garritor.goodbox.utility.Logger;

public class GoodBoxPaymentApi {

    /**
     * Single proxy shared by all callers; null until getService or initService runs, and replaced
     * whenever initService is called again.
     */
    private static PaymentService service;

    public static PaymentService getService() {
        // Lazy creation: the first caller pays the build cost and later callers reuse the same
        // proxy, so a changed AppConfig2.paymentApiUrl only takes effect after initService is
        // called explicitly.
        if (service == null) {
            initService();
        }
        return service;
    }

    /**
     * Rebuilds the client from the current config and overwrites the shared field; a proxy a
     * caller obtained earlier keeps pointing at the old adapter. FULL logging prints whole
     * requests and responses and is chosen only when debug logging is on.
     */
    public static void initService() {
        service = new RestAdapter.Builder()
                .setEndpoint(AppConfig2.paymentApiUrl)
                .setRequestInterceptor(new HeaderInterceptor())
                .setClient(new com.jakewharton.retrofit.Ok3Client(AppConfig2.createHttpClient(15, 50)))
                .setLogLevel(Logger.isDebugEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(GsonFactory.createGson()))
                .build()
                .create(PaymentService.class);
    }

    public interface PaymentService {

        /**
         * Observable<Void> means the response body is not converted; the subscriber only learns
         * whether the call succeeded or failed.
         */
        @FormUrlEncoded
        @POST("/add-payment-callback")
        Observable<Void> addPaymentCallback(@Field("payment_type") String paymentType, @Field("payment_instrument") String paymentInstrument, @Field("order_id") String orderId);


        @FormUrlEncoded
        @POST("/cod_payment")
        Observable<CodApiResult> cashOnDelivery(@Field("customerId") String customerId, @Field("businessId") String businessId, @Field("displayOrderId") String displayOrderId);

        @FormUrlEncoded
        @POST("/remove-coupon/store")
        Observable<CouponCodeResult> removeCoupon(@Field("invoiceNumber") String invoiceNumber, @Field("customerId") String customerId, @Field("paymentType") int paymentType);

        @FormUrlEncoded
        @POST("/verify-coupon/store")
        Observable<CouponCodeResult> verifyCoupon(@Field("invoiceNumber") String invoiceNumber, @Field("couponCode") String couponCode, @Field("customerId") String customerId, @Field("paymentType") int paymentType);


        /**
         * Unlike the form-encoded calls, this one sends BillUpdateBody as a JSON body through the
         * Gson converter.
         */
        @POST("/bill")
        Observable<BillToUpdate> updateBill(@Body BillUpdateBody billUpdateBody);


        /**
         * Both this and createBillOrder post to /apppay; this one carries amount, comments,
         * isConsumer and menuOrder, while createBillOrder sends only a billId with the payment
         * type and version code.
         */
        @FormUrlEncoded
        @POST("/apppay")
        Observable<CreateOrderResult> createOrder(@Field("customerId") String customerId, @Field("businessId") String businessId, @Field("amount") double amount, @Field("comments") String comments, @Field("isConsumer") boolean isConsumer, @Field("paymentType") int paymentType, @Field("versionCode") int versionCode, @Field("menuOrder") String menuOrder);

        @FormUrlEncoded
        @POST("/apppay")
        Observable<CreateOrderResult> createBillOrder(@Field("customerId") String customerId, @Field("billId") String billId, @Field("paymentType") int paymentType, @Field("versionCode") int versionCode);

        /**
         * encode = false inserts path unescaped, so it may contain slashes: path "v2/" posts to
         * /v2/addmoney.
         */
        @POST("/{path}addmoney")
        Observable<CreateOrderResult> addMoneyWithPath(@Path(value = "path",encode = false) String path,@Body AddMoneyRequest addMoneyRequest);

        /**
         * The identifiers array from WalletBalance is sent as a JSON array, and the reply is
         * decoded as a list with one WalletBalanceListResult per element.
         */
        @POST("/get_wallet_balances")
        Observable<List<WalletBalanceListResult>> getWalletBalances(@Body WalletBalance wb);

        @FormUrlEncoded
        @POST("/upitxn")
        Observable<TransactionData> upiTransaction(@Field("order_id") String orderId, @Field("bill_id") String billId, @Field("format") String format, @Field("type") String type);

        @FormUrlEncoded
        @POST("/payclick")
        Observable<Void> payClick(@Field("invoiceNumber") String invoiceNumber, @Field("customerId") String customerId, @Field("businessId") String businessId,@Field("payment_type") String paymentType, @Field("order_id") String order_id);

        @FormUrlEncoded
        @POST("/get-coupons")
        Observable<CouponListEntity> getCoupons(@Field("invoiceNumber") String invoiceNumber);

        @FormUrlEncoded
        @POST("/verify-loyalty-points")
        Observable<LoyaltyPointsResult> verifyLoyaltyPoints(@Field("invoiceNumber") String invoiceNumber, @Field("businessId") String businessId, @Field("customerId") String customerId, @Field("paymentType") int paymentType);


        /**
         * Returns the raw Retrofit Response, so the caller reads the status and body itself
         * instead of getting a converted object.
         */
        @POST("/receipt")
        Observable<Response> postReceiptUpdate(@Body ReceiptUpdateBody body);

        @POST("/gbwaddmoney")
        Observable<CreateOrderResult> addWalletMoney(@Body AddMoneyRequest addMoneyRequest);

        @POST("/gbwpay")
        Observable<MakeGBTxnResult> payFromWallet(@Body GBWalletTransactionRequest walletTransactionRequest);

        /**
         * Same unescaped prefix scheme as addMoneyWithPath but before pay; for example the prefix
         * "gbw" posts to /gbwpay, the same URL as payFromWallet.
         */
        @POST("/{path}pay")
        Observable<MakeGBTxnResult> payWithWallet(@Path(value = "path",encode = false) String s, @Body GBWalletTransactionRequest addMoneyRequest);

        @FormUrlEncoded
        @POST("/remove-card")
        Observable<DeleteCardResult> removeCard(@Field("card_token") String cardToken, @Field("customerId") String customerId);


        /**
         * The only GET here; customerId travels in the query string rather than in a form body.
         */
        @GET("/get_nb_codes")
        Observable<List<NetBankingListResult>> getNetBankingCodes(@Query("customerId") String customerId);

        @FormUrlEncoded
        @POST("/remove-loyalty-points")
        Observable<DeleteCouponResult> removeLoyaltyPoints(@Field("invoiceNumber") String invoiceNumber, @Field("businessId") String businessId, @Field("customerId") String customerId, @Field("paymentType") int loyaltyPointsType);

        /**
         * The reply body is converted straight to a Boolean by the Gson converter.
         */
        @FormUrlEncoded
        @POST("/delivery_reminder")
        Observable<Boolean> sendDeliveryReminder(@Field("menuOrderId") String orderId);

        @FormUrlEncoded
        @POST("/apppay-retry")
        Observable<CreateOrderResult> retryPayment(@Field("billId") String billId);
    }

    //REQUESTS
    public static class BillUpdateBody implements GsonSerializable{
        /**
         * These field names become the JSON keys written by the converter's Gson, so renaming any
         * of them changes the request the server receives.
         */
        String billId;
        String userId;
        int ver;
        String app;

        public BillUpdateBody(String billId,String userId) {
            this.billId = billId;
            this.userId = userId;
            // The version code is captured when the body is built, not when it is sent.
            ver = AppConfig2.getVersionCode();
            // Fixed app identifier sent with each bill update; ReceiptUpdateBody sends the same
            // value.
            app = "com.example.storeapp";
        }

    }

    /**
     * JSON body carrying only the billId, shared by payFromWallet and payWithWallet.
     */
    public static class GBWalletTransactionRequest implements GsonSerializable {
        String billId;

        public GBWalletTransactionRequest(String billId) {
            this.billId = billId;
        }


    }

    public static class WalletBalance implements GsonSerializable {
        /**
         * The caller's array reference is stored as is and serialized as a JSON array when the
         * request is sent.
         */
        private String[] identifiers;

        public WalletBalance(String[] identifiers) {
            this.identifiers = identifiers;
        }

    }

    public static class ReceiptUpdateBody implements GsonSerializable{
        String receiptId;
        String userId;
        int ver;
        String app;
        boolean isHistory;

        /**
         * Mirrors BillUpdateBody and adds isHistory; the version code and app id are filled in
         * here rather than by the caller.
         */
        public ReceiptUpdateBody(String receiptId,String userId,boolean isHistory) {
            this.receiptId = receiptId;
            this.userId = userId;
            ver = AppConfig2.getVersionCode();
            app = "com.example.storeapp";
            this.isHistory = isHistory;
        }

    }
}
