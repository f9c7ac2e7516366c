package garritor.goodbox.event;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.MqttConnection;
import rx.Observable;

/**
 * Presence of the user with userId.
 */
public class PresenceEvent {
    private String userId;

    public PresenceEvent() {
    }

    public PresenceEvent(String userId) {
        this.userId = userId;
    }

    /**
     * Asks for the presence of userId: the chat connection subscribes to its public/userId/presence
     * topic, whose messages MessageDispatcher turns into the user's status. Nothing is asked while
     * disconnected (subscribeTopic then gives no observable).
     */
    public static void requestPresence(String userId) {
        Observable<Boolean> subscription = MqttConnection.getInstance(BaseApplication.getInjectedInstance())
                .subscribeTopic("public/" + userId + "/presence");
        if (subscription != null) {
            subscription.subscribe(new rx.functions.Action1<Boolean>() {
                @Override
                public void call(Boolean subscribed) {
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            });
        }
    }

    public String getUserId() {
        return userId;
    }
}
