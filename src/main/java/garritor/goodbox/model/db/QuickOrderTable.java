/*
 * Maps ContactInfo objects to and from rows of the QuickOrder SQLite table for storm's
 * TableHelper. Each Object hook casts and delegates to a typed method, and a row moves as
 * ContentValues, as an object read by position, or as a String array, with getDefaultValues
 * covering absent columns. The user id is the row id, and the verified flag is kept as 0 or 1 in
 * the NOT NULL CACHINGINPROGRESS column, so each path converts between boolean and integer there.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;

import garritor.goodbox.model.ContactInfo;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class QuickOrderTable extends TableHelper {

    @Override
    public long getId(Object o) {
        return rowId((ContactInfo) o);
    }

    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query ub, Object o) {
        return applyChanges(ub, (ContactInfo) o);
    }

    @Override
    public void setId(Object o, long rowId) {
        setRowId((ContactInfo) o, rowId);
    }

    @Override
    public ContentValues getEditableValues(Object o) {
        return toContentValues((ContactInfo) o);
    }

    /**
     * The row id is the user id; setRowId overwrites the user id with the value it is given.
     */
    public long rowId(ContactInfo quickOrder) {
        return quickOrder.getUserId();
    }

    public void setRowId(ContactInfo quickOrder, long rowId) {
        quickOrder.setUserId(rowId);
    }

    /**
     * Ordinal i is slot i in the String arrays, cursor position i in readQuickOrder and bind
     * position i+1.
     */
    public enum QuickOrderColumn implements TableHelper.Column {
        _id, BUSINESS, DETAILS, CACHEDFILEPATH, CACHINGINPROGRESS
        ;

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
    public TableHelper.Column getIdCol() {
        return QuickOrderColumn._id;
    }

    @Override
    public String createSql() {
        // CACHINGINPROGRESS is NOT NULL, so an insert that binds null to it in bindRowValues is
        // rejected by the table.
        return "CREATE TABLE IF NOT EXISTS QuickOrder(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,BUSINESS TEXT,DETAILS TEXT,CACHEDFILEPATH TEXT,CACHINGINPROGRESS INTEGER NOT NULL)";
    }

    @Override
    public String getTableName() {
        return "QuickOrder";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS QuickOrder";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return QuickOrderColumn.values();
    }

    // Columns missing from the cursor fall back to the defaults of a fresh instance.
    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] values = new String[getColumns().length];
        // Defaults come from a new ContactInfo on every call and are used only for the columns the
        // cursor lacks.
        String[] defaults = getDefaultValues();
        int index;
        index = cursor.getColumnIndex("_id");
        values[0] = index < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(cursor, index));
        index = cursor.getColumnIndex("BUSINESS");
        values[1] = index < 0 ? defaults[1] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("DETAILS");
        values[2] = index < 0 ? defaults[2] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("CACHEDFILEPATH");
        values[3] = index < 0 ? defaults[3] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("CACHINGINPROGRESS");
        // BooleanConverter turns the int into text here, and bindRowValues parses that text back
        // with the same converter before binding an int.
        values[4] = index < 0 ? defaults[4] : BooleanConverter.GET.toString(getIntOrNull(cursor, index));
        return values;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper hlp, String[] values) {
        // Positions are 1-based: values[i] binds to i+1, and a null slot binds SQL NULL.
        if (values[0] == null) {
            hlp.bindNull(1);
        } else {
            hlp.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        }
        if (values[1] == null) {
            hlp.bindNull(2);
        } else {
            hlp.bind(2, StringConverter.GET.fromString(values[1]));
        }
        if (values[2] == null) {
            hlp.bindNull(3);
        } else {
            hlp.bind(3, StringConverter.GET.fromString(values[2]));
        }
        if (values[3] == null) {
            hlp.bindNull(4);
        } else {
            hlp.bind(4, StringConverter.GET.fromString(values[3]));
        }
        if (values[4] == null) {
            hlp.bindNull(5);
        } else {
            hlp.bind(5, BooleanConverter.GET.fromString(values[4]).intValue());
        }
    }

    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        ContactInfo defaultValue = new ContactInfo();
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultValue.getUserId()));
        values[1] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getName()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getEmail()));
        values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getAvatarUrl()));
        // The default flag goes through BooleanConverter's toSql and then toString, giving the
        // same text form that getRowValues produces.
        values[4] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isVerified()));
        return values;
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return readQuickOrder(cursor);
    }

    /**
     * Reads by position, so the cursor must carry the five columns in enum order.
     */
    public ContactInfo readQuickOrder(Cursor cursor) {
        ContactInfo quickOrder = new ContactInfo();
        quickOrder.setUserId(cursor.getLong(0));
        quickOrder.setName(cursor.getString(1));
        quickOrder.setEmail(cursor.getString(2));
        quickOrder.setAvatarUrl(cursor.getString(3));
        // Only a stored 1 counts as verified; 0 and any other value, e.g. 2, give false.
        quickOrder.setVerified(cursor.getInt(4) == 1);
        return quickOrder;
    }

    public ContentValues toContentValues(ContactInfo quickOrder) {
        ContentValues values = new ContentValues();
        // The user id is written under _id, and name, email and avatar URL go to BUSINESS, DETAILS
        // and CACHEDFILEPATH.
        values.put("_id", quickOrder.getUserId());
        values.put("BUSINESS", quickOrder.getName());
        values.put("DETAILS", quickOrder.getEmail());
        values.put("CACHEDFILEPATH", quickOrder.getAvatarUrl());
        // Writes 1 for true and 0 for false, the values readQuickOrder maps back.
        values.put("CACHINGINPROGRESS", quickOrder.isVerified() ? 1 : 0);
        return values;
    }

    // Adds every field that differs from a fresh instance to the update.
    public com.turbomanage.storm.query.Query applyChanges(com.turbomanage.storm.query.Query ub, ContactInfo quickOrder) {
        // A fresh ContactInfo is the reference for unset fields; each field that passes its check
        // chains one eq onto ub.
        ContactInfo defaultVal = new ContactInfo();
        if (quickOrder.getUserId() != defaultVal.getUserId()) {
            ub = ub.eq(QuickOrderColumn._id, LongConverter.GET.toSql(quickOrder.getUserId()));
        }
        if (quickOrder.getName() != defaultVal.getName()) {
            ub = ub.eq(QuickOrderColumn.BUSINESS, StringConverter.GET.toSql(quickOrder.getName()));
        }
        if (quickOrder.getEmail() != defaultVal.getEmail()) {
            ub = ub.eq(QuickOrderColumn.DETAILS, StringConverter.GET.toSql(quickOrder.getEmail()));
        }
        if (quickOrder.getAvatarUrl() != defaultVal.getAvatarUrl()) {
            ub = ub.eq(QuickOrderColumn.CACHEDFILEPATH, StringConverter.GET.toSql(quickOrder.getAvatarUrl()));
        }
        // The boolean is compared by value, so a CACHINGINPROGRESS condition appears only when
        // isVerified differs from a fresh instance's flag.
        if (quickOrder.isVerified() != defaultVal.isVerified()) {
            ub = ub.eq(QuickOrderColumn.CACHINGINPROGRESS, BooleanConverter.GET.toSql(quickOrder.isVerified()));
        }
        return ub;
    }
}
