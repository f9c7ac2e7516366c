/*
 * Maps BusinessGrpMapping entities, each holding a user id, a business group id and a visibility
 * flag, to and from a four-column SQLite table through the storm TableHelper contract. The
 * Object-typed overrides cast and delegate to typed methods. fromCursor and toContentValues
 * convert single rows, while getRowValues and bindRowValues move rows as string arrays and
 * getDefaultValues fills absent columns. The visibility flag is a Java boolean stored as 0 or 1 in
 * the VISIBILITY column. fromCursor and the bind indexes work by position, so
 * BusinessGrpMappingColumn must keep the CREATE TABLE order.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.BusinessGrpMapping;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/** ORM mapper between java BusinessGrpMapping object and SQL table. */
public class BusinessGrpMappingTable extends com.turbomanage.storm.TableHelper {

    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return BusinessGrpMappingColumn._id;
    }

    /**
     * Casts to BusinessGrpMapping, so other types throw ClassCastException; the other Object-typed
     * overrides work the same way.
     */
    @Override
    public long getId(Object entity) {
        return getId((BusinessGrpMapping) entity);
    }

    @Override
    public void setId(Object entity, long id) {
        setId((BusinessGrpMapping) entity, id);
    }

    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query stmt, Object entity) {
        return withChangedFields(stmt, (BusinessGrpMapping) entity);
    }

    @Override
    public ContentValues getEditableValues(Object entity) {
        return toContentValues((BusinessGrpMapping) entity);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public String getTableName() {
        return "BusinessGrpMapping";
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return BusinessGrpMappingColumn.values();
    }

    /**
     * Reads positions 0 to 3, so the cursor's columns must follow BusinessGrpMappingColumn order.
     */
    public BusinessGrpMapping fromCursor(final Cursor cursor) {
        final BusinessGrpMapping ret = new BusinessGrpMapping();
        ret.setId(cursor.getLong(0));
        ret.setUserId(cursor.getString(1));
        ret.setBusinessGroupId(cursor.getString(2));
        // Only a stored 1 counts as visible; 0 or any other integer gives false.
        ret.setVisible(cursor.getInt(3) == 1);
        return ret;
    }

    @Override
    public String upgradeSql(final int oldVersion, final int newVersion) {
        // No upgrade statement is supplied for any pair of versions.
        return null;
    }

    /**
     * Builds the default row strings from a fresh BusinessGrpMapping for getRowValues to use when
     * a column is missing; the boolean default goes through BooleanConverter.
     */
    public String[] getDefaultValues() {
        final String[] v = new String[getColumns().length];
        final BusinessGrpMapping temp = new BusinessGrpMapping();
        v[0] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(temp.getId())));
        v[1] = StringConverter.GET.toString(StringConverter.GET.toSql(temp.getUserId()));
        v[2] = StringConverter.GET.toString(StringConverter.GET.toSql(temp.getBusinessGroupId()));
        v[3] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(Boolean.valueOf(temp.isVisible())));
        return v;
    }

    /**
     * Array slot i binds at InsertHelper index i+1 because bind indexes start at 1. The visibility
     * string is converted back to an integer before binding, and a null in that slot binds NULL
     * into the NOT NULL VISIBILITY column.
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
        else insertHelper.bind(4, BooleanConverter.GET.fromString(sqlTransformedFields[3]).intValue());
    }

    @Override
    public String createSql() {
        // The order must match BusinessGrpMappingColumn and the positions in fromCursor, and the
        // flag is stored as an INTEGER.
        return "CREATE TABLE IF NOT EXISTS BusinessGrpMapping(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "USERID TEXT," +
                "BUSINESSGROUPID TEXT," +
                "VISIBILITY INTEGER NOT NULL" +
                ")";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS BusinessGrpMapping";
    }

    /**
     * Looks columns up by name, so any column order works, and a missing column (index -1) takes
     * its default. For example, a cursor holding only USERID and BUSINESSGROUPID gets _id and
     * VISIBILITY from getDefaultValues.
     */
    @Override
    public String[] getRowValues(final Cursor cursor) {
        final String[] ret = new String[getColumns().length];
        final String[] defaultValues = getDefaultValues();
        int idx;
        idx = cursor.getColumnIndex("_id");
        ret[0] = (idx < 0) ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, idx));
        idx = cursor.getColumnIndex("USERID");
        ret[1] = (idx < 0) ? defaultValues[1] : StringConverter.GET.toString(getStringOrNull(cursor,idx));
        idx = cursor.getColumnIndex("BUSINESSGROUPID");
        ret[2] = (idx < 0) ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(cursor,idx));
        idx = cursor.getColumnIndex("VISIBILITY");
        // VISIBILITY is read as an int and passed through BooleanConverter, giving the form that
        // bindRowValues converts back.
        ret[3] = (idx < 0) ? defaultValues[3] : BooleanConverter.GET.toString(getIntOrNull(cursor,idx));
        return ret;
    }

    public ContentValues toContentValues(final BusinessGrpMapping entity) {
        final ContentValues ret = new ContentValues();
        ret.put("_id", entity.getId());
        ret.put("USERID", entity.getUserId());
        ret.put("BUSINESSGROUPID", entity.getBusinessGroupId());
        // Writes 1 for visible and 0 otherwise, the same encoding fromCursor reads.
        ret.put("VISIBILITY", entity.isVisible() ? 1 : 0);
        return ret;
    }

    public long getId(final BusinessGrpMapping entity) {
        return entity.getId();
    }

    public void setId(final BusinessGrpMapping entity, final long id) {
        entity.setId(id);
    }

    /**
     * Adds an eq condition for each field that differs, by !=, from a freshly built
     * BusinessGrpMapping, so fields at their defaults add nothing. For example, an entity whose
     * only change is a flipped visibility adds just a VISIBILITY condition.
     */
    public com.turbomanage.storm.query.Query withChangedFields(final com.turbomanage.storm.query.Query stmt, final BusinessGrpMapping entity) {
        //browse through every field, adding ones that have changed.
        BusinessGrpMapping temp = new BusinessGrpMapping();
        com.turbomanage.storm.query.Query ret = stmt;
        if(entity.getId()!=temp.getId()) ret = ret.eq(BusinessGrpMappingColumn._id, LongConverter.GET.toSql(Long.valueOf(entity.getId())));
        if(entity.getUserId()!=temp.getUserId()) ret = ret.eq(BusinessGrpMappingColumn.USERID, StringConverter.GET.toSql(entity.getUserId()));
        if(entity.getBusinessGroupId() != temp.getBusinessGroupId()) ret = ret.eq(BusinessGrpMappingColumn.BUSINESSGROUPID,StringConverter.GET.toSql(entity.getBusinessGroupId()));
        if(entity.isVisible() != temp.isVisible()) ret = ret.eq(BusinessGrpMappingColumn.VISIBILITY, BooleanConverter.GET.toSql(Boolean.valueOf(entity.isVisible())));
        return ret;
    }

    /**
     * The constant order fixes the column positions used by getColumns, fromCursor, the array
     * slots and the bind indexes. asc and desc produce ORDER BY fragments such as USERID DESC.
     */
    public enum BusinessGrpMappingColumn implements com.turbomanage.storm.TableHelper.Column {
        _id,
        USERID,
        BUSINESSGROUPID,
        VISIBILITY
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
