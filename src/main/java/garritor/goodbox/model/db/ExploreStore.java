package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.b_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.TrackedEntry;

/**
 * Store for TrackedEntry rows, kept in the Explore table through ExploreMapper.
 */
public class ExploreStore extends b_2<TrackedEntry> {

    public ExploreStore(Context context) {
        super(context);
    }

    @Override
    public com.f.a.a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public com.f.a.c_2 a() {
        return new ExploreMapper();
    }

}
