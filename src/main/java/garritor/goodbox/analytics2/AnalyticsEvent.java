/*
 * Holds a named event with a map of attributes that CleverTapUtils sends to CleverTap; the nested
 * builder fills one instance through putAttribute and hands back that same instance.
 */
package garritor.goodbox.analytics2;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {
    String name;
    Map<String, Object> attributes;

    private AnalyticsEvent(){
        attributes = new HashMap<>();
    }

    public AnalyticsEvent(String name) {
        this.name = name;
        this.attributes = new HashMap<>();
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void putAttribute(String key, Object value){
        // Null values are skipped, so callers may pass optional values without checking them
        // first; a repeated key replaces the earlier value.
        if (value != null) this.attributes.put(key, value);
    }

    public static class AnalyticsEventBuilder{
        AnalyticsEvent event = null;

        public AnalyticsEventBuilder(String name){
            event = new AnalyticsEvent(name);
            event.setAttributes(new HashMap<String, Object>());
        }

        public AnalyticsEventBuilder withAttribute(String key, Object value){
            event.putAttribute(key, value);
            return this;
        }

        public AnalyticsEvent build(){
            return event;
        }
    }
}
