/*
 * Maps Bill objects to and from rows of the SQLite table Bill for storm's TableHelper framework;
 * the Object-typed overrides cast to Bill and forward to typed helpers. The Column enum fixes one
 * column order that the schema, the string-array methods and cursor reading all follow by
 * position, so columns pair with Bill fields by index (REQUESTNO with the bill title, TXNID with
 * the currency, and so on). Writes go out as ContentValues keyed by column name, reads come back
 * as Bill objects built from cursors, and rows can also travel as string arrays through
 * getRowValues and bindRowValues. Update filters compare a Bill with a freshly constructed one and
 * add an equality test for each field that differs.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.Bill;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class BillTable extends com.turbomanage.storm.TableHelper {

    /**
     * Constant names double as SQL column names, and their declaration order is the order that
     * every positional method here relies on, so adding, removing or reordering a constant needs
     * the same change in createSql, getRowValues, bindRowValues, getDefaultValues and fromCursor.
     */
    public enum Column implements com.turbomanage.storm.TableHelper.Column {
        _id, REQUESTNO, BILLID, BUSINESSID, CUSTOMERID, SUPPORTEDMODESOFPAYMENT, AMOUNT, TXNID, BILLEXPIRYTIME, COMMENTS, VALID, PAYMENTSTATUS, LASTATTEMPTEDTIME, CREATIONTIME, UPDATETIME, LATESTVERSION, UPDATEDBYMSGID, IMAGEURI;

        @Override
        public String asc() {
            // Builds an ORDER BY fragment from the constant name, e.g. AMOUNT.asc() gives "AMOUNT
            // ASC" and AMOUNT.desc() gives "AMOUNT DESC".
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }

    }

    /**
     * The framework passes plain Objects; the cast to Bill means any other type throws
     * ClassCastException here and in the other Object-typed overrides.
     */
    @Override
    public long getId(Object original) {
        return getId((Bill) original);
    }

    /**
     * Delegates to addChangedColumns, so the returned query carries an equality condition for
     * every field of original that differs from a new Bill's value, not only its id.
     */
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query update, Object original) {
        return addChangedColumns(update, (Bill) original);
    }

    @Override
    public void setId(Object original, long id) {
        setId((Bill) original, id);
    }

    /**
     * The editable values include _id, because toContentValues writes every column.
     */
    @Override
    public ContentValues getEditableValues(Object object) {
        return toContentValues((Bill) object);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public String getTableName() {
        // Must match the table name written into createSql and dropSql.
        return "Bill";
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        // The constants come back in declaration order, which is the index order of the string
        // arrays used by getRowValues, bindRowValues and getDefaultValues.
        return Column.values();
    }

    /**
     * The row id lives in Bill's uniqueId field and maps to the _id column named by getIdCol.
     */
    public long getId(Bill item) {
        return item.getUniqueId();
    }

    public void setId(Bill item, long id) {
        item.setUniqueId(id);
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return Column._id;
    }

    @Override
    public String createSql() {
        // IF NOT EXISTS makes repeated creation harmless. NOT NULL is set on the four time columns
        // and the two flag columns VALID and LATESTVERSION, which hold booleans as INTEGER 0 or 1;
        // _id is assigned by SQLite through AUTOINCREMENT.
        return "CREATE TABLE IF NOT EXISTS Bill(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,REQUESTNO TEXT,BILLID TEXT,BUSINESSID TEXT,CUSTOMERID TEXT,SUPPORTEDMODESOFPAYMENT TEXT,AMOUNT REAL,TXNID TEXT,BILLEXPIRYTIME INTEGER NOT NULL,COMMENTS TEXT,VALID INTEGER NOT NULL,PAYMENTSTATUS TEXT,LASTATTEMPTEDTIME INTEGER NOT NULL,CREATIONTIME INTEGER NOT NULL,UPDATETIME INTEGER NOT NULL,LATESTVERSION INTEGER NOT NULL,UPDATEDBYMSGID TEXT,IMAGEURI TEXT)";
    }

    @Override
    public String dropSql() {
        // Removes the table with all its rows; IF EXISTS keeps this from failing when the table
        // was never created.
        return "DROP TABLE IF EXISTS Bill";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    // Reads each column as a string; columns missing from the cursor take the default values.
    @Override
    public String[] getRowValues(Cursor cursor) {
        // The defaults are rebuilt from a new Bill on each call, and output keeps Column order, so
        // output[k] is the string for getColumns()[k].
        final com.turbomanage.storm.TableHelper.Column[] columns = getColumns();
        final String[] output = new String[columns.length];
        final String[] defaultValues = getDefaultValues();
        // getColumnIndex returns -1 for a column the cursor lacks, and that case takes the default
        // string instead of reading. Example: a cursor holding only _id and AMOUNT yields those
        // two read values plus sixteen entries from getDefaultValues.
        int columnIndex = cursor.getColumnIndex("_id");
        output[0] = columnIndex < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("REQUESTNO");
        output[1] = columnIndex < 0 ? defaultValues[1] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BILLID");
        output[2] = columnIndex < 0 ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUSINESSID");
        output[3] = columnIndex < 0 ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CUSTOMERID");
        output[4] = columnIndex < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("SUPPORTEDMODESOFPAYMENT");
        output[5] = columnIndex < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("AMOUNT");
        output[6] = columnIndex < 0 ? defaultValues[6] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("TXNID");
        output[7] = columnIndex < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BILLEXPIRYTIME");
        output[8] = columnIndex < 0 ? defaultValues[8] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("COMMENTS");
        output[9] = columnIndex < 0 ? defaultValues[9] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("VALID");
        // VALID and LATESTVERSION are stored as integers, so they are read with getIntOrNull and
        // rendered through BooleanConverter.
        output[10] = columnIndex < 0 ? defaultValues[10] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("PAYMENTSTATUS");
        output[11] = columnIndex < 0 ? defaultValues[11] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("LASTATTEMPTEDTIME");
        output[12] = columnIndex < 0 ? defaultValues[12] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CREATIONTIME");
        output[13] = columnIndex < 0 ? defaultValues[13] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("UPDATETIME");
        output[14] = columnIndex < 0 ? defaultValues[14] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("LATESTVERSION");
        output[15] = columnIndex < 0 ? defaultValues[15] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("UPDATEDBYMSGID");
        output[16] = columnIndex < 0 ? defaultValues[16] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("IMAGEURI");
        output[17] = columnIndex < 0 ? defaultValues[17] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        return output;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
        // InsertHelper bind indexes are 1-based, so values[k] goes to index k+1 (values[0], the
        // _id, to 1); this lines up only while the table's column order matches createSql. A null
        // entry binds SQL NULL, which the NOT NULL columns do not accept.
        if (values[0] == null) helper.bindNull(1); else helper.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        if (values[1] == null) helper.bindNull(2); else helper.bind(2, StringConverter.GET.fromString(values[1]));
        if (values[2] == null) helper.bindNull(3); else helper.bind(3, StringConverter.GET.fromString(values[2]));
        if (values[3] == null) helper.bindNull(4); else helper.bind(4, StringConverter.GET.fromString(values[3]));
        if (values[4] == null) helper.bindNull(5); else helper.bind(5, StringConverter.GET.fromString(values[4]));
        if (values[5] == null) helper.bindNull(6); else helper.bind(6, StringConverter.GET.fromString(values[5]));
        if (values[6] == null) helper.bindNull(7); else helper.bind(7, DoubleConverter.GET.fromString(values[6]).doubleValue());
        if (values[7] == null) helper.bindNull(8); else helper.bind(8, StringConverter.GET.fromString(values[7]));
        if (values[8] == null) helper.bindNull(9); else helper.bind(9, LongConverter.GET.fromString(values[8]).longValue());
        if (values[9] == null) helper.bindNull(10); else helper.bind(10, StringConverter.GET.fromString(values[9]));
        // The boolean string is turned back into an integer to match the INTEGER storage of VALID,
        // and likewise for LATESTVERSION below.
        if (values[10] == null) helper.bindNull(11); else helper.bind(11, BooleanConverter.GET.fromString(values[10]).intValue());
        if (values[11] == null) helper.bindNull(12); else helper.bind(12, StringConverter.GET.fromString(values[11]));
        if (values[12] == null) helper.bindNull(13); else helper.bind(13, LongConverter.GET.fromString(values[12]).longValue());
        if (values[13] == null) helper.bindNull(14); else helper.bind(14, LongConverter.GET.fromString(values[13]).longValue());
        if (values[14] == null) helper.bindNull(15); else helper.bind(15, LongConverter.GET.fromString(values[14]).longValue());
        if (values[15] == null) helper.bindNull(16); else helper.bind(16, BooleanConverter.GET.fromString(values[15]).intValue());
        if (values[16] == null) helper.bindNull(17); else helper.bind(17, StringConverter.GET.fromString(values[16]));
        if (values[17] == null) helper.bindNull(18); else helper.bind(18, StringConverter.GET.fromString(values[17]));
    }

    // Column values of a freshly created Bill, as strings.
    public String[] getDefaultValues() {
        // One Bill instance supplies all eighteen values; i advances once per column, so the
        // statements must stay in Column order.
        final String[] output = new String[getColumns().length];
        final Bill object = new Bill();
        int i = 0;
        // Each value passes through the converter's toSql and then toString, the same string form
        // that getRowValues builds from cursor values, so bindRowValues parses both alike.
        output[i++] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(object.getUniqueId())));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getBillTitle()));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getBillId()));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getBusinessId()));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getCustomerId()));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getSupportedModesOfPayment()));
        output[i++] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(object.getAmount()));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getCurrency()));
        output[i++] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(object.getCreatedAt())));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getComments()));
        output[i++] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(Boolean.valueOf(object.isValid())));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getPaymentStatus()));
        output[i++] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(object.getTimestamp())));
        output[i++] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(object.getPaidTime())));
        output[i++] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(object.getValidUntil())));
        output[i++] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(Boolean.valueOf(object.isActive())));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getReference()));
        output[i++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getRemarks()));
        return output;
    }

    public Bill fromCursor(Cursor cursor) {
        // Reads strictly by position from 0 and ignores column names, so the cursor must hold all
        // eighteen columns in Column order, as SELECT * on this table does; a narrower or
        // reordered projection shifts every later field.
        final Bill obj = new Bill();
        int i = 0;
        obj.setUniqueId(cursor.getLong(i++));
        obj.setBillTitle(cursor.getString(i++));
        obj.setBillId(cursor.getString(i++));
        obj.setBusinessId(cursor.getString(i++));
        obj.setCustomerId(cursor.getString(i++));
        obj.setSupportedModesOfPayment(cursor.getString(i++));
        // AMOUNT alone goes through getDoubleOrNull and DoubleConverter.fromSql, so a SQL NULL is
        // handed to the converter instead of being read as a primitive.
        obj.setAmount(DoubleConverter.GET.fromSql(getDoubleOrNull(cursor, i++)));
        obj.setCurrency(cursor.getString(i++));
        obj.setCreatedAt(cursor.getLong(i++));
        obj.setComments(cursor.getString(i++));
        // A flag is true only for the stored value 1; 0 or any other integer reads as false.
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

    public ContentValues toContentValues(Bill object) {
        // Keys come from Column names, so unlike the positional methods this map does not depend
        // on column order; _id is included with the Bill's current uniqueId.
        final ContentValues values = new ContentValues();
        values.put(Column._id.name(), object.getUniqueId());
        values.put(Column.REQUESTNO.name(), object.getBillTitle());
        values.put(Column.BILLID.name(), object.getBillId());
        values.put(Column.BUSINESSID.name(), object.getBusinessId());
        values.put(Column.CUSTOMERID.name(), object.getCustomerId());
        values.put(Column.SUPPORTEDMODESOFPAYMENT.name(), object.getSupportedModesOfPayment());
        values.put(Column.AMOUNT.name(), DoubleConverter.GET.toSql(object.getAmount()));
        values.put(Column.TXNID.name(), object.getCurrency());
        values.put(Column.BILLEXPIRYTIME.name(), object.getCreatedAt());
        values.put(Column.COMMENTS.name(), object.getComments());
        // Booleans are written as 1 or 0, matching the == 1 test in fromCursor.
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
    public com.turbomanage.storm.query.Query addChangedColumns(com.turbomanage.storm.query.Query builder, Bill object) {
        // A new Bill is the baseline on each call, and each getter is compared to it with !=, by
        // reference for object values and by value for primitives. Example: a Bill differing from
        // the default only in uniqueId, say 7, adds just builder.eq(_id, 7); a Bill left entirely
        // at defaults returns the builder with nothing added.
        final Bill defaults = new Bill();
        if (object.getUniqueId() != defaults.getUniqueId()) builder = builder.eq(Column._id, LongConverter.GET.toSql(Long.valueOf(object.getUniqueId())));
        if (object.getBillTitle() != defaults.getBillTitle()) builder = builder.eq(Column.REQUESTNO, StringConverter.GET.toSql(object.getBillTitle()));
        if (object.getBillId() != defaults.getBillId()) builder = builder.eq(Column.BILLID, StringConverter.GET.toSql(object.getBillId()));
        if (object.getBusinessId() != defaults.getBusinessId()) builder = builder.eq(Column.BUSINESSID, StringConverter.GET.toSql(object.getBusinessId()));
        if (object.getCustomerId() != defaults.getCustomerId()) builder = builder.eq(Column.CUSTOMERID, StringConverter.GET.toSql(object.getCustomerId()));
        if (object.getSupportedModesOfPayment() != defaults.getSupportedModesOfPayment()) builder = builder.eq(Column.SUPPORTEDMODESOFPAYMENT, StringConverter.GET.toSql(object.getSupportedModesOfPayment()));
        if (object.getAmount() != defaults.getAmount()) builder = builder.eq(Column.AMOUNT, DoubleConverter.GET.toSql(object.getAmount()));
        if (object.getCurrency() != defaults.getCurrency()) builder = builder.eq(Column.TXNID, StringConverter.GET.toSql(object.getCurrency()));
        if (object.getCreatedAt() != defaults.getCreatedAt()) builder = builder.eq(Column.BILLEXPIRYTIME, LongConverter.GET.toSql(Long.valueOf(object.getCreatedAt())));
        if (object.getComments() != defaults.getComments()) builder = builder.eq(Column.COMMENTS, StringConverter.GET.toSql(object.getComments()));
        if (object.isValid() != defaults.isValid()) builder = builder.eq(Column.VALID, BooleanConverter.GET.toSql(Boolean.valueOf(object.isValid())));
        if (object.getPaymentStatus() != defaults.getPaymentStatus()) builder = builder.eq(Column.PAYMENTSTATUS, StringConverter.GET.toSql(object.getPaymentStatus()));
        if (object.getTimestamp() != defaults.getTimestamp()) builder = builder.eq(Column.LASTATTEMPTEDTIME, LongConverter.GET.toSql(Long.valueOf(object.getTimestamp())));
        if (object.getPaidTime() != defaults.getPaidTime()) builder = builder.eq(Column.CREATIONTIME, LongConverter.GET.toSql(Long.valueOf(object.getPaidTime())));
        if (object.getValidUntil() != defaults.getValidUntil()) builder = builder.eq(Column.UPDATETIME, LongConverter.GET.toSql(Long.valueOf(object.getValidUntil())));
        if (object.isActive() != defaults.isActive()) builder = builder.eq(Column.LATESTVERSION, BooleanConverter.GET.toSql(Boolean.valueOf(object.isActive())));
        if (object.getReference() != defaults.getReference()) builder = builder.eq(Column.UPDATEDBYMSGID, StringConverter.GET.toSql(object.getReference()));
        if (object.getRemarks() != defaults.getRemarks()) builder = builder.eq(Column.IMAGEURI, StringConverter.GET.toSql(object.getRemarks()));
        // The result of each eq is reassigned to builder, so the conditions accumulate in Column
        // order.
        return builder;
    }
}
