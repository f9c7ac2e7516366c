package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.f.a.c_2;

import garritor.goodbox.model.ChatNotification;

/**
 * Maps ChatNotification to the DelayedMessage table: createdAt is stored in NOTIFYAT, updatedAt in
 * THRESHOLD and chatId in MESSAGEID.
 */
public class DelayedMessageMapper extends c_2 {

    public void setRowId(ChatNotification object, long rowId) {
        object.setMessageId(rowId);
    }

    public long getRowId(ChatNotification object) {
        return object.getMessageId();
    }

    /**
     * Reads by position, so the cursor must return all seven columns in table order; a narrower or
     * reordered projection shifts every field.
     */
    public ChatNotification fromCursor(Cursor cursor) {
        ChatNotification obj = new ChatNotification();
        obj.setMessageId(cursor.getLong(0));
        obj.setCreatedAt(cursor.getLong(1));
        obj.setUpdatedAt(cursor.getLong(2));
        obj.setTitle(cursor.getString(3));
        obj.setBody(cursor.getString(4));
        // The kind is stored by enum name, so renaming a NotificationKind constant makes valueOf
        // throw for rows written before the rename.
        obj.setKind(cursor.isNull(5) ? null : ChatNotification.NotificationKind.valueOf(cursor.getString(5)));
        obj.setChatId(cursor.getString(6));
        return obj;
    }

    public ContentValues toContentValues(ChatNotification obj) {
        ContentValues values = new ContentValues();
        // Keys must match the names in c(); _id is included, so the current message id is written
        // along with the rest.
        values.put("_id", obj.getMessageId());
        values.put("NOTIFYAT", obj.getCreatedAt());
        values.put("THRESHOLD", obj.getUpdatedAt());
        values.put("TOPIC", obj.getTitle());
        values.put("MESSAGE", obj.getBody());
        values.put("TYPE", obj.getKind() == null ? null : obj.getKind().name());
        values.put("MESSAGEID", obj.getChatId());
        return values;
    }

    // Adds only the columns whose value differs from a newly created instance.
    public com.f.a.d.c_2 diffUpdate(com.f.a.d.c_2 builder, ChatNotification obj) {
        // A field still equal to a fresh instance's value is skipped, so this update cannot set a
        // column back to that default.
        ChatNotification defaultObj = new ChatNotification();

        if (obj.getMessageId() != defaultObj.getMessageId()) {
            builder = builder.a(DelayedMessageColumn._id, com.f.a.e.e.a.a(obj.getMessageId()));
        }
        if (obj.getCreatedAt() != defaultObj.getCreatedAt()) {
            builder = builder.a(DelayedMessageColumn.NOTIFYAT, com.f.a.e.e.a.a(obj.getCreatedAt()));
        }
        if (obj.getUpdatedAt() != defaultObj.getUpdatedAt()) {
            builder = builder.a(DelayedMessageColumn.THRESHOLD, com.f.a.e.e.a.a(obj.getUpdatedAt()));
        }
        if (obj.getTitle() != defaultObj.getTitle()) {
            builder = builder.a(DelayedMessageColumn.TOPIC, com.f.a.e.f.a.a(obj.getTitle()));
        }
        if (obj.getBody() != defaultObj.getBody()) {
            builder = builder.a(DelayedMessageColumn.MESSAGE, com.f.a.e.f.a.a(obj.getBody()));
        }
        if (obj.getKind() != defaultObj.getKind()) {
            builder = builder.a(DelayedMessageColumn.TYPE, obj.getKind() == null ? null : obj.getKind().name());
        }
        if (obj.getChatId() != defaultObj.getChatId()) {
            builder = builder.a(DelayedMessageColumn.MESSAGEID, com.f.a.e.f.a.a(obj.getChatId()));
        }
        return builder;
    }

    public String[] defaultValues() {
        // Indexes follow the column enum and the length comes from a(), so adding a column needs a
        // matching entry here and in a(Cursor).
        String[] stringValues = new String[a().length];
        ChatNotification defaultObj = new ChatNotification();

        stringValues[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultObj.getMessageId()));
        stringValues[1] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultObj.getCreatedAt()));
        stringValues[2] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultObj.getUpdatedAt()));
        stringValues[3] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultObj.getTitle()));
        stringValues[4] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultObj.getBody()));
        stringValues[5] = defaultObj.getKind() == null ? null : defaultObj.getKind().name();
        stringValues[6] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultObj.getChatId()));
        return stringValues;
    }

    @Override
    public String[] a(Cursor cursor) {
        // Looks columns up by name, so any projection order works; a column missing from the
        // cursor takes the value a new ChatNotification would have.
        String[] stringValues = new String[a().length];

        String[] defaultValues = defaultValues();

        int colIdColIndex = cursor.getColumnIndex("_id");
        stringValues[0] = colIdColIndex < 0 ? defaultValues[0] : com.f.a.e.e.a.a(d(cursor, colIdColIndex));

        int colNOTIFYATColIndex = cursor.getColumnIndex("NOTIFYAT");
        stringValues[1] = colNOTIFYATColIndex < 0 ? defaultValues[1] : com.f.a.e.e.a.a(d(cursor, colNOTIFYATColIndex));

        int colTHRESHHOLDColIndex = cursor.getColumnIndex("THRESHOLD");
        stringValues[2] = colTHRESHHOLDColIndex < 0 ? defaultValues[2] : com.f.a.e.e.a.a(d(cursor, colTHRESHHOLDColIndex));

        int colTOPIColColIndex = cursor.getColumnIndex("TOPIC");
        stringValues[3] = colTOPIColColIndex < 0 ? defaultValues[3] : com.f.a.e.f.a.a(e(cursor, colTOPIColColIndex));

        int colMESSAGEColIndex = cursor.getColumnIndex("MESSAGE");
        stringValues[4] = colMESSAGEColIndex < 0 ? defaultValues[4] : com.f.a.e.f.a.a(e(cursor, colMESSAGEColIndex));

        int colTYPEColIndex = cursor.getColumnIndex("TYPE");
        stringValues[5] = colTYPEColIndex < 0 ? defaultValues[5] : e(cursor, colTYPEColIndex);

        int colMESSAGEIDColIndex = cursor.getColumnIndex("MESSAGEID");
        stringValues[6] = colMESSAGEIDColIndex < 0 ? defaultValues[6] : com.f.a.e.f.a.a(e(cursor, colMESSAGEIDColIndex));
        return stringValues;
    }

    @Override
    public void a(DatabaseUtils.InsertHelper helper, String[] stringValues) {
        // InsertHelper bind indexes start at 1, so stringValues[i] goes to parameter i + 1, in
        // column order.
        if (stringValues[0] == null) {
            helper.bindNull(1);
        } else {
            helper.bind(1, com.f.a.e.e.a.a(stringValues[0]));
        }
        // NOTIFYAT and THRESHOLD are NOT NULL in the schema, so a null here makes SQLite reject
        // the insert.
        if (stringValues[1] == null) {
            helper.bindNull(2);
        } else {
            helper.bind(2, com.f.a.e.e.a.a(stringValues[1]));
        }
        if (stringValues[2] == null) {
            helper.bindNull(3);
        } else {
            helper.bind(3, com.f.a.e.e.a.a(stringValues[2]));
        }
        if (stringValues[3] == null) {
            helper.bindNull(4);
        } else {
            helper.bind(4, com.f.a.e.f.a.b(stringValues[3]));
        }
        if (stringValues[4] == null) {
            helper.bindNull(5);
        } else {
            helper.bind(5, com.f.a.e.f.a.b(stringValues[4]));
        }
        if (stringValues[5] == null) {
            helper.bindNull(6);
        } else {
            helper.bind(6, stringValues[5]);
        }
        if (stringValues[6] == null) {
            helper.bindNull(7);
        } else {
            helper.bind(7, com.f.a.e.f.a.b(stringValues[6]));
        }
    }

    // No upgrade statement for this table.
    @Override
    public String a(int start, int count) {
        return null;
    }

    @Override
    public long a(Object object) {
        return getRowId((ChatNotification) object);
    }

    @Override
    public c_2.a_2 e() {
        return DelayedMessageColumn._id;
    }

    @Override
    public ContentValues b(Object object) {
        return toContentValues((ChatNotification) object);
    }

    @Override
    public String c() {
        // fromCursor's positions and the enum order both depend on this column order; TYPE has no
        // constraint, so a null kind is stored as NULL.
        return "CREATE TABLE IF NOT EXISTS DelayedMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,NOTIFYAT INTEGER NOT NULL,THRESHOLD INTEGER NOT NULL,TOPIC TEXT,MESSAGE TEXT,TYPE TEXT,MESSAGEID TEXT)";
    }

    @Override
    public String d() {
        return "DROP TABLE IF EXISTS DelayedMessage";
    }

    @Override
    public void a(Object object, long rowId) {
        setRowId((ChatNotification) object, rowId);
    }

    @Override
    public Object b(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 builder, Object object) {
        return diffUpdate(builder, (ChatNotification) object);
    }

    @Override
    public String b() {
        return "DelayedMessage";
    }

    @Override
    public c_2.a_2[] a() {
        // Every per-row string array is sized from this, with one slot per constant.
        return DelayedMessageColumn.values();
    }

    // Declared in the same order as the table columns.
    public enum DelayedMessageColumn implements c_2.a_2 {
        _id,
        NOTIFYAT,
        THRESHOLD,
        TOPIC,
        MESSAGE,
        TYPE,
        MESSAGEID
    }

}
