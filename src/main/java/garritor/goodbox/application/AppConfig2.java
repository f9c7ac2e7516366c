package garritor.goodbox.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Build facts (version, build type) and the server addresses of the app.
 *
 * <p>Every server address the app calls is built here from its host. The hosts in the code are
 * placeholders: the system property {@link #SERVER_PROPERTY} ("goodbox.server", for example
 * "http://127.0.0.1:8080") replaces the scheme and host of all of them, keeping their paths, so one
 * setting points the whole app at another server. It is read when this class loads and again by
 * {@link #initialize(Context)} at application start.
 */
public final class AppConfig2 {

    /** Name of the one setting that points every server address at another server. */
    public static final String SERVER_PROPERTY = "goodbox.server";

    public static final int VERSION_CODE = 215;
    public static final String VERSION_NAME = "1.10.215.1";

    /** Chat REST API (GoodBoxApi). */
    public static String apiUrl;
    /** Explore and search API (GoodBoxApi.getExploreService). */
    public static String businessSearchUrl;
    /** Payment REST API (nativepayment GoodBoxPaymentApi). */
    public static String paymentApiUrl;
    /** Payment gateway API (nativepayment JuspayApi). */
    public static String gatewayApiUrl;
    /** Web checkout page the payment form is posted to. */
    public static String payUrl;
    /** Offers page of a business; the business phone is appended. */
    public static String offersUrl;
    /** Payment history page; "?id=" and the business id are appended. */
    public static String paymentHistoryUrl;
    /** Points history page. */
    public static String pointsHistoryUrl;
    /** Wallet management page. */
    public static String manageWalletsUrl;

    private static boolean releaseBuild = true;
    private static boolean stagingBuild = false;

    static {
        buildUrls();
    }

    private AppConfig2() {
    }

    /**
     * Reads the build type from the application and the server setting again.
     */
    public static void initialize(Context context) {
        releaseBuild = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        stagingBuild = Boolean.getBoolean("goodbox.staging");
        buildUrls();
    }

    private static void buildUrls() {
        apiUrl = serverUrl("https://chat.vendor-one.example");
        businessSearchUrl = serverUrl("https://search.vendor-one.example");
        paymentApiUrl = serverUrl("https://api.shop.example/store");
        gatewayApiUrl = serverUrl("https://api.juspay.in");
        payUrl = serverUrl("https://api.shop.example/store/pay");
        offersUrl = serverUrl("https://chat.vendor-one.example/offers/?phone=");
        paymentHistoryUrl = serverUrl("https://chat.vendor-one.example/payments/history");
        pointsHistoryUrl = serverUrl("https://chat.vendor-one.example/payments/points");
        manageWalletsUrl = serverUrl("https://chat.vendor-one.example/payments/wallets");
    }

    /**
     * The address with its scheme and host replaced by the server setting, when one is set:
     * "https://api.shop.example/store" with "http://127.0.0.1:8080" gives
     * "http://127.0.0.1:8080/store".
     */
    public static String serverUrl(String address) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return address;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = address.indexOf("://") + 3;
        int pathStart = address.indexOf('/', hostStart);
        return pathStart < 0 ? server : server + address.substring(pathStart);
    }

    /**
     * True for a page of the app's own: one of its bundled assets, or a page on one of the servers
     * above (same scheme, host and port). The app's JavaScript bridges answer no other page.
     */
    public static boolean isOwnPage(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri page = Uri.parse(url);
        for (String server : new String[]{apiUrl, businessSearchUrl, paymentApiUrl, gatewayApiUrl}) {
            Uri own = Uri.parse(server);
            if (own.getScheme().equalsIgnoreCase(page.getScheme())
                    && own.getEncodedAuthority().equalsIgnoreCase(page.getEncodedAuthority())) {
                return true;
            }
        }
        return false;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * True for a release (not debuggable) build: the callers turn on crash reporting and real
     * analytics with it and keep developer menus off.
     */
    public static boolean isDebugBuild() {
        return releaseBuild;
    }

    public static boolean isStagingBuild() {
        return stagingBuild;
    }

    public static OkHttpClient createDefaultHttpClient() {
        return createHttpClient(15, 30);
    }

    public static OkHttpClient createHttpClient(int connectTimeoutSeconds, int readTimeoutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .build();
    }
}
