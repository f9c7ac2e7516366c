/*
 * Maps TrackedEntry objects to and from rows of the Explore table with the same scheme as
 * DelayedMessageMapper: positional reads in fromCursor, name-keyed writes in toContentValues, and
 * filters holding only fields changed from a new TrackedEntry. getRowValues and bindRowValues move
 * a row as a five-entry String array, filling absent columns from getDefaultValues. The
 * Object-typed overrides cast to TrackedEntry and delegate, and ExploreColumn's declaration order
 * fixes every array slot and positional index.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;

import garritor.goodbox.model.TrackedEntry;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Field-to-column pairing: id is _id, key is KEY, data is DATA, timestamp is TIME and location is
 * LOCJSONSTR.
 */
public class ExploreMapper extends TableHelper {

    public void setRowId(TrackedEntry object, long rowId) {
        object.setId(rowId);
    }

    public long getRowId(TrackedEntry object) {
        return object.getId();
    }

    /**
     * Positional reads need createSql column order, _id at 0 through LOCJSONSTR at 4; a reordered
     * projection would put values into the wrong fields.
     */
    public TrackedEntry fromCursor(Cursor cursor) {
        TrackedEntry obj = new TrackedEntry();
        obj.setId(cursor.getLong(0));
        obj.setKey(cursor.getString(1));
        obj.setData(cursor.getString(2));
        obj.setTimestamp(cursor.getLong(3));
        obj.setLocation(cursor.getString(4));
        return obj;
    }

    /**
     * Keys must match createSql and ExploreColumn exactly, since ContentValues keys are plain
     * strings.
     */
    public ContentValues toContentValues(TrackedEntry obj) {
        ContentValues values = new ContentValues();
        values.put("_id", obj.getId());
        values.put("KEY", obj.getKey());
        values.put("DATA", obj.getData());
        values.put("TIME", obj.getTimestamp());
        values.put("LOCJSONSTR", obj.getLocation());
        return values;
    }

    // Adds only the columns whose value differs from a newly created instance.
    public com.turbomanage.storm.query.Query diffUpdate(com.turbomanage.storm.query.Query builder, TrackedEntry obj) {
        // Each field equal to its value on a new instance adds no condition; for example, an entry
        // with only a non-default key filters on KEY alone, and one also given a non-default
        // timestamp adds an eq on TIME.
        TrackedEntry defaultObj = new TrackedEntry();

        if (obj.getId() != defaultObj.getId()) {
            builder = builder.eq(ExploreColumn._id, LongConverter.GET.toSql(obj.getId()));
        }
        if (obj.getKey() != defaultObj.getKey()) {
            builder = builder.eq(ExploreColumn.KEY, StringConverter.GET.toSql(obj.getKey()));
        }
        if (obj.getData() != defaultObj.getData()) {
            builder = builder.eq(ExploreColumn.DATA, StringConverter.GET.toSql(obj.getData()));
        }
        if (obj.getTimestamp() != defaultObj.getTimestamp()) {
            builder = builder.eq(ExploreColumn.TIME, LongConverter.GET.toSql(obj.getTimestamp()));
        }
        if (obj.getLocation() != defaultObj.getLocation()) {
            builder = builder.eq(ExploreColumn.LOCJSONSTR, StringConverter.GET.toSql(obj.getLocation()));
        }
        return builder;
    }

    /**
     * String forms of a new entry's fields in ExploreColumn order; getRowValues falls back to them
     * column by column.
     */
    public String[] getDefaultValues() {
        String[] stringValues = new String[getColumns().length];
        TrackedEntry defaultObj = new TrackedEntry();

        stringValues[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
        stringValues[1] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getKey()));
        stringValues[2] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getData()));
        stringValues[3] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getTimestamp()));
        stringValues[4] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getLocation()));
        return stringValues;
    }

    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] stringValues = new String[getColumns().length];

        String[] defaultValues = getDefaultValues();

        // A column missing from the cursor (getColumnIndex returns -1) takes its default string,
        // so a partial projection still yields all five entries.
        int colIdColIndex = cursor.getColumnIndex("_id");
        stringValues[0] = colIdColIndex < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, colIdColIndex));

        int colKEYColIndex = cursor.getColumnIndex("KEY");
        stringValues[1] = colKEYColIndex < 0 ? defaultValues[1] : StringConverter.GET.toString(getStringOrNull(cursor, colKEYColIndex));

        int colDATAColIndex = cursor.getColumnIndex("DATA");
        stringValues[2] = colDATAColIndex < 0 ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(cursor, colDATAColIndex));

        int colTIMColIndex = cursor.getColumnIndex("TIME");
        stringValues[3] = colTIMColIndex < 0 ? defaultValues[3] : LongConverter.GET.toString(getLongOrNull(cursor, colTIMColIndex));

        int colLOCJSONColIndex = cursor.getColumnIndex("LOCJSONSTR");
        stringValues[4] = colLOCJSONColIndex < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(cursor, colLOCJSONColIndex));
        return stringValues;
    }

    /**
     * Parameters are 1-based, so stringValues[3] (TIME) binds to parameter 4; a null entry binds
     * SQL NULL, which the NOT NULL TIME column does not allow.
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
        if (stringValues[2] == null) {
            helper.bindNull(3);
        } else {
            helper.bind(3, StringConverter.GET.fromString(stringValues[2]));
        }
        if (stringValues[3] == null) {
            helper.bindNull(4);
        } else {
            helper.bind(4, LongConverter.GET.fromString(stringValues[3]));
        }
        if (stringValues[4] == null) {
            helper.bindNull(5);
        } else {
            helper.bind(5, StringConverter.GET.fromString(stringValues[4]));
        }
    }

    // No upgrade statement for this table.
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * These Object-typed overrides cast to TrackedEntry; any other type throws ClassCastException.
     */
    @Override
    public long getId(Object object) {
        return getRowId((TrackedEntry) object);
    }

    @Override
    public TableHelper.Column getIdCol() {
        return ExploreColumn._id;
    }

    @Override
    public ContentValues getEditableValues(Object object) {
        return toContentValues((TrackedEntry) object);
    }

    @Override
    public String createSql() {
        // Besides _id, TIME is the only NOT NULL column; the order here is the one fromCursor
        // reads by position.
        return "CREATE TABLE IF NOT EXISTS Explore(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,KEY TEXT,DATA TEXT,TIME INTEGER NOT NULL,LOCJSONSTR TEXT)";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS Explore";
    }

    @Override
    public void setId(Object object, long rowId) {
        setRowId((TrackedEntry) object, rowId);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query builder, Object object) {
        return diffUpdate(builder, (TrackedEntry) object);
    }

    @Override
    public String getTableName() {
        return "Explore";
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return ExploreColumn.values();
    }

    // Declared in the same order as the table columns.
    public enum ExploreColumn implements TableHelper.Column {
        _id,
        KEY,
        DATA,
        TIME,
        LOCJSONSTR;

        /**
         * Builds an ORDER BY fragment from the constant name, e.g. TIME gives "TIME ASC".
         */
        @Override
        public String asc() {
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }


        /**
         * Returns the same text as desc(), e.g. "TIME DESC" for TIME.
         */
        public String toDescSortClause() {
            return name() + " DESC";
        }
    }

}
