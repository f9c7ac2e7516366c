package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.Bill;

/**
 * Maps Bill to the Bill table. The columns are listed by position in several places that must stay
 * in step: the Column enum, the CREATE TABLE statement, the arrays in a(Cursor) and
 * getDefaultValues, the bind indices and the read order in fromCursor.
 */
public class BillDao2 extends com.f.a.c_2 {

    /**
     * Declaration order is the table's column order. fromCursor, getDefaultValues and the insert
     * binding rely on it, so reordering these constants shifts every later column.
     */
    public enum Column implements com.f.a.c_2.a_2 {
        _id, REQUESTNO, BILLID, BUSINESSID, CUSTOMERID, SUPPORTEDMODESOFPAYMENT, AMOUNT, TXNID, BILLEXPIRYTIME, COMMENTS, VALID, PAYMENTSTATUS, LASTATTEMPTEDTIME, CREATIONTIME, UPDATETIME, LATESTVERSION, UPDATEDBYMSGID, IMAGEURI;
    }

    @Override
    public long a(Object original) {
        return getId((Bill) original);
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 update, Object original) {
        return addChangedColumns(update, (Bill) original);
    }

    @Override
    public void a(Object original, long id) {
        setId((Bill) original, id);
    }

    @Override
    public ContentValues b(Object object) {
        return toContentValues((Bill) object);
    }

    @Override
    public Object b(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public String b() {
        // Must match the table name used in the CREATE and DROP statements.
        return "Bill";
    }

    @Override
    public com.f.a.c_2.a_2[] a() {
        return Column.values();
    }

    /**
     * The Bill's uniqueId is stored as the row's _id.
     */
    public long getId(Bill item) {
        return item.getUniqueId();
    }

    public void setId(Bill item, long id) {
        item.setUniqueId(id);
    }

    @Override
    public com.f.a.c_2.a_2 e() {
        return Column._id;
    }

    @Override
    public String c() {
        // Every NOT NULL column is filled from a long or boolean field in toContentValues, so that
        // path never leaves one of them null.
        return "CREATE TABLE IF NOT EXISTS Bill(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,REQUESTNO TEXT,BILLID TEXT,BUSINESSID TEXT,CUSTOMERID TEXT,SUPPORTEDMODESOFPAYMENT TEXT,AMOUNT REAL,TXNID TEXT,BILLEXPIRYTIME INTEGER NOT NULL,COMMENTS TEXT,VALID INTEGER NOT NULL,PAYMENTSTATUS TEXT,LASTATTEMPTEDTIME INTEGER NOT NULL,CREATIONTIME INTEGER NOT NULL,UPDATETIME INTEGER NOT NULL,LATESTVERSION INTEGER NOT NULL,UPDATEDBYMSGID TEXT,IMAGEURI TEXT)";
    }

    @Override
    public String d() {
        return "DROP TABLE IF EXISTS Bill";
    }

    @Override
    public String a(int oldVersion, int newVersion) {
        return null;
    }

    // Reads each column as a string; columns missing from the cursor take the default values.
    @Override
    public String[] a(Cursor cursor) {
        // Values are looked up by name, so the cursor's column order does not matter here, unlike
        // in fromCursor. Entry i of output belongs to Column i.
        final com.f.a.c_2.a_2[] columns = a();
        final String[] output = new String[columns.length];
        final String[] defaultValues = getDefaultValues();
        int columnIndex = cursor.getColumnIndex("_id");
        output[0] = columnIndex < 0 ? defaultValues[0] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("REQUESTNO");
        output[1] = columnIndex < 0 ? defaultValues[1] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BILLID");
        output[2] = columnIndex < 0 ? defaultValues[2] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUSINESSID");
        output[3] = columnIndex < 0 ? defaultValues[3] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CUSTOMERID");
        output[4] = columnIndex < 0 ? defaultValues[4] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("SUPPORTEDMODESOFPAYMENT");
        output[5] = columnIndex < 0 ? defaultValues[5] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("AMOUNT");
        output[6] = columnIndex < 0 ? defaultValues[6] : com.f.a.e.b_2.a.c(a(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("TXNID");
        output[7] = columnIndex < 0 ? defaultValues[7] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BILLEXPIRYTIME");
        output[8] = columnIndex < 0 ? defaultValues[8] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("COMMENTS");
        output[9] = columnIndex < 0 ? defaultValues[9] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("VALID");
        output[10] = columnIndex < 0 ? defaultValues[10] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("PAYMENTSTATUS");
        output[11] = columnIndex < 0 ? defaultValues[11] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("LASTATTEMPTEDTIME");
        output[12] = columnIndex < 0 ? defaultValues[12] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CREATIONTIME");
        output[13] = columnIndex < 0 ? defaultValues[13] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("UPDATETIME");
        output[14] = columnIndex < 0 ? defaultValues[14] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("LATESTVERSION");
        output[15] = columnIndex < 0 ? defaultValues[15] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("UPDATEDBYMSGID");
        output[16] = columnIndex < 0 ? defaultValues[16] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("IMAGEURI");
        output[17] = columnIndex < 0 ? defaultValues[17] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        return output;
    }

    @Override
    public void a(DatabaseUtils.InsertHelper helper, String[] values) {
        // InsertHelper bind indices start at 1, so values[n] goes to index n + 1. A null binds SQL
        // NULL. For the NOT NULL columns (values[8], [10] and [12] to [15]) that makes the insert
        // fail.
        if (values[0] == null) helper.bindNull(1); else helper.bind(1, com.f.a.e.e.a.a(values[0]).longValue());
        if (values[1] == null) helper.bindNull(2); else helper.bind(2, com.f.a.e.f.a.b(values[1]));
        if (values[2] == null) helper.bindNull(3); else helper.bind(3, com.f.a.e.f.a.b(values[2]));
        if (values[3] == null) helper.bindNull(4); else helper.bind(4, com.f.a.e.f.a.b(values[3]));
        if (values[4] == null) helper.bindNull(5); else helper.bind(5, com.f.a.e.f.a.b(values[4]));
        if (values[5] == null) helper.bindNull(6); else helper.bind(6, com.f.a.e.f.a.b(values[5]));
        if (values[6] == null) helper.bindNull(7); else helper.bind(7, com.f.a.e.b_2.a.a(values[6]).doubleValue());
        if (values[7] == null) helper.bindNull(8); else helper.bind(8, com.f.a.e.f.a.b(values[7]));
        if (values[8] == null) helper.bindNull(9); else helper.bind(9, com.f.a.e.e.a.a(values[8]).longValue());
        if (values[9] == null) helper.bindNull(10); else helper.bind(10, com.f.a.e.f.a.b(values[9]));
        if (values[10] == null) helper.bindNull(11); else helper.bind(11, com.f.a.e.a_2.a.a(values[10]).intValue());
        if (values[11] == null) helper.bindNull(12); else helper.bind(12, com.f.a.e.f.a.b(values[11]));
        if (values[12] == null) helper.bindNull(13); else helper.bind(13, com.f.a.e.e.a.a(values[12]).longValue());
        if (values[13] == null) helper.bindNull(14); else helper.bind(14, com.f.a.e.e.a.a(values[13]).longValue());
        if (values[14] == null) helper.bindNull(15); else helper.bind(15, com.f.a.e.e.a.a(values[14]).longValue());
        if (values[15] == null) helper.bindNull(16); else helper.bind(16, com.f.a.e.a_2.a.a(values[15]).intValue());
        if (values[16] == null) helper.bindNull(17); else helper.bind(17, com.f.a.e.f.a.b(values[16]));
        if (values[17] == null) helper.bindNull(18); else helper.bind(18, com.f.a.e.f.a.b(values[17]));
    }

    // Column values of a freshly created Bill, as strings.
    public String[] getDefaultValues() {
        // Entries follow Column order, not the Bill getter names. For example, entry 7 (TXNID)
        // holds the default of getCurrency.
        final String[] output = new String[a().length];
        final Bill object = new Bill();
        int i = 0;
        output[i++] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(Long.valueOf(object.getUniqueId())));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getBillTitle()));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getBillId()));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getBusinessId()));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getCustomerId()));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getSupportedModesOfPayment()));
        output[i++] = com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(object.getAmount()));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getCurrency()));
        output[i++] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(Long.valueOf(object.getCreatedAt())));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getComments()));
        output[i++] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(Boolean.valueOf(object.isValid())));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getPaymentStatus()));
        output[i++] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(Long.valueOf(object.getTimestamp())));
        output[i++] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(Long.valueOf(object.getPaidTime())));
        output[i++] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(Long.valueOf(object.getValidUntil())));
        output[i++] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(Boolean.valueOf(object.isActive())));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getReference()));
        output[i++] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(object.getRemarks()));
        return output;
    }

    /**
     * Reads by position, not by name. The cursor must return all 18 columns in Column order, as
     * SELECT * on this table does. A missing or reordered column shifts every later field.
     */
    public Bill fromCursor(Cursor cursor) {
        final Bill obj = new Bill();
        int i = 0;
        obj.setUniqueId(cursor.getLong(i++));
        obj.setBillTitle(cursor.getString(i++));
        obj.setBillId(cursor.getString(i++));
        obj.setBusinessId(cursor.getString(i++));
        obj.setCustomerId(cursor.getString(i++));
        obj.setSupportedModesOfPayment(cursor.getString(i++));
        obj.setAmount(com.f.a.e.b_2.a.b(a(cursor, i++)));
        obj.setCurrency(cursor.getString(i++));
        obj.setCreatedAt(cursor.getLong(i++));
        obj.setComments(cursor.getString(i++));
        // Only a stored 1 gives true. Any other value gives false.
        obj.setValid(cursor.getInt(i++) == 1);
        obj.setPaymentStatus(cursor.getString(i++));
        obj.setTimestamp(cursor.getLong(i++));
        obj.setPaidTime(cursor.getLong(i++));
        obj.setValidUntil(cursor.getLong(i++));
        obj.setActive(cursor.getInt(i++) == 1);
        obj.setReference(cursor.getString(i++));
        obj.setRemarks(cursor.getString(i++));
        return obj;
    }

    /**
     * Fields map to columns by position, not by name. For example, getCurrency goes to TXNID,
     * getCreatedAt to BILLEXPIRYTIME, isActive to LATESTVERSION and getRemarks to IMAGEURI.
     * fromCursor, getDefaultValues and addChangedColumns use the same pairing.
     */
    public ContentValues toContentValues(Bill object) {
        final ContentValues values = new ContentValues();
        // _id is always put, even when it still holds a new Bill's value.
        values.put(Column._id.name(), object.getUniqueId());
        values.put(Column.REQUESTNO.name(), object.getBillTitle());
        values.put(Column.BILLID.name(), object.getBillId());
        values.put(Column.BUSINESSID.name(), object.getBusinessId());
        values.put(Column.CUSTOMERID.name(), object.getCustomerId());
        values.put(Column.SUPPORTEDMODESOFPAYMENT.name(), object.getSupportedModesOfPayment());
        values.put(Column.AMOUNT.name(), com.f.a.e.b_2.a.a(object.getAmount()));
        values.put(Column.TXNID.name(), object.getCurrency());
        values.put(Column.BILLEXPIRYTIME.name(), object.getCreatedAt());
        values.put(Column.COMMENTS.name(), object.getComments());
        // Booleans are stored as 1 or 0, the form fromCursor reads back.
        values.put(Column.VALID.name(), object.isValid() ? 1 : 0);
        values.put(Column.PAYMENTSTATUS.name(), object.getPaymentStatus());
        values.put(Column.LASTATTEMPTEDTIME.name(), object.getTimestamp());
        values.put(Column.CREATIONTIME.name(), object.getPaidTime());
        values.put(Column.UPDATETIME.name(), object.getValidUntil());
        values.put(Column.LATESTVERSION.name(), object.isActive() ? 1 : 0);
        values.put(Column.UPDATEDBYMSGID.name(), object.getReference());
        values.put(Column.IMAGEURI.name(), object.getRemarks());
        return values;
    }

    // Adds a condition for every field that differs from a freshly created Bill.
    public com.f.a.d.c_2 addChangedColumns(com.f.a.d.c_2 builder, Bill object) {
        // A field still holding the value a new Bill has adds no condition. Such values are never
        // used to narrow the builder.
        final Bill defaults = new Bill();
        // Each call's return value replaces builder, so later conditions go onto the object that
        // call returned.
        if (object.getUniqueId() != defaults.getUniqueId()) builder = builder.a(Column._id, com.f.a.e.e.a.a(Long.valueOf(object.getUniqueId())));
        if (object.getBillTitle() != defaults.getBillTitle()) builder = builder.a(Column.REQUESTNO, com.f.a.e.f.a.a(object.getBillTitle()));
        if (object.getBillId() != defaults.getBillId()) builder = builder.a(Column.BILLID, com.f.a.e.f.a.a(object.getBillId()));
        if (object.getBusinessId() != defaults.getBusinessId()) builder = builder.a(Column.BUSINESSID, com.f.a.e.f.a.a(object.getBusinessId()));
        if (object.getCustomerId() != defaults.getCustomerId()) builder = builder.a(Column.CUSTOMERID, com.f.a.e.f.a.a(object.getCustomerId()));
        if (object.getSupportedModesOfPayment() != defaults.getSupportedModesOfPayment()) builder = builder.a(Column.SUPPORTEDMODESOFPAYMENT, com.f.a.e.f.a.a(object.getSupportedModesOfPayment()));
        if (object.getAmount() != defaults.getAmount()) builder = builder.a(Column.AMOUNT, com.f.a.e.b_2.a.a(object.getAmount()));
        if (object.getCurrency() != defaults.getCurrency()) builder = builder.a(Column.TXNID, com.f.a.e.f.a.a(object.getCurrency()));
        if (object.getCreatedAt() != defaults.getCreatedAt()) builder = builder.a(Column.BILLEXPIRYTIME, com.f.a.e.e.a.a(Long.valueOf(object.getCreatedAt())));
        if (object.getComments() != defaults.getComments()) builder = builder.a(Column.COMMENTS, com.f.a.e.f.a.a(object.getComments()));
        if (object.isValid() != defaults.isValid()) builder = builder.a(Column.VALID, com.f.a.e.a_2.a.a(Boolean.valueOf(object.isValid())));
        if (object.getPaymentStatus() != defaults.getPaymentStatus()) builder = builder.a(Column.PAYMENTSTATUS, com.f.a.e.f.a.a(object.getPaymentStatus()));
        if (object.getTimestamp() != defaults.getTimestamp()) builder = builder.a(Column.LASTATTEMPTEDTIME, com.f.a.e.e.a.a(Long.valueOf(object.getTimestamp())));
        if (object.getPaidTime() != defaults.getPaidTime()) builder = builder.a(Column.CREATIONTIME, com.f.a.e.e.a.a(Long.valueOf(object.getPaidTime())));
        if (object.getValidUntil() != defaults.getValidUntil()) builder = builder.a(Column.UPDATETIME, com.f.a.e.e.a.a(Long.valueOf(object.getValidUntil())));
        if (object.isActive() != defaults.isActive()) builder = builder.a(Column.LATESTVERSION, com.f.a.e.a_2.a.a(Boolean.valueOf(object.isActive())));
        if (object.getReference() != defaults.getReference()) builder = builder.a(Column.UPDATEDBYMSGID, com.f.a.e.f.a.a(object.getReference()));
        if (object.getRemarks() != defaults.getRemarks()) builder = builder.a(Column.IMAGEURI, com.f.a.e.f.a.a(object.getRemarks()));
        return builder;
    }
}
