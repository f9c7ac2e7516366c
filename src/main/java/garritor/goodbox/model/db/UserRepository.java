package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;
import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.User;

/**
 * Repository for User rows through UserTable, with the tracker ChatTrackerConfig gives for the
 * context.
 */
public class UserRepository extends b_2<User>{

    public UserRepository(Context context) {
        super(context);
    }

    @Override
    public a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public c_2 a() {
        return new UserTable();
    }
}
