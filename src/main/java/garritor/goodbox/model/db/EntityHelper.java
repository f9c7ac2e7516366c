package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.ChatNotification;

/** Helper class that uses a mapper between the SQL table and the
 * java entity this class handles.*/
public class EntityHelper extends b_2<ChatNotification> {

    public EntityHelper(Context ctx){
        super(ctx);
    }

    @Override
    public a_2 a(Context c) {
        return ChatTrackerConfig.getTracker(c);
    }

    /**
     * Returns a new DelayedMessageMapper on each call. It is the mapper this helper uses for
     * ChatNotification entities.
     */
    @Override
    public c_2 a() {
        return new DelayedMessageMapper();
    }
}
