package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

import garritor.goodbox.model.Geofence;

/**
 * Maps Geofence objects to the "Geofence" table. Column order is the enum order.
 */
public class GeofenceTable extends TableHelper {

    public enum GeofenceColumn implements TableHelper.Column {
        _id, GEOFENCEID, LATITUDE, LONGITUDE, RADIUS, DWELLTIME, TYPE, STATUS, EXPIRYTIME, CREATEDAT;

        @Override
        public String asc() {
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }
    }

    @Override
    public String getTableName() {
        return "Geofence";
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return GeofenceColumn.values();
    }

    @Override
    public long getId(Object object) {
        return ((Geofence) object).getId();
    }

    @Override
    public void setId(Object object, long id) {
        ((Geofence) object).setId(id);
    }

    @Override
    public TableHelper.Column getIdCol() {
        return GeofenceColumn._id;
    }

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS Geofence(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,GEOFENCEID TEXT,LATITUDE REAL NOT NULL,LONGITUDE REAL NOT NULL,RADIUS REAL NOT NULL,DWELLTIME INTEGER NOT NULL,TYPE TEXT,STATUS TEXT,EXPIRYTIME INTEGER NOT NULL,CREATEDAT INTEGER NOT NULL)";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS Geofence";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] values = new String[getColumns().length];
        String[] defaults = getDefaultValues();
        int idIndex = cursor.getColumnIndex("_id");
        values[0] = idIndex < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(cursor, idIndex));
        int geofenceidIndex = cursor.getColumnIndex("GEOFENCEID");
        values[1] = geofenceidIndex < 0 ? defaults[1] : StringConverter.GET.toString(getStringOrNull(cursor, geofenceidIndex));
        int latitudeIndex = cursor.getColumnIndex("LATITUDE");
        values[2] = latitudeIndex < 0 ? defaults[2] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, latitudeIndex));
        int longitudeIndex = cursor.getColumnIndex("LONGITUDE");
        values[3] = longitudeIndex < 0 ? defaults[3] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, longitudeIndex));
        int radiusIndex = cursor.getColumnIndex("RADIUS");
        values[4] = radiusIndex < 0 ? defaults[4] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, radiusIndex));
        int dwelltimeIndex = cursor.getColumnIndex("DWELLTIME");
        values[5] = dwelltimeIndex < 0 ? defaults[5] : LongConverter.GET.toString(getLongOrNull(cursor, dwelltimeIndex));
        int typeIndex = cursor.getColumnIndex("TYPE");
        values[6] = typeIndex < 0 ? defaults[6] : StringConverter.GET.toString(getStringOrNull(cursor, typeIndex));
        int statusIndex = cursor.getColumnIndex("STATUS");
        values[7] = statusIndex < 0 ? defaults[7] : StringConverter.GET.toString(getStringOrNull(cursor, statusIndex));
        int expirytimeIndex = cursor.getColumnIndex("EXPIRYTIME");
        values[8] = expirytimeIndex < 0 ? defaults[8] : LongConverter.GET.toString(getLongOrNull(cursor, expirytimeIndex));
        int createdatIndex = cursor.getColumnIndex("CREATEDAT");
        values[9] = createdatIndex < 0 ? defaults[9] : LongConverter.GET.toString(getLongOrNull(cursor, createdatIndex));
        return values;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
        if (values[0] == null) {
            helper.bindNull(1);
        } else {
            helper.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        }
        if (values[1] == null) {
            helper.bindNull(2);
        } else {
            helper.bind(2, StringConverter.GET.fromString(values[1]));
        }
        if (values[2] == null) {
            helper.bindNull(3);
        } else {
            helper.bind(3, DoubleConverter.GET.fromString(values[2]).doubleValue());
        }
        if (values[3] == null) {
            helper.bindNull(4);
        } else {
            helper.bind(4, DoubleConverter.GET.fromString(values[3]).doubleValue());
        }
        if (values[4] == null) {
            helper.bindNull(5);
        } else {
            helper.bind(5, DoubleConverter.GET.fromString(values[4]).doubleValue());
        }
        if (values[5] == null) {
            helper.bindNull(6);
        } else {
            helper.bind(6, LongConverter.GET.fromString(values[5]).longValue());
        }
        if (values[6] == null) {
            helper.bindNull(7);
        } else {
            helper.bind(7, StringConverter.GET.fromString(values[6]));
        }
        if (values[7] == null) {
            helper.bindNull(8);
        } else {
            helper.bind(8, StringConverter.GET.fromString(values[7]));
        }
        if (values[8] == null) {
            helper.bindNull(9);
        } else {
            helper.bind(9, LongConverter.GET.fromString(values[8]).longValue());
        }
        if (values[9] == null) {
            helper.bindNull(10);
        } else {
            helper.bind(10, LongConverter.GET.fromString(values[9]).longValue());
        }
    }

    @Override
    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        Geofence defaults = new Geofence();
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(defaults.getId())));
        values[1] = StringConverter.GET.toString(StringConverter.GET.toSql(defaults.getGeofenceId()));
        values[2] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(defaults.getLatitude())));
        values[3] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(defaults.getLongitude())));
        values[4] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(defaults.getRadius())));
        values[5] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(defaults.getDwellTime())));
        values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(defaults.getType()));
        values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(defaults.getStatus()));
        values[8] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(defaults.getExpiryTime())));
        values[9] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(defaults.getCreatedAt())));
        return values;
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Reads by position, so the cursor must hold every column in table order.
     */
    public Geofence fromCursor(Cursor cursor) {
        Geofence object = new Geofence();
        object.setId(cursor.getLong(0));
        object.setGeofenceId(cursor.getString(1));
        object.setLatitude(cursor.getDouble(2));
        object.setLongitude(cursor.getDouble(3));
        object.setRadius(cursor.getDouble(4));
        object.setDwellTime(cursor.getLong(5));
        object.setType(cursor.getString(6));
        object.setStatus(cursor.getString(7));
        object.setExpiryTime(cursor.getLong(8));
        object.setCreatedAt(cursor.getLong(9));
        return object;
    }

    @Override
    public ContentValues getEditableValues(Object object) {
        Geofence entity = (Geofence) object;
        ContentValues values = new ContentValues();
        values.put("_id", entity.getId());
        values.put("GEOFENCEID", entity.getGeofenceId());
        values.put("LATITUDE", entity.getLatitude());
        values.put("LONGITUDE", entity.getLongitude());
        values.put("RADIUS", entity.getRadius());
        values.put("DWELLTIME", entity.getDwellTime());
        values.put("TYPE", entity.getType());
        values.put("STATUS", entity.getStatus());
        values.put("EXPIRYTIME", entity.getExpiryTime());
        values.put("CREATEDAT", entity.getCreatedAt());
        return values;
    }

    /**
     * Adds an equality for every field that differs from a new Geofence.
     */
    @Override
    public Query buildFilter(Query query, Object object) {
        Geofence entity = (Geofence) object;
        Geofence defaults = new Geofence();
        if (entity.getId() != defaults.getId()) {
            query = query.eq(GeofenceColumn._id, LongConverter.GET.toSql(Long.valueOf(entity.getId())));
        }
        if (!java.util.Objects.equals(entity.getGeofenceId(), defaults.getGeofenceId())) {
            query = query.eq(GeofenceColumn.GEOFENCEID, StringConverter.GET.toSql(entity.getGeofenceId()));
        }
        if (entity.getLatitude() != defaults.getLatitude()) {
            query = query.eq(GeofenceColumn.LATITUDE, DoubleConverter.GET.toSql(Double.valueOf(entity.getLatitude())));
        }
        if (entity.getLongitude() != defaults.getLongitude()) {
            query = query.eq(GeofenceColumn.LONGITUDE, DoubleConverter.GET.toSql(Double.valueOf(entity.getLongitude())));
        }
        if (entity.getRadius() != defaults.getRadius()) {
            query = query.eq(GeofenceColumn.RADIUS, DoubleConverter.GET.toSql(Double.valueOf(entity.getRadius())));
        }
        if (entity.getDwellTime() != defaults.getDwellTime()) {
            query = query.eq(GeofenceColumn.DWELLTIME, LongConverter.GET.toSql(Long.valueOf(entity.getDwellTime())));
        }
        if (!java.util.Objects.equals(entity.getType(), defaults.getType())) {
            query = query.eq(GeofenceColumn.TYPE, StringConverter.GET.toSql(entity.getType()));
        }
        if (!java.util.Objects.equals(entity.getStatus(), defaults.getStatus())) {
            query = query.eq(GeofenceColumn.STATUS, StringConverter.GET.toSql(entity.getStatus()));
        }
        if (entity.getExpiryTime() != defaults.getExpiryTime()) {
            query = query.eq(GeofenceColumn.EXPIRYTIME, LongConverter.GET.toSql(Long.valueOf(entity.getExpiryTime())));
        }
        if (entity.getCreatedAt() != defaults.getCreatedAt()) {
            query = query.eq(GeofenceColumn.CREATEDAT, LongConverter.GET.toSql(Long.valueOf(entity.getCreatedAt())));
        }
        return query;
    }
}
