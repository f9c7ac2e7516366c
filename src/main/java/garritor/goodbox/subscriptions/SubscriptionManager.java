/*
 * Collects Rx subscriptions so they can be cancelled together: unsubscribeAll unsubscribes and
 * clears each added one under a static lock shared by every instance. A separate
 * CompositeSubscription is created by init and cancelled by release.
 */
package garritor.goodbox.subscriptions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * <p>
 * Subscription manager that:
 * 1. Keeps track of the subscriptions added to it
 * 2. Releases them all at one go
 * <p>
 */
public class SubscriptionManager {

    private static final Object LOCK = new Object();
    List<rx.Observable> subscribers = new ArrayList<>();
    List<Subscription> subscriptions = new ArrayList<>();
    CompositeSubscription compositeSubscription;

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void unsubscribeAll() {

        synchronized (LOCK) {
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
            subscriptions.clear();
            subscribers.clear();
        }
    }

    public void init() {
        compositeSubscription = new CompositeSubscription();
    }

    public void release() {
        // Throws NullPointerException unless init has been called first.
        compositeSubscription.unsubscribe();
    }
}
