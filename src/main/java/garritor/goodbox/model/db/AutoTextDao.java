/*
 * Maps SyncState objects to and from rows of the SQLite table "AutoText" for the storm TableHelper
 * framework. The order of the AutoTextColumn constants ties every method together: it fixes index
 * 0 to 7 in the string arrays, the cursor positions read by fromCursor and the insert parameters 1
 * to 8. Rows arrive either as name-matched string arrays (getRowValues, then bindRowValues for
 * inserts) or by position (newInstance and fromCursor). Writes go through ContentValues, and
 * queries are built from the fields of an example object.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;
import com.turbomanage.storm.query.Query;

import garritor.goodbox.model.SyncState;

public class AutoTextDao extends TableHelper<SyncState> {
    /**
     * getColumns returns values(), so reordering these constants shifts every array index and
     * cursor position used below.
     */
    public enum AutoTextColumn implements TableHelper.Column {
        _id, TEMPLATE, ISUSERDEFINED, CLICKEDCOUNT, SENTCOUNT, WASLASTSELECTED, DELETEDBYUSER, SYNCED
        ;

        @Override
        public String asc() {
            // Yields an ORDER BY fragment such as "SENTCOUNT ASC".
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }

    }


    @Override
    public String upgradeSql(int oldVersion, int newVersion) { return null; }
    @Override
    public TableHelper.Column[] getColumns() { return AutoTextColumn.values(); }
    @Override
    public TableHelper.Column getIdCol() { return AutoTextColumn._id; }

    /**
     * The row id is held in the SyncState totalBytes field, and setId writes a generated id back
     * into that same field, so getId and setId round-trip through it.
     */
    @Override
    public long getId(SyncState state) {
        return state.getTotalBytes();
    }

    @Override
    public void setId(SyncState state, long id) {
        state.setTotalBytes(id);
    }

    @Override
    public String getTableName() { return "AutoText"; }
    @Override
    public String createSql() {
        // Only _id and TEMPLATE may hold NULL; every boolean field is stored as INTEGER 1 or 0.
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + "(" +
					AutoTextColumn._id+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
					 AutoTextColumn.TEMPLATE + " TEXT," +
					 AutoTextColumn.ISUSERDEFINED + " INTEGER NOT NULL," +
					 AutoTextColumn.CLICKEDCOUNT + " INTEGER NOT NULL," +
					 AutoTextColumn.SENTCOUNT + " INTEGER NOT NULL," +
					 AutoTextColumn.WASLASTSELECTED + " INTEGER NOT NULL," +
					 AutoTextColumn.DELETEDBYUSER + " INTEGER NOT NULL," +
					 AutoTextColumn.SYNCED + " INTEGER NOT NULL" +
                ")";
    }
	@Override
	public String dropSql() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }

	@Override
	public String[] getRowValues(Cursor cursor) {
		// Each column is located by name rather than by position, so a cursor holding a subset of
		// the columns in any order is accepted.
		String[] result = new String[getColumns().length];
		// columns missing from the cursor keep their default value
		String[] defaults = getDefaultValues();
		int index = cursor.getColumnIndex("_id");
		result[0] = index < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(cursor, index));
		index = cursor.getColumnIndex("TEMPLATE");
		result[1] = index < 0 ? defaults[1] : StringConverter.GET.toString(getStringOrNull(cursor, index));
		index = cursor.getColumnIndex("ISUSERDEFINED");
		// Booleans are read as integers and turned into strings by BooleanConverter, so the array
		// holds text for every column type.
		result[2] = index < 0 ? defaults[2] : BooleanConverter.GET.toString(getIntOrNull(cursor, index));
		index = cursor.getColumnIndex("CLICKEDCOUNT");
		result[3] = index < 0 ? defaults[3] : LongConverter.GET.toString(getLongOrNull(cursor, index));
		index = cursor.getColumnIndex("SENTCOUNT");
		result[4] = index < 0 ? defaults[4] : LongConverter.GET.toString(getLongOrNull(cursor, index));
		index = cursor.getColumnIndex("WASLASTSELECTED");
		result[5] = index < 0 ? defaults[5] : BooleanConverter.GET.toString(getIntOrNull(cursor, index));
		index = cursor.getColumnIndex("DELETEDBYUSER");
		result[6] = index < 0 ? defaults[6] : BooleanConverter.GET.toString(getIntOrNull(cursor, index));
		index = cursor.getColumnIndex("SYNCED");
		result[7] = index < 0 ? defaults[7] : BooleanConverter.GET.toString(getIntOrNull(cursor, index));
		return result;
	}

	/**
	 * Defaults come from a newly constructed SyncState, with each field converted to its SQL form
	 * and then to a string, so they follow whatever the SyncState constructor sets.
	 */
	public String[] getDefaultValues() {
        final TableHelper.Column[] columns = getColumns();
		String[] result = new String[columns.length];
		SyncState defaultSS = new SyncState();
		result[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultSS.getTotalBytes()));
		result[1] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultSS.getName()));
		result[2] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultSS.isEnabled()));
		result[3] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultSS.getRetryCount()));
		result[4] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultSS.getLastAttemptTime()));
		result[5] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultSS.isRunning()));
		result[6] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultSS.isCompleted()));
		result[7] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultSS.isCancelled()));
		return result;
	}
	
    @Override
    public SyncState newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Unlike getRowValues, fields are read by position 0 to 7, so the cursor must hold all eight
     * columns in enum order, as a full select on this table does.
     */
    public SyncState fromCursor(Cursor cursor) {
        SyncState result = new SyncState();
		int i=0;
                result.setTotalBytes(cursor.getLong(i++));
                result.setName(cursor.getString(i++));
                // Only a stored value of exactly 1 becomes true; 0, or any other number such as 2,
                // becomes false.
                result.setEnabled(cursor.getInt(i++)==1);
                result.setRetryCount(cursor.getLong(i++));
                result.setLastAttemptTime(cursor.getLong(i++));
                result.setRunning(cursor.getInt(i++)==1);
                result.setCompleted(cursor.getInt(i++)==1);
                result.setCancelled(cursor.getInt(i++)==1);

        return result;
    }
	
	@Override
	public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
		int i = 1; //databaseutils.insertHelper is idiotic and starts counting with 1, not 0
		// values[k] is bound to parameter k+1, for example values[3] (CLICKEDCOUNT) to parameter
		// 4. A null binds SQL NULL, which SQLite replaces with a new rowid for _id but rejects for
		// the NOT NULL columns.
		if (values[0] == null) helper.bindNull(i++);
		else helper.bind(i++, LongConverter.GET.fromString(values[0]).longValue());
		if (values[1] == null) helper.bindNull(i++);
		else helper.bind(i++, StringConverter.GET.fromString(values[1]));
		if (values[2] == null) helper.bindNull(i++);
		else helper.bind(i++, BooleanConverter.GET.fromString(values[2]).intValue());
		if (values[3] == null) helper.bindNull(i++);
		else helper.bind(i++, LongConverter.GET.fromString(values[3]).longValue());
		if (values[4] == null) helper.bindNull(i++);
		else helper.bind(i++, LongConverter.GET.fromString(values[4]).longValue());
		if (values[5] == null) helper.bindNull(i++);
		else helper.bind(i++, BooleanConverter.GET.fromString(values[5]).intValue());
		if (values[6] == null) helper.bindNull(i++);
		else helper.bind(i++, BooleanConverter.GET.fromString(values[6]).intValue());
		if (values[7] == null) helper.bindNull(i++);
		else helper.bind(i++, BooleanConverter.GET.fromString(values[7]).intValue());
	}

    @Override
    public ContentValues getEditableValues(SyncState u) {
        ContentValues values = new ContentValues();
        // _id is included, so an update built from these values also writes the id column.
        values.put(AutoTextColumn._id.toString(), u.getTotalBytes());
        values.put(AutoTextColumn.TEMPLATE.toString(), u.getName());
        // Booleans are stored as 1 or 0, which matches the ==1 test in fromCursor.
        values.put(AutoTextColumn.ISUSERDEFINED.toString(), (u.isEnabled()?1:0));
        values.put(AutoTextColumn.CLICKEDCOUNT.toString(), u.getRetryCount());
        values.put(AutoTextColumn.SENTCOUNT.toString(), u.getLastAttemptTime());
        values.put(AutoTextColumn.WASLASTSELECTED.toString(), (u.isRunning()?1:0));
        values.put(AutoTextColumn.DELETEDBYUSER.toString(), (u.isCompleted()?1:0));
        values.put(AutoTextColumn.SYNCED.toString(), (u.isCancelled()?1:0));
        return values;
    }

    @Override
    public Query<SyncState> buildFilter(Query<SyncState> u, SyncState obj) {
        // Only fields that differ from a default SyncState become equality conditions. For
        // example, an object whose retryCount is 3 and whose other fields are all default adds
        // just CLICKEDCOUNT = 3. A field set to its default value therefore cannot be filtered on.
        SyncState defaultSS = new SyncState();
        if (obj.getTotalBytes() != defaultSS.getTotalBytes()) u = u.eq(AutoTextColumn._id, LongConverter.GET.toSql(obj.getTotalBytes()));
        if (obj.getName() != defaultSS.getName()) u = u.eq(AutoTextColumn.TEMPLATE, StringConverter.GET.toSql(obj.getName()));
        if (obj.isEnabled() != defaultSS.isEnabled()) u = u.eq(AutoTextColumn.ISUSERDEFINED, BooleanConverter.GET.toSql(obj.isEnabled()));
        if (obj.getRetryCount() != defaultSS.getRetryCount()) u = u.eq(AutoTextColumn.CLICKEDCOUNT, LongConverter.GET.toSql(obj.getRetryCount()));
        if (obj.getLastAttemptTime() != defaultSS.getLastAttemptTime()) u = u.eq(AutoTextColumn.SENTCOUNT, LongConverter.GET.toSql(obj.getLastAttemptTime()));
        if (obj.isRunning() != defaultSS.isRunning()) u = u.eq(AutoTextColumn.WASLASTSELECTED, BooleanConverter.GET.toSql(obj.isRunning()));
        if (obj.isCompleted() != defaultSS.isCompleted()) u = u.eq(AutoTextColumn.DELETEDBYUSER, BooleanConverter.GET.toSql(obj.isCompleted()));
        if (obj.isCancelled() != defaultSS.isCancelled()) u = u.eq(AutoTextColumn.SYNCED, BooleanConverter.GET.toSql(obj.isCancelled()));
        // Each eq call returns a query that is reassigned to u, so the conditions accumulate in
        // column order.
        return u;
    }

}
