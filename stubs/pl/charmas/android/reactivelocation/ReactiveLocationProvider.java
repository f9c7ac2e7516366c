// Stand-in for ReactiveLocationProvider (pl.charmas.android:android-reactive-location, RxJava 1), whose Play services
// dependency cannot join this support-library app. As in the real one, getUpdatedLocation connects a
// GoogleApiClient with LocationServices.API and streams the fused provider's fixes (here the stand-in fused provider,
// which hands on to Android's LocationManager); unsubscribing removes the updates.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {
    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    public Observable<Location> getUpdatedLocation(final LocationRequest locationRequest) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        subscriber.onNext(location);
                    }
                };
                final GoogleApiClient[] holder = new GoogleApiClient[1];
                final GoogleApiClient client = new GoogleApiClient.Builder(context)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle connectionHint) {
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                try {
                                    LocationServices.FusedLocationApi.requestLocationUpdates(holder[0], locationRequest, listener);
                                } catch (SecurityException e) {
                                    subscriber.onError(e);
                                }
                            }

                            @Override
                            public void onConnectionSuspended(int cause) {
                            }
                        })
                        .build();
                holder[0] = client;
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        if (client.isConnected()) {
                            LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
                        }
                        client.disconnect();
                    }
                }));
                client.connect();
            }
        });
    }
}
