/*
 * Maps PaymentAttempt objects to and from one SQLite table through the storm TableHelper base
 * class. The Column enum fixes the column order. createSql declares the columns in that same
 * order. getRowValues, bindRowValues and getDefaultValues all index a String array by that order.
 * fromCursor reads a cursor by fixed position, while getEditableValues and buildFilter address
 * columns by name. Enum fields are stored as their name() text, booleans as integers, and amounts
 * as REAL. All of these methods must change together whenever a column is added, removed or moved.
 */
package garritor.goodbox.nativepayment.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.nativepayment.model.PaymentAttempt;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Holds no fields of its own. Each method either works on the PaymentAttempt passed in or builds a
 * new PaymentAttempt, so one instance can serve any number of rows in turn.
 */
public class PaymentAttemptTable extends com.turbomanage.storm.TableHelper<PaymentAttempt> {

    /**
     * The 53 constants run from _id at ordinal 0 to CUSTOMSCHEMA at ordinal 52. Each name() is the
     * SQL column name exactly, so asc, desc and the query eq calls in buildFilter can use it
     * directly. The ordinal is the index into every String[] row array in this class. Reordering
     * or inserting a constant therefore shifts every index in getRowValues, bindRowValues and
     * getDefaultValues.
     */
    public enum Column implements com.turbomanage.storm.TableHelper.Column {
        _id, PAYMENTATTEMPTID, AMOUNT, COMMENTS, CUSTOMERID, BUSINESSID, BUSINESSNAME, BUSINESSSUBTITLE, PARENTSTATUS,
        ORDERCREATIONSTATUS, WEBPAYMENTATTEMPTSTATUS, PAYMENTATTEMPTTYPE, PAYMENTATTEMPTENTITYID,
        WEBPAYMENTURL, ORDERID, MERCHANTID, BILLID, INVOICENUMBER, COUPONSTATUS, COUPONMESSAGE,
        APPLIEDCOUPONCODE, DISPLAYMESSAGE, TRANSACTIONERROR, SESSIONID, POSTURL, POSTPARAMS,
        CATEGORY, MENUORDERID, BANNERCOLOR, DEFICITAMOUNT, MONEYTOADD, WALLETBALANCE, PAYMENTTYPE,
        CONSUMERINITIATED, MANUALPAYMENT, OLDAMOUNT, POINTSSTATUS, AVAILABLECOUPONS,
        AVAILABLECOUPONSCHECKSTATUS, OVERRIDEURL, LOYALTYPOINTSLIST, REDEEMEDPOINTS, ADDITIONALCOMMENT, BANNERTEXT,
        RETRY, GBWALLETONLY, GBWALLETORDERID, GBWALLETMERCHANTID, UPIWALLETRECHARGE, CANCELTOINIT, JUSPAYBROWSER,
        ORDERDUMP, CUSTOMSCHEMA
        ;

        /**
         * Builds an ORDER BY fragment from the column name. For example, AMOUNT.asc() returns
         * "AMOUNT ASC".
         */
        @Override
        public String asc() {
            return name() + " ASC";
        }

        /**
         * Same as asc with the other direction. For example, WALLETBALANCE.desc() returns
         * "WALLETBALANCE DESC".
         */
        @Override
        public String desc() {
            return name() + " DESC";
        }

    }

    /**
     * The length of this array (53) sizes the row arrays built in getRowValues and
     * getDefaultValues.
     */
    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return Column.values();
    }

    /**
     * The row id is carried in the entity's id field. It is returned from here and written back
     * into the same field by a(PaymentAttempt, long).
     */
    @Override
    public long getId(PaymentAttempt paymentAttempt) {
        return paymentAttempt.getId();
    }

    @Override
    public void setId(PaymentAttempt paymentAttempt, long id) {
        paymentAttempt.setId(id);
    }

    /**
     * _id is the AUTOINCREMENT primary key declared first in createSql, and getId/setId move it
     * through the entity's id field.
     */
    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return Column._id;
    }

    /**
     * The one table name that both createSql and dropSql build on, so renaming here renames the
     * table in both statements.
     */
    @Override
    public String getTableName() {
        return "PaymentAttempt";
    }

    /**
     * IF NOT EXISTS makes a second run against an existing table a no-op, so it never alters
     * columns that are already there. Columns for primitive fields (amounts, flags, the entity id,
     * the payment type) are NOT NULL. String and enum-name columns are nullable TEXT. The declared
     * order matches Column, so fromCursor's fixed positions line up for a cursor that returns all
     * columns in table order.
     */
    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                ",PAYMENTATTEMPTID TEXT" +
                ",AMOUNT REAL NOT NULL" +
                ",COMMENTS TEXT" +
                ",CUSTOMERID TEXT" +
                ",BUSINESSID TEXT" +
                ",BUSINESSNAME TEXT" +
                ",BUSINESSSUBTITLE TEXT" +
                ",PARENTSTATUS TEXT" +
                ",ORDERCREATIONSTATUS TEXT" +
                ",WEBPAYMENTATTEMPTSTATUS TEXT" +
                ",PAYMENTATTEMPTTYPE TEXT" +
                ",PAYMENTATTEMPTENTITYID INTEGER NOT NULL" +
                ",WEBPAYMENTURL TEXT" +
                ",ORDERID TEXT" +
                ",MERCHANTID TEXT" +
                ",BILLID TEXT" +
                ",INVOICENUMBER TEXT" +
                ",COUPONSTATUS TEXT" +
                ",COUPONMESSAGE TEXT" +
                ",APPLIEDCOUPONCODE TEXT" +
                ",DISPLAYMESSAGE TEXT" +
                ",TRANSACTIONERROR TEXT" +
                ",SESSIONID TEXT" +
                ",POSTURL INTEGER NOT NULL" +
                ",POSTPARAMS TEXT" +
                ",CATEGORY TEXT" +
                ",MENUORDERID TEXT" +
                ",BANNERCOLOR TEXT" +
                ",DEFICITAMOUNT REAL NOT NULL" +
                ",MONEYTOADD REAL NOT NULL" +
                ",WALLETBALANCE REAL NOT NULL" +
                ",PAYMENTTYPE INTEGER NOT NULL" +
                ",CONSUMERINITIATED INTEGER NOT NULL" +
                ",MANUALPAYMENT INTEGER NOT NULL" +
                ",OLDAMOUNT REAL NOT NULL" +
                ",POINTSSTATUS TEXT" +
                ",AVAILABLECOUPONS TEXT" +
                ",AVAILABLECOUPONSCHECKSTATUS TEXT" +
                ",OVERRIDEURL TEXT" +
                ",LOYALTYPOINTSLIST TEXT" +
                ",REDEEMEDPOINTS TEXT" +
                ",ADDITIONALCOMMENT TEXT" +
                ",BANNERTEXT TEXT" +
                ",RETRY INTEGER NOT NULL" +
                ",GBWALLETONLY INTEGER NOT NULL" +
                ",GBWALLETORDERID TEXT" +
                ",GBWALLETMERCHANTID TEXT" +
                ",UPIWALLETRECHARGE INTEGER NOT NULL" +
                ",CANCELTOINIT INTEGER NOT NULL" +
                ",JUSPAYBROWSER INTEGER NOT NULL" +
                ",ORDERDUMP TEXT" +
                ",CUSTOMSCHEMA TEXT" +
                ")";
    }

    /**
     * IF EXISTS lets this run even when the table was never created.
     */
    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    /**
     * Returns null for every version pair, so this helper supplies no ALTER statement for any
     * schema change.
     */
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * Looks each column up by name rather than position, so it also works on a cursor whose
     * projection omits or reorders columns. Each slot i holds the text form of the column whose
     * ordinal is i. bindRowValues consumes this array in the same order.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        String[] values = new String[getColumns().length];
        // A new PaymentAttempt is built here on every call, giving the fallback text for any
        // column the cursor lacks.
        String[] defaultValues = getDefaultValues();
        int columnIndex;

        // getColumnIndex returns -1 for a name not in the cursor, which is what the < 0 tests
        // catch. For example, a cursor selecting only _id and AMOUNT gets defaults in every other
        // slot.
        columnIndex = cursor.getColumnIndex("_id");
        values[0] = columnIndex < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("PAYMENTATTEMPTID");
        values[1] = columnIndex < 0 ? defaultValues[1] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("AMOUNT");
        values[2] = columnIndex < 0 ? defaultValues[2] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("COMMENTS");
        values[3] = columnIndex < 0 ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CUSTOMERID");
        values[4] = columnIndex < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUSINESSID");
        values[5] = columnIndex < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUSINESSNAME");
        values[6] = columnIndex < 0 ? defaultValues[6] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUSINESSSUBTITLE");
        values[7] = columnIndex < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        // Enum-backed columns are copied as raw text with no converter, because they already hold
        // a constant's name(). bindRowValues binds these slots back unchanged.
        columnIndex = cursor.getColumnIndex("PARENTSTATUS");
        values[8] = columnIndex < 0 ? defaultValues[8] : getStringOrNull(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("ORDERCREATIONSTATUS");
        values[9] = columnIndex < 0 ? defaultValues[9] : getStringOrNull(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("WEBPAYMENTATTEMPTSTATUS");
        values[10] = columnIndex < 0 ? defaultValues[10] : getStringOrNull(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("PAYMENTATTEMPTTYPE");
        values[11] = columnIndex < 0 ? defaultValues[11] : getStringOrNull(cursor, columnIndex);
        // PAYMENTATTEMPTENTITYID is NOT NULL INTEGER, so it goes through the Long converter like
        // _id.
        columnIndex = cursor.getColumnIndex("PAYMENTATTEMPTENTITYID");
        values[12] = columnIndex < 0 ? defaultValues[12] : LongConverter.GET.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("WEBPAYMENTURL");
        values[13] = columnIndex < 0 ? defaultValues[13] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("ORDERID");
        values[14] = columnIndex < 0 ? defaultValues[14] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("MERCHANTID");
        values[15] = columnIndex < 0 ? defaultValues[15] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BILLID");
        values[16] = columnIndex < 0 ? defaultValues[16] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("INVOICENUMBER");
        values[17] = columnIndex < 0 ? defaultValues[17] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        // COUPONSTATUS is another enum-name column, copied as raw text like the four status
        // columns above.
        columnIndex = cursor.getColumnIndex("COUPONSTATUS");
        values[18] = columnIndex < 0 ? defaultValues[18] : getStringOrNull(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("COUPONMESSAGE");
        values[19] = columnIndex < 0 ? defaultValues[19] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("APPLIEDCOUPONCODE");
        values[20] = columnIndex < 0 ? defaultValues[20] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("DISPLAYMESSAGE");
        values[21] = columnIndex < 0 ? defaultValues[21] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("TRANSACTIONERROR");
        values[22] = columnIndex < 0 ? defaultValues[22] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("SESSIONID");
        values[23] = columnIndex < 0 ? defaultValues[23] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        // POSTURL is read as an int and turned into BooleanConverter's text form. bindRowValues
        // reverses this with BooleanConverter.fromString(...).intValue().
        columnIndex = cursor.getColumnIndex("POSTURL");
        values[24] = columnIndex < 0 ? defaultValues[24] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("POSTPARAMS");
        values[25] = columnIndex < 0 ? defaultValues[25] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CATEGORY");
        values[26] = columnIndex < 0 ? defaultValues[26] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("MENUORDERID");
        values[27] = columnIndex < 0 ? defaultValues[27] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BANNERCOLOR");
        values[28] = columnIndex < 0 ? defaultValues[28] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        // The three wallet-related amounts and OLDAMOUNT below are REAL NOT NULL and go through
        // the Double converter like AMOUNT.
        columnIndex = cursor.getColumnIndex("DEFICITAMOUNT");
        values[29] = columnIndex < 0 ? defaultValues[29] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("MONEYTOADD");
        values[30] = columnIndex < 0 ? defaultValues[30] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("WALLETBALANCE");
        values[31] = columnIndex < 0 ? defaultValues[31] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, columnIndex));
        // PAYMENTTYPE is the only column that goes through IntegerConverter. The other
        // integer-typed columns are either longs (_id, PAYMENTATTEMPTENTITYID) or booleans.
        columnIndex = cursor.getColumnIndex("PAYMENTTYPE");
        values[32] = columnIndex < 0 ? defaultValues[32] : IntegerConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CONSUMERINITIATED");
        values[33] = columnIndex < 0 ? defaultValues[33] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("MANUALPAYMENT");
        values[34] = columnIndex < 0 ? defaultValues[34] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("OLDAMOUNT");
        values[35] = columnIndex < 0 ? defaultValues[35] : DoubleConverter.GET.toString(getDoubleOrNull(cursor, columnIndex));
        // POINTSSTATUS and AVAILABLECOUPONSCHECKSTATUS below are enum-name columns, so they skip
        // the converter.
        columnIndex = cursor.getColumnIndex("POINTSSTATUS");
        values[36] = columnIndex < 0 ? defaultValues[36] : getStringOrNull(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("AVAILABLECOUPONS");
        values[37] = columnIndex < 0 ? defaultValues[37] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("AVAILABLECOUPONSCHECKSTATUS");
        values[38] = columnIndex < 0 ? defaultValues[38] : getStringOrNull(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("OVERRIDEURL");
        values[39] = columnIndex < 0 ? defaultValues[39] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("LOYALTYPOINTSLIST");
        values[40] = columnIndex < 0 ? defaultValues[40] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("REDEEMEDPOINTS");
        values[41] = columnIndex < 0 ? defaultValues[41] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("ADDITIONALCOMMENT");
        values[42] = columnIndex < 0 ? defaultValues[42] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BANNERTEXT");
        values[43] = columnIndex < 0 ? defaultValues[43] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        // RETRY through JUSPAYBROWSER mix boolean columns (read with getIntOrNull and
        // BooleanConverter) with two plain text wallet columns.
        columnIndex = cursor.getColumnIndex("RETRY");
        values[44] = columnIndex < 0 ? defaultValues[44] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("GBWALLETONLY");
        values[45] = columnIndex < 0 ? defaultValues[45] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("GBWALLETORDERID");
        values[46] = columnIndex < 0 ? defaultValues[46] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("GBWALLETMERCHANTID");
        values[47] = columnIndex < 0 ? defaultValues[47] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("UPIWALLETRECHARGE");
        values[48] = columnIndex < 0 ? defaultValues[48] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CANCELTOINIT");
        values[49] = columnIndex < 0 ? defaultValues[49] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("JUSPAYBROWSER");
        values[50] = columnIndex < 0 ? defaultValues[50] : BooleanConverter.GET.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("ORDERDUMP");
        values[51] = columnIndex < 0 ? defaultValues[51] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));
        // The last slot, 52, must stay in step with Column.CUSTOMSCHEMA's ordinal and with bind
        // position 53 in bindRowValues.
        columnIndex = cursor.getColumnIndex("CUSTOMSCHEMA");
        values[52] = columnIndex < 0 ? defaultValues[52] : StringConverter.GET.toString(getStringOrNull(cursor, columnIndex));

        return values;
    }

    /**
     * Binding positions on InsertHelper start at 1, so array slot i always binds to position i +
     * 1. A null slot is bound as SQL NULL. For a NOT NULL column such as AMOUNT or RETRY, SQLite
     * then rejects the row.
     */
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
        // A null _id binds NULL into the INTEGER PRIMARY KEY, and SQLite then assigns a new row
        // id. A non-null value keeps the stored id.
        if (values[0] == null) helper.bindNull(1);
        else helper.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        if (values[1] == null) helper.bindNull(2);
        else helper.bind(2, StringConverter.GET.fromString(values[1]));
        // The text form made by getRowValues is parsed back into a double before binding, so the
        // REAL column gets a number rather than text.
        if (values[2] == null) helper.bindNull(3);
        else helper.bind(3, DoubleConverter.GET.fromString(values[2]).doubleValue());
        if (values[3] == null) helper.bindNull(4);
        else helper.bind(4, StringConverter.GET.fromString(values[3]));
        if (values[4] == null) helper.bindNull(5);
        else helper.bind(5, StringConverter.GET.fromString(values[4]));
        if (values[5] == null) helper.bindNull(6);
        else helper.bind(6, StringConverter.GET.fromString(values[5]));
        if (values[6] == null) helper.bindNull(7);
        else helper.bind(7, StringConverter.GET.fromString(values[6]));
        if (values[7] == null) helper.bindNull(8);
        else helper.bind(8, StringConverter.GET.fromString(values[7]));
        // Enum-name slots bind the raw string, mirroring how getRowValues copied them.
        if (values[8] == null) helper.bindNull(9);
        else helper.bind(9, values[8]);
        if (values[9] == null) helper.bindNull(10);
        else helper.bind(10, values[9]);
        if (values[10] == null) helper.bindNull(11);
        else helper.bind(11, values[10]);
        if (values[11] == null) helper.bindNull(12);
        else helper.bind(12, values[11]);
        // PAYMENTATTEMPTENTITYID goes back through the Long converter to bind as an integer.
        if (values[12] == null) helper.bindNull(13);
        else helper.bind(13, LongConverter.GET.fromString(values[12]).longValue());
        if (values[13] == null) helper.bindNull(14);
        else helper.bind(14, StringConverter.GET.fromString(values[13]));
        if (values[14] == null) helper.bindNull(15);
        else helper.bind(15, StringConverter.GET.fromString(values[14]));
        if (values[15] == null) helper.bindNull(16);
        else helper.bind(16, StringConverter.GET.fromString(values[15]));
        if (values[16] == null) helper.bindNull(17);
        else helper.bind(17, StringConverter.GET.fromString(values[16]));
        if (values[17] == null) helper.bindNull(18);
        else helper.bind(18, StringConverter.GET.fromString(values[17]));
        if (values[18] == null) helper.bindNull(19);
        else helper.bind(19, values[18]);
        if (values[19] == null) helper.bindNull(20);
        else helper.bind(20, StringConverter.GET.fromString(values[19]));
        if (values[20] == null) helper.bindNull(21);
        else helper.bind(21, StringConverter.GET.fromString(values[20]));
        if (values[21] == null) helper.bindNull(22);
        else helper.bind(22, StringConverter.GET.fromString(values[21]));
        if (values[22] == null) helper.bindNull(23);
        else helper.bind(23, StringConverter.GET.fromString(values[22]));
        if (values[23] == null) helper.bindNull(24);
        else helper.bind(24, StringConverter.GET.fromString(values[23]));
        // The boolean's text form is parsed by BooleanConverter and bound as its integer value.
        if (values[24] == null) helper.bindNull(25);
        else helper.bind(25, BooleanConverter.GET.fromString(values[24]).intValue());
        if (values[25] == null) helper.bindNull(26);
        else helper.bind(26, StringConverter.GET.fromString(values[25]));
        if (values[26] == null) helper.bindNull(27);
        else helper.bind(27, StringConverter.GET.fromString(values[26]));
        if (values[27] == null) helper.bindNull(28);
        else helper.bind(28, StringConverter.GET.fromString(values[27]));
        if (values[28] == null) helper.bindNull(29);
        else helper.bind(29, StringConverter.GET.fromString(values[28]));
        if (values[29] == null) helper.bindNull(30);
        else helper.bind(30, DoubleConverter.GET.fromString(values[29]).doubleValue());
        if (values[30] == null) helper.bindNull(31);
        else helper.bind(31, DoubleConverter.GET.fromString(values[30]).doubleValue());
        if (values[31] == null) helper.bindNull(32);
        else helper.bind(32, DoubleConverter.GET.fromString(values[31]).doubleValue());
        // PAYMENTTYPE is parsed with IntegerConverter, the counterpart of its read in
        // getRowValues.
        if (values[32] == null) helper.bindNull(33);
        else helper.bind(33, IntegerConverter.GET.fromString(values[32]).intValue());
        if (values[33] == null) helper.bindNull(34);
        else helper.bind(34, BooleanConverter.GET.fromString(values[33]).intValue());
        if (values[34] == null) helper.bindNull(35);
        else helper.bind(35, BooleanConverter.GET.fromString(values[34]).intValue());
        if (values[35] == null) helper.bindNull(36);
        else helper.bind(36, DoubleConverter.GET.fromString(values[35]).doubleValue());
        // POINTSSTATUS is raw enum text, like the other status columns.
        if (values[36] == null) helper.bindNull(37);
        else helper.bind(37, values[36]);
        if (values[37] == null) helper.bindNull(38);
        else helper.bind(38, StringConverter.GET.fromString(values[37]));
        if (values[38] == null) helper.bindNull(39);
        else helper.bind(39, values[38]);
        if (values[39] == null) helper.bindNull(40);
        else helper.bind(40, StringConverter.GET.fromString(values[39]));
        if (values[40] == null) helper.bindNull(41);
        else helper.bind(41, StringConverter.GET.fromString(values[40]));
        if (values[41] == null) helper.bindNull(42);
        else helper.bind(42, StringConverter.GET.fromString(values[41]));
        if (values[42] == null) helper.bindNull(43);
        else helper.bind(43, StringConverter.GET.fromString(values[42]));
        if (values[43] == null) helper.bindNull(44);
        else helper.bind(44, StringConverter.GET.fromString(values[43]));
        // RETRY, GBWALLETONLY and the later flag columns all bind as integers through
        // BooleanConverter.
        if (values[44] == null) helper.bindNull(45);
        else helper.bind(45, BooleanConverter.GET.fromString(values[44]).intValue());
        if (values[45] == null) helper.bindNull(46);
        else helper.bind(46, BooleanConverter.GET.fromString(values[45]).intValue());
        if (values[46] == null) helper.bindNull(47);
        else helper.bind(47, StringConverter.GET.fromString(values[46]));
        if (values[47] == null) helper.bindNull(48);
        else helper.bind(48, StringConverter.GET.fromString(values[47]));
        if (values[48] == null) helper.bindNull(49);
        else helper.bind(49, BooleanConverter.GET.fromString(values[48]).intValue());
        if (values[49] == null) helper.bindNull(50);
        else helper.bind(50, BooleanConverter.GET.fromString(values[49]).intValue());
        if (values[50] == null) helper.bindNull(51);
        else helper.bind(51, BooleanConverter.GET.fromString(values[50]).intValue());
        if (values[51] == null) helper.bindNull(52);
        else helper.bind(52, StringConverter.GET.fromString(values[51]));
        // Slot 52 binds to position 53, the last column, so the array must hold all 53 entries or
        // this access throws.
        if (values[52] == null) helper.bindNull(53);
        else helper.bind(53, StringConverter.GET.fromString(values[52]));
    }

    // Column values of a freshly constructed PaymentAttempt, used for columns missing from a cursor.
    public String[] getDefaultValues() {
        // Every slot comes from a getter of a freshly constructed PaymentAttempt. So the defaults
        // follow whatever that class's constructor and field initializers set, and a default can
        // be null text when the field starts null.
        String[] values = new String[getColumns().length];
        PaymentAttempt row = new PaymentAttempt();

        // Each value passes through toSql and then toString. This gives the same text form that
        // getRowValues produces for a column the cursor does contain.
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(row.getId()));
        values[1] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getAttemptId()));
        values[2] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(row.getAmount()));
        values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getComments()));
        values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getCustomerId()));
        values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getBusinessId()));
        values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getBusinessName()));
        values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getBusinessSubtitle()));
        // An enum field left null by the constructor yields a null slot. bindRowValues then binds
        // NULL for it, which the nullable TEXT column accepts.
        values[8] = row.getStep() == null ? null : row.getStep().name();
        values[9] = row.getOrderState() == null ? null : row.getOrderState().name();
        values[10] = row.getSessionState() == null ? null : row.getSessionState().name();
        values[11] = row.getPaymentMode() == null ? null : row.getPaymentMode().name();
        values[12] = LongConverter.GET.toString(LongConverter.GET.toSql(row.getPaymentAttemptEntityId()));
        values[13] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getWebPaymentUrl()));
        values[14] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getOrderId()));
        values[15] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getMerchantId()));
        values[16] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getBillId()));
        values[17] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getInvoiceNumber()));
        values[18] = row.getCouponState() == null ? null : row.getCouponState().name();
        values[19] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getCouponMessage()));
        values[20] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getAppliedCouponCode()));
        values[21] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getDisplayMessage()));
        values[22] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getTransactionError()));
        values[23] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getSessionId()));
        // A boolean default is stored in BooleanConverter's text form, matching what getRowValues
        // builds from a cursor integer.
        values[24] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isPostUrl()));
        values[25] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getPostParams()));
        values[26] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getCategory()));
        values[27] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getMenuOrderId()));
        values[28] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getBannerColor()));
        values[29] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(row.getDeficitAmount()));
        values[30] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(row.getMoneyToAdd()));
        values[31] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(row.getWalletBalance()));
        // getPaymentTypeCode supplies the default for the PAYMENTTYPE column, slot 32.
        values[32] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(row.getPaymentTypeCode()));
        values[33] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isConsumer()));
        values[34] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isManualPayment()));
        values[35] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(row.getOriginalAmount()));
        // getLoyaltyState supplies POINTSSTATUS, slot 36, as the constant's name() or null.
        values[36] = row.getLoyaltyState() == null ? null : row.getLoyaltyState().name();
        values[37] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getCouponsJson()));
        values[38] = row.getCouponsFetchState() == null ? null : row.getCouponsFetchState().name();
        values[39] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getOverrideUrl()));
        values[40] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getLoyaltyPoints()));
        values[41] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getRedeemedPoints()));
        values[42] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getAdditionalComment()));
        values[43] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getBanner()));
        values[44] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isRetry()));
        values[45] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isGbWalletOnly()));
        values[46] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getGbWalletOrderId()));
        values[47] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getGbWalletMerchantId()));
        values[48] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isUpiWalletRecharge()));
        values[49] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isCancelToInit()));
        // isJuspayWebView feeds the JUSPAYBROWSER column, slot 50. The getter and column names
        // differ, but the slot index ties them together.
        values[50] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(row.isJuspayWebView()));
        values[51] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getOrderDump()));
        values[52] = StringConverter.GET.toString(StringConverter.GET.toSql(row.getCustomSchema()));

        // Returns the array with all 53 slots filled from the fresh PaymentAttempt built above.
        return values;
    }

    @Override
    public PaymentAttempt newInstance(Cursor cursor) {
        // Delegates so that storm's reads and any direct caller of fromCursor build entities the
        // same way.
        return fromCursor(cursor);
    }

    /**
     * Reads by fixed position 0 to 52, not by name. The cursor must therefore expose every column
     * in Column order, for example from a SELECT * on this table. A narrower projection makes
     * getRowValues work but leaves this method reading the wrong columns or out of range.
     */
    public PaymentAttempt fromCursor(Cursor cursor) {
        PaymentAttempt entity = new PaymentAttempt();

        // _id lands in the id field, matching a(PaymentAttempt), which hands that field out as
        // the row id.
        entity.setId(cursor.getLong(0));
        // Plain text columns go straight into setters, so a stored NULL stays null in the entity.
        entity.setAttemptId(cursor.getString(1));
        entity.setAmount(cursor.getDouble(2));
        entity.setComments(cursor.getString(3));
        entity.setCustomerId(cursor.getString(4));
        entity.setBusinessId(cursor.getString(5));
        entity.setBusinessName(cursor.getString(6));
        entity.setBusinessSubtitle(cursor.getString(7));
        // isNull is checked first so a NULL column leaves the field null. A non-null text that is
        // not an exact constant name makes valueOf throw IllegalArgumentException and aborts the
        // whole read.
        entity.setStep(cursor.isNull(8) ? null : PaymentAttempt.PaymentStep.valueOf(cursor.getString(8)));
        entity.setOrderState(cursor.isNull(9) ? null : PaymentAttempt.OrderState.valueOf(cursor.getString(9)));
        entity.setSessionState(cursor.isNull(10) ? null : PaymentAttempt.SessionState.valueOf(cursor.getString(10)));
        entity.setPaymentMode(cursor.isNull(11) ? null : PaymentAttempt.PaymentMode.valueOf(cursor.getString(11)));
        // The entity id is read as a long, matching its NOT NULL INTEGER column.
        entity.setPaymentAttemptEntityId(cursor.getLong(12));
        entity.setWebPaymentUrl(cursor.getString(13));
        entity.setOrderId(cursor.getString(14));
        entity.setMerchantId(cursor.getString(15));
        entity.setBillId(cursor.getString(16));
        entity.setInvoiceNumber(cursor.getString(17));
        entity.setCouponState(cursor.isNull(18) ? null : PaymentAttempt.CouponState.valueOf(cursor.getString(18)));
        entity.setCouponMessage(cursor.getString(19));
        entity.setAppliedCouponCode(cursor.getString(20));
        entity.setDisplayMessage(cursor.getString(21));
        entity.setTransactionError(cursor.getString(22));
        entity.setSessionId(cursor.getString(23));
        // Only a stored 1 reads as true. A 0, or any other integer, reads as false.
        entity.setPostUrl(cursor.getInt(24) == 1);
        entity.setPostParams(cursor.getString(25));
        entity.setCategory(cursor.getString(26));
        entity.setMenuOrderId(cursor.getString(27));
        entity.setBannerColor(cursor.getString(28));
        entity.setDeficitAmount(cursor.getDouble(29));
        entity.setMoneyToAdd(cursor.getDouble(30));
        entity.setWalletBalance(cursor.getDouble(31));
        // PAYMENTTYPE is read as a plain int with no null check, matching its NOT NULL
        // declaration.
        entity.setPaymentTypeCode(cursor.getInt(32));
        entity.setConsumer(cursor.getInt(33) == 1);
        entity.setManualPayment(cursor.getInt(34) == 1);
        entity.setOriginalAmount(cursor.getDouble(35));
        // POINTSSTATUS text is resolved through PaymentAttempt.CouponState.valueOf. A stored name
        // must be one of that enum's constants, or the read throws.
        entity.setLoyaltyState(cursor.isNull(36) ? null : PaymentAttempt.CouponState.valueOf(cursor.getString(36)));
        entity.setCouponsJson(cursor.getString(37));
        // AVAILABLECOUPONSCHECKSTATUS follows the same null-then-valueOf pattern, with
        // CouponsFetchState.
        entity.setCouponsFetchState(cursor.isNull(38) ? null : PaymentAttempt.CouponsFetchState.valueOf(cursor.getString(38)));
        entity.setOverrideUrl(cursor.getString(39));
        entity.setLoyaltyPoints(cursor.getString(40));
        entity.setRedeemedPoints(cursor.getString(41));
        entity.setAdditionalComment(cursor.getString(42));
        entity.setBanner(cursor.getString(43));
        entity.setRetry(cursor.getInt(44) == 1);
        entity.setGbWalletOnly(cursor.getInt(45) == 1);
        entity.setGbWalletOrderId(cursor.getString(46));
        entity.setGbWalletMerchantId(cursor.getString(47));
        entity.setUpiWalletRecharge(cursor.getInt(48) == 1);
        entity.setCancelToInit(cursor.getInt(49) == 1);
        // JUSPAYBROWSER at position 50 feeds setJuspayWebView. The position, not the name, links
        // the two.
        entity.setJuspayWebView(cursor.getInt(50) == 1);
        entity.setOrderDump(cursor.getString(51));
        entity.setCustomSchema(cursor.getString(52));

        return entity;
    }

    /**
     * Keys each value by column name, so its order does not depend on the Column ordinals.
     * Booleans are written as 1 or 0 and enums as name() text. This mirrors the forms that
     * fromCursor expects to read back.
     */
    @Override
    public ContentValues getEditableValues(PaymentAttempt entity) {
        ContentValues values = new ContentValues();

        // _id is always put, taken from the entity's id field. A plain insert of these values
        // therefore uses that id as the row id instead of letting SQLite pick one. It does
        // not succeed if a row with that id already exists, since _id is the primary key.
        values.put("_id", entity.getId());
        values.put("PAYMENTATTEMPTID", entity.getAttemptId());
        values.put("AMOUNT", entity.getAmount());
        values.put("COMMENTS", entity.getComments());
        values.put("CUSTOMERID", entity.getCustomerId());
        values.put("BUSINESSID", entity.getBusinessId());
        values.put("BUSINESSNAME", entity.getBusinessName());
        values.put("BUSINESSSUBTITLE", entity.getBusinessSubtitle());
        // A null enum puts an explicit null, so the column is written as SQL NULL rather than
        // being left out of the values.
        values.put("PARENTSTATUS", entity.getStep() == null ? null : entity.getStep().name());
        values.put("ORDERCREATIONSTATUS", entity.getOrderState() == null ? null : entity.getOrderState().name());
        values.put("WEBPAYMENTATTEMPTSTATUS", entity.getSessionState() == null ? null : entity.getSessionState().name());
        values.put("PAYMENTATTEMPTTYPE", entity.getPaymentMode() == null ? null : entity.getPaymentMode().name());
        // The entity id is a primitive long, so this column always gets a number, which satisfies
        // its NOT NULL constraint.
        values.put("PAYMENTATTEMPTENTITYID", entity.getPaymentAttemptEntityId());
        values.put("WEBPAYMENTURL", entity.getWebPaymentUrl());
        values.put("ORDERID", entity.getOrderId());
        values.put("MERCHANTID", entity.getMerchantId());
        values.put("BILLID", entity.getBillId());
        values.put("INVOICENUMBER", entity.getInvoiceNumber());
        values.put("COUPONSTATUS", entity.getCouponState() == null ? null : entity.getCouponState().name());
        values.put("COUPONMESSAGE", entity.getCouponMessage());
        values.put("APPLIEDCOUPONCODE", entity.getAppliedCouponCode());
        values.put("DISPLAYMESSAGE", entity.getDisplayMessage());
        values.put("TRANSACTIONERROR", entity.getTransactionError());
        values.put("SESSIONID", entity.getSessionId());
        // POSTURL is declared INTEGER NOT NULL and receives 1 or 0 from isPostUrl(). fromCursor
        // reads it back at position 24 with getInt(24) == 1.
        values.put("POSTURL", entity.isPostUrl() ? 1 : 0);
        values.put("POSTPARAMS", entity.getPostParams());
        values.put("CATEGORY", entity.getCategory());
        values.put("MENUORDERID", entity.getMenuOrderId());
        values.put("BANNERCOLOR", entity.getBannerColor());
        // These amounts come from primitive doubles, so they are never null and always meet the
        // REAL NOT NULL declarations.
        values.put("DEFICITAMOUNT", entity.getDeficitAmount());
        values.put("MONEYTOADD", entity.getMoneyToAdd());
        values.put("WALLETBALANCE", entity.getWalletBalance());
        values.put("PAYMENTTYPE", entity.getPaymentTypeCode());
        // Each boolean is mapped to 1 or 0 here. fromCursor reads these back with == 1, so the
        // round trip keeps the same value.
        values.put("CONSUMERINITIATED", entity.isConsumer() ? 1 : 0);
        values.put("MANUALPAYMENT", entity.isManualPayment() ? 1 : 0);
        values.put("OLDAMOUNT", entity.getOriginalAmount());
        values.put("POINTSSTATUS", entity.getLoyaltyState() == null ? null : entity.getLoyaltyState().name());
        values.put("AVAILABLECOUPONS", entity.getCouponsJson());
        values.put("AVAILABLECOUPONSCHECKSTATUS", entity.getCouponsFetchState() == null ? null : entity.getCouponsFetchState().name());
        values.put("OVERRIDEURL", entity.getOverrideUrl());
        values.put("LOYALTYPOINTSLIST", entity.getLoyaltyPoints());
        values.put("REDEEMEDPOINTS", entity.getRedeemedPoints());
        values.put("ADDITIONALCOMMENT", entity.getAdditionalComment());
        values.put("BANNERTEXT", entity.getBanner());
        values.put("RETRY", entity.isRetry() ? 1 : 0);
        values.put("GBWALLETONLY", entity.isGbWalletOnly() ? 1 : 0);
        values.put("GBWALLETORDERID", entity.getGbWalletOrderId());
        values.put("GBWALLETMERCHANTID", entity.getGbWalletMerchantId());
        values.put("UPIWALLETRECHARGE", entity.isUpiWalletRecharge() ? 1 : 0);
        values.put("CANCELTOINIT", entity.isCancelToInit() ? 1 : 0);
        // isJuspayWebView supplies the JUSPAYBROWSER column, the name pairing that fromCursor and
        // getDefaultValues also use.
        values.put("JUSPAYBROWSER", entity.isJuspayWebView() ? 1 : 0);
        values.put("ORDERDUMP", entity.getOrderDump());
        values.put("CUSTOMSCHEMA", entity.getCustomSchema());

        // Every column, including _id, is present in the returned values, so an update with them
        // rewrites the whole row.
        return values;
    }

    // Adds only the fields whose values differ from those of a new PaymentAttempt.
    @Override
    public com.turbomanage.storm.query.Query<PaymentAttempt> buildFilter(com.turbomanage.storm.query.Query<PaymentAttempt> builder, PaymentAttempt entity) {
        // A new PaymentAttempt is built per call as the baseline. A field matching the baseline
        // adds no condition, so an unchanged entity yields the builder as passed in. For example,
        // if only amount is set to 250.0 and the baseline amount is not 250.0, the result is
        // builder.eq(AMOUNT, 250.0) and nothing else.
        PaymentAttempt DEFAULT_VALUE = new PaymentAttempt();

        // With the baseline id, no _id condition is added, so the filter selects rows by the other
        // changed fields alone.
        if (entity.getId() != DEFAULT_VALUE.getId()) {
            // eq returns the query to continue with, so the result is reassigned and later
            // conditions build on it.
            builder = builder.eq(Column._id, LongConverter.GET.toSql(entity.getId()));
        }
        if (entity.getAttemptId() != DEFAULT_VALUE.getAttemptId()) {
            builder = builder.eq(Column.PAYMENTATTEMPTID, StringConverter.GET.toSql(entity.getAttemptId()));
        }
        if (entity.getAmount() != DEFAULT_VALUE.getAmount()) {
            builder = builder.eq(Column.AMOUNT, DoubleConverter.GET.toSql(entity.getAmount()));
        }
        if (entity.getComments() != DEFAULT_VALUE.getComments()) {
            builder = builder.eq(Column.COMMENTS, StringConverter.GET.toSql(entity.getComments()));
        }
        if (entity.getCustomerId() != DEFAULT_VALUE.getCustomerId()) {
            builder = builder.eq(Column.CUSTOMERID, StringConverter.GET.toSql(entity.getCustomerId()));
        }
        if (entity.getBusinessId() != DEFAULT_VALUE.getBusinessId()) {
            builder = builder.eq(Column.BUSINESSID, StringConverter.GET.toSql(entity.getBusinessId()));
        }
        if (entity.getBusinessName() != DEFAULT_VALUE.getBusinessName()) {
            builder = builder.eq(Column.BUSINESSNAME, StringConverter.GET.toSql(entity.getBusinessName()));
        }
        if (entity.getBusinessSubtitle() != DEFAULT_VALUE.getBusinessSubtitle()) {
            builder = builder.eq(Column.BUSINESSSUBTITLE, StringConverter.GET.toSql(entity.getBusinessSubtitle()));
        }
        // Enum fields compare by identity, which for enum constants is the same as equality. The
        // condition uses name(), the form the column stores.
        if (entity.getStep() != DEFAULT_VALUE.getStep()) {
            builder = builder.eq(Column.PARENTSTATUS, entity.getStep() == null ? null : entity.getStep().name());
        }
        if (entity.getOrderState() != DEFAULT_VALUE.getOrderState()) {
            builder = builder.eq(Column.ORDERCREATIONSTATUS, entity.getOrderState() == null ? null : entity.getOrderState().name());
        }
        if (entity.getSessionState() != DEFAULT_VALUE.getSessionState()) {
            builder = builder.eq(Column.WEBPAYMENTATTEMPTSTATUS, entity.getSessionState() == null ? null : entity.getSessionState().name());
        }
        if (entity.getPaymentMode() != DEFAULT_VALUE.getPaymentMode()) {
            builder = builder.eq(Column.PAYMENTATTEMPTTYPE, entity.getPaymentMode() == null ? null : entity.getPaymentMode().name());
        }
        if (entity.getPaymentAttemptEntityId() != DEFAULT_VALUE.getPaymentAttemptEntityId()) {
            builder = builder.eq(Column.PAYMENTATTEMPTENTITYID, LongConverter.GET.toSql(entity.getPaymentAttemptEntityId()));
        }
        if (entity.getWebPaymentUrl() != DEFAULT_VALUE.getWebPaymentUrl()) {
            builder = builder.eq(Column.WEBPAYMENTURL, StringConverter.GET.toSql(entity.getWebPaymentUrl()));
        }
        if (entity.getOrderId() != DEFAULT_VALUE.getOrderId()) {
            builder = builder.eq(Column.ORDERID, StringConverter.GET.toSql(entity.getOrderId()));
        }
        if (entity.getMerchantId() != DEFAULT_VALUE.getMerchantId()) {
            builder = builder.eq(Column.MERCHANTID, StringConverter.GET.toSql(entity.getMerchantId()));
        }
        if (entity.getBillId() != DEFAULT_VALUE.getBillId()) {
            builder = builder.eq(Column.BILLID, StringConverter.GET.toSql(entity.getBillId()));
        }
        if (entity.getInvoiceNumber() != DEFAULT_VALUE.getInvoiceNumber()) {
            builder = builder.eq(Column.INVOICENUMBER, StringConverter.GET.toSql(entity.getInvoiceNumber()));
        }
        if (entity.getCouponState() != DEFAULT_VALUE.getCouponState()) {
            builder = builder.eq(Column.COUPONSTATUS, entity.getCouponState() == null ? null : entity.getCouponState().name());
        }
        if (entity.getCouponMessage() != DEFAULT_VALUE.getCouponMessage()) {
            builder = builder.eq(Column.COUPONMESSAGE, StringConverter.GET.toSql(entity.getCouponMessage()));
        }
        if (entity.getAppliedCouponCode() != DEFAULT_VALUE.getAppliedCouponCode()) {
            builder = builder.eq(Column.APPLIEDCOUPONCODE, StringConverter.GET.toSql(entity.getAppliedCouponCode()));
        }
        if (entity.getDisplayMessage() != DEFAULT_VALUE.getDisplayMessage()) {
            builder = builder.eq(Column.DISPLAYMESSAGE, StringConverter.GET.toSql(entity.getDisplayMessage()));
        }
        if (entity.getTransactionError() != DEFAULT_VALUE.getTransactionError()) {
            builder = builder.eq(Column.TRANSACTIONERROR, StringConverter.GET.toSql(entity.getTransactionError()));
        }
        if (entity.getSessionId() != DEFAULT_VALUE.getSessionId()) {
            builder = builder.eq(Column.SESSIONID, StringConverter.GET.toSql(entity.getSessionId()));
        }
        // A boolean that differs from the baseline is matched through BooleanConverter.toSql, the
        // same form the column holds.
        if (entity.isPostUrl() != DEFAULT_VALUE.isPostUrl()) {
            builder = builder.eq(Column.POSTURL, BooleanConverter.GET.toSql(entity.isPostUrl()));
        }
        if (entity.getPostParams() != DEFAULT_VALUE.getPostParams()) {
            builder = builder.eq(Column.POSTPARAMS, StringConverter.GET.toSql(entity.getPostParams()));
        }
        if (entity.getCategory() != DEFAULT_VALUE.getCategory()) {
            builder = builder.eq(Column.CATEGORY, StringConverter.GET.toSql(entity.getCategory()));
        }
        if (entity.getMenuOrderId() != DEFAULT_VALUE.getMenuOrderId()) {
            builder = builder.eq(Column.MENUORDERID, StringConverter.GET.toSql(entity.getMenuOrderId()));
        }
        if (entity.getBannerColor() != DEFAULT_VALUE.getBannerColor()) {
            builder = builder.eq(Column.BANNERCOLOR, StringConverter.GET.toSql(entity.getBannerColor()));
        }
        // Doubles are compared with != against the baseline before adding an exact-value eq on the
        // REAL column.
        if (entity.getDeficitAmount() != DEFAULT_VALUE.getDeficitAmount()) {
            builder = builder.eq(Column.DEFICITAMOUNT, DoubleConverter.GET.toSql(entity.getDeficitAmount()));
        }
        if (entity.getMoneyToAdd() != DEFAULT_VALUE.getMoneyToAdd()) {
            builder = builder.eq(Column.MONEYTOADD, DoubleConverter.GET.toSql(entity.getMoneyToAdd()));
        }
        if (entity.getWalletBalance() != DEFAULT_VALUE.getWalletBalance()) {
            builder = builder.eq(Column.WALLETBALANCE, DoubleConverter.GET.toSql(entity.getWalletBalance()));
        }
        // PAYMENTTYPE is matched through IntegerConverter when the code differs from the baseline.
        if (entity.getPaymentTypeCode() != DEFAULT_VALUE.getPaymentTypeCode()) {
            builder = builder.eq(Column.PAYMENTTYPE, IntegerConverter.GET.toSql(entity.getPaymentTypeCode()));
        }
        if (entity.isConsumer() != DEFAULT_VALUE.isConsumer()) {
            builder = builder.eq(Column.CONSUMERINITIATED, BooleanConverter.GET.toSql(entity.isConsumer()));
        }
        if (entity.isManualPayment() != DEFAULT_VALUE.isManualPayment()) {
            builder = builder.eq(Column.MANUALPAYMENT, BooleanConverter.GET.toSql(entity.isManualPayment()));
        }
        if (entity.getOriginalAmount() != DEFAULT_VALUE.getOriginalAmount()) {
            builder = builder.eq(Column.OLDAMOUNT, DoubleConverter.GET.toSql(entity.getOriginalAmount()));
        }
        // The loyalty state is filtered on POINTSSTATUS using the same name() text that
        // getEditableValues writes.
        if (entity.getLoyaltyState() != DEFAULT_VALUE.getLoyaltyState()) {
            builder = builder.eq(Column.POINTSSTATUS, entity.getLoyaltyState() == null ? null : entity.getLoyaltyState().name());
        }
        if (entity.getCouponsJson() != DEFAULT_VALUE.getCouponsJson()) {
            builder = builder.eq(Column.AVAILABLECOUPONS, StringConverter.GET.toSql(entity.getCouponsJson()));
        }
        if (entity.getCouponsFetchState() != DEFAULT_VALUE.getCouponsFetchState()) {
            builder = builder.eq(Column.AVAILABLECOUPONSCHECKSTATUS, entity.getCouponsFetchState() == null ? null : entity.getCouponsFetchState().name());
        }
        if (entity.getOverrideUrl() != DEFAULT_VALUE.getOverrideUrl()) {
            builder = builder.eq(Column.OVERRIDEURL, StringConverter.GET.toSql(entity.getOverrideUrl()));
        }
        if (entity.getLoyaltyPoints() != DEFAULT_VALUE.getLoyaltyPoints()) {
            builder = builder.eq(Column.LOYALTYPOINTSLIST, StringConverter.GET.toSql(entity.getLoyaltyPoints()));
        }
        if (entity.getRedeemedPoints() != DEFAULT_VALUE.getRedeemedPoints()) {
            builder = builder.eq(Column.REDEEMEDPOINTS, StringConverter.GET.toSql(entity.getRedeemedPoints()));
        }
        if (entity.getAdditionalComment() != DEFAULT_VALUE.getAdditionalComment()) {
            builder = builder.eq(Column.ADDITIONALCOMMENT, StringConverter.GET.toSql(entity.getAdditionalComment()));
        }
        if (entity.getBanner() != DEFAULT_VALUE.getBanner()) {
            builder = builder.eq(Column.BANNERTEXT, StringConverter.GET.toSql(entity.getBanner()));
        }
        if (entity.isRetry() != DEFAULT_VALUE.isRetry()) {
            builder = builder.eq(Column.RETRY, BooleanConverter.GET.toSql(entity.isRetry()));
        }
        if (entity.isGbWalletOnly() != DEFAULT_VALUE.isGbWalletOnly()) {
            builder = builder.eq(Column.GBWALLETONLY, BooleanConverter.GET.toSql(entity.isGbWalletOnly()));
        }
        if (entity.getGbWalletOrderId() != DEFAULT_VALUE.getGbWalletOrderId()) {
            builder = builder.eq(Column.GBWALLETORDERID, StringConverter.GET.toSql(entity.getGbWalletOrderId()));
        }
        if (entity.getGbWalletMerchantId() != DEFAULT_VALUE.getGbWalletMerchantId()) {
            builder = builder.eq(Column.GBWALLETMERCHANTID, StringConverter.GET.toSql(entity.getGbWalletMerchantId()));
        }
        if (entity.isUpiWalletRecharge() != DEFAULT_VALUE.isUpiWalletRecharge()) {
            builder = builder.eq(Column.UPIWALLETRECHARGE, BooleanConverter.GET.toSql(entity.isUpiWalletRecharge()));
        }
        if (entity.isCancelToInit() != DEFAULT_VALUE.isCancelToInit()) {
            builder = builder.eq(Column.CANCELTOINIT, BooleanConverter.GET.toSql(entity.isCancelToInit()));
        }
        // isJuspayWebView maps to the JUSPAYBROWSER column, the same pairing used in the write and
        // read methods.
        if (entity.isJuspayWebView() != DEFAULT_VALUE.isJuspayWebView()) {
            builder = builder.eq(Column.JUSPAYBROWSER, BooleanConverter.GET.toSql(entity.isJuspayWebView()));
        }
        if (entity.getOrderDump() != DEFAULT_VALUE.getOrderDump()) {
            builder = builder.eq(Column.ORDERDUMP, StringConverter.GET.toSql(entity.getOrderDump()));
        }
        if (entity.getCustomSchema() != DEFAULT_VALUE.getCustomSchema()) {
            builder = builder.eq(Column.CUSTOMSCHEMA, StringConverter.GET.toSql(entity.getCustomSchema()));
        }
        // Conditions are added in Column order, so the query clauses appear in table order.
        return builder;
    }
}
