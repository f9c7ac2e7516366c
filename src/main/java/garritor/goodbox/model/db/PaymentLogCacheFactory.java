package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.PendingRequest;

/**
 * Supplies PaymentLogTable as the table and the tracker from ChatTrackerConfig for PendingRequest
 * records.
 */
public class PaymentLogCacheFactory extends b_2<PendingRequest> {

    @Override
    public a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public c_2 a() {
        return new PaymentLogTable();
    }

    public PaymentLogCacheFactory(Context context) {
        super(context);
    }
}
