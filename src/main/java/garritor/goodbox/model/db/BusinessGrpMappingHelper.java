package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.BusinessGrpMapping;

/** Helper class that uses a mapper between the SQL table and the
 * java entity this class handles.*/
public class BusinessGrpMappingHelper extends b_2<BusinessGrpMapping> {

    public BusinessGrpMappingHelper(Context ctx){
        super(ctx);
    }

    /**
     * Supplies the tracker from ChatTrackerConfig for the given context.
     */
    @Override
    public a_2 a(Context c) {
        return ChatTrackerConfig.getTracker(c);
    }

    /**
     * Returns a new BusinessGrpMappingTable on every call.
     */
    @Override
    public c_2 a() {
        return new BusinessGrpMappingTable();
    }
}
