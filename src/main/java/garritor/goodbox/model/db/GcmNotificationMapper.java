/*
 * Maps TimestampedValue objects to the two-column GcmNotificationPush table, where _id holds the
 * object's timestamp and NOTIFICATIONID its value. fromCursor and toContentValues convert single
 * rows, and diffUpdate builds filters from fields that differ from a new TimestampedValue.
 * getRowValues and bindRowValues carry a row as a two-entry String array, using defaults for
 * missing columns, and the Object-typed overrides cast and delegate.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;

import garritor.goodbox.model.TimestampedValue;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class GcmNotificationMapper extends TableHelper {

    /**
     * The row id is stored in the timestamp field, so whatever id is passed replaces the
     * timestamp, and getRowId reads the same field back.
     */
    public void setRowId(TimestampedValue object, long rowId) {
        object.setTimestamp(rowId);
    }

    public long getRowId(TimestampedValue object) {
        return object.getTimestamp();
    }

    /**
     * Column 0 becomes the timestamp and column 1 the value, so the cursor must follow createSql
     * order.
     */
    public TimestampedValue fromCursor(Cursor cursor) {
        TimestampedValue obj = new TimestampedValue();
        obj.setTimestamp(cursor.getLong(0));
        obj.setValue(cursor.getString(1));
        return obj;
    }

    public ContentValues toContentValues(TimestampedValue obj) {
        ContentValues values = new ContentValues();
        // _id comes from getTimestamp, so two objects with equal timestamps map to the same
        // primary key.
        values.put("_id", obj.getTimestamp());
        values.put("NOTIFICATIONID", obj.getValue());
        return values;
    }

    // Adds only the columns whose value differs from a newly created instance.
    public com.turbomanage.storm.query.Query diffUpdate(com.turbomanage.storm.query.Query builder, TimestampedValue obj) {
        // For example, an object changed only in value filters on NOTIFICATIONID, and one changed
        // only in timestamp filters on _id; an unchanged object adds nothing.
        TimestampedValue defaultObj = new TimestampedValue();

        if (obj.getTimestamp() != defaultObj.getTimestamp()) {
            builder = builder.eq(GcmNotificationColumn._id, LongConverter.GET.toSql(obj.getTimestamp()));
        }
        if (obj.getValue() != defaultObj.getValue()) {
            builder = builder.eq(GcmNotificationColumn.NOTIFICATIONID, StringConverter.GET.toSql(obj.getValue()));
        }
        return builder;
    }

    public String[] getDefaultValues() {
        String[] stringValues = new String[getColumns().length];
        TimestampedValue defaultObj = new TimestampedValue();

        // Slot 0 is _id and slot 1 is NOTIFICATIONID, in GcmNotificationColumn order.
        stringValues[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getTimestamp()));
        stringValues[1] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getValue()));
        return stringValues;
    }

    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] stringValues = new String[getColumns().length];

        String[] defaultValues = getDefaultValues();

        // Columns are found by name; a missing one (index -1) takes its default string from
        // getDefaultValues.
        int colIdColIndex = cursor.getColumnIndex("_id");
        stringValues[0] = colIdColIndex < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, colIdColIndex));

        int colNOTIFICATIONIDColIndex = cursor.getColumnIndex("NOTIFICATIONID");
        stringValues[1] = colNOTIFICATIONIDColIndex < 0 ? defaultValues[1] : StringConverter.GET.toString(getStringOrNull(cursor, colNOTIFICATIONIDColIndex));
        return stringValues;
    }

    /**
     * stringValues[0] binds to parameter 1 (_id) and stringValues[1] to parameter 2
     * (NOTIFICATIONID); null entries bind SQL NULL.
     */
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] stringValues) {
        if (stringValues[0] == null) {
            helper.bindNull(1);
        } else {
            helper.bind(1, LongConverter.GET.fromString(stringValues[0]));
        }
        if (stringValues[1] == null) {
            helper.bindNull(2);
        } else {
            helper.bind(2, StringConverter.GET.fromString(stringValues[1]));
        }
    }

    // No upgrade statement for this table.
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * These Object-typed overrides cast to TimestampedValue; any other type throws
     * ClassCastException.
     */
    @Override
    public long getId(Object object) {
        return getRowId((TimestampedValue) object);
    }

    @Override
    public TableHelper.Column getIdCol() {
        return GcmNotificationColumn._id;
    }

    @Override
    public ContentValues getEditableValues(Object object) {
        return toContentValues((TimestampedValue) object);
    }

    @Override
    public String createSql() {
        // _id is the INTEGER primary key that toContentValues fills from getTimestamp;
        // NOTIFICATIONID is nullable text.
        return "CREATE TABLE IF NOT EXISTS GcmNotificationPush(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,NOTIFICATIONID TEXT)";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS GcmNotificationPush";
    }

    @Override
    public void setId(Object object, long rowId) {
        setRowId((TimestampedValue) object, rowId);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query builder, Object object) {
        return diffUpdate(builder, (TimestampedValue) object);
    }

    @Override
    public String getTableName() {
        return "GcmNotificationPush";
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return GcmNotificationColumn.values();
    }

    // Declared in the same order as the table columns.
    public enum GcmNotificationColumn implements TableHelper.Column {
        _id,
        NOTIFICATIONID
        ;

        /**
         * Builds an ORDER BY fragment from the constant name, e.g. _id gives "_id ASC".
         */
        @Override
        public String asc() {
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }

    }

}
