/*
 * Maps PendingRequest objects to and from rows of the PaymentLog SQLite table for storm's
 * TableHelper. Each Object hook casts and delegates to a typed method. A row moves as
 * ContentValues, as an object read by position, or as a String array, with getDefaultValues
 * filling absent columns. The request id is the row id, and the four columns pair, in enum order,
 * with id, request body, endpoint and status.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;

import garritor.goodbox.model.PendingRequest;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class PaymentLogTable extends TableHelper {

    @Override
    public long getId(Object o) {
        return rowId((PendingRequest) o);
    }

    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query ub, Object o) {
        return applyChanges(ub, (PendingRequest) o);
    }

    @Override
    public void setId(Object o, long rowId) {
        setRowId((PendingRequest) o, rowId);
    }

    @Override
    public ContentValues getEditableValues(Object o) {
        return toContentValues((PendingRequest) o);
    }

    /**
     * The row id is the request's own id field, and setRowId overwrites that field with the value
     * it is given.
     */
    public long rowId(PendingRequest paymentLog) {
        return paymentLog.getId();
    }

    public void setRowId(PendingRequest paymentLog, long rowId) {
        paymentLog.setId(rowId);
    }

    /**
     * Ordinal i is slot i in the String arrays, cursor position i in readPaymentLog and bind
     * position i+1.
     */
    public enum PaymentLogColumn implements TableHelper.Column {
        _id, SESSIONID, DATA, POSTSTATUS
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

    @Override
    public TableHelper.Column getIdCol() {
        return PaymentLogColumn._id;
    }

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS PaymentLog(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,SESSIONID TEXT,DATA TEXT,POSTSTATUS TEXT)";
    }

    @Override
    public String getTableName() {
        return "PaymentLog";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS PaymentLog";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public TableHelper.Column[] getColumns() {
        return PaymentLogColumn.values();
    }

    // Columns missing from the cursor fall back to the defaults of a fresh instance.
    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] values = new String[getColumns().length];
        String[] defaults = getDefaultValues();
        int index;
        // Looking columns up by name allows partial projections; e.g. a cursor holding only _id
        // and POSTSTATUS takes SESSIONID and DATA from the defaults.
        index = cursor.getColumnIndex("_id");
        values[0] = index < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(cursor, index));
        index = cursor.getColumnIndex("SESSIONID");
        values[1] = index < 0 ? defaults[1] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("DATA");
        values[2] = index < 0 ? defaults[2] : StringConverter.GET.toString(getStringOrNull(cursor, index));
        index = cursor.getColumnIndex("POSTSTATUS");
        // POSTSTATUS is kept as raw text, because it already holds a RequestStatus name.
        values[3] = index < 0 ? defaults[3] : getStringOrNull(cursor, index);
        return values;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper hlp, String[] values) {
        // Positions are 1-based, so values[0] binds to 1 and values[3] to 4; null slots bind SQL
        // NULL.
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
            // The status text goes in unconverted, matching getRowValues and getDefaultValues.
            hlp.bind(4, values[3]);
        }
    }

    /**
     * Built from a fresh PendingRequest on every call; getRowValues uses it for the columns a
     * cursor lacks.
     */
    public String[] getDefaultValues() {
        String[] values = new String[getColumns().length];
        PendingRequest defaultValue = new PendingRequest();
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultValue.getId()));
        values[1] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getRequestBody()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getEndpoint()));
        values[3] = defaultValue.getStatus() == null ? null : defaultValue.getStatus().name();
        return values;
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return readPaymentLog(cursor);
    }

    /**
     * Reads by position, so the cursor must hold _id, SESSIONID, DATA and POSTSTATUS in that
     * order.
     */
    public PendingRequest readPaymentLog(Cursor cursor) {
        PendingRequest paymentLog = new PendingRequest();
        paymentLog.setId(cursor.getLong(0));
        paymentLog.setRequestBody(cursor.getString(1));
        paymentLog.setEndpoint(cursor.getString(2));
        // Enum.valueOf throws IllegalArgumentException when the stored text is not a RequestStatus
        // constant name; SQL NULL yields a null status.
        paymentLog.setStatus(cursor.isNull(3) ? null : PendingRequest.RequestStatus.valueOf(cursor.getString(3)));
        return paymentLog;
    }

    /**
     * SESSIONID receives the request body and DATA the endpoint, the same pairing used by
     * getDefaultValues and applyChanges; the id goes under _id.
     */
    public ContentValues toContentValues(PendingRequest paymentLog) {
        ContentValues values = new ContentValues();
        values.put("_id", paymentLog.getId());
        values.put("SESSIONID", paymentLog.getRequestBody());
        values.put("DATA", paymentLog.getEndpoint());
        // Storing the name means renaming a RequestStatus constant breaks reading rows written
        // earlier.
        values.put("POSTSTATUS", paymentLog.getStatus() == null ? null : paymentLog.getStatus().name());
        return values;
    }

    // Adds every field that differs from a fresh instance to the update.
    public com.turbomanage.storm.query.Query applyChanges(com.turbomanage.storm.query.Query ub, PendingRequest paymentLog) {
        // A fresh instance is the reference for unset fields; each field that passes its check
        // chains one eq onto ub, e.g. an endpoint adds a condition on DATA and a request body one
        // on SESSIONID.
        PendingRequest defaultVal = new PendingRequest();
        if (paymentLog.getId() != defaultVal.getId()) {
            ub = ub.eq(PaymentLogColumn._id, LongConverter.GET.toSql(paymentLog.getId()));
        }
        if (paymentLog.getRequestBody() != defaultVal.getRequestBody()) {
            ub = ub.eq(PaymentLogColumn.SESSIONID, StringConverter.GET.toSql(paymentLog.getRequestBody()));
        }
        if (paymentLog.getEndpoint() != defaultVal.getEndpoint()) {
            ub = ub.eq(PaymentLogColumn.DATA, StringConverter.GET.toSql(paymentLog.getEndpoint()));
        }
        if (paymentLog.getStatus() != defaultVal.getStatus()) {
            ub = ub.eq(PaymentLogColumn.POSTSTATUS, paymentLog.getStatus() == null ? null : paymentLog.getStatus().name());
        }
        return ub;
    }
}
