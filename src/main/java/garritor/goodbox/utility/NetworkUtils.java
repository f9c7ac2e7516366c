/*
 * Offers a synchronous connectivity check and a cold Observable that probes a URL over HTTP,
 * following redirects by hand.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;

public final class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager
                .getActiveNetworkInfo();

        boolean isConnected = false;
        if (activeNetwork != null) {
            NetworkInfo.State networkState = activeNetwork.getState();
            // CONNECTING counts as connected, so this can return true before traffic flows; having
            // no active network gives false.
            isConnected = (networkState == NetworkInfo.State.CONNECTED)
                    || (networkState == NetworkInfo.State.CONNECTING);
        }

        return isConnected;
    }

    public static Observable<Boolean> checkUrlReachable(final String url) {
        // Nothing runs until subscription, and the blocking HTTP work happens on whatever
        // scheduler the subscriber uses. The Observable emits exactly one boolean and then
        // completes.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                try {
                    String link = url;
                    HttpURLConnection conn = null;
                    int responseCode = -9;
                    // Makes at most five requests, following 301, 302 or 303 through the Location
                    // header. For example, 302 then 200 emits true, while five redirects in a row
                    // leave a redirect code and emit false.
                    for (int i = 0; i < 5; i++) {
                        conn = (HttpURLConnection) new URL(link).openConnection();
                        try {
                            responseCode = conn.getResponseCode();
                            if (responseCode == 302 || responseCode == 301 || responseCode == 303) {
                                link = conn.getHeaderField("Location");
                            } else
                                break; // break if reachable or other reason for failure came.
                        } finally {
                            conn.disconnect();
                        }
                    }

                    subscriber.onNext(responseCode == HttpURLConnection.HTTP_OK);


                } catch (Exception e) {
                    // Any exception is turned into a false value rather than an onError signal.
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();

            }

        });
    }
}
