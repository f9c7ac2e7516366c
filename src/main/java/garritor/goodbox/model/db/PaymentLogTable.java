package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.f.a.c_2;

import garritor.goodbox.model.PendingRequest;

/**
 * Maps PendingRequest to the PaymentLog table. Column names do not follow the field names:
 * SESSIONID holds requestBody, DATA endpoint and POSTSTATUS status.
 */
public class PaymentLogTable extends c_2 {

    @Override
    public long a(Object o) {
        return rowId((PendingRequest) o);
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 ub, Object o) {
        return applyChanges(ub, (PendingRequest) o);
    }

    @Override
    public void a(Object o, long rowId) {
        setRowId((PendingRequest) o, rowId);
    }

    @Override
    public ContentValues b(Object o) {
        return toContentValues((PendingRequest) o);
    }

    /**
     * The request id is the row id, and toContentValues writes it into _id.
     */
    public long rowId(PendingRequest paymentLog) {
        return paymentLog.getId();
    }

    public void setRowId(PendingRequest paymentLog, long rowId) {
        paymentLog.setId(rowId);
    }

    /**
     * Constant order is the column position used by readPaymentLog, a(Cursor) and the insert
     * binding. Keep it in step with the CREATE statement.
     */
    public enum PaymentLogColumn implements c_2.a_2 {
        _id, SESSIONID, DATA, POSTSTATUS
    }

    @Override
    public c_2.a_2 e() {
        return PaymentLogColumn._id;
    }

    @Override
    public String c() {
        return "CREATE TABLE IF NOT EXISTS PaymentLog(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,SESSIONID TEXT,DATA TEXT,POSTSTATUS TEXT)";
    }

    @Override
    public String b() {
        return "PaymentLog";
    }

    @Override
    public String d() {
        return "DROP TABLE IF EXISTS PaymentLog";
    }

    @Override
    public String a(int fromVersion, int toVersion) {
        return null;
    }

    @Override
    public c_2.a_2[] a() {
        return PaymentLogColumn.values();
    }

    // Columns missing from the cursor fall back to the defaults of a fresh instance.
    @Override
    public String[] a(Cursor cursor) {
        String[] values = new String[a().length];
        String[] defaults = defaultValues();
        int index;
        index = cursor.getColumnIndex("_id");
        values[0] = index < 0 ? defaults[0] : com.f.a.e.e.a.a(d(cursor, index));
        index = cursor.getColumnIndex("SESSIONID");
        values[1] = index < 0 ? defaults[1] : com.f.a.e.f.a.a(e(cursor, index));
        index = cursor.getColumnIndex("DATA");
        values[2] = index < 0 ? defaults[2] : com.f.a.e.f.a.a(e(cursor, index));
        index = cursor.getColumnIndex("POSTSTATUS");
        values[3] = index < 0 ? defaults[3] : e(cursor, index);
        return values;
    }

    /**
     * Bind positions are 1-based, so values[i] goes to position i + 1. For example, values[3]
     * (status) goes to 4.
     */
    @Override
    public void a(DatabaseUtils.InsertHelper hlp, String[] values) {
        if (values[0] == null) {
            hlp.bindNull(1);
        } else {
            hlp.bind(1, com.f.a.e.e.a.a(values[0]).longValue());
        }
        if (values[1] == null) {
            hlp.bindNull(2);
        } else {
            hlp.bind(2, com.f.a.e.f.a.b(values[1]));
        }
        if (values[2] == null) {
            hlp.bindNull(3);
        } else {
            hlp.bind(3, com.f.a.e.f.a.b(values[2]));
        }
        if (values[3] == null) {
            hlp.bindNull(4);
        } else {
            // POSTSTATUS is bound as the stored enum name with no conversion.
            hlp.bind(4, values[3]);
        }
    }

    public String[] defaultValues() {
        String[] values = new String[a().length];
        PendingRequest defaultValue = new PendingRequest();
        values[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultValue.getId()));
        values[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getRequestBody()));
        values[2] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getEndpoint()));
        values[3] = defaultValue.getStatus() == null ? null : defaultValue.getStatus().name();
        return values;
    }

    @Override
    public Object b(Cursor cursor) {
        return readPaymentLog(cursor);
    }

    /**
     * Reads by position, so the cursor must return all four columns in PaymentLogColumn order.
     */
    public PendingRequest readPaymentLog(Cursor cursor) {
        PendingRequest paymentLog = new PendingRequest();
        paymentLog.setId(cursor.getLong(0));
        paymentLog.setRequestBody(cursor.getString(1));
        paymentLog.setEndpoint(cursor.getString(2));
        // valueOf throws IllegalArgumentException for a name that no RequestStatus constant has.
        // Renaming a constant breaks rows already written.
        paymentLog.setStatus(cursor.isNull(3) ? null : PendingRequest.RequestStatus.valueOf(cursor.getString(3)));
        return paymentLog;
    }

    public ContentValues toContentValues(PendingRequest paymentLog) {
        ContentValues values = new ContentValues();
        values.put("_id", paymentLog.getId());
        values.put("SESSIONID", paymentLog.getRequestBody());
        values.put("DATA", paymentLog.getEndpoint());
        values.put("POSTSTATUS", paymentLog.getStatus() == null ? null : paymentLog.getStatus().name());
        return values;
    }

    // Adds every field that differs from a fresh instance to the update.
    public com.f.a.d.c_2 applyChanges(com.f.a.d.c_2 ub, PendingRequest paymentLog) {
        // A field equal to its fresh-instance value is left out, so this cannot set a column back
        // to that value.
        PendingRequest defaultVal = new PendingRequest();
        if (paymentLog.getId() != defaultVal.getId()) {
            ub = ub.a(PaymentLogColumn._id, com.f.a.e.e.a.a(paymentLog.getId()));
        }
        if (paymentLog.getRequestBody() != defaultVal.getRequestBody()) {
            ub = ub.a(PaymentLogColumn.SESSIONID, com.f.a.e.f.a.a(paymentLog.getRequestBody()));
        }
        if (paymentLog.getEndpoint() != defaultVal.getEndpoint()) {
            ub = ub.a(PaymentLogColumn.DATA, com.f.a.e.f.a.a(paymentLog.getEndpoint()));
        }
        if (paymentLog.getStatus() != defaultVal.getStatus()) {
            ub = ub.a(PaymentLogColumn.POSTSTATUS, paymentLog.getStatus() == null ? null : paymentLog.getStatus().name());
        }
        return ub;
    }
}
