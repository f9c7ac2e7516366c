/*
 * Creates an Event stamped with the current wall-clock time in milliseconds.
 */
package garritor.goodbox.analytics2;

import android.util.Pair;

public class EventFactory {
    public static Event create(String name, String category, Pair<String, Object>...attributes){
        Event event = new Event(name, category, attributes);
        return event.setTimestamp(System.currentTimeMillis());
    }
}
