/*
 * Record that DetailedEventLogger sends to AnalyticsTracker, timestamped when it is constructed.
 */
package garritor.goodbox.analytics2;

import java.util.Arrays;
import java.util.List;

public class LogEntry {
    String category;
    String action;

    long timestamp;

    List<Attribute> details;

    public LogEntry(String category, String action, Attribute... attributes){
        this.category = category;
        this.action = action;
        // A null array leaves details null; otherwise the list is a fixed-size view of the array.
        if (attributes != null) {
            this.details = Arrays.asList(attributes);
        }
        timestamp = System.currentTimeMillis();
    }
}
