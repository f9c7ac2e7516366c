package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.ContactInfo;

/**
 * Supplies QuickOrderTable as the table and the tracker from ChatTrackerConfig for ContactInfo
 * records.
 */
public class QuickOrderCacheFactory extends b_2<ContactInfo> {

    @Override
    public a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public c_2 a() {
        return new QuickOrderTable();
    }

    public QuickOrderCacheFactory(Context context) {
        super(context);
    }
}
