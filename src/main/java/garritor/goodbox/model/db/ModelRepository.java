package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;
import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.OutgoingMessage;

/**
 * Repository for OutgoingMessage rows through UserChatMessageTable, with the tracker
 * ChatTrackerConfig gives for the context.
 */
public class ModelRepository extends b_2<OutgoingMessage>{

    public ModelRepository(Context context) {
        super(context);
    }

    @Override
    public a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public c_2 a() {
        return new UserChatMessageTable();
    }
}
