package garritor.goodbox.nativepayment.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.nativepayment.model.PaymentAttempt;

public class PaymentAttemptDao extends b_2<PaymentAttempt> {
    /**
     * Unlike the other daos here, the table definition comes from PaymentAttemptDao2 rather than a
     * Table class.
     */
    public PaymentAttemptDao(Context context) {
        super(context);
    }

    @Override
    public a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public c_2 a() {
        return new PaymentAttemptDao2();
    }


}
