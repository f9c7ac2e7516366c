package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.b_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.TimestampedValue;

/**
 * Store for TimestampedValue rows in the GcmNotificationPush table, opened through
 * ChatTrackerConfig.getTracker like the others.
 */
public class GcmNotificationStore extends b_2<TimestampedValue> {

    public GcmNotificationStore(Context context) {
        super(context);
    }

    @Override
    public com.f.a.a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public com.f.a.c_2 a() {
        return new GcmNotificationMapper();
    }

}
