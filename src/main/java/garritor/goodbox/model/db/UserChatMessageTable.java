/*
 * Maps OutgoingMessage objects to and from rows of the SQLite table UserChatMessage, whose 28
 * columns are listed by the Column enum. One column order links every method: the enum order, the
 * column list in createSql, the cursor positions read in fromCursor, and the array slots filled by
 * getRowValues and getDefaultValues and consumed by bindRowValues. Adding, removing or reordering
 * a column therefore means changing all of them together. getRowValues turns a cursor row into
 * strings that bindRowValues binds back into an insert. getEditableValues supplies ContentValues
 * for writes, and buildFilter turns the fields of a message that differ from a new OutgoingMessage
 * into equality terms on a query.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.OutgoingMessage;

/**
 * Helper for one entity type, OutgoingMessage, keyed by the _id column; it holds no fields, so
 * every method works only from its arguments and from newly built OutgoingMessage instances.
 */
public class UserChatMessageTable extends TableHelper<OutgoingMessage> {

    /**
     * Each constant's name() is used as the SQL column name, and its ordinal (0 to 27) is the slot
     * index used in the string arrays and the cursor position used in fromCursor, so renaming a
     * constant renames the column and moving one shifts every index after it.
     */
    public static enum Column implements TableHelper.Column {
        _id, FROMUSERID, TOUSERID, PUBLISHEDTIME, RECEIVEDTIME, MESSAGE, SENTSTATUS, DELIVEREDSTATUS, CHATMESSAGEID, CHATTYPE, RETAINED, EXTRAPARAMS, NICK, LOCALIMAGELOCATIONURI, ATTACHMENTDOWNLOADSTATUS,
                ATTACHMENTUPLOADSTATUS, SOURCENICK, TRANSLATEDMESSAGE, HASTRANSLATED, SEEN, CONSTRUCTEDTIME, RESENTTAG, STEALTHY, SILENT, SYSTEMMESSAGE,
                MODE, EXPIRYTIME, BUSINESS;

        /**
         * Builds a sort term from the column name, for example SEEN gives "SEEN ASC".
         */
        @Override
        public String asc() {
            return name() + " ASC";
        }

        /**
         * Same pattern as asc, for example MODE gives "MODE DESC".
         */
        @Override
        public String desc() {
            return name() + " DESC";
        }


        /**
         * Produces the same text as asc(), for example PUBLISHEDTIME gives "PUBLISHEDTIME ASC".
         */
        public String orderClause() {
            return name() + " " + "ASC";
        }

    }


    /**
     * Reads the key straight off the entity; it is a primitive long, so an unsaved message carries
     * whatever id its constructor sets.
     */
    @Override
    public long getId(OutgoingMessage item) {
        return item.getId();
    }

    /**
     * Writes a key back onto the entity, so the object can be matched to its row later through
     * getId.
     */
    @Override
    public void setId(OutgoingMessage item, long id) {
        item.setId(id);
    }

    /**
     * Names _id as the key column, the same column createSql declares as INTEGER PRIMARY KEY
     * AUTOINCREMENT.
     */
    @Override
    public TableHelper.Column getIdCol() {
        return Column._id;
    }

    @Override
    public String getTableName() {
        return "UserChatMessage";
    }

    @Override
    public String createSql() {
        // Columns are declared in the same order as the Column enum, which fromCursor relies on
        // when it reads by position. Every INTEGER column except the key is NOT NULL, so booleans,
        // times and MODE must always be supplied as numbers, while all TEXT columns accept null.
        // IF NOT EXISTS lets this run again on an existing database without error.
        return "CREATE TABLE IF NOT EXISTS UserChatMessage("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + " NOT NULL,FROMUSERID TEXT,TOUSERID TEXT,PUBLISHEDTIME INTEGER"
                + " NOT NULL,RECEIVEDTIME INTEGER NOT NULL,MESSAGE TEXT,SENTSTATUS"
                + " TEXT,DELIVEREDSTATUS TEXT,CHATMESSAGEID TEXT,CHATTYPE TEXT,RETAINED"
                + " INTEGER NOT NULL,EXTRAPARAMS TEXT,NICK TEXT,"
                + "LOCALIMAGELOCATIONURI TEXT,ATTACHMENTDOWNLOADSTATUS TEXT,ATTACHMENTUPLOADSTATUS"
                + " TEXT,SOURCENICK TEXT,TRANSLATEDMESSAGE TEXT,HASTRANSLATED INTEGER"
                + " NOT NULL,SEEN INTEGER NOT NULL,CONSTRUCTEDTIME INTEGER"
                + " NOT NULL,RESENTTAG TEXT,STEALTHY INTEGER NOT NULL,SILENT"
                + " INTEGER NOT NULL,SYSTEMMESSAGE INTEGER NOT NULL,MODE INTEGER"
                + " NOT NULL,EXPIRYTIME INTEGER NOT NULL,BUSINESS INTEGER NOT NULL)";
    }

    @Override
    public String dropSql() {
        // IF EXISTS makes the drop succeed even when the table was never created.
        return "DROP TABLE IF EXISTS UserChatMessage";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return Column.values();
    }

    // Columns missing from the cursor fall back to the values of a freshly constructed message.
    @Override
    public String[] getRowValues(Cursor cursor) {
        // One slot per Column constant, 28 in all, filled in enum order so slot i belongs to
        // column ordinal i.
        String[] columnValues = new String[getColumns().length];
        // Defaults are rebuilt on every call, which constructs one new OutgoingMessage per row
        // read.
        String[] columnDefaultValues = getDefaultValues();
        // getColumnIndex returns -1 when the cursor does not project a column, which is why each
        // lookup below tests for a negative index before reading.
        int idIndex = cursor.getColumnIndex("_id");
        // For example, a cursor projecting only _id and MESSAGE fills slots 0 and 5 from the row
        // and takes the other 26 slots from the defaults.
        columnValues[0] = idIndex < 0 ? columnDefaultValues[0]
                : LongConverter.GET.toString(getLongOrNull(cursor, idIndex));
        int fromUserIdIndex = cursor.getColumnIndex("FROMUSERID");
        columnValues[1] = fromUserIdIndex < 0 ? columnDefaultValues[1]
                : StringConverter.GET.toString(getStringOrNull(cursor, fromUserIdIndex));
        int toUserIdIndex = cursor.getColumnIndex("TOUSERID");
        columnValues[2] = toUserIdIndex < 0 ? columnDefaultValues[2]
                : StringConverter.GET.toString(getStringOrNull(cursor, toUserIdIndex));
        int publishedTimeIndex = cursor.getColumnIndex("PUBLISHEDTIME");
        columnValues[3] = publishedTimeIndex < 0 ? columnDefaultValues[3]
                : LongConverter.GET.toString(getLongOrNull(cursor, publishedTimeIndex));
        int receivedTimeIndex = cursor.getColumnIndex("RECEIVEDTIME");
        columnValues[4] = receivedTimeIndex < 0 ? columnDefaultValues[4]
                : LongConverter.GET.toString(getLongOrNull(cursor, receivedTimeIndex));
        int messageIndex = cursor.getColumnIndex("MESSAGE");
        columnValues[5] = messageIndex < 0 ? columnDefaultValues[5]
                : StringConverter.GET.toString(getStringOrNull(cursor, messageIndex));
        int sentStatusIndex = cursor.getColumnIndex("SENTSTATUS");
        // Enum-backed columns are stored as the constant's name text, so the raw string is copied
        // without a converter and stays readable by valueOf in fromCursor.
        columnValues[6] = sentStatusIndex < 0 ? columnDefaultValues[6]
                : getStringOrNull(cursor, sentStatusIndex);
        int deliveredStatusIndex = cursor.getColumnIndex("DELIVEREDSTATUS");
        columnValues[7] = deliveredStatusIndex < 0 ? columnDefaultValues[7]
                : getStringOrNull(cursor, deliveredStatusIndex);
        int chatMessageIdIndex = cursor.getColumnIndex("CHATMESSAGEID");
        columnValues[8] = chatMessageIdIndex < 0 ? columnDefaultValues[8]
                : StringConverter.GET.toString(getStringOrNull(cursor, chatMessageIdIndex));
        int chatTypeIndex = cursor.getColumnIndex("CHATTYPE");
        columnValues[9] = chatTypeIndex < 0 ? columnDefaultValues[9]
                : getStringOrNull(cursor, chatTypeIndex);
        int retainedIndex = cursor.getColumnIndex("RETAINED");
        // Boolean columns are stored as integers, so the int is read and BooleanConverter turns it
        // into the string form that bindRowValues later parses back.
        columnValues[10] = retainedIndex < 0 ? columnDefaultValues[10]
                : BooleanConverter.GET.toString(
                getIntOrNull(cursor, retainedIndex));
        int extraParamsIndex = cursor.getColumnIndex("EXTRAPARAMS");
        columnValues[11] = extraParamsIndex < 0 ? columnDefaultValues[11]
                : StringConverter.GET.toString(getStringOrNull(cursor, extraParamsIndex));
        int nickIndex = cursor.getColumnIndex("NICK");
        columnValues[12] = nickIndex < 0 ? columnDefaultValues[12]
                : StringConverter.GET.toString(getStringOrNull(cursor, nickIndex));
        int localImageLocUriIndex = cursor.getColumnIndex("LOCALIMAGELOCATIONURI");
        columnValues[13] = localImageLocUriIndex < 0 ? columnDefaultValues[13]
                : StringConverter.GET.toString(getStringOrNull(cursor, localImageLocUriIndex));
        int attachmentDownStatusIndex = cursor.getColumnIndex("ATTACHMENTDOWNLOADSTATUS");
        columnValues[14] = attachmentDownStatusIndex < 0 ? columnDefaultValues[14]
                : getStringOrNull(cursor, attachmentDownStatusIndex);
        int attachmentUpStatusIndex = cursor.getColumnIndex("ATTACHMENTUPLOADSTATUS");
        columnValues[15] = attachmentUpStatusIndex < 0 ? columnDefaultValues[15]
                : getStringOrNull(cursor, attachmentUpStatusIndex);
        int sourceNickIndex = cursor.getColumnIndex("SOURCENICK");
        columnValues[16] = sourceNickIndex < 0 ? columnDefaultValues[16]
                : StringConverter.GET.toString(getStringOrNull(cursor, sourceNickIndex));
        int translatedMessageIndex = cursor.getColumnIndex("TRANSLATEDMESSAGE");
        columnValues[17] = translatedMessageIndex < 0 ? columnDefaultValues[17]
                : StringConverter.GET.toString(getStringOrNull(cursor, translatedMessageIndex));
        int hasTranslatedIndex = cursor.getColumnIndex("HASTRANSLATED");
        columnValues[18] = hasTranslatedIndex < 0 ? columnDefaultValues[18]
                : BooleanConverter.GET.toString(
                getIntOrNull(cursor, hasTranslatedIndex));
        int seenIndex = cursor.getColumnIndex("SEEN");
        columnValues[19] = seenIndex < 0 ? columnDefaultValues[19]
                : BooleanConverter.GET.toString(getIntOrNull(cursor,
                seenIndex));
        int constructedTimeIndex = cursor.getColumnIndex("CONSTRUCTEDTIME");
        columnValues[20] = constructedTimeIndex < 0 ? columnDefaultValues[20]
                : LongConverter.GET.toString(getLongOrNull(cursor, constructedTimeIndex));
        int resentTagIndex = cursor.getColumnIndex("RESENTTAG");
        columnValues[21] = resentTagIndex < 0 ? columnDefaultValues[21]
                : StringConverter.GET.toString(getStringOrNull(cursor, resentTagIndex));
        int stealthyIndex = cursor.getColumnIndex("STEALTHY");
        columnValues[22] = stealthyIndex < 0 ? columnDefaultValues[22]
                : BooleanConverter.GET.toString(
                getIntOrNull(cursor, stealthyIndex));
        int silentIndex = cursor.getColumnIndex("SILENT");
        columnValues[23] = silentIndex < 0 ? columnDefaultValues[23]
                : BooleanConverter.GET.toString(getIntOrNull(cursor,
                silentIndex));
        int systemMessageIndex = cursor.getColumnIndex("SYSTEMMESSAGE");
        columnValues[24] = systemMessageIndex < 0 ? columnDefaultValues[24]
                : BooleanConverter.GET.toString(
                getIntOrNull(cursor, systemMessageIndex));
        int modeIndex = cursor.getColumnIndex("MODE");
        // MODE is a plain integer rather than a boolean, so it goes through IntegerConverter
        // instead.
        columnValues[25] = modeIndex < 0 ? columnDefaultValues[25]
                : IntegerConverter.GET.toString(getIntOrNull(cursor, modeIndex));
        int expiryTimeIndex = cursor.getColumnIndex("EXPIRYTIME");
        columnValues[26] = expiryTimeIndex < 0 ? columnDefaultValues[26]
                : LongConverter.GET.toString(getLongOrNull(cursor, expiryTimeIndex));
        int businessIndex = cursor.getColumnIndex("BUSINESS");
        // Last slot, index 27, matching the last Column constant BUSINESS.
        columnValues[27] = businessIndex < 0 ? columnDefaultValues[27]
                : BooleanConverter.GET.toString(getIntOrNull(cursor, businessIndex));
        return columnValues;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper inserter, String[] columnValues) {
        // Slot i of the array is bound at inserter position i + 1; for example slot 0 (_id) goes
        // to 1 and slot 12 (NICK) goes to 13. The array must have 28 slots in getRowValues order,
        // or an index past its end throws.
        if (columnValues[0] == null) {
            inserter.bindNull(1);
        } else {
            // A null slot binds SQL NULL instead of being parsed, so only non-null strings reach
            // the converters.
            inserter.bind(1, LongConverter.GET.fromString(columnValues[0]));
        }
        if (columnValues[1] == null) {
            inserter.bindNull(2);
        } else {
            inserter.bind(2, StringConverter.GET.fromString(columnValues[1]));
        }
        if (columnValues[2] == null) {
            inserter.bindNull(3);
        } else {
            inserter.bind(3, StringConverter.GET.fromString(columnValues[2]));
        }
        if (columnValues[3] == null) {
            inserter.bindNull(4);
        } else {
            inserter.bind(4, LongConverter.GET.fromString(columnValues[3]));
        }
        if (columnValues[4] == null) {
            inserter.bindNull(5);
        } else {
            inserter.bind(5, LongConverter.GET.fromString(columnValues[4]));
        }
        if (columnValues[5] == null) {
            inserter.bindNull(6);
        } else {
            inserter.bind(6, StringConverter.GET.fromString(columnValues[5]));
        }
        if (columnValues[6] == null) {
            inserter.bindNull(7);
        } else {
            // Enum name text is bound unchanged, mirroring how getRowValues copied it without a
            // converter.
            inserter.bind(7, columnValues[6]);
        }
        if (columnValues[7] == null) {
            inserter.bindNull(8);
        } else {
            inserter.bind(8, columnValues[7]);
        }
        if (columnValues[8] == null) {
            inserter.bindNull(9);
        } else {
            inserter.bind(9, StringConverter.GET.fromString(columnValues[8]));
        }
        if (columnValues[9] == null) {
            inserter.bindNull(10);
        } else {
            inserter.bind(10, columnValues[9]);
        }
        if (columnValues[10] == null) {
            inserter.bindNull(11);
        } else {
            // The boolean string is parsed back with BooleanConverter before binding, reversing
            // the conversion done in getRowValues.
            inserter.bind(11, BooleanConverter.GET.fromString(columnValues[10]));
        }
        if (columnValues[11] == null) {
            inserter.bindNull(12);
        } else {
            inserter.bind(12, StringConverter.GET.fromString(columnValues[11]));
        }
        if (columnValues[12] == null) {
            inserter.bindNull(13);
        } else {
            inserter.bind(13, StringConverter.GET.fromString(columnValues[12]));
        }
        if (columnValues[13] == null) {
            inserter.bindNull(14);
        } else {
            inserter.bind(14, StringConverter.GET.fromString(columnValues[13]));
        }
        if (columnValues[14] == null) {
            inserter.bindNull(15);
        } else {
            inserter.bind(15, columnValues[14]);
        }
        if (columnValues[15] == null) {
            inserter.bindNull(16);
        } else {
            inserter.bind(16, columnValues[15]);
        }
        if (columnValues[16] == null) {
            inserter.bindNull(17);
        } else {
            inserter.bind(17, StringConverter.GET.fromString(columnValues[16]));
        }
        if (columnValues[17] == null) {
            inserter.bindNull(18);
        } else {
            inserter.bind(18, StringConverter.GET.fromString(columnValues[17]));
        }
        if (columnValues[18] == null) {
            inserter.bindNull(19);
        } else {
            inserter.bind(19, BooleanConverter.GET.fromString(columnValues[18]));
        }
        if (columnValues[19] == null) {
            inserter.bindNull(20);
        } else {
            inserter.bind(20, BooleanConverter.GET.fromString(columnValues[19]));
        }
        if (columnValues[20] == null) {
            inserter.bindNull(21);
        } else {
            inserter.bind(21, LongConverter.GET.fromString(columnValues[20]));
        }
        if (columnValues[21] == null) {
            inserter.bindNull(22);
        } else {
            inserter.bind(22, StringConverter.GET.fromString(columnValues[21]));
        }
        if (columnValues[22] == null) {
            inserter.bindNull(23);
        } else {
            inserter.bind(23, BooleanConverter.GET.fromString(columnValues[22]));
        }
        if (columnValues[23] == null) {
            inserter.bindNull(24);
        } else {
            inserter.bind(24, BooleanConverter.GET.fromString(columnValues[23]));
        }
        if (columnValues[24] == null) {
            inserter.bindNull(25);
        } else {
            inserter.bind(25, BooleanConverter.GET.fromString(columnValues[24]));
        }
        if (columnValues[25] == null) {
            inserter.bindNull(26);
        } else {
            // MODE is parsed as an integer to match its INTEGER NOT NULL column.
            inserter.bind(26, IntegerConverter.GET.fromString(columnValues[25]));
        }
        if (columnValues[26] == null) {
            inserter.bindNull(27);
        } else {
            inserter.bind(27, LongConverter.GET.fromString(columnValues[26]));
        }
        if (columnValues[27] == null) {
            inserter.bindNull(28);
        } else {
            // Final slot 27 (BUSINESS) binds at position 28, the last column in createSql.
            inserter.bind(28, BooleanConverter.GET.fromString(columnValues[27]));
        }
    }

    // Column values of a freshly constructed message, in column order.
    public String[] getDefaultValues() {
        // Same 28-slot layout as getRowValues, so a missing cursor column can take its default
        // from the same index.
        String[] columnDefaultValues = new String[getColumns().length];
        // The defaults are whatever the OutgoingMessage constructor sets, so changing that
        // constructor changes both these fallbacks and what buildFilter treats as unset.
        OutgoingMessage defaultEntity = new OutgoingMessage();
        columnDefaultValues[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultEntity.getId()));
        // String fields pass through StringConverter twice, producing the string form of the
        // field's value.
        columnDefaultValues[1] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getFromUserId()));
        columnDefaultValues[2] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getToUserId()));
        columnDefaultValues[3] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultEntity.getPublishedTime()));
        columnDefaultValues[4] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultEntity.getReceivedTime()));
        columnDefaultValues[5] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getMessage()));
        // Enum fields become their constant name, or null when the constructor leaves them unset,
        // matching how getEditableValues stores them.
        columnDefaultValues[6] = defaultEntity.getSentStatus() == null ? null : defaultEntity.getSentStatus().name();
        columnDefaultValues[7] = defaultEntity.getDeliveredStatus() == null ? null : defaultEntity.getDeliveredStatus().name();
        columnDefaultValues[8] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getChatMessageId()));
        columnDefaultValues[9] = defaultEntity.getChatType() == null ? null : defaultEntity.getChatType().name();
        // Booleans go to their SQL form with toSql and then to a string, the same form
        // BooleanConverter reads back in bindRowValues.
        columnDefaultValues[10] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultEntity.isRetained()));
        columnDefaultValues[11] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getExtraParams()));
        columnDefaultValues[12] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getNick()));
        columnDefaultValues[13] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getLocalImageLocationUri()));
        columnDefaultValues[14] = defaultEntity.getAttachmentDownloadStatus() == null ? null : defaultEntity.getAttachmentDownloadStatus().name();
        columnDefaultValues[15] = defaultEntity.getAttachmentUploadStatus() == null ? null : defaultEntity.getAttachmentUploadStatus().name();
        columnDefaultValues[16] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getSourceNick()));
        columnDefaultValues[17] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getTranslatedMessage()));
        columnDefaultValues[18] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultEntity.hasTranslated()));
        columnDefaultValues[19] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultEntity.isSeen()));
        columnDefaultValues[20] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultEntity.getConstructedTime()));
        columnDefaultValues[21] = StringConverter.GET.toString(StringConverter.GET.toString(defaultEntity.getResentTag()));
        columnDefaultValues[22] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultEntity.isStealthy()));
        columnDefaultValues[23] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultEntity.isSilent()));
        columnDefaultValues[24] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultEntity.isSystemMessage()));
        // MODE uses IntegerConverter in both steps, consistent with the integer handling in
        // getRowValues and bindRowValues.
        columnDefaultValues[25] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultEntity.getMode()));
        columnDefaultValues[26] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultEntity.getExpiryTime()));
        columnDefaultValues[27] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultEntity.isBusiness()));
        return columnDefaultValues;
    }

    @Override
    public OutgoingMessage newInstance(Cursor cursor) {
        // Delegates to fromCursor, which reads columns by position.
        return fromCursor(cursor);
    }

    /**
     * Reads every column by position 0 to 27 rather than by name, so the cursor must project all
     * 28 columns in enum order, as a select of every column of the table built by createSql does;
     * a cursor with fewer or reordered columns gives wrong fields or an out-of-range read, unlike
     * getRowValues, which looks columns up by name.
     */
    public OutgoingMessage fromCursor(Cursor cursor) {
        OutgoingMessage entity = new OutgoingMessage();
        entity.setId(cursor.getLong(0));
        entity.setFromUserId(cursor.getString(1));
        entity.setToUserId(cursor.getString(2));
        entity.setPublishedTime(cursor.getLong(3));
        entity.setReceivedTime(cursor.getLong(4));
        entity.setMessage(cursor.getString(5));
        // Enum columns are checked with isNull first because Enum.valueOf throws on a null name; a
        // stored name that matches no constant, for example after a constant is renamed, makes
        // valueOf throw IllegalArgumentException.
        entity.setSentStatus(cursor.isNull(6) ? null : OutgoingMessage.MessageSendState.valueOf(cursor
                .getString(6)));
        entity.setDeliveredStatus(cursor.isNull(7) ? null : OutgoingMessage.DeliveryStatus.valueOf(cursor.getString(7)));
        entity.setChatMessageId(cursor.getString(8));
        entity.setChatType(cursor.isNull(9) ? null : ChatConstants.ChatKind.valueOf(cursor.getString(9)));
        // Only a stored 1 counts as true; 0 or any other integer reads as false.
        entity.setRetained(cursor.getInt(10) == 1);
        entity.setExtraParams(cursor.getString(11));
        entity.setNick(cursor.getString(12));
        entity.setLocalImageLocationUri(cursor.getString(13));
        entity.setAttachmentDownloadStatus(cursor.isNull(14) ? null : ChatConstants.DownloadState.valueOf(cursor.getString(14)));
        entity.setAttachmentUploadStatus(cursor.isNull(15) ? null : ChatConstants.UploadState.valueOf(cursor.getString(15)));
        entity.setSourceNick(cursor.getString(16));
        entity.setTranslatedMessage(cursor.getString(17));
        // Same 1-means-true rule, boxed with Boolean.valueOf for this setter.
        entity.setHasTranslated(Boolean.valueOf(cursor.getInt(18) == 1));
        entity.setSeen(cursor.getInt(19) == 1);
        entity.setConstructedTime(cursor.getLong(20));
        entity.setResentTag(cursor.getString(21));
        entity.setStealthy(cursor.getInt(22) == 1);
        entity.setSilent(cursor.getInt(23) == 1);
        entity.setSystemMessage(cursor.getInt(24) == 1);
        // MODE is copied as the raw integer, with no boolean test.
        entity.setMode(cursor.getInt(25));
        entity.setExpiryTime(cursor.getLong(26));
        entity.setBusiness(cursor.getInt(27) == 1);
        return entity;
    }

    @Override
    public ContentValues getEditableValues(OutgoingMessage entity) {
        // Includes _id alongside the data columns, so the entity's current id is part of the
        // values written.
        ContentValues values = new ContentValues();
        values.put(("_id"), entity.getId());
        values.put(("FROMUSERID"), entity.getFromUserId());
        values.put(("TOUSERID"), entity.getToUserId());
        values.put(("PUBLISHEDTIME"), entity.getPublishedTime());
        values.put(("RECEIVEDTIME"), entity.getReceivedTime());
        values.put(("MESSAGE"), entity.getMessage());
        // Enum fields are stored by name() and read back by valueOf in fromCursor, so stored rows
        // stay readable only while the constant names stay the same.
        values.put(("SENTSTATUS"), entity.getSentStatus() == null ? null : entity.getSentStatus().name());
        values.put(("DELIVEREDSTATUS"), entity.getDeliveredStatus() == null ? null : entity.getDeliveredStatus()
                .name());
        values.put(("CHATMESSAGEID"), entity.getChatMessageId());
        values.put(("CHATTYPE"), entity.getChatType() == null ? null : entity.getChatType().name());
        // Booleans are written as 1 or 0, matching the INTEGER NOT NULL columns and the
        // 1-means-true rule in fromCursor.
        values.put(("RETAINED"), entity.isRetained() ? 1 : 0);
        values.put(("EXTRAPARAMS"), entity.getExtraParams());
        values.put(("NICK"), entity.getNick());
        values.put(("LOCALIMAGELOCATIONURI"), entity.getLocalImageLocationUri());
        values.put(("ATTACHMENTDOWNLOADSTATUS"), entity.getAttachmentDownloadStatus() == null ? null : entity
                .getAttachmentDownloadStatus().name());
        values.put(("ATTACHMENTUPLOADSTATUS"), entity.getAttachmentUploadStatus() == null ? null : entity
                .getAttachmentUploadStatus().name());
        values.put(("SOURCENICK"), entity.getSourceNick());
        values.put(("TRANSLATEDMESSAGE"), entity.getTranslatedMessage());
        values.put(("HASTRANSLATED"), entity.hasTranslated() ? 1 : 0);
        values.put(("SEEN"), entity.isSeen() ? 1 : 0);
        values.put(("CONSTRUCTEDTIME"), entity.getConstructedTime());
        values.put(("RESENTTAG"), entity.getResentTag());
        values.put(("STEALTHY"), entity.isStealthy() ? 1 : 0);
        values.put(("SILENT"), entity.isSilent() ? 1 : 0);
        values.put(("SYSTEMMESSAGE"), entity.isSystemMessage() ? 1 : 0);
        // MODE and the time fields are written as numbers as they are.
        values.put(("MODE"), entity.getMode());
        values.put(("EXPIRYTIME"), entity.getExpiryTime());
        values.put(("BUSINESS"), entity.isBusiness() ? 1 : 0);
        return values;
    }

    // Only columns whose value differs from a freshly constructed message are added to the update.
    @Override
    public Query<OutgoingMessage> buildFilter(Query<OutgoingMessage> builder, OutgoingMessage newValues) {
        // Every field of newValues is compared with this new instance, and only fields that differ
        // add a term to the query.
        OutgoingMessage defaultEntity = new OutgoingMessage();
        // For example, a message whose id is still the constructor's value adds no _id term, while
        // one with a different id adds an eq term on _id with that id.
        if (newValues.getId() != defaultEntity.getId()) {
            builder = builder.eq(Column._id,
                    LongConverter.GET.toSql(newValues.getId()));
        }
        if (newValues.getFromUserId() != defaultEntity.getFromUserId()) {
            builder = builder.eq(Column.FROMUSERID,
                    StringConverter.GET.toString(newValues.getFromUserId()));
        }
        if (newValues.getToUserId() != defaultEntity.getToUserId()) {
            builder = builder.eq(Column.TOUSERID,
                    StringConverter.GET.toString(newValues.getToUserId()));
        }
        if (newValues.getPublishedTime() != defaultEntity.getPublishedTime()) {
            builder = builder.eq(Column.PUBLISHEDTIME,
                    LongConverter.GET.toSql(newValues.getPublishedTime()));
        }
        if (newValues.getReceivedTime() != defaultEntity.getReceivedTime()) {
            builder = builder.eq(Column.RECEIVEDTIME,
                    LongConverter.GET.toSql(newValues.getReceivedTime()));
        }
        if (newValues.getMessage() != defaultEntity.getMessage()) {
            builder = builder.eq(Column.MESSAGE,
                    StringConverter.GET.toString(newValues.getMessage()));
        }
        // For enum fields the term holds the constant's name, the same text getEditableValues
        // stores, so the comparison matches stored rows.
        if (newValues.getSentStatus() != defaultEntity.getSentStatus()) {
            builder = builder.eq(Column.SENTSTATUS,
                    newValues.getSentStatus() == null ? null : newValues.getSentStatus().name());
        }
        if (newValues.getDeliveredStatus() != defaultEntity.getDeliveredStatus()) {
            builder = builder.eq(Column.DELIVEREDSTATUS,
                    newValues.getDeliveredStatus() == null ? null : newValues.getDeliveredStatus().name());
        }
        if (newValues.getChatMessageId() != defaultEntity.getChatMessageId()) {
            builder = builder.eq(Column.CHATMESSAGEID,
                    StringConverter.GET.toString(newValues.getChatMessageId()));
        }
        if (newValues.getChatType() != defaultEntity.getChatType()) {
            builder = builder.eq(Column.CHATTYPE,
                    newValues.getChatType() == null ? null : newValues.getChatType().name());
        }
        // A boolean adds a term only when it differs from the constructor's value, so a field left
        // at or set to its default value never narrows the query.
        if (newValues.isRetained() != defaultEntity.isRetained()) {
            builder = builder.eq(Column.RETAINED,
                    BooleanConverter.GET.toSql(newValues.isRetained()));
        }
        if (newValues.getExtraParams() != defaultEntity.getExtraParams()) {
            builder = builder.eq(Column.EXTRAPARAMS,
                    StringConverter.GET.toString(newValues.getExtraParams()));
        }
        if (newValues.getNick() != defaultEntity.getNick()) {
            builder = builder.eq(Column.NICK,
                    StringConverter.GET.toString(newValues.getNick()));
        }
        if (newValues.getLocalImageLocationUri() != defaultEntity.getLocalImageLocationUri()) {
            builder = builder.eq(Column.LOCALIMAGELOCATIONURI,
                    StringConverter.GET.toString(newValues.getLocalImageLocationUri()));
        }
        if (newValues.getAttachmentDownloadStatus() != defaultEntity.getAttachmentDownloadStatus()) {
            builder = builder.eq(Column.ATTACHMENTDOWNLOADSTATUS,
                    newValues.getAttachmentDownloadStatus() == null ? null : newValues.getAttachmentDownloadStatus().name());
        }
        if (newValues.getAttachmentUploadStatus() != defaultEntity.getAttachmentUploadStatus()) {
            builder = builder.eq(Column.ATTACHMENTUPLOADSTATUS,
                    newValues.getAttachmentUploadStatus() == null ? null : newValues.getAttachmentUploadStatus().name());
        }
        if (newValues.getSourceNick() != defaultEntity.getSourceNick()) {
            builder = builder.eq(Column.SOURCENICK,
                    StringConverter.GET.toString(newValues.getSourceNick()));
        }
        if (newValues.getTranslatedMessage() != defaultEntity.getTranslatedMessage()) {
            builder = builder.eq(Column.TRANSLATEDMESSAGE,
                    StringConverter.GET.toString(newValues.getTranslatedMessage()));
        }
        if (newValues.hasTranslated() != defaultEntity.hasTranslated()) {
            builder = builder.eq(Column.HASTRANSLATED,
                    BooleanConverter.GET.toSql(newValues.hasTranslated()));
        }
        if (newValues.isSeen() != defaultEntity.isSeen()) {
            builder = builder.eq(Column.SEEN,
                    BooleanConverter.GET.toSql(newValues.isSeen()));
        }
        if (newValues.getConstructedTime() != defaultEntity.getConstructedTime()) {
            builder = builder.eq(Column.CONSTRUCTEDTIME,
                    LongConverter.GET.toSql(newValues.getConstructedTime()));
        }
        if (newValues.getResentTag() != defaultEntity.getResentTag()) {
            builder = builder.eq(Column.RESENTTAG,
                    StringConverter.GET.toString(newValues.getResentTag()));
        }
        if (newValues.isStealthy() != defaultEntity.isStealthy()) {
            builder = builder.eq(Column.STEALTHY,
                    BooleanConverter.GET.toSql(newValues.isStealthy()));
        }
        if (newValues.isSilent() != defaultEntity.isSilent()) {
            builder = builder.eq(Column.SILENT,
                    BooleanConverter.GET.toSql(newValues.isSilent()));
        }
        if (newValues.isSystemMessage() != defaultEntity.isSystemMessage()) {
            builder = builder.eq(Column.SYSTEMMESSAGE,
                    BooleanConverter.GET.toSql(newValues.isSystemMessage()));
        }
        // MODE is compared as a primitive int and converted with IntegerConverter, as elsewhere in
        // this class.
        if (newValues.getMode() != defaultEntity.getMode()) {
            builder = builder.eq(Column.MODE,
                    IntegerConverter.GET.toSql(newValues.getMode()));
        }
        if (newValues.getExpiryTime() != defaultEntity.getExpiryTime()) {
            builder = builder.eq(Column.EXPIRYTIME,
                    LongConverter.GET.toSql(newValues.getExpiryTime()));
        }
        // Last of the 28 checks, in the same order as the Column enum.
        if (newValues.isBusiness() != defaultEntity.isBusiness()) {
            builder = builder.eq(Column.BUSINESS,
                    BooleanConverter.GET.toSql(newValues.isBusiness()));
        }
        // When newValues matches a new OutgoingMessage in every field, no term is added and the
        // builder comes back as it was passed in.
        return builder;
    }

}
