package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

import garritor.goodbox.model.PushMessage;

/**
 * Maps PushMessage objects (a chat history link and the file it was downloaded to) to the "HistorySyncLink" table.
 */
public class HistorySyncLinkTable extends TableHelper {

    public enum HistorySyncLinkColumn implements TableHelper.Column {
        _id, URL, FILEPATH;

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
    public String getTableName() {
        return "HistorySyncLink";
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return HistorySyncLinkColumn.values();
    }

    @Override
    public long getId(Object object) {
        return ((PushMessage) object).getId();
    }

    @Override
    public void setId(Object object, long id) {
        ((PushMessage) object).setId(id);
    }

    @Override
    public TableHelper.Column getIdCol() {
        return HistorySyncLinkColumn._id;
    }

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS HistorySyncLink(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,URL TEXT,FILEPATH TEXT)";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS HistorySyncLink";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] values = new String[getColumns().length];
        String[] defaults = getDefaultValues();
        int idIndex = cursor.getColumnIndex("_id");
        values[0] = idIndex < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(cursor, idIndex));
        int urlIndex = cursor.getColumnIndex("URL");
        values[1] = urlIndex < 0 ? defaults[1] : StringConverter.GET.toString(getStringOrNull(cursor, urlIndex));
        int filepathIndex = cursor.getColumnIndex("FILEPATH");
        values[2] = filepathIndex < 0 ? defaults[2] : StringConverter.GET.toString(getStringOrNull(cursor, filepathIndex));
        return values;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
        if (values[0] == null) {
            helper.bindNull(1);
        } else {
            helper.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        }
        if (values[1] == null) {
            helper.bindNull(2);
        } else {
            helper.bind(2, StringConverter.GET.fromString(values[1]));
        }
        if (values[2] == null) {
            helper.bindNull(3);
        } else {
            helper.bind(3, StringConverter.GET.fromString(values[2]));
        }
    }

    @Override
    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        PushMessage defaults = new PushMessage();
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(defaults.getId())));
        values[1] = StringConverter.GET.toString(StringConverter.GET.toSql(defaults.getPayload()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(defaults.getSender()));
        return values;
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Reads by position, so the cursor must hold every column in table order.
     */
    public PushMessage fromCursor(Cursor cursor) {
        PushMessage object = new PushMessage();
        object.setId(cursor.getLong(0));
        object.setPayload(cursor.getString(1));
        object.setSender(cursor.getString(2));
        return object;
    }

    @Override
    public ContentValues getEditableValues(Object object) {
        PushMessage entity = (PushMessage) object;
        ContentValues values = new ContentValues();
        values.put("_id", entity.getId());
        values.put("URL", entity.getPayload());
        values.put("FILEPATH", entity.getSender());
        return values;
    }

    /**
     * Adds an equality for every field that differs from a new PushMessage.
     */
    @Override
    public Query buildFilter(Query query, Object object) {
        PushMessage entity = (PushMessage) object;
        PushMessage defaults = new PushMessage();
        if (entity.getId() != defaults.getId()) {
            query = query.eq(HistorySyncLinkColumn._id, LongConverter.GET.toSql(Long.valueOf(entity.getId())));
        }
        if (!java.util.Objects.equals(entity.getPayload(), defaults.getPayload())) {
            query = query.eq(HistorySyncLinkColumn.URL, StringConverter.GET.toSql(entity.getPayload()));
        }
        if (!java.util.Objects.equals(entity.getSender(), defaults.getSender())) {
            query = query.eq(HistorySyncLinkColumn.FILEPATH, StringConverter.GET.toSql(entity.getSender()));
        }
        return query;
    }
}
