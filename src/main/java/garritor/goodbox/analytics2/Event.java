/*
 * Named, categorized analytics event with optional key-value pairs and a timestamp, stamped by
 * EventFactory and read by DetailedEventLogger.
 */
package garritor.goodbox.analytics2;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

public class Event {
    String name;
    String category;
    List<Pair<String, Object>> attributes;
    long timestamp;

    public Event(String name, String category, Pair<String, Object>...attributes){
        this.name = name;
        this.category = category;
        // Calling with no pairs gives an empty fixed-size list; only an explicit null array leaves
        // attributes null.
        if (attributes != null){
            this.attributes = Arrays.asList(attributes);
        }
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public List<Pair<String, Object>> getAttributes() {
        return attributes;
    }

    /**
     * Returns this, so creation and stamping can be chained.
     */
    public Event setTimestamp(long timestamp){
        this.timestamp = timestamp;
        return this;
    }
}
