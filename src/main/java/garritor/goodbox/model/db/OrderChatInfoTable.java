/*
 * Maps OrderChatInfo objects to and from rows of the OrderChatInfo SQLite table for storm's
 * TableHelper. Each overridden hook casts its Object and delegates to a typed method. A row moves
 * as ContentValues through toContentValues, as an object read by position in readOrderChatInfo, or
 * as a String array that getRowValues fills and bindRowValues binds, with getDefaultValues filling
 * the gaps. All of these share one fixed pairing of fields to the ten columns in enum order, and
 * the timestamp serves as the row id, so a column change must be made in each method and in
 * createSql.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;

import garritor.goodbox.model.OrderChatInfo;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class OrderChatInfoTable extends TableHelper {

    @Override
    public long getId(Object o) {
        return rowId((OrderChatInfo) o);
    }

    /**
     * Filters by example: only the fields that applyChanges finds apart from a fresh OrderChatInfo
     * become conditions on the query.
     */
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query ub, Object o) {
        return applyChanges(ub, (OrderChatInfo) o);
    }

    @Override
    public void setId(Object o, long rowId) {
        setRowId((OrderChatInfo) o, rowId);
    }

    @Override
    public ContentValues getEditableValues(Object o) {
        return toContentValues((OrderChatInfo) o);
    }

    /**
     * The _id column is read from the timestamp field; there is no separate id field.
     */
    public long rowId(OrderChatInfo orderInfo) {
        return orderInfo.getTimestamp();
    }

    /**
     * Overwrites the timestamp with whatever row id it is given, so a caller holding the object
     * sees its timestamp change.
     */
    public void setRowId(OrderChatInfo orderInfo, long rowId) {
        orderInfo.setTimestamp(rowId);
    }

    /**
     * Constant order is the column order: ordinal i is slot i in the String arrays, cursor
     * position i in readOrderChatInfo and bind position i+1.
     */
    public enum OrderChatInfoColumn implements TableHelper.Column {
        _id, CHATMESSAGEID, ORDERID, TARGETUSERID, STATEDATA, ORDERDUMP, HEIGHTSCALEFACTOR, DOWNLOADSTATUS, LOCALTOKEN, PROPS
        ;

        /**
         * Builds an ORDER BY term from the constant name, e.g. HEIGHTSCALEFACTOR.asc() gives
         * "HEIGHTSCALEFACTOR ASC".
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

    @Override
    public TableHelper.Column getIdCol() {
        return OrderChatInfoColumn._id;
    }

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS OrderChatInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,CHATMESSAGEID TEXT,ORDERID TEXT,TARGETUSERID TEXT,STATEDATA TEXT,ORDERDUMP TEXT,HEIGHTSCALEFACTOR INTEGER NOT NULL,DOWNLOADSTATUS TEXT,LOCALTOKEN TEXT,PROPS TEXT)";
    }

    @Override
    public String getTableName() {
        return "OrderChatInfo";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS OrderChatInfo";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return OrderChatInfoColumn.values();
    }

    // Columns missing from the cursor fall back to the defaults of a fresh instance.
    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] values = new String[getColumns().length];
        // Defaults are built on every call from a new OrderChatInfo, even when the cursor has
        // every column.
        String[] defaults = getDefaultValues();
        int index;
        // Columns are looked up by name, so the cursor may hold any subset in any order; e.g. a
        // query selecting only _id and ORDERID gets -1 for CHATMESSAGEID and takes defaults[1].
        index = cursor.getColumnIndex("_id");
        values[0] = index < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(cursor, index));
        index = cursor.getColumnIndex("CHATMESSAGEID");
        values[1] = index < 0 ? defaults[1] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("ORDERID");
        values[2] = index < 0 ? defaults[2] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("TARGETUSERID");
        values[3] = index < 0 ? defaults[3] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("STATEDATA");
        values[4] = index < 0 ? defaults[4] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("ORDERDUMP");
        values[5] = index < 0 ? defaults[5] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("HEIGHTSCALEFACTOR");
        // The count is read as an int and turned to text by IntegerConverter, which bindRowValues
        // reverses for bind position 7.
        values[6] = index < 0 ? defaults[6] : IntegerConverter.GET.toString(getIntOrNull(cursor, index));
        index = cursor.getColumnIndex("DOWNLOADSTATUS");
        // DOWNLOADSTATUS is copied as raw text, because it already holds an enum constant name
        // rather than a converted value.
        values[7] = index < 0 ? defaults[7] : getStringOrNull(cursor, index);
        index = cursor.getColumnIndex("LOCALTOKEN");
        values[8] = index < 0 ? defaults[8] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("PROPS");
        values[9] = index < 0 ? defaults[9] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        return values;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper hlp, String[] values) {
        // InsertHelper positions are 1-based, so values[i] binds to i+1; a null slot binds SQL
        // NULL and skips the converter.
        if (values[0] == null) {
            hlp.bindNull(1);
        } else {
            hlp.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        }
        if (values[1] == null) {
            hlp.bindNull(2);
        } else {
            hlp.bind(2, StringConverter.GET.fromString(values[1]));
        }
        if (values[2] == null) {
            hlp.bindNull(3);
        } else {
            hlp.bind(3, StringConverter.GET.fromString(values[2]));
        }
        if (values[3] == null) {
            hlp.bindNull(4);
        } else {
            hlp.bind(4, StringConverter.GET.fromString(values[3]));
        }
        if (values[4] == null) {
            hlp.bindNull(5);
        } else {
            hlp.bind(5, StringConverter.GET.fromString(values[4]));
        }
        if (values[5] == null) {
            hlp.bindNull(6);
        } else {
            hlp.bind(6, StringConverter.GET.fromString(values[5]));
        }
        // values[6] feeds HEIGHTSCALEFACTOR, which createSql declares NOT NULL, so taking the
        // bindNull branch here leads to an insert the table rejects.
        if (values[6] == null) {
            hlp.bindNull(7);
        } else {
            hlp.bind(7, IntegerConverter.GET.fromString(values[6]).intValue());
        }
        if (values[7] == null) {
            hlp.bindNull(8);
        } else {
            // The status text is bound as is, matching how getRowValues and getDefaultValues hold
            // the enum name.
            hlp.bind(8, values[7]);
        }
        if (values[8] == null) {
            hlp.bindNull(9);
        } else {
            hlp.bind(9, StringConverter.GET.fromString(values[8]));
        }
        if (values[9] == null) {
            hlp.bindNull(10);
        } else {
            hlp.bind(10, StringConverter.GET.fromString(values[9]));
        }
    }

    /**
     * Describes a fresh OrderChatInfo as row text, in column order, through the same converters
     * the row methods use; getRowValues relies on it for absent columns.
     */
    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        OrderChatInfo defaultValue = new OrderChatInfo();
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultValue.getTimestamp()));
        values[1] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getOrderId()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getChatTitle()));
        values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getSenderName()));
        values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getImageUrl()));
        values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getMessage()));
        values[6] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getUnreadCount()));
        // A null status gives a null slot, which bindRowValues turns into SQL NULL.
        values[7] = defaultValue.getStatus() == null ? null : defaultValue.getStatus().name();
        values[8] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getLastMessage()));
        values[9] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getToken()));
        return values;
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return readOrderChatInfo(cursor);
    }

    /**
     * Reads by position, not name, so the cursor must carry all ten columns in enum order, as a
     * SELECT * on the table from createSql does.
     */
    public OrderChatInfo readOrderChatInfo(Cursor cursor) {
        OrderChatInfo orderChatInfo = new OrderChatInfo();
        orderChatInfo.setTimestamp(cursor.getLong(0));
        orderChatInfo.setOrderId(cursor.getString(1));
        orderChatInfo.setChatTitle(cursor.getString(2));
        orderChatInfo.setSenderName(cursor.getString(3));
        orderChatInfo.setImageUrl(cursor.getString(4));
        orderChatInfo.setMessage(cursor.getString(5));
        orderChatInfo.setUnreadCount(cursor.getInt(6));
        // The stored text must match a DownloadState constant exactly; Enum.valueOf throws
        // IllegalArgumentException for any other text, while SQL NULL gives a null status.
        orderChatInfo.setStatus(cursor.isNull(7) ? null : OrderChatInfo.DownloadState.valueOf(cursor.getString(7)));
        orderChatInfo.setLastMessage(cursor.getString(8));
        orderChatInfo.setToken(cursor.getString(9));
        return orderChatInfo;
    }

    /**
     * Includes the timestamp under _id; the other fields follow the fixed pairing, e.g.
     * getChatTitle into ORDERID and getUnreadCount into HEIGHTSCALEFACTOR.
     */
    public ContentValues toContentValues(OrderChatInfo orderChatInfo) {
        ContentValues values = new ContentValues();
        values.put("_id", orderChatInfo.getTimestamp());
        values.put("CHATMESSAGEID", orderChatInfo.getOrderId());
        values.put("ORDERID", orderChatInfo.getChatTitle());
        values.put("TARGETUSERID", orderChatInfo.getSenderName());
        values.put("STATEDATA", orderChatInfo.getImageUrl());
        values.put("ORDERDUMP", orderChatInfo.getMessage());
        values.put("HEIGHTSCALEFACTOR", orderChatInfo.getUnreadCount());
        // The enum is stored by name, so renaming a DownloadState constant breaks reading rows
        // written earlier.
        values.put("DOWNLOADSTATUS", orderChatInfo.getStatus() == null ? null : orderChatInfo.getStatus().name());
        values.put("LOCALTOKEN", orderChatInfo.getLastMessage());
        values.put("PROPS", orderChatInfo.getToken());
        return values;
    }

    // Adds every field that differs from a fresh instance to the update.
    public com.turbomanage.storm.query.Query applyChanges(com.turbomanage.storm.query.Query ub, OrderChatInfo orderChatInfo) {
        // A new instance on each call is the reference for what counts as unset.
        OrderChatInfo defaultVal = new OrderChatInfo();
        // Each field that passes its check chains one eq condition onto ub, in enum order; e.g. an
        // unreadCount of 3, when a fresh instance holds another count, adds HEIGHTSCALEFACTOR = 3
        // through IntegerConverter.
        if (orderChatInfo.getTimestamp() != defaultVal.getTimestamp()) {
            ub = ub.eq(OrderChatInfoColumn._id, LongConverter.GET.toSql(orderChatInfo.getTimestamp()));
        }
        if (orderChatInfo.getOrderId() != defaultVal.getOrderId()) {
            ub = ub.eq(OrderChatInfoColumn.CHATMESSAGEID, StringConverter.GET.toSql(orderChatInfo.getOrderId()));
        }
        if (orderChatInfo.getChatTitle() != defaultVal.getChatTitle()) {
            ub = ub.eq(OrderChatInfoColumn.ORDERID, StringConverter.GET.toSql(orderChatInfo.getChatTitle()));
        }
        if (orderChatInfo.getSenderName() != defaultVal.getSenderName()) {
            ub = ub.eq(OrderChatInfoColumn.TARGETUSERID, StringConverter.GET.toSql(orderChatInfo.getSenderName()));
        }
        if (orderChatInfo.getImageUrl() != defaultVal.getImageUrl()) {
            ub = ub.eq(OrderChatInfoColumn.STATEDATA, StringConverter.GET.toSql(orderChatInfo.getImageUrl()));
        }
        if (orderChatInfo.getMessage() != defaultVal.getMessage()) {
            ub = ub.eq(OrderChatInfoColumn.ORDERDUMP, StringConverter.GET.toSql(orderChatInfo.getMessage()));
        }
        if (orderChatInfo.getUnreadCount() != defaultVal.getUnreadCount()) {
            ub = ub.eq(OrderChatInfoColumn.HEIGHTSCALEFACTOR, IntegerConverter.GET.toSql(orderChatInfo.getUnreadCount()));
        }
        // The status condition uses the enum name, the same text DOWNLOADSTATUS stores, or null
        // when the status is null.
        if (orderChatInfo.getStatus() != defaultVal.getStatus()) {
            ub = ub.eq(OrderChatInfoColumn.DOWNLOADSTATUS, orderChatInfo.getStatus() == null ? null : orderChatInfo.getStatus().name());
        }
        if (orderChatInfo.getLastMessage() != defaultVal.getLastMessage()) {
            ub = ub.eq(OrderChatInfoColumn.LOCALTOKEN, StringConverter.GET.toSql(orderChatInfo.getLastMessage()));
        }
        if (orderChatInfo.getToken() != defaultVal.getToken()) {
            ub = ub.eq(OrderChatInfoColumn.PROPS, StringConverter.GET.toSql(orderChatInfo.getToken()));
        }
        return ub;
    }
}
