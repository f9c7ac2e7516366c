/*
 * Reports menu and cart actions as hits on an AnalyticsTracker. Opening the menu, entering the
 * cart and pressing next are also pushed as events through CleverTapUtils. Every hit carries the
 * screen name "Menu", an action label and one detail value, such as a source name, an order type
 * or SUCCESS/FAILED. Each hit also carries a session id of "1" and the caller's identifier. The
 * tracker is created and started in the constructor, so hits can be sent as soon as the object
 * exists, and getTracker hands out that same instance.
 */
package garritor.goodbox.goodboxMenu.analytics;

import android.content.Context;

import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.utility.AnalyticsTracker;

public class MenuAnalyticsImpl implements MenuAnalytics {

    /**
     * First argument of every hit built here.
     */
    String screenName = "Menu";
    Context context;
    AnalyticsTracker tracker;
    public MenuAnalyticsImpl(Context context) {
        this.context = context;
        tracker = new AnalyticsTracker(context);
        tracker.startTracking();
    }

    /**
     * Builds an event with Id and a default Origin of "Native Menu". Order Type is added only for
     * a non-null orderType, and a non-null origin overwrites the default. For example,
     * trackCartEntered(search, "u1") pushes "Open Cart" with Id u1 and Origin "search".
     */
    private void sendEvent(String eventId, String id, String origin, String orderType) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder(eventId)
                .withAttribute("Id", id)
                .withAttribute("Origin", "Native Menu")
                .build();

        if (orderType != null) {
            analyticsEvent.putAttribute("Order Type", orderType);
        }

        // A given origin replaces the default one
        if (origin != null) {
            analyticsEvent.putAttribute("Origin", origin);
        }

        CleverTapUtils.pushAnalyticsEvent(context, analyticsEvent);
    }

    @Override
    public void trackMenuOpened(MenuOpenSource source, String uniqueId) {
        // source.toString() yields the enum constant name, e.g. "reOrder"; a null source throws
        // NullPointerException before anything is sent.
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Open Menu", source.toString())).withSessionId("1").withUserId(uniqueId);
        tracker.sendHit(builder.build());
        sendEvent("Open Menu", uniqueId, null, null);
    }

    @Override
    public void trackCartEntered(CartSource source, String uniqueId) {
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Cart Entered", source.toString())).withSessionId("1").withUserId(uniqueId);
        tracker.sendHit(builder.build());
        // The event name "Open Cart" differs from the hit label "Cart Entered", and the source
        // name replaces the default origin.
        sendEvent("Open Cart", uniqueId, source.toString(), null);
    }

    @Override
    public void trackAddItems(String uniqueId) {
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Add Items", null)).withSessionId("1").withUserId(uniqueId);
        tracker.sendHit(builder.build());
    }

    @Override
    public void trackCustomization(boolean isMandatory, String itemName) {
        // The item name fills the user-id field of this hit.
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Customization Applied",
                        isMandatory ? "Mandatory" : "Non-Mandatory")).withSessionId("1").withUserId(itemName);

        tracker.sendHit(builder.build());
    }

    @Override
    public void trackCartNext(MenuOrderProps.OrderType orderType, String uniqueId) {
        // A null orderType leaves the detail value null instead of throwing.
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Cart Next", orderType != null ? orderType.toString() : null)).withSessionId("1").withUserId(uniqueId);

        tracker.sendHit(builder.build());
        sendEvent("Cart Next", uniqueId, null, null);
    }

    @Override
    public void trackShareAddress(String uniqueId) {
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Share Address", null)).withSessionId("1").withUserId(uniqueId);

        tracker.sendHit(builder.build());
    }

    @Override
    public void trackInitialLoad(boolean isSuccessful, long startTime, String uniqueId) {
        // Duration is attached only on success, as milliseconds since startTime: a startTime of
        // 1000 and a current time of 1450 give 450. A failed load is sent without a duration.
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Initial Load", isSuccessful ? "SUCCESS" : "FAILED")).withSessionId("1").withUserId(uniqueId);
        if (isSuccessful) {
            builder.withDuration(System.currentTimeMillis() - startTime);
        }
        tracker.sendHit(builder.build());
    }

    @Override
    public void trackPagination(boolean isSuccessful, long startTime, String uniqueId) {
        // Same success and duration rule as trackInitialLoad, labelled Pagination.
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Pagination", isSuccessful ? "SUCCESS" : "FAILED")).withSessionId("1").withUserId(uniqueId);
        if (isSuccessful) {
            builder.withDuration(System.currentTimeMillis() - startTime);
        }
        tracker.sendHit(builder.build());
    }

    @Override
    public void trackItemSync(boolean isSuccesful, long startTime, String uniqueId) {
        AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit(screenName, "Item Sync", isSuccesful ? "SUCCESS" : "FAILED")).withSessionId("1").withUserId(uniqueId);
        if (isSuccesful) {
            builder.withDuration(System.currentTimeMillis() - startTime);
        }
        tracker.sendHit(builder.build());
    }

    @Override
    public AnalyticsTracker getTracker() {
        return tracker;
    }
}
