package garritor.goodbox.subscriptions;

import java.util.ArrayList;
import java.util.List;

import rx.f_2;
import rx.i.b_2;

/**
 * <p>
 * Subscription manager that:
 * 1. Keeps track of the subscriptions added to it
 * 2. Releases them all at one go
 * <p>
 */
public class SubscriptionManager {

    private static final Object LOCK = new Object();
    List<rx.a_2> subscribers = new ArrayList<>();
    List<f_2> subscriptions = new ArrayList<>();
    b_2 compositeSubscription;

    public void addSubscription(f_2 subscription) {
        subscriptions.add(subscription);
    }

    public void unsubscribeAll() {

        // LOCK is static, so unsubscribeAll on one instance also excludes it on every other
        // instance.
        synchronized (LOCK) {
            for (f_2 subscription : subscriptions) {
                subscription.b();
            }
            subscriptions.clear();
            subscribers.clear();
        }
    }

    public void init() {
        compositeSubscription = new b_2();
    }

    public void release() {
        // init must run first, because compositeSubscription is null before it. The subscriptions
        // list is not touched here.
        compositeSubscription.b();
    }
}
