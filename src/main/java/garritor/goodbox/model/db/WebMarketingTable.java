/*
 * Maps WebMarketing objects to and from rows of the WebMarketing table for the Storm ORM. Several
 * properties are stored under column names unlike their own: title in CREATEDBYID, label in
 * TARGETBUSINESSID, endTime in EXPIRYDATE, description in HTMLPATH, actionUrl in WEBMARKETINGID,
 * startTime in CREATEDATDATE and status in CYCLESTATUS, with marketingId as the _id key. The enum
 * order is shared by createSql, fromCursor's positional reads, getRowValues and bindRowValues.
 * buildUpdate turns an example object into equality conditions.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import garritor.goodbox.model.WebMarketing;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class WebMarketingTable extends TableHelper{

    /**
     * Declaration order is the column order, running from _id at index 0 to CYCLESTATUS at index
     * 8. fromCursor and bindRowValues hard-code these positions, so a constant must not be
     * reordered or inserted without updating them.
     */
    public enum WebMarketingColumn implements TableHelper.Column {
        _id,CREATEDBYID,URL,TARGETBUSINESSID,EXPIRYDATE,HTMLPATH,WEBMARKETINGID,CREATEDATDATE,CYCLESTATUS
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

    /**
     * The marketingId property doubles as the _id primary key, so the DAO's setId writes the row
     * key into it.
     */
    public long getId(WebMarketing webmarketing) {
        return webmarketing.getMarketingId();
    }

    public void setId(WebMarketing webmarketing, long id) {
        webmarketing.setMarketingId(id);
    }

    /**
     * Query-by-example: a new WebMarketing is the probe of default values, and every property that
     * differs from it by != adds an equality condition on its column. For example, an object
     * changed only by setUrl("a") gives just URL = 'a'. Setting a status gives CYCLESTATUS equal
     * to the constant's name. Object-typed properties are compared by reference.
     */
    public com.turbomanage.storm.query.Query buildUpdate(com.turbomanage.storm.query.Query updatebuilder,
                                     WebMarketing webmarketing) {
        WebMarketing probe = new WebMarketing();

        if (webmarketing.getMarketingId() != probe.getMarketingId()) {
            updatebuilder = updatebuilder.eq(WebMarketingColumn._id,
                    LongConverter.GET.toSql(webmarketing.getMarketingId()));
        }
        if (webmarketing.getTitle() != probe.getTitle()) {
            updatebuilder = updatebuilder.eq(
                    WebMarketingColumn.CREATEDBYID, StringConverter.GET.toSql(webmarketing.getTitle()));
        }
        if (webmarketing.getUrl() != probe.getUrl()) {
            updatebuilder = updatebuilder.eq(
                    WebMarketingColumn.URL, StringConverter.GET.toSql(webmarketing.getUrl()));
        }
        if (webmarketing.getLabel() != probe.getLabel()) {
            updatebuilder = updatebuilder.eq(
                    WebMarketingColumn.TARGETBUSINESSID, StringConverter.GET.toSql(webmarketing.getLabel()));
        }
        if (webmarketing.getEndTime() != probe.getEndTime()) {
            updatebuilder = updatebuilder.eq(
                    WebMarketingColumn.EXPIRYDATE, LongConverter.GET.toSql(webmarketing.getEndTime()));
        }
        if (webmarketing.getDescription() != probe.getDescription()) {
            updatebuilder = updatebuilder.eq(
                    WebMarketingColumn.HTMLPATH, StringConverter.GET.toSql(webmarketing.getDescription()));
        }
        if (webmarketing.getActionUrl() != probe.getActionUrl()) {
            updatebuilder = updatebuilder.eq(
                    WebMarketingColumn.WEBMARKETINGID, StringConverter.GET.toSql(webmarketing.getActionUrl()));
        }
        if (webmarketing.getStartTime() != probe.getStartTime()) {
            updatebuilder = updatebuilder.eq(
                    WebMarketingColumn.CREATEDATDATE, LongConverter.GET.toSql(webmarketing.getStartTime()));
        }
        if (webmarketing.getStatus() != probe.getStatus()) {
            updatebuilder = updatebuilder.eq(
                    WebMarketingColumn.CYCLESTATUS, (webmarketing.getStatus() == null ? null : webmarketing.getStatus().name()));
        }

        return updatebuilder;
    }

    /**
     * Reads columns by position in enum order, so it expects a cursor over every column in that
     * order. A null CYCLESTATUS gives a null status, while a name not in WebMarketing.CycleStatus
     * makes valueOf throw IllegalArgumentException.
     */
    public WebMarketing fromCursor(Cursor cursor) {
        WebMarketing webmarketing = new WebMarketing();
        webmarketing.setMarketingId(cursor.getLong(0));
        webmarketing.setTitle(cursor.getString(1));
        webmarketing.setUrl(cursor.getString(2));
        webmarketing.setLabel(cursor.getString(3));
        webmarketing.setEndTime(cursor.getLong(4));
        webmarketing.setDescription(cursor.getString(5));
        webmarketing.setActionUrl(cursor.getString(6));
        webmarketing.setStartTime(cursor.getLong(7));
        webmarketing.setStatus((cursor.isNull(8) ? null : WebMarketing.CycleStatus.valueOf(cursor.getString(8))));
        return webmarketing;
    }

    /**
     * Writes every column including _id, so the values carry the object's current marketingId;
     * status is stored by constant name, and null stays null.
     */
    public ContentValues toContentValues(WebMarketing webmarketing) {
        ContentValues values = new ContentValues();
        values.put("_id", webmarketing.getMarketingId());
        values.put(WebMarketingColumn.CREATEDBYID.name(),
                webmarketing.getTitle());
        values.put(WebMarketingColumn.URL.name(),
                webmarketing.getUrl());
        values.put(WebMarketingColumn.TARGETBUSINESSID.name(),
                webmarketing.getLabel());
        values.put(WebMarketingColumn.EXPIRYDATE.name(),
                webmarketing.getEndTime());
        values.put(WebMarketingColumn.HTMLPATH.name(),
                webmarketing.getDescription());
        values.put(WebMarketingColumn.WEBMARKETINGID.name(),
                webmarketing.getActionUrl());
        values.put(WebMarketingColumn.CREATEDATDATE.name(),
                webmarketing.getStartTime());
        values.put(WebMarketingColumn.CYCLESTATUS.name(), (webmarketing.getStatus() == null ? null : webmarketing.getStatus().name()));
        return values;
    }

    @Override
    public String getTableName() {
        return "WebMarketing";
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return WebMarketingColumn.values();
    }

    @Override
    public String createSql() {
        // EXPIRYDATE and CREATEDATDATE are NOT NULL, so every row must carry both times; every
        // other non-key column is nullable TEXT.
        return
                "CREATE TABLE IF NOT EXISTS "
                        + "WebMarketing"
                        + "("
                        + "_id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ","
                        + "CREATEDBYID" + " TEXT" + ","
                        + "URL" + " TEXT" + ","
                        + "TARGETBUSINESSID" + " TEXT" + ","
                        + "EXPIRYDATE" + " INTEGER NOT NULL" + ","
                        + "HTMLPATH" + " TEXT" + ","
                        + "WEBMARKETINGID" + " TEXT" + ","
                        + "CREATEDATDATE" + " INTEGER NOT NULL" + ","
                        + "CYCLESTATUS" + " TEXT"
                        + ")";
    }


    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS WebMarketing";
    }

    @Override
    public TableHelper.Column getIdCol() {
        return WebMarketingColumn._id;
    }

    /**
     * These Object overloads cast and delegate to the typed ones above, so any other type throws
     * ClassCastException.
     */
    @Override
    public long getId(Object obj) {
        return getId((WebMarketing) obj);
    }

    @Override
    public void setId(Object obj, long id) {
        setId((WebMarketing) obj, id);
    }

    @Override
    public ContentValues getEditableValues(Object obj) {
        return toContentValues((WebMarketing) obj);
    }

    /**
     * Returns no upgrade SQL for any version pair.
     */
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * The TableHelper hook for building a filter from an object; it forwards to buildUpdate, so
     * both produce the same conditions.
     */
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query updatebuilder,
                           Object obj) {
        return buildUpdate(updatebuilder, (WebMarketing) obj);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Exports one row as strings in enum order, finding each column by name so that a partial or
     * reordered cursor still works. A column the cursor lacks (getColumnIndex returns -1) takes
     * the value a new WebMarketing would have. Longs and strings pass through the Storm
     * converters, while CYCLESTATUS is kept as its raw stored name.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] columns = new String[getColumns().length];
        // Defaults are rebuilt on every call, which makes one throwaway WebMarketing per exported
        // row.
        String[] googleDef = getDefaultValues();
        int columnIndex;
        columnIndex = cursor.getColumnIndex("_id");
        columns[0] = (columnIndex < 0)
                ? googleDef[0]
                : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.CREATEDBYID.name());
        columns[1] = columnIndex < 0 ? googleDef[1] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.URL.name());
        columns[2] = columnIndex < 0 ? googleDef[2] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.TARGETBUSINESSID.name());
        columns[3] = columnIndex < 0 ? googleDef[3] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.EXPIRYDATE.name());
        columns[4] = columnIndex < 0 ? googleDef[4] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.HTMLPATH.name());
        columns[5] = columnIndex < 0 ? googleDef[5] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.WEBMARKETINGID.name());
        columns[6] = columnIndex < 0 ? googleDef[6] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.CREATEDATDATE.name());
        columns[7] = columnIndex < 0 ? googleDef[7] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.CYCLESTATUS.name());
        columns[8] = columnIndex < 0 ? googleDef[8] : getStringOrNull(cursor, columnIndex);
        return columns;
    }

    // Column values of a new WebMarketing, used for columns missing from a cursor.
    public String[] getDefaultValues() {
        // Each value is converted to its SQL form and then to a string, the same form getRowValues
        // produces from a real cursor, so defaults and read values bind the same way.
        String[] googleDef = new String[getColumns().length];
        WebMarketing webmarketing = new WebMarketing();
        googleDef[0] = LongConverter.GET.toString(LongConverter.GET.toSql(webmarketing.getMarketingId()));
        googleDef[1] = StringConverter.GET.toString(StringConverter.GET.toSql(webmarketing.getTitle()));
        googleDef[2] = StringConverter.GET.toString(StringConverter.GET.toSql(webmarketing.getUrl()));
        googleDef[3] = StringConverter.GET.toString(StringConverter.GET.toSql(webmarketing.getLabel()));
        googleDef[4] = LongConverter.GET.toString(LongConverter.GET.toSql(webmarketing.getEndTime()));
        googleDef[5] = StringConverter.GET.toString(StringConverter.GET.toSql(webmarketing.getDescription()));
        googleDef[6] = StringConverter.GET.toString(StringConverter.GET.toSql(webmarketing.getActionUrl()));
        googleDef[7] = LongConverter.GET.toString(LongConverter.GET.toSql(webmarketing.getStartTime()));
        // Status has no converter; the stored text is its constant name, or null.
        googleDef[8] = webmarketing.getStatus() == null ? null : webmarketing.getStatus().name();
        return googleDef;
    }

    /**
     * Inverse of getRowValues: array index i binds to slot i+1, since InsertHelper positions are
     * 1-based. A null string binds SQL NULL, and any other string is parsed back with the
     * converter for that column's type. For example, strings[4] = "1700" binds the long 1700 to
     * slot 5, EXPIRYDATE.
     */
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper insertHelper,
                  String[] strings) {
        if (strings[0] == null) {
            insertHelper.bindNull(1);
        } else {
            insertHelper.bind(1, LongConverter.GET.fromString(strings[0]));
        }
        if (strings[1] == null) {
            insertHelper.bindNull(2);
        } else {
            insertHelper.bind(2, StringConverter.GET.fromString(strings[1]));
        }
        if (strings[2] == null) {
            insertHelper.bindNull(3);
        } else {
            insertHelper.bind(3, StringConverter.GET.fromString(strings[2]));
        }
        if (strings[3] == null) {
            insertHelper.bindNull(4);
        } else {
            insertHelper.bind(4, StringConverter.GET.fromString(strings[3]));
        }
        // EXPIRYDATE is NOT NULL in createSql, so binding null here makes the insert fail.
        if (strings[4] == null) {
            insertHelper.bindNull(5);
        } else {
            insertHelper.bind(5, LongConverter.GET.fromString(strings[4]));
        }
        if (strings[5] == null) {
            insertHelper.bindNull(6);
        } else {
            insertHelper.bind(6, StringConverter.GET.fromString(strings[5]));
        }
        if (strings[6] == null) {
            insertHelper.bindNull(7);
        } else {
            insertHelper.bind(7, StringConverter.GET.fromString(strings[6]));
        }
        if (strings[7] == null) {
            insertHelper.bindNull(8);
        } else {
            insertHelper.bind(8, LongConverter.GET.fromString(strings[7]));
        }
        if (strings[8] == null) {
            insertHelper.bindNull(9);
        } else {
            // CYCLESTATUS is bound as the raw name string, the same form getRowValues reads it in.
            insertHelper.bind(9, strings[8]);
        }
    }



}
