package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.BusinessGrpMapping;

/** Helper class that uses a mapper between the SQL table and the
 * java entity this class handles.*/
public class BusinessGrpMappingHelper extends SQLiteDao<BusinessGrpMapping> {

    public BusinessGrpMappingHelper(Context ctx){
        super(ctx);
    }

    /**
     * Supplies the helper from ChatDatabaseFactory for the given context.
     */
    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context c) {
        return ChatDatabaseFactory.getDatabaseHelper(c);
    }

    /**
     * Returns a new BusinessGrpMappingTable on every call.
     */
    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new BusinessGrpMappingTable();
    }
}
