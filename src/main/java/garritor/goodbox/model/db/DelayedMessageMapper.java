/*
 * Maps ChatNotification objects to and from rows of the DelayedMessage SQLite table for the storm
 * TableHelper base class. Single rows are read by fixed column position in fromCursor and written
 * by column name in toContentValues, while diffUpdate builds query-by-example filters. A second
 * path turns a whole row into a String array with getRowValues and binds such an array back with
 * bindRowValues, filling any column the cursor lacks with the value a fresh ChatNotification
 * carries. The Object-typed overrides near the end only cast and delegate, and the
 * DelayedMessageColumn order ties all index-based code together.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;

import garritor.goodbox.model.ChatNotification;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Field-to-column pairing used throughout: messageId is the row id _id, createdAt is NOTIFYAT,
 * updatedAt is THRESHOLD, title is TOPIC, body is MESSAGE, kind is TYPE and chatId is MESSAGEID.
 */
public class DelayedMessageMapper extends TableHelper {

    /**
     * Whatever row id is passed replaces messageId, the field that getRowId reads back and
     * toContentValues writes to _id.
     */
    public void setRowId(ChatNotification object, long rowId) {
        object.setMessageId(rowId);
    }

    public long getRowId(ChatNotification object) {
        return object.getMessageId();
    }

    /**
     * Reads by position, so the cursor must return columns in createSql order, _id at 0 through
     * MESSAGEID at 6; a projection in any other order would put values into the wrong fields.
     */
    public ChatNotification fromCursor(Cursor cursor) {
        ChatNotification obj = new ChatNotification();
        obj.setMessageId(cursor.getLong(0));
        obj.setCreatedAt(cursor.getLong(1));
        obj.setUpdatedAt(cursor.getLong(2));
        obj.setTitle(cursor.getString(3));
        obj.setBody(cursor.getString(4));
        // TYPE holds an enum constant name: SQL NULL gives a null kind, but text matching no
        // NotificationKind constant makes valueOf throw IllegalArgumentException, so renaming a
        // constant breaks reading rows already stored under the old name.
        obj.setKind(cursor.isNull(5) ? null : ChatNotification.NotificationKind.valueOf(cursor.getString(5)));
        obj.setChatId(cursor.getString(6));
        return obj;
    }

    /**
     * Keys are the literal column names from createSql and include _id, so the row id travels with
     * the other values.
     */
    public ContentValues toContentValues(ChatNotification obj) {
        ContentValues values = new ContentValues();
        values.put("_id", obj.getMessageId());
        values.put("NOTIFYAT", obj.getCreatedAt());
        values.put("THRESHOLD", obj.getUpdatedAt());
        values.put("TOPIC", obj.getTitle());
        values.put("MESSAGE", obj.getBody());
        // Stored by name() so fromCursor can rebuild the constant with valueOf.
        values.put("TYPE", obj.getKind() == null ? null : obj.getKind().name());
        values.put("MESSAGEID", obj.getChatId());
        return values;
    }

    // Adds only the columns whose value differs from a newly created instance.
    public com.turbomanage.storm.query.Query diffUpdate(com.turbomanage.storm.query.Query builder, ChatNotification obj) {
        // A fresh instance is the baseline: every field still equal to its value there adds no
        // condition. For example, an object changed only by setting a non-default chat id yields a
        // single eq on MESSAGEID, while one changed in title and body yields eq conditions on
        // TOPIC and MESSAGE.
        ChatNotification defaultObj = new ChatNotification();

        if (obj.getMessageId() != defaultObj.getMessageId()) {
            builder = builder.eq(DelayedMessageColumn._id, LongConverter.GET.toSql(obj.getMessageId()));
        }
        if (obj.getCreatedAt() != defaultObj.getCreatedAt()) {
            builder = builder.eq(DelayedMessageColumn.NOTIFYAT, LongConverter.GET.toSql(obj.getCreatedAt()));
        }
        if (obj.getUpdatedAt() != defaultObj.getUpdatedAt()) {
            builder = builder.eq(DelayedMessageColumn.THRESHOLD, LongConverter.GET.toSql(obj.getUpdatedAt()));
        }
        if (obj.getTitle() != defaultObj.getTitle()) {
            builder = builder.eq(DelayedMessageColumn.TOPIC, StringConverter.GET.toSql(obj.getTitle()));
        }
        if (obj.getBody() != defaultObj.getBody()) {
            builder = builder.eq(DelayedMessageColumn.MESSAGE, StringConverter.GET.toSql(obj.getBody()));
        }
        if (obj.getKind() != defaultObj.getKind()) {
            // Passed as the constant name, matching what toContentValues stores, instead of
            // through a converter.
            builder = builder.eq(DelayedMessageColumn.TYPE, obj.getKind() == null ? null : obj.getKind().name());
        }
        if (obj.getChatId() != defaultObj.getChatId()) {
            builder = builder.eq(DelayedMessageColumn.MESSAGEID, StringConverter.GET.toSql(obj.getChatId()));
        }
        return builder;
    }

    /**
     * String forms of a fresh instance's fields, indexed like DelayedMessageColumn, which
     * getRowValues uses for any column the cursor lacks.
     */
    public String[] getDefaultValues() {
        // Sized from getColumns, so a column added to the enum without a matching assignment below
        // leaves that slot null.
        String[] stringValues = new String[getColumns().length];
        ChatNotification defaultObj = new ChatNotification();

        stringValues[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getMessageId()));
        stringValues[1] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getCreatedAt()));
        stringValues[2] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getUpdatedAt()));
        stringValues[3] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getTitle()));
        stringValues[4] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getBody()));
        // Same name() encoding as toContentValues; a null default kind stays null.
        stringValues[5] = defaultObj.getKind() == null ? null : defaultObj.getKind().name();
        stringValues[6] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getChatId()));
        return stringValues;
    }

    @Override
    public String[] getRowValues(Cursor cursor) {
        // Unlike fromCursor, this reads by column name, so any subset or order of columns works; a
        // column absent from the cursor (getColumnIndex returns -1) takes the matching
        // defaultValues entry.
        String[] stringValues = new String[getColumns().length];

        // Built afresh on every call, so each converted row also creates a new ChatNotification.
        String[] defaultValues = getDefaultValues();

        int colIdColIndex = cursor.getColumnIndex("_id");
        stringValues[0] = colIdColIndex < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, colIdColIndex));

        int colNOTIFYATColIndex = cursor.getColumnIndex("NOTIFYAT");
        stringValues[1] = colNOTIFYATColIndex < 0 ? defaultValues[1] : LongConverter.GET.toString(getLongOrNull(cursor, colNOTIFYATColIndex));

        int colTHRESHHOLDColIndex = cursor.getColumnIndex("THRESHOLD");
        stringValues[2] = colTHRESHHOLDColIndex < 0 ? defaultValues[2] : LongConverter.GET.toString(getLongOrNull(cursor, colTHRESHHOLDColIndex));

        int colTOPIColColIndex = cursor.getColumnIndex("TOPIC");
        stringValues[3] = colTOPIColColIndex < 0 ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(cursor, colTOPIColColIndex));

        int colMESSAGEColIndex = cursor.getColumnIndex("MESSAGE");
        stringValues[4] = colMESSAGEColIndex < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(cursor, colMESSAGEColIndex));

        int colTYPEColIndex = cursor.getColumnIndex("TYPE");
        // TYPE is copied as raw text with no converter, since it already holds the constant name.
        stringValues[5] = colTYPEColIndex < 0 ? defaultValues[5] : getStringOrNull(cursor, colTYPEColIndex);

        int colMESSAGEIDColIndex = cursor.getColumnIndex("MESSAGEID");
        stringValues[6] = colMESSAGEIDColIndex < 0 ? defaultValues[6] : StringConverter.GET.toString(getStringOrNull(cursor, colMESSAGEIDColIndex));
        return stringValues;
    }

    /**
     * Reverses getRowValues: InsertHelper parameters start at 1, so stringValues[i] binds to
     * parameter i + 1, e.g. stringValues[5] (TYPE) to 6. A null entry binds SQL NULL, which the
     * NOT NULL constraints on NOTIFYAT and THRESHOLD do not allow for slots 1 and 2.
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
            helper.bind(2, LongConverter.GET.fromString(stringValues[1]));
        }
        if (stringValues[2] == null) {
            helper.bindNull(3);
        } else {
            helper.bind(3, LongConverter.GET.fromString(stringValues[2]));
        }
        if (stringValues[3] == null) {
            helper.bindNull(4);
        } else {
            helper.bind(4, StringConverter.GET.fromString(stringValues[3]));
        }
        if (stringValues[4] == null) {
            helper.bindNull(5);
        } else {
            helper.bind(5, StringConverter.GET.fromString(stringValues[4]));
        }
        if (stringValues[5] == null) {
            helper.bindNull(6);
        } else {
            // TYPE text is bound unchanged, mirroring getRowValues.
            helper.bind(6, stringValues[5]);
        }
        if (stringValues[6] == null) {
            helper.bindNull(7);
        } else {
            helper.bind(7, StringConverter.GET.fromString(stringValues[6]));
        }
    }

    // No upgrade statement for this table.
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * These Object-typed overrides cast to ChatNotification, so passing any other type throws
     * ClassCastException.
     */
    @Override
    public long getId(Object object) {
        return getRowId((ChatNotification) object);
    }

    @Override
    public TableHelper.Column getIdCol() {
        return DelayedMessageColumn._id;
    }

    @Override
    public ContentValues getEditableValues(Object object) {
        return toContentValues((ChatNotification) object);
    }

    @Override
    public String createSql() {
        // Column order here is the order fromCursor assumes; NOTIFYAT and THRESHOLD are NOT NULL,
        // and TYPE is TEXT holding an enum constant name.
        return "CREATE TABLE IF NOT EXISTS DelayedMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,NOTIFYAT INTEGER NOT NULL,THRESHOLD INTEGER NOT NULL,TOPIC TEXT,MESSAGE TEXT,TYPE TEXT,MESSAGEID TEXT)";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS DelayedMessage";
    }

    @Override
    public void setId(Object object, long rowId) {
        setRowId((ChatNotification) object, rowId);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Query-by-example hook: the filter holds only fields that differ from a new ChatNotification.
     */
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query builder, Object object) {
        return diffUpdate(builder, (ChatNotification) object);
    }

    @Override
    public String getTableName() {
        return "DelayedMessage";
    }

    /**
     * The enum's declaration order sets the array sizes and the slot each column takes across this
     * class.
     */
    @Override
    public TableHelper.Column[] getColumns() {
        return DelayedMessageColumn.values();
    }

    // Declared in the same order as the table columns.
    public enum DelayedMessageColumn implements TableHelper.Column {
        _id,
        NOTIFYAT,
        THRESHOLD,
        TOPIC,
        MESSAGE,
        TYPE,
        MESSAGEID
        ;

        /**
         * Builds an ORDER BY fragment from the constant name, e.g. NOTIFYAT gives "NOTIFYAT ASC".
         */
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
