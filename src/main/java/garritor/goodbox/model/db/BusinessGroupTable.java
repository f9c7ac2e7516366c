/*
 * Maps BusinessGroup objects to and from a ten-column SQLite table through the storm TableHelper
 * contract. The Object-typed overrides cast the entity and hand it to typed methods. fromCursor
 * and toContentValues convert single rows, and createSql and dropSql manage the schema.
 * getRowValues and bindRowValues copy rows as string arrays, and getDefaultValues fills in any
 * column a cursor lacks. withChangedFields turns an entity into a query filter. fromCursor, the
 * array slots and the bind indexes all rely on BusinessGroupColumn having the same order as the
 * CREATE TABLE columns.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.BusinessGroup;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/** ORM mapper between java Business Group object and SQL table. */
public class BusinessGroupTable extends com.turbomanage.storm.TableHelper {

    /**
     * Names _id as the key column, the same field that getId and setId read and write.
     */
    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return BusinessGroupColumn._id;
    }

    /**
     * Casts to BusinessGroup, so any other entity type throws ClassCastException; the other
     * Object-typed overrides use the same cast-and-delegate pattern.
     */
    @Override
    public long getId(Object entity) {
        return getId((BusinessGroup) entity);
    }

    @Override
    public void setId(Object entity, long id) {
        setId((BusinessGroup) entity, id);
    }

    /**
     * The filter comes from the fields the entity has moved away from their defaults, as worked
     * out in withChangedFields.
     */
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query stmt, Object entity) {
        return withChangedFields(stmt, (BusinessGroup) entity);
    }

    @Override
    public ContentValues getEditableValues(Object entity) {
        return toContentValues((BusinessGroup) entity);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public String getTableName() {
        return "BusinessGroup";
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return BusinessGroupColumn.values();
    }

    /**
     * Reads columns by position, not by name, so the cursor must list them in BusinessGroupColumn
     * order, which is the order createSql declares them in.
     */
    public BusinessGroup fromCursor(final Cursor cursor) {
        final BusinessGroup ret = new BusinessGroup();
        ret.setId(cursor.getLong(0));
        ret.setGroupId(cursor.getString(1));
        ret.setName(cursor.getString(2));
        ret.setCount(cursor.getInt(3));
        ret.setReferLink(cursor.getString(4));
        ret.setDescription(cursor.getString(5));
        ret.setMainSortKey(cursor.getInt(6));
        // A NULL SYNCSTATUS becomes null; any other text goes through Enum.valueOf, which throws
        // IllegalArgumentException if the stored text is not the name of a SyncStatus constant.
        ret.setSyncStatus(cursor.isNull(7) ? null : BusinessGroup.SyncStatus.valueOf(cursor.getString(7)));
        ret.setIsPrivate(cursor.getInt(8));
        ret.setGroupHandle(cursor.getString(9));
        return ret;
    }

    @Override
    public String upgradeSql(final int oldVersion, final int newVersion) {
        // No upgrade statement is supplied for any pair of versions.
        return null;
    }

    /**
     * Turns a freshly constructed BusinessGroup into one string per column, in column order, so
     * getRowValues has a fallback for each column a cursor lacks.
     */
    public String[] getDefaultValues() {
        final String[] v = new String[getColumns().length];
        final BusinessGroup temp = new BusinessGroup();
        v[0] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(temp.getId())));
        v[1] = StringConverter.GET.toString(StringConverter.GET.toSql(temp.getGroupId()));
        v[2] = StringConverter.GET.toString(StringConverter.GET.toSql(temp.getName()));
        v[3] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(Integer.valueOf(temp.getCount())));
        v[4] = StringConverter.GET.toString(StringConverter.GET.toSql(temp.getReferLink()));
        v[5] = StringConverter.GET.toString(StringConverter.GET.toSql(temp.getDescription()));
        v[6] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(Integer.valueOf(temp.getMainSortKey())));
        // SyncStatus is stored by its constant name rather than through a converter, and a null
        // status stays null.
        v[7] = temp.getSyncStatus()==null ? null : temp.getSyncStatus().name();
        v[8] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(Integer.valueOf(temp.getIsPrivate())));
        v[9] = StringConverter.GET.toString(StringConverter.GET.toSql(temp.getGroupHandle()));
        return v;
    }

    /**
     * InsertHelper bind indexes start at 1, so array slot i binds at index i+1; for example, slot
     * 3 (COUNT) binds at 4. A null slot binds SQL NULL, which breaks the constraint if it lands in
     * COUNT, MAINSORTKEY or ISPRIVATE, because createSql declares those NOT NULL.
     */
    @Override
    public void bindRowValues(final DatabaseUtils.InsertHelper insertHelper, final String[] sqlTransformedFields) {
        if (sqlTransformedFields[0]==null) insertHelper.bindNull(1);
        else insertHelper.bind(1, LongConverter.GET.fromString(sqlTransformedFields[0]).longValue());
        if (sqlTransformedFields[1]==null) insertHelper.bindNull(2);
        else insertHelper.bind(2, StringConverter.GET.fromString(sqlTransformedFields[1]));
        if (sqlTransformedFields[2]==null) insertHelper.bindNull(3);
        else insertHelper.bind(3, StringConverter.GET.fromString(sqlTransformedFields[2]));
        if (sqlTransformedFields[3]==null) insertHelper.bindNull(4);
        else insertHelper.bind(4, IntegerConverter.GET.fromString(sqlTransformedFields[3]).intValue());
        if (sqlTransformedFields[4]==null) insertHelper.bindNull(5);
        else insertHelper.bind(5, StringConverter.GET.fromString(sqlTransformedFields[4]));
        if (sqlTransformedFields[5]==null) insertHelper.bindNull(6);
        else insertHelper.bind(6, StringConverter.GET.fromString(sqlTransformedFields[5]));
        if (sqlTransformedFields[6]==null) insertHelper.bindNull(7);
        else insertHelper.bind(7, IntegerConverter.GET.fromString(sqlTransformedFields[6]).intValue());
        // SYNCSTATUS is bound as the raw constant name with no converter, which is the form
        // getRowValues and getDefaultValues produce.
        if (sqlTransformedFields[7]==null) insertHelper.bindNull(8);
        else insertHelper.bind(8, sqlTransformedFields[7]);
        if (sqlTransformedFields[8]==null) insertHelper.bindNull(9);
        else insertHelper.bind(9, IntegerConverter.GET.fromString(sqlTransformedFields[8]).intValue());
        if (sqlTransformedFields[9]==null) insertHelper.bindNull(10);
        else insertHelper.bind(10, StringConverter.GET.fromString(sqlTransformedFields[9]));
    }

    @Override
    public String createSql() {
        // The column order here must stay in step with BusinessGroupColumn, the positions in
        // fromCursor and the bind indexes. The three NOT NULL integer columns hold the int fields
        // count, mainSortKey and isPrivate.
        return "CREATE TABLE IF NOT EXISTS BusinessGroup(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "GROUPID TEXT," +
                "NAME TEXT," +
                "COUNT INTEGER NOT NULL," +
                "REFERLINK TEXT," +
                "DESCRIPTION TEXT," +
                "MAINSORTKEY INTEGER NOT NULL," +
                "SYNCSTATUS TEXT," +
                "ISPRIVATE INTEGER NOT NULL," +
                "GROUPHANDLE TEXT" +
                ")";
    }

    @Override
    public String dropSql() {
        // IF EXISTS keeps the drop from failing when the table was never created.
        return "DROP TABLE IF EXISTS BusinessGroup";
    }

    /**
     * Unlike fromCursor, this looks each column up by name, so it works with any column order or
     * subset. A missing column (index -1) takes its value from getDefaultValues; for example, a
     * cursor holding only _id and NAME yields those two values plus defaults for the other eight.
     */
    @Override
    public String[] getRowValues(final Cursor cursor) {
        final String[] ret = new String[getColumns().length];
        // The defaults are built once per call, even when the cursor has every column.
        final String[] defaultValues = getDefaultValues();
        int idx;
        idx = cursor.getColumnIndex("_id");
        ret[0] = (idx < 0) ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, idx));
        idx = cursor.getColumnIndex("GROUPID");
        ret[1] = (idx < 0) ? defaultValues[1] : StringConverter.GET.toString(getStringOrNull(cursor,idx));
        idx = cursor.getColumnIndex("NAME");
        ret[2] = (idx < 0) ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(cursor,idx));
        idx = cursor.getColumnIndex("COUNT");
        ret[3] = (idx < 0) ? defaultValues[3] : IntegerConverter.GET.toString(getIntOrNull(cursor,idx));
        idx = cursor.getColumnIndex("REFERLINK");
        ret[4] = (idx < 0) ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(cursor,idx));
        idx = cursor.getColumnIndex("DESCRIPTION");
        ret[5] = (idx < 0) ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(cursor,idx));
        idx = cursor.getColumnIndex("MAINSORTKEY");
        ret[6] = (idx < 0) ? defaultValues[6] : IntegerConverter.GET.toString(getIntOrNull(cursor,idx));
        idx = cursor.getColumnIndex("SYNCSTATUS");
        // SYNCSTATUS text is copied as it is, keeping the constant-name form that bindRowValues
        // expects.
        ret[7] = (idx < 0) ? defaultValues[7] : getStringOrNull(cursor,idx);
        idx = cursor.getColumnIndex("ISPRIVATE");
        ret[8] = (idx < 0) ? defaultValues[8] : IntegerConverter.GET.toString(getIntOrNull(cursor,idx));
        idx = cursor.getColumnIndex("GROUPHANDLE");
        ret[9] = (idx < 0) ? defaultValues[9] : StringConverter.GET.toString(getStringOrNull(cursor,idx));
        return ret;
    }

    /**
     * Puts every column, _id included, under the names used in createSql, and stores SyncStatus by
     * its constant name.
     */
    public ContentValues toContentValues(final BusinessGroup entity) {
        final ContentValues ret = new ContentValues();
        ret.put("_id", entity.getId());
        ret.put("GROUPID", entity.getGroupId());
        ret.put("NAME", entity.getName());
        ret.put("COUNT", entity.getCount());
        ret.put("REFERLINK", entity.getReferLink());
        ret.put("DESCRIPTION", entity.getDescription());
        ret.put("MAINSORTKEY", entity.getMainSortKey());
        ret.put("SYNCSTATUS", entity.getSyncStatus()==null ? null : entity.getSyncStatus().name());
        ret.put("ISPRIVATE", entity.getIsPrivate());
        ret.put("GROUPHANDLE", entity.getGroupHandle());
        return ret;
    }

    public long getId(final BusinessGroup entity) {
        return entity.getId();
    }

    public void setId(final BusinessGroup entity, final long  id) {
        entity.setId(id);
    }

    /**
     * Starts from stmt and adds an eq condition for each field whose value differs, by !=, from a
     * newly constructed BusinessGroup, so fields left at their defaults add nothing. For example,
     * an entity whose only non-default field is its name adds just NAME = that name, and an
     * all-default entity returns stmt unchanged.
     */
    public com.turbomanage.storm.query.Query withChangedFields(final com.turbomanage.storm.query.Query stmt, final BusinessGroup entity) {
        //browse through every field, adding ones that have changed.
        BusinessGroup temp = new BusinessGroup();
        com.turbomanage.storm.query.Query ret = stmt;
        if(entity.getId()!=temp.getId()) ret = ret.eq(BusinessGroupColumn._id, LongConverter.GET.toSql(Long.valueOf(entity.getId())));
        if(entity.getGroupId()!=temp.getGroupId()) ret = ret.eq(BusinessGroupColumn.GROUPID, StringConverter.GET.toSql(entity.getGroupId()));
        if(entity.getName()!=temp.getName()) ret = ret.eq(BusinessGroupColumn.NAME, StringConverter.GET.toSql(entity.getName()));
        if(entity.getCount()!=temp.getCount()) ret = ret.eq(BusinessGroupColumn.COUNT, IntegerConverter.GET.toSql(Integer.valueOf(entity.getCount())));
        if(entity.getReferLink()!=temp.getReferLink()) ret = ret.eq(BusinessGroupColumn.REFERLINK, StringConverter.GET.toSql(entity.getReferLink()));
        if(entity.getDescription()!=temp.getDescription()) ret = ret.eq(BusinessGroupColumn.DESCRIPTION, StringConverter.GET.toSql(entity.getDescription()));
        if(entity.getMainSortKey()!=temp.getMainSortKey()) ret = ret.eq(BusinessGroupColumn.MAINSORTKEY, IntegerConverter.GET.toSql(Integer.valueOf(entity.getMainSortKey())));
        // When the status differs from the default but is null, null is passed as the value to
        // compare.
        if(entity.getSyncStatus()!=temp.getSyncStatus()) ret = ret.eq(BusinessGroupColumn.SYNCSTATUS, entity.getSyncStatus()==null ? null : entity.getSyncStatus().name());
        if(entity.getIsPrivate()!=temp.getIsPrivate()) ret = ret.eq(BusinessGroupColumn.ISPRIVATE, IntegerConverter.GET.toSql(Integer.valueOf(entity.getIsPrivate())));
        if(entity.getGroupHandle()!= temp.getGroupHandle()) ret = ret.eq(BusinessGroupColumn.GROUPHANDLE, StringConverter.GET.toSql(entity.getGroupHandle()));
        return ret;
    }

    /**
     * The constant order is the column order used by getColumns, the array slots and the bind
     * indexes, so reordering or inserting constants shifts every position-based mapping. asc and
     * desc build ORDER BY fragments from the constant name, for example NAME ASC.
     */
    public enum BusinessGroupColumn implements com.turbomanage.storm.TableHelper.Column {
       _id,
       GROUPID,
       NAME,
       COUNT,
       REFERLINK,
       DESCRIPTION,
       MAINSORTKEY,
       SYNCSTATUS,
       ISPRIVATE,
       GROUPHANDLE,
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
}
