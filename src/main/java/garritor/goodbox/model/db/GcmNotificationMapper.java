package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.f.a.c_2;

import garritor.goodbox.model.TimestampedValue;

/**
 * Maps TimestampedValue to GcmNotificationPush: the value goes to NOTIFICATIONID, and the
 * timestamp field doubles as the row id.
 */
public class GcmNotificationMapper extends c_2 {

    /**
     * The generated row id is written into timestamp, replacing whatever it held before.
     */
    public void setRowId(TimestampedValue object, long rowId) {
        object.setTimestamp(rowId);
    }

    public long getRowId(TimestampedValue object) {
        return object.getTimestamp();
    }

    public TimestampedValue fromCursor(Cursor cursor) {
        TimestampedValue obj = new TimestampedValue();
        obj.setTimestamp(cursor.getLong(0));
        obj.setValue(cursor.getString(1));
        return obj;
    }

    public ContentValues toContentValues(TimestampedValue obj) {
        ContentValues values = new ContentValues();
        // The timestamp is written as _id, so wherever these values are inserted, it becomes the
        // primary key.
        values.put("_id", obj.getTimestamp());
        values.put("NOTIFICATIONID", obj.getValue());
        return values;
    }

    // Adds only the columns whose value differs from a newly created instance.
    public com.f.a.d.c_2 diffUpdate(com.f.a.d.c_2 builder, TimestampedValue obj) {
        TimestampedValue defaultObj = new TimestampedValue();

        // A timestamp equal to a fresh instance's is left out of the update.
        if (obj.getTimestamp() != defaultObj.getTimestamp()) {
            builder = builder.a(GcmNotificationColumn._id, com.f.a.e.e.a.a(obj.getTimestamp()));
        }
        if (obj.getValue() != defaultObj.getValue()) {
            builder = builder.a(GcmNotificationColumn.NOTIFICATIONID, com.f.a.e.f.a.a(obj.getValue()));
        }
        return builder;
    }

    public String[] defaultValues() {
        String[] stringValues = new String[a().length];
        TimestampedValue defaultObj = new TimestampedValue();

        stringValues[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultObj.getTimestamp()));
        stringValues[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultObj.getValue()));
        return stringValues;
    }

    @Override
    public String[] a(Cursor cursor) {
        String[] stringValues = new String[a().length];

        // Lookup is by name; a missing column falls back to a new TimestampedValue's value.
        String[] defaultValues = defaultValues();

        int colIdColIndex = cursor.getColumnIndex("_id");
        stringValues[0] = colIdColIndex < 0 ? defaultValues[0] : com.f.a.e.e.a.a(d(cursor, colIdColIndex));

        int colNOTIFICATIONIDColIndex = cursor.getColumnIndex("NOTIFICATIONID");
        stringValues[1] = colNOTIFICATIONIDColIndex < 0 ? defaultValues[1] : com.f.a.e.f.a.a(e(cursor, colNOTIFICATIONIDColIndex));
        return stringValues;
    }

    @Override
    public void a(DatabaseUtils.InsertHelper helper, String[] stringValues) {
        if (stringValues[0] == null) {
            helper.bindNull(1);
        } else {
            helper.bind(1, com.f.a.e.e.a.a(stringValues[0]));
        }
        // Array index 1 binds to parameter 2, since InsertHelper counts from 1.
        if (stringValues[1] == null) {
            helper.bindNull(2);
        } else {
            helper.bind(2, com.f.a.e.f.a.b(stringValues[1]));
        }
    }

    // No upgrade statement for this table.
    @Override
    public String a(int start, int count) {
        return null;
    }

    @Override
    public long a(Object object) {
        return getRowId((TimestampedValue) object);
    }

    @Override
    public c_2.a_2 e() {
        return GcmNotificationColumn._id;
    }

    @Override
    public ContentValues b(Object object) {
        return toContentValues((TimestampedValue) object);
    }

    @Override
    public String c() {
        // NOTIFICATIONID accepts NULL; this table name must stay in step with b() and d().
        return "CREATE TABLE IF NOT EXISTS GcmNotificationPush(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,NOTIFICATIONID TEXT)";
    }

    @Override
    public String d() {
        return "DROP TABLE IF EXISTS GcmNotificationPush";
    }

    @Override
    public void a(Object object, long rowId) {
        setRowId((TimestampedValue) object, rowId);
    }

    @Override
    public Object b(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 builder, Object object) {
        return diffUpdate(builder, (TimestampedValue) object);
    }

    @Override
    public String b() {
        return "GcmNotificationPush";
    }

    @Override
    public c_2.a_2[] a() {
        return GcmNotificationColumn.values();
    }

    // Declared in the same order as the table columns.
    public enum GcmNotificationColumn implements c_2.a_2 {
        _id,
        NOTIFICATIONID
    }

}
