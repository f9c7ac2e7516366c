package garritor.goodbox.model;

import android.content.Context;

import java.util.HashMap;

import garritor.goodbox.analytics2.CleverTapUtils;

/**
 * App events logged to the analytics backend (CleverTap), such as a purchase with its amount.
 */
public class AnalyticsEvents {

    /** Where an event comes from; its name is the event name when none is given. */
    public enum EventSource {
        PURCHASE
    }

    /**
     * Pushes the event name (or the source's name when name is null) with the category, label,
     * source and value that are not null.
     */
    public static void logEvent(Context context, String name, String category, String label, EventSource source, Double value) {
        HashMap<String, Object> attributes = new HashMap<>();
        if (category != null) {
            attributes.put("Category", category);
        }
        if (label != null) {
            attributes.put("Label", label);
        }
        if (source != null) {
            attributes.put("Source", source.name());
        }
        if (value != null) {
            attributes.put("Amount", value);
        }
        String event = name != null ? name : (source != null ? source.name() : null);
        if (event != null) {
            CleverTapUtils.pushEvent(context, event, attributes);
        }
    }
}
