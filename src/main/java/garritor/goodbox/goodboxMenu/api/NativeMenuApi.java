package garritor.goodbox.goodboxMenu.api;

import android.content.Context;

import com.jakewharton.retrofit.Ok3Client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.HeaderInterceptor;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuResult;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.model.Address;
import garritor.goodbox.utility.Logger;

/**
 * MenuApi over the menu endpoints of the app's REST API. Every call runs on the io scheduler and
 * delivers on the main thread, since several callers touch views in their callbacks.
 */
public class NativeMenuApi implements MenuApi {

    private static MenuService service;

    Context context;

    public NativeMenuApi(Context context) {
        this.context = context;
    }

    /**
     * Builds the shared service on first use.
     */
    static synchronized MenuService getService() {
        if (service == null) {
            OkHttpClient client = AppConfig2.createHttpClient(15, 50);
            // The REST API host, the same one GoodBoxApi talks to
            service = new RestAdapter.Builder()
                    .setEndpoint(AppConfig2.apiUrl)
                    .setRequestInterceptor(new HeaderInterceptor())
                    .setClient(new Ok3Client(client))
                    .setLogLevel(Logger.isDebugEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .setConverter(new GsonConverter(GsonFactory.createGson()))
                    .build()
                    .create(MenuService.class);
        }
        return service;
    }

    /**
     * Drops the shared service, so the next call builds it again (after AppConfig2's urls changed).
     */
    public static synchronized void resetService() {
        service = null;
    }

    public interface MenuService {

        @FormUrlEncoded
        @POST("/api/menu/")
        Observable<MenuResult> getMenu(@Field("businessId") String businessId, @Field("storeSelection") String storeSelection);

        @FormUrlEncoded
        @POST("/api/menu_items/")
        Observable<MenuResult> getMenuItemsPaged(@Field("businessId") String businessId, @Field("category") String category, @Field("offset") int offset, @Field("storeSelection") String storeSelection);

        @FormUrlEncoded
        @POST("/api/search_menu/")
        Observable<MenuResult> searchMenuItems(@Field("query") String query, @Field("businessId") String businessId, @Field("storeSelection") String storeSelection);

        /**
         * itemIds is the JSON text of the array of item ids.
         */
        @FormUrlEncoded
        @POST("/api/validate_order/")
        Observable<Response> validateOrder(@Field("businessId") String businessId, @Field("itemIds") String itemIds, @Field("storeSelection") String storeSelection);

        /**
         * order and address are JSON texts; the answer is {"result":{"status":"success","charge":n}}.
         */
        @FormUrlEncoded
        @POST("/api/delivery_pricing/")
        Observable<Response> getDeliveryPricing(@Field("businessId") String businessId, @Field("order") String order, @Field("storeSelection") String storeSelection, @Field("address") String address);
    }

    @Override
    public Observable<MenuResult> getMenu(String businessId, String storeSelection) {
        return onMain(getService().getMenu(businessId, storeSelection));
    }

    @Override
    public Observable<MenuResult> getMenuItemsPaged(String businessId, String category, int offset, String storeSelection) {
        return onMain(getService().getMenuItemsPaged(businessId, category, offset, storeSelection));
    }

    @Override
    public Observable<MenuResult> searchMenuItems(String query, String businessId, String storeSelection) {
        return onMain(getService().searchMenuItems(query, businessId, storeSelection));
    }

    @Override
    public Observable<String> validateOrder(String businessId, JSONArray itemIds, String storeSelection) {
        return onMain(getService()
                .validateOrder(businessId, itemIds != null ? itemIds.toString() : null, storeSelection)
                .map(new Func1<Response, String>() {
                    @Override
                    public String call(Response response) {
                        return bodyOf(response);
                    }
                }));
    }

    /**
     * The delivery charge for this order to this address, as computed by the server.
     */
    public Observable<JSONObject> getDeliveryPricing(String businessId, MenuOrder menuOrder,
                                                     StoreSelectorResult storeSelectorResult, Address address) {
        return onMain(getService()
                .getDeliveryPricing(businessId,
                        GsonFactory.createGson().toJson(menuOrder),
                        storeSelectorResult != null ? storeSelectorResult.toJsonString() : null,
                        address != null ? address.toJsonString() : null)
                .map(new Func1<Response, JSONObject>() {
                    @Override
                    public JSONObject call(Response response) {
                        String body = bodyOf(response);
                        if (body == null) {
                            return null;
                        }
                        try {
                            return new JSONObject(body);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }));
    }

    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The response body as UTF-8 text, null when there is none.
     */
    static String bodyOf(Response response) {
        if (response == null || response.getBody() == null) {
            return null;
        }
        try {
            InputStream in = response.getBody().in();
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
