package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.Notifications;

/**
 * <code>NotificationsStore</code> represents the store of the Notifications deatils.
 */
public class NotificationsStore extends com.f.a.b_2<Notifications> {
    public NotificationsStore(Context context) {
        super(context);
    }

    @Override
    public com.f.a.a_2 a(Context context) {
        return ChatTrackerConfig.getTracker((context));
    }

    @Override
    public com.f.a.c_2 a() {
        // Returns a new NotificationsTable on every call, so no table instance is shared between
        // callers.
        return new NotificationsTable();
    }
}
