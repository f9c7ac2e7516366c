package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.BusinessGrpMapping;

/** ORM mapper between java BusinessGrpMapping object and SQL table. */
public class BusinessGrpMappingTable extends com.f.a.c_2 {

    @Override
    public com.f.a.c_2.a_2 e() {
        return BusinessGrpMappingColumn._id;
    }

    @Override
    public long a(Object entity) {
        return getId((BusinessGrpMapping) entity);
    }

    @Override
    public void a(Object entity, long id) {
        setId((BusinessGrpMapping) entity, id);
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 stmt, Object entity) {
        return withChangedFields(stmt, (BusinessGrpMapping) entity);
    }

    @Override
    public ContentValues b(Object entity) {
        return toContentValues((BusinessGrpMapping) entity);
    }

    @Override
    public Object b(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public String b() {
        return "BusinessGrpMapping";
    }

    @Override
    public com.f.a.c_2.a_2[] a() {
        return BusinessGrpMappingColumn.values();
    }

    /**
     * Positional reads, so the cursor must project _id, USERID, BUSINESSGROUPID and VISIBILITY in
     * that order.
     */
    public BusinessGrpMapping fromCursor(final Cursor cursor) {
        final BusinessGrpMapping ret = new BusinessGrpMapping();
        ret.setId(cursor.getLong(0));
        ret.setUserId(cursor.getString(1));
        ret.setBusinessGroupId(cursor.getString(2));
        // Only 1 reads as visible. Zero or any other integer gives false.
        ret.setVisible(cursor.getInt(3) == 1);
        return ret;
    }

    @Override
    public String a(final int oldVersion, final int newVersion) {
        return null;
    }

    /**
     * Defaults come from a new BusinessGrpMapping, in enum order. The visibility default is its
     * boolean in the same string form a(Cursor) yields.
     */
    public String[] defaultValues() {
        final String[] v = new String[a().length];
        final BusinessGrpMapping temp = new BusinessGrpMapping();
        v[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(Long.valueOf(temp.getId())));
        v[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(temp.getUserId()));
        v[2] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(temp.getBusinessGroupId()));
        v[3] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(Boolean.valueOf(temp.isVisible())));
        return v;
    }

    /**
     * Field i binds to parameter i + 1. The visibility string is bound as an integer, and a null
     * field becomes SQL NULL.
     */
    @Override
    public void a(final DatabaseUtils.InsertHelper insertHelper, final String[] sqlTransformedFields) {
        if (sqlTransformedFields[0]==null) insertHelper.bindNull(1);
        else insertHelper.bind(1, com.f.a.e.e.a.a(sqlTransformedFields[0]).longValue());
        if (sqlTransformedFields[1]==null) insertHelper.bindNull(2);
        else insertHelper.bind(2, com.f.a.e.f.a.b(sqlTransformedFields[1]));
        if (sqlTransformedFields[2]==null) insertHelper.bindNull(3);
        else insertHelper.bind(3, com.f.a.e.f.a.b(sqlTransformedFields[2]));
        if (sqlTransformedFields[3]==null) insertHelper.bindNull(4);
        else insertHelper.bind(4, com.f.a.e.a_2.a.a(sqlTransformedFields[3]).intValue());
    }

    @Override
    public String c() {
        return "CREATE TABLE IF NOT EXISTS BusinessGrpMapping(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "USERID TEXT," +
                "BUSINESSGROUPID TEXT," +
                "VISIBILITY INTEGER NOT NULL" +
                ")";
    }

    @Override
    public String d() {
        return "DROP TABLE IF EXISTS BusinessGrpMapping";
    }

    /**
     * Name lookup with per-column fallback to new-entity defaults, so a projection lacking
     * VISIBILITY still yields a full four-element array.
     */
    @Override
    public String[] a(final Cursor cursor) {
        final String[] ret = new String[a().length];
        final String[] defaultValues = defaultValues();
        int idx;
        idx = cursor.getColumnIndex("_id");
        ret[0] = (idx < 0) ? defaultValues[0] : com.f.a.e.e.a.a(d(cursor, idx));
        idx = cursor.getColumnIndex("USERID");
        ret[1] = (idx < 0) ? defaultValues[1] : com.f.a.e.f.a.a(e(cursor,idx));
        idx = cursor.getColumnIndex("BUSINESSGROUPID");
        ret[2] = (idx < 0) ? defaultValues[2] : com.f.a.e.f.a.a(e(cursor,idx));
        idx = cursor.getColumnIndex("VISIBILITY");
        ret[3] = (idx < 0) ? defaultValues[3] : com.f.a.e.a_2.a.a(c(cursor,idx));
        return ret;
    }

    public ContentValues toContentValues(final BusinessGrpMapping entity) {
        final ContentValues ret = new ContentValues();
        ret.put("_id", entity.getId());
        ret.put("USERID", entity.getUserId());
        ret.put("BUSINESSGROUPID", entity.getBusinessGroupId());
        // Stored as 1 or 0, which satisfies the NOT NULL constraint and round-trips through
        // fromCursor.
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
     * Adds only values whose getter result is not == the one from a new BusinessGrpMapping, so a
     * visibility equal to the default is omitted.
     */
    public com.f.a.d.c_2 withChangedFields(final com.f.a.d.c_2 stmt, final BusinessGrpMapping entity) {
        //browse through every field, adding ones that have changed.
        BusinessGrpMapping temp = new BusinessGrpMapping();
        com.f.a.d.c_2 ret = stmt;
        if(entity.getId()!=temp.getId()) ret = ret.a(BusinessGrpMappingColumn._id, com.f.a.e.e.a.a(Long.valueOf(entity.getId())));
        if(entity.getUserId()!=temp.getUserId()) ret = ret.a(BusinessGrpMappingColumn.USERID, com.f.a.e.f.a.a(entity.getUserId()));
        if(entity.getBusinessGroupId() != temp.getBusinessGroupId()) ret = ret.a(BusinessGrpMappingColumn.BUSINESSGROUPID,com.f.a.e.f.a.a(entity.getBusinessGroupId()));
        if(entity.isVisible() != temp.isVisible()) ret = ret.a(BusinessGrpMappingColumn.VISIBILITY, com.f.a.e.a_2.a.a(Boolean.valueOf(entity.isVisible())));
        return ret;
    }

    /**
     * Constant order must match the CREATE TABLE columns and every positional index in this class.
     * VISIBILITY is the column name, while the entity field is visible.
     */
    public enum BusinessGrpMappingColumn implements com.f.a.c_2.a_2 {
        _id,
        USERID,
        BUSINESSGROUPID,
        VISIBILITY
    }
}
