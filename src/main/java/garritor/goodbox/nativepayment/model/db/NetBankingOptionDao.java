package garritor.goodbox.nativepayment.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.nativepayment.model.NetBankingOption;

/**
 * Net Banking Dao
 */
public class NetBankingOptionDao extends b_2<NetBankingOption> {
    /**
     * Ties NetBankingOption to NetBankingOptionTable. Each call to a() builds a new table object.
     */
    public NetBankingOptionDao(Context context) {
        super(context);
    }

    @Override
    public a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public c_2 a() {
        return new NetBankingOptionTable();
    }
}
