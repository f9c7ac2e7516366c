package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.f.a.c_2;
import garritor.goodbox.model.WebMarketing;

/**
 * Maps WebMarketing to the WebMarketing table. Column order is kept by hand in the
 * WebMarketingColumn enum, the CREATE TABLE text, fromCursor's positional reads, and the array
 * slots and bind positions. All of them must change together.
 */
public class WebMarketingTable extends c_2{

    /**
     * toContentValues and a(Cursor) use these constant names as column names, but c() spells them
     * out as literals. Renaming a constant needs the same change in c().
     */
    public enum WebMarketingColumn implements c_2.a_2 {
        _id,CREATEDBYID,URL,TARGETBUSINESSID,EXPIRYDATE,HTMLPATH,WEBMARKETINGID,CREATEDATDATE,CYCLESTATUS
    }

    public long getId(WebMarketing webmarketing) {
        return webmarketing.getId();
    }

    public void setId(WebMarketing webmarketing, long id) {
        webmarketing.setId(id);
    }

    /**
     * Adds only fields that differ (by !=) from a new WebMarketing, so a field reset to that
     * default is left out of the update. CYCLESTATUS is written as its enum name.
     */
    public com.f.a.d.c_2 buildUpdate(com.f.a.d.c_2 updatebuilder,
                                     WebMarketing webmarketing) {
        WebMarketing probe = new WebMarketing();

        if (webmarketing.getId() != probe.getId()) {
            updatebuilder = updatebuilder.a(WebMarketingColumn._id,
                    com.f.a.e.e.a.a(webmarketing.getId()));
        }
        if (webmarketing.getCreatedById() != probe.getCreatedById()) {
            updatebuilder = updatebuilder.a(
                    WebMarketingColumn.CREATEDBYID, com.f.a.e.f.a.a(webmarketing.getCreatedById()));
        }
        if (webmarketing.getUrl() != probe.getUrl()) {
            updatebuilder = updatebuilder.a(
                    WebMarketingColumn.URL, com.f.a.e.f.a.a(webmarketing.getUrl()));
        }
        if (webmarketing.getTargetBusinessId() != probe.getTargetBusinessId()) {
            updatebuilder = updatebuilder.a(
                    WebMarketingColumn.TARGETBUSINESSID, com.f.a.e.f.a.a(webmarketing.getTargetBusinessId()));
        }
        if (webmarketing.getExpiryDate() != probe.getExpiryDate()) {
            updatebuilder = updatebuilder.a(
                    WebMarketingColumn.EXPIRYDATE, com.f.a.e.e.a.a(webmarketing.getExpiryDate()));
        }
        if (webmarketing.getHtmlPath() != probe.getHtmlPath()) {
            updatebuilder = updatebuilder.a(
                    WebMarketingColumn.HTMLPATH, com.f.a.e.f.a.a(webmarketing.getHtmlPath()));
        }
        if (webmarketing.getWebMarketingId() != probe.getWebMarketingId()) {
            updatebuilder = updatebuilder.a(
                    WebMarketingColumn.WEBMARKETINGID, com.f.a.e.f.a.a(webmarketing.getWebMarketingId()));
        }
        if (webmarketing.getCreatedAtDate() != probe.getCreatedAtDate()) {
            updatebuilder = updatebuilder.a(
                    WebMarketingColumn.CREATEDATDATE, com.f.a.e.e.a.a(webmarketing.getCreatedAtDate()));
        }
        if (webmarketing.getCycleStatus() != probe.getCycleStatus()) {
            updatebuilder = updatebuilder.a(
                    WebMarketingColumn.CYCLESTATUS, (webmarketing.getCycleStatus() == null ? null : webmarketing
                            .getCycleStatus().name()));
        }

        return updatebuilder;
    }

    /**
     * Columns are read by index 0 to 8, so the cursor must carry all nine in table order.
     * CYCLESTATUS is rebuilt with valueOf. It throws IllegalArgumentException for a stored name
     * that matches no CycleStatus constant.
     */
    public WebMarketing fromCursor(Cursor cursor) {
        WebMarketing webmarketing = new WebMarketing();
        webmarketing.setId(cursor.getLong(0));
        webmarketing.setCreatedById(cursor.getString(1));
        webmarketing.setUrl(cursor.getString(2));
        webmarketing.setTargetBusinessId(cursor.getString(3));
        webmarketing.setExpiryDate(cursor.getLong(4));
        webmarketing.setHtmlPath(cursor.getString(5));
        webmarketing.setWebMarketingId(cursor.getString(6));
        webmarketing.setCreatedAtDate(cursor.getLong(7));
        webmarketing.setCycleStatus((cursor.isNull(8) ? null : WebMarketing.CycleStatus.valueOf(cursor.getString(8))));
        return webmarketing;
    }

    /**
     * The two date fields go in as longs to match their INTEGER NOT NULL columns. CYCLESTATUS goes
     * in as name() so valueOf can read it back, or as NULL when unset.
     */
    public ContentValues toContentValues(WebMarketing webmarketing) {
        ContentValues values = new ContentValues();
        values.put("_id", webmarketing.getId());
        values.put(WebMarketingColumn.CREATEDBYID.name(),
                webmarketing.getCreatedById());
        values.put(WebMarketingColumn.URL.name(),
                webmarketing.getUrl());
        values.put(WebMarketingColumn.TARGETBUSINESSID.name(),
                webmarketing.getTargetBusinessId());
        values.put(WebMarketingColumn.EXPIRYDATE.name(),
                webmarketing.getExpiryDate());
        values.put(WebMarketingColumn.HTMLPATH.name(),
                webmarketing.getHtmlPath());
        values.put(WebMarketingColumn.WEBMARKETINGID.name(),
                webmarketing.getWebMarketingId());
        values.put(WebMarketingColumn.CREATEDATDATE.name(),
                webmarketing.getCreatedAtDate());
        values.put(WebMarketingColumn.CYCLESTATUS.name(), (webmarketing.getCycleStatus() == null ? null : webmarketing
                .getCycleStatus().name()));
        return values;
    }

    @Override
    public String b() {
        return "WebMarketing";
    }

    @Override
    public c_2.a_2[] a() {
        return WebMarketingColumn.values();
    }

    @Override
    public String c() {
        // EXPIRYDATE and CREATEDATDATE are NOT NULL, so every insert must supply them. IF NOT
        // EXISTS leaves an existing table unchanged, so edits here do not reach tables that
        // already exist.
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
    public String d() {
        return "DROP TABLE IF EXISTS WebMarketing";
    }

    @Override
    public c_2.a_2 e() {
        return WebMarketingColumn._id;
    }

    @Override
    public long a(Object obj) {
        return getId((WebMarketing) obj);
    }

    @Override
    public void a(Object obj, long id) {
        setId((WebMarketing) obj, id);
    }

    @Override
    public ContentValues b(Object obj) {
        return toContentValues((WebMarketing) obj);
    }

    @Override
    public String a(int paramInt1, int paramInt2) {
        return null;
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 updatebuilder,
                           Object obj) {
        return buildUpdate(updatebuilder, (WebMarketing) obj);
    }

    @Override
    public Object b(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public String[] a(Cursor cursor) {
        String[] columns = new String[a().length];
        String[] googleDef = defaultValues();
        int columnIndex;
        columnIndex = cursor.getColumnIndex("_id");
        columns[0] = (columnIndex < 0)
                ? googleDef[0]
                : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.CREATEDBYID.name());
        columns[1] = columnIndex < 0 ? googleDef[1] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.URL.name());
        columns[2] = columnIndex < 0 ? googleDef[2] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.TARGETBUSINESSID.name());
        columns[3] = columnIndex < 0 ? googleDef[3] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.EXPIRYDATE.name());
        columns[4] = columnIndex < 0 ? googleDef[4] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.HTMLPATH.name());
        columns[5] = columnIndex < 0 ? googleDef[5] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.WEBMARKETINGID.name());
        columns[6] = columnIndex < 0 ? googleDef[6] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.CREATEDATDATE.name());
        columns[7] = columnIndex < 0 ? googleDef[7] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex(WebMarketingColumn.CYCLESTATUS.name());
        // CYCLESTATUS is already stored as text, so it is passed through unchanged.
        columns[8] = columnIndex < 0 ? googleDef[8] : e(cursor, columnIndex);
        return columns;
    }

    // Column values of a new WebMarketing, used for columns missing from a cursor.
    public String[] defaultValues() {
        // Slot i matches the i-th WebMarketingColumn and bind position i + 1.
        String[] googleDef = new String[a().length];
        WebMarketing webmarketing = new WebMarketing();
        googleDef[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(webmarketing.getId()));
        googleDef[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(webmarketing.getCreatedById()));
        googleDef[2] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(webmarketing.getUrl()));
        googleDef[3] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(webmarketing.getTargetBusinessId()));
        googleDef[4] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(webmarketing.getExpiryDate()));
        googleDef[5] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(webmarketing.getHtmlPath()));
        googleDef[6] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(webmarketing.getWebMarketingId()));
        googleDef[7] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(webmarketing.getCreatedAtDate()));
        googleDef[8] = webmarketing.getCycleStatus() == null ? null : webmarketing.getCycleStatus().name();
        return googleDef;
    }

    @Override
    public void a(DatabaseUtils.InsertHelper insertHelper,
                  String[] strings) {
        if (strings[0] == null) {
            insertHelper.bindNull(1);
        } else {
            insertHelper.bind(1, com.f.a.e.e.a.a(strings[0]));
        }
        if (strings[1] == null) {
            insertHelper.bindNull(2);
        } else {
            insertHelper.bind(2, com.f.a.e.f.a.b(strings[1]));
        }
        if (strings[2] == null) {
            insertHelper.bindNull(3);
        } else {
            insertHelper.bind(3, com.f.a.e.f.a.b(strings[2]));
        }
        if (strings[3] == null) {
            insertHelper.bindNull(4);
        } else {
            insertHelper.bind(4, com.f.a.e.f.a.b(strings[3]));
        }
        if (strings[4] == null) {
            insertHelper.bindNull(5);
        } else {
            insertHelper.bind(5, com.f.a.e.e.a.a(strings[4]));
        }
        if (strings[5] == null) {
            insertHelper.bindNull(6);
        } else {
            insertHelper.bind(6, com.f.a.e.f.a.b(strings[5]));
        }
        if (strings[6] == null) {
            insertHelper.bindNull(7);
        } else {
            insertHelper.bind(7, com.f.a.e.f.a.b(strings[6]));
        }
        if (strings[7] == null) {
            insertHelper.bindNull(8);
        } else {
            insertHelper.bind(8, com.f.a.e.e.a.a(strings[7]));
        }
        // The enum name is bound as plain text, the same form toContentValues stores.
        if (strings[8] == null) {
            insertHelper.bindNull(9);
        } else {
            insertHelper.bind(9, strings[8]);
        }
    }



}
