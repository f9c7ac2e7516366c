package garritor.goodbox.event;

/**
 * Posted when the presence of a user arrived.
 */
public class GotPresenceEvent extends PresenceEvent {

    public GotPresenceEvent(String userId) {
        super(userId);
    }
}
