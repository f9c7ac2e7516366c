package garritor.goodbox.model.db;

import android.content.Context;

import com.dbmapper.core.BaseDao;
import com.dbmapper.core.ContextDao;
import com.dbmapper.core.DatabaseHelper;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.Bill;

/**
 * Bill access tied to a Context. The database comes from the tracker helper, and the row mapping
 * comes from BillDao2.
 */
public class BillDao extends ContextDao<Bill> {

    public BillDao(Context c) {
        super(c);
    }

    @Override
    public DatabaseHelper getDatabaseHelper(Context ctx) {
        return ChatTrackerConfig.getTracker(ctx);
    }

    @Override
    public BaseDao createDao() {
        return new BillDao2();
    }

}
