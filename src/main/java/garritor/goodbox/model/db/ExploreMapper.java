package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.f.a.c_2;

import garritor.goodbox.model.TrackedEntry;

/**
 * Maps TrackedEntry to the Explore table: the timestamp is stored in TIME and the location, as a
 * string, in LOCJSONSTR.
 */
public class ExploreMapper extends c_2 {

    public void setRowId(TrackedEntry object, long rowId) {
        object.setId(rowId);
    }

    public long getRowId(TrackedEntry object) {
        return object.getId();
    }

    /**
     * Reads by position, so the cursor must return _id, KEY, DATA, TIME and LOCJSONSTR in that
     * order.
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
    public com.f.a.d.c_2 diffUpdate(com.f.a.d.c_2 builder, TrackedEntry obj) {
        // Fields equal to a fresh instance's value are skipped, so this update cannot write them
        // back to that default.
        TrackedEntry defaultObj = new TrackedEntry();

        if (obj.getId() != defaultObj.getId()) {
            builder = builder.a(ExploreColumn._id, com.f.a.e.e.a.a(obj.getId()));
        }
        if (obj.getKey() != defaultObj.getKey()) {
            builder = builder.a(ExploreColumn.KEY, com.f.a.e.f.a.a(obj.getKey()));
        }
        if (obj.getData() != defaultObj.getData()) {
            builder = builder.a(ExploreColumn.DATA, com.f.a.e.f.a.a(obj.getData()));
        }
        if (obj.getTimestamp() != defaultObj.getTimestamp()) {
            builder = builder.a(ExploreColumn.TIME, com.f.a.e.e.a.a(obj.getTimestamp()));
        }
        if (obj.getLocation() != defaultObj.getLocation()) {
            builder = builder.a(ExploreColumn.LOCJSONSTR, com.f.a.e.f.a.a(obj.getLocation()));
        }
        return builder;
    }

    /**
     * Slot i holds the default for the i-th enum constant, and the size comes from a().
     */
    public String[] defaultValues() {
        String[] stringValues = new String[a().length];
        TrackedEntry defaultObj = new TrackedEntry();

        stringValues[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultObj.getId()));
        stringValues[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultObj.getKey()));
        stringValues[2] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultObj.getData()));
        stringValues[3] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultObj.getTimestamp()));
        stringValues[4] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultObj.getLocation()));
        return stringValues;
    }

    @Override
    public String[] a(Cursor cursor) {
        String[] stringValues = new String[a().length];

        // A column absent from the cursor falls back to the value a new TrackedEntry has; lookup
        // is by name, so column order does not matter.
        String[] defaultValues = defaultValues();

        int colIdColIndex = cursor.getColumnIndex("_id");
        stringValues[0] = colIdColIndex < 0 ? defaultValues[0] : com.f.a.e.e.a.a(d(cursor, colIdColIndex));

        int colKEYColIndex = cursor.getColumnIndex("KEY");
        stringValues[1] = colKEYColIndex < 0 ? defaultValues[1] : com.f.a.e.f.a.a(e(cursor, colKEYColIndex));

        int colDATAColIndex = cursor.getColumnIndex("DATA");
        stringValues[2] = colDATAColIndex < 0 ? defaultValues[2] : com.f.a.e.f.a.a(e(cursor, colDATAColIndex));

        int colTIMColIndex = cursor.getColumnIndex("TIME");
        stringValues[3] = colTIMColIndex < 0 ? defaultValues[3] : com.f.a.e.e.a.a(d(cursor, colTIMColIndex));

        int colLOCJSONColIndex = cursor.getColumnIndex("LOCJSONSTR");
        stringValues[4] = colLOCJSONColIndex < 0 ? defaultValues[4] : com.f.a.e.f.a.a(e(cursor, colLOCJSONColIndex));
        return stringValues;
    }

    @Override
    public void a(DatabaseUtils.InsertHelper helper, String[] stringValues) {
        // Bind positions are 1-based, so stringValues[0] is parameter 1.
        if (stringValues[0] == null) {
            helper.bindNull(1);
        } else {
            helper.bind(1, com.f.a.e.e.a.a(stringValues[0]));
        }
        if (stringValues[1] == null) {
            helper.bindNull(2);
        } else {
            helper.bind(2, com.f.a.e.f.a.b(stringValues[1]));
        }
        if (stringValues[2] == null) {
            helper.bindNull(3);
        } else {
            helper.bind(3, com.f.a.e.f.a.b(stringValues[2]));
        }
        // TIME is NOT NULL in the schema, so a null timestamp string is rejected by SQLite.
        if (stringValues[3] == null) {
            helper.bindNull(4);
        } else {
            helper.bind(4, com.f.a.e.e.a.a(stringValues[3]));
        }
        if (stringValues[4] == null) {
            helper.bindNull(5);
        } else {
            helper.bind(5, com.f.a.e.f.a.b(stringValues[4]));
        }
    }

    // No upgrade statement for this table.
    @Override
    public String a(int start, int count) {
        return null;
    }

    @Override
    public long a(Object object) {
        return getRowId((TrackedEntry) object);
    }

    @Override
    public c_2.a_2 e() {
        return ExploreColumn._id;
    }

    @Override
    public ContentValues b(Object object) {
        return toContentValues((TrackedEntry) object);
    }

    @Override
    public String c() {
        // KEY, DATA and LOCJSONSTR accept NULL; the column order must stay in step with the enum
        // and with fromCursor.
        return "CREATE TABLE IF NOT EXISTS Explore(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,KEY TEXT,DATA TEXT,TIME INTEGER NOT NULL,LOCJSONSTR TEXT)";
    }

    @Override
    public String d() {
        return "DROP TABLE IF EXISTS Explore";
    }

    @Override
    public void a(Object object, long rowId) {
        setRowId((TrackedEntry) object, rowId);
    }

    @Override
    public Object b(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 builder, Object object) {
        return diffUpdate(builder, (TrackedEntry) object);
    }

    @Override
    public String b() {
        return "Explore";
    }

    @Override
    public c_2.a_2[] a() {
        return ExploreColumn.values();
    }

    // Declared in the same order as the table columns.
    public enum ExploreColumn implements c_2.a_2 {
        _id,
        KEY,
        DATA,
        TIME,
        LOCJSONSTR;

        /**
         * Builds an ORDER BY fragment; for example, TIME.toDescSortClause() gives "TIME DESC".
         */
        public String toDescSortClause() {
            return name() + " DESC";
        }
    }

}
