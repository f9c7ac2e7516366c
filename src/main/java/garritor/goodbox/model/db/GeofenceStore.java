/*
 * Storm DAO for Geofence objects that gets its database helper from ChatDatabaseFactory, like the
 * other stores, and builds a new GeofenceTable for row mapping each time getTableHelper is called.
 */
package garritor.goodbox.model.db;

import android.content.Context;

import com.turbomanage.storm.SQLiteDao;

import garritor.goodbox.config.ChatDatabaseFactory;
import garritor.goodbox.model.Geofence;

public class GeofenceStore extends SQLiteDao<Geofence> {

    public GeofenceStore(Context context) {
        super(context);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper getDbHelper(Context context) {
        return ChatDatabaseFactory.getDatabaseHelper(context);
    }

    @Override
    public com.turbomanage.storm.TableHelper getTableHelper() {
        return new GeofenceTable();
    }

}
