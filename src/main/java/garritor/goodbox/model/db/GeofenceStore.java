package garritor.goodbox.model.db;

import android.content.Context;

import com.f.a.b_2;

import garritor.goodbox.config.ChatTrackerConfig;
import garritor.goodbox.model.Geofence;

/**
 * Store for Geofence rows; the table mapping comes from GeofenceTable.
 */
public class GeofenceStore extends b_2<Geofence> {

    public GeofenceStore(Context context) {
        super(context);
    }

    @Override
    public com.f.a.a_2 a(Context context) {
        return ChatTrackerConfig.getTracker(context);
    }

    @Override
    public com.f.a.c_2 a() {
        return new GeofenceTable();
    }

}
