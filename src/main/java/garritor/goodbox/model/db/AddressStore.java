package garritor.goodbox.model.db;

import android.content.Context;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.SyncState;

public class AddressStore extends com.f.a.b_2<SyncState> {


    public AddressStore(Context context) {
        super(context);
    }

    /**
     * The tracker is looked up from ChatTrackerConfig using the context passed in.
     */
    @Override
    public com.f.a.a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public com.f.a.c_2 a() {
        return new AutoTextDao();
    }
}
