package garritor.goodbox.nativepayment.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.nativepayment.model.PaymentAttempt;

public class PaymentAttemptDao2 extends com.f.a.c_2<PaymentAttempt> {

    /**
     * The order of these constants is load-bearing. Each ordinal is the slot in the String arrays
     * of a(Cursor) and defaultValues, the position read by fromCursor, and one less than the bind
     * index in a(InsertHelper, String[]). It also has to match the column order in c(). A new
     * column means appending a constant here, appending it to c(), and handling it at the same
     * index in each of those methods. Otherwise every later field shifts by one.
     */
    public enum Column implements com.f.a.c_2.a_2 {
        _id, PAYMENTATTEMPTID, AMOUNT, COMMENTS, CUSTOMERID, BUSINESSID, BUSINESSNAME, BUSINESSSUBTITLE, PARENTSTATUS,
        ORDERCREATIONSTATUS, WEBPAYMENTATTEMPTSTATUS, PAYMENTATTEMPTTYPE, PAYMENTATTEMPTENTITYID,
        WEBPAYMENTURL, ORDERID, MERCHANTID, BILLID, INVOICENUMBER, COUPONSTATUS, COUPONMESSAGE,
        APPLIEDCOUPONCODE, DISPLAYMESSAGE, TRANSACTIONERROR, SESSIONID, POSTURL, POSTPARAMS,
        CATEGORY, MENUORDERID, BANNERCOLOR, DEFICITAMOUNT, MONEYTOADD, WALLETBALANCE, PAYMENTTYPE,
        CONSUMERINITIATED, MANUALPAYMENT, OLDAMOUNT, POINTSSTATUS, AVAILABLECOUPONS,
        AVAILABLECOUPONSCHECKSTATUS, OVERRIDEURL, LOYALTYPOINTSLIST, REDEEMEDPOINTS, ADDITIONALCOMMENT, BANNERTEXT,
        RETRY, GBWALLETONLY, GBWALLETORDERID, GBWALLETMERCHANTID, UPIWALLETRECHARGE, CANCELTOINIT, JUSPAYBROWSER,
        ORDERDUMP, CUSTOMSCHEMA
    }

    @Override
    public com.f.a.c_2.a_2[] a() {
        // The 53 constants set the length of every String array built in this class. values[i] in
        // those arrays always refers to Column.values()[i].
        return Column.values();
    }

    /**
     * The row id is carried in the entity's timestamp. It is returned from here and written back
     * into the same field by a(PaymentAttempt, long).
     */
    @Override
    public long a(PaymentAttempt paymentAttempt) {
        return paymentAttempt.getTimestamp();
    }

    @Override
    public void a(PaymentAttempt paymentAttempt, long id) {
        paymentAttempt.setTimestamp(id);
    }

    @Override
    public com.f.a.c_2.a_2 e() {
        // _id is the key column. As an INTEGER PRIMARY KEY in SQLite, it is the table's rowid.
        return Column._id;
    }

    @Override
    public String b() {
        // Both c() and d() build their statements from this name. After a rename, d() would not
        // drop a table created under the old name, and c() would create a second table beside it.
        return "PaymentAttempt";
    }

    @Override
    public String c() {
        // IF NOT EXISTS makes this a no-op when the table already exists. Editing the column list
        // here therefore changes nothing in a table created earlier. The NOT NULL columns reject a
        // NULL value, so every insert must supply AMOUNT, PAYMENTATTEMPTENTITYID, POSTURL, the
        // other REAL and INTEGER columns marked NOT NULL, and the flag columns.
        return "CREATE TABLE IF NOT EXISTS " + b() + "(" +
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

    @Override
    public String d() {
        // IF EXISTS keeps this from failing when the table was never created.
        return "DROP TABLE IF EXISTS " + b();
    }

    @Override
    public String a(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public String[] a(Cursor cursor) {
        String[] values = new String[a().length];
        String[] defaultValues = defaultValues();
        int columnIndex;

        columnIndex = cursor.getColumnIndex("_id");
        values[0] = columnIndex < 0 ? defaultValues[0] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("PAYMENTATTEMPTID");
        values[1] = columnIndex < 0 ? defaultValues[1] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("AMOUNT");
        values[2] = columnIndex < 0 ? defaultValues[2] : com.f.a.e.b_2.a.c(a(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("COMMENTS");
        values[3] = columnIndex < 0 ? defaultValues[3] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CUSTOMERID");
        values[4] = columnIndex < 0 ? defaultValues[4] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUSINESSID");
        values[5] = columnIndex < 0 ? defaultValues[5] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUSINESSNAME");
        values[6] = columnIndex < 0 ? defaultValues[6] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUSINESSSUBTITLE");
        values[7] = columnIndex < 0 ? defaultValues[7] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("PARENTSTATUS");
        // Enum columns are copied as the stored name string, with no conversion in either
        // direction.
        values[8] = columnIndex < 0 ? defaultValues[8] : e(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("ORDERCREATIONSTATUS");
        values[9] = columnIndex < 0 ? defaultValues[9] : e(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("WEBPAYMENTATTEMPTSTATUS");
        values[10] = columnIndex < 0 ? defaultValues[10] : e(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("PAYMENTATTEMPTTYPE");
        values[11] = columnIndex < 0 ? defaultValues[11] : e(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("PAYMENTATTEMPTENTITYID");
        values[12] = columnIndex < 0 ? defaultValues[12] : com.f.a.e.e.a.a(d(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("WEBPAYMENTURL");
        values[13] = columnIndex < 0 ? defaultValues[13] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("ORDERID");
        values[14] = columnIndex < 0 ? defaultValues[14] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("MERCHANTID");
        values[15] = columnIndex < 0 ? defaultValues[15] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BILLID");
        values[16] = columnIndex < 0 ? defaultValues[16] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("INVOICENUMBER");
        values[17] = columnIndex < 0 ? defaultValues[17] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("COUPONSTATUS");
        values[18] = columnIndex < 0 ? defaultValues[18] : e(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("COUPONMESSAGE");
        values[19] = columnIndex < 0 ? defaultValues[19] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("APPLIEDCOUPONCODE");
        values[20] = columnIndex < 0 ? defaultValues[20] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("DISPLAYMESSAGE");
        values[21] = columnIndex < 0 ? defaultValues[21] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("TRANSACTIONERROR");
        values[22] = columnIndex < 0 ? defaultValues[22] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("SESSIONID");
        values[23] = columnIndex < 0 ? defaultValues[23] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("POSTURL");
        values[24] = columnIndex < 0 ? defaultValues[24] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("POSTPARAMS");
        values[25] = columnIndex < 0 ? defaultValues[25] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CATEGORY");
        values[26] = columnIndex < 0 ? defaultValues[26] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("MENUORDERID");
        values[27] = columnIndex < 0 ? defaultValues[27] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BANNERCOLOR");
        values[28] = columnIndex < 0 ? defaultValues[28] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("DEFICITAMOUNT");
        values[29] = columnIndex < 0 ? defaultValues[29] : com.f.a.e.b_2.a.c(a(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("MONEYTOADD");
        values[30] = columnIndex < 0 ? defaultValues[30] : com.f.a.e.b_2.a.c(a(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("WALLETBALANCE");
        values[31] = columnIndex < 0 ? defaultValues[31] : com.f.a.e.b_2.a.c(a(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("PAYMENTTYPE");
        values[32] = columnIndex < 0 ? defaultValues[32] : com.f.a.e.d_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CONSUMERINITIATED");
        values[33] = columnIndex < 0 ? defaultValues[33] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("MANUALPAYMENT");
        values[34] = columnIndex < 0 ? defaultValues[34] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("OLDAMOUNT");
        values[35] = columnIndex < 0 ? defaultValues[35] : com.f.a.e.b_2.a.c(a(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("POINTSSTATUS");
        values[36] = columnIndex < 0 ? defaultValues[36] : e(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("AVAILABLECOUPONS");
        values[37] = columnIndex < 0 ? defaultValues[37] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("AVAILABLECOUPONSCHECKSTATUS");
        values[38] = columnIndex < 0 ? defaultValues[38] : e(cursor, columnIndex);
        columnIndex = cursor.getColumnIndex("OVERRIDEURL");
        values[39] = columnIndex < 0 ? defaultValues[39] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("LOYALTYPOINTSLIST");
        values[40] = columnIndex < 0 ? defaultValues[40] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("REDEEMEDPOINTS");
        values[41] = columnIndex < 0 ? defaultValues[41] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("ADDITIONALCOMMENT");
        values[42] = columnIndex < 0 ? defaultValues[42] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BANNERTEXT");
        values[43] = columnIndex < 0 ? defaultValues[43] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("RETRY");
        values[44] = columnIndex < 0 ? defaultValues[44] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("GBWALLETONLY");
        values[45] = columnIndex < 0 ? defaultValues[45] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("GBWALLETORDERID");
        values[46] = columnIndex < 0 ? defaultValues[46] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("GBWALLETMERCHANTID");
        values[47] = columnIndex < 0 ? defaultValues[47] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("UPIWALLETRECHARGE");
        values[48] = columnIndex < 0 ? defaultValues[48] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CANCELTOINIT");
        values[49] = columnIndex < 0 ? defaultValues[49] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("JUSPAYBROWSER");
        values[50] = columnIndex < 0 ? defaultValues[50] : com.f.a.e.a_2.a.a(c(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("ORDERDUMP");
        values[51] = columnIndex < 0 ? defaultValues[51] : com.f.a.e.f.a.a(e(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("CUSTOMSCHEMA");
        values[52] = columnIndex < 0 ? defaultValues[52] : com.f.a.e.f.a.a(e(cursor, columnIndex));

        return values;
    }

    @Override
    public void a(DatabaseUtils.InsertHelper helper, String[] values) {
        // A null _id is bound as NULL. On an INTEGER PRIMARY KEY AUTOINCREMENT column, that lets
        // SQLite assign the next row id.
        if (values[0] == null) helper.bindNull(1);
        else helper.bind(1, com.f.a.e.e.a.a(values[0]).longValue());
        if (values[1] == null) helper.bindNull(2);
        else helper.bind(2, com.f.a.e.f.a.b(values[1]));
        if (values[2] == null) helper.bindNull(3);
        else helper.bind(3, com.f.a.e.b_2.a.a(values[2]).doubleValue());
        if (values[3] == null) helper.bindNull(4);
        else helper.bind(4, com.f.a.e.f.a.b(values[3]));
        if (values[4] == null) helper.bindNull(5);
        else helper.bind(5, com.f.a.e.f.a.b(values[4]));
        if (values[5] == null) helper.bindNull(6);
        else helper.bind(6, com.f.a.e.f.a.b(values[5]));
        if (values[6] == null) helper.bindNull(7);
        else helper.bind(7, com.f.a.e.f.a.b(values[6]));
        if (values[7] == null) helper.bindNull(8);
        else helper.bind(8, com.f.a.e.f.a.b(values[7]));
        if (values[8] == null) helper.bindNull(9);
        else helper.bind(9, values[8]);
        if (values[9] == null) helper.bindNull(10);
        else helper.bind(10, values[9]);
        if (values[10] == null) helper.bindNull(11);
        else helper.bind(11, values[10]);
        if (values[11] == null) helper.bindNull(12);
        else helper.bind(12, values[11]);
        if (values[12] == null) helper.bindNull(13);
        else helper.bind(13, com.f.a.e.e.a.a(values[12]).longValue());
        if (values[13] == null) helper.bindNull(14);
        else helper.bind(14, com.f.a.e.f.a.b(values[13]));
        if (values[14] == null) helper.bindNull(15);
        else helper.bind(15, com.f.a.e.f.a.b(values[14]));
        if (values[15] == null) helper.bindNull(16);
        else helper.bind(16, com.f.a.e.f.a.b(values[15]));
        if (values[16] == null) helper.bindNull(17);
        else helper.bind(17, com.f.a.e.f.a.b(values[16]));
        if (values[17] == null) helper.bindNull(18);
        else helper.bind(18, com.f.a.e.f.a.b(values[17]));
        if (values[18] == null) helper.bindNull(19);
        else helper.bind(19, values[18]);
        if (values[19] == null) helper.bindNull(20);
        else helper.bind(20, com.f.a.e.f.a.b(values[19]));
        if (values[20] == null) helper.bindNull(21);
        else helper.bind(21, com.f.a.e.f.a.b(values[20]));
        if (values[21] == null) helper.bindNull(22);
        else helper.bind(22, com.f.a.e.f.a.b(values[21]));
        if (values[22] == null) helper.bindNull(23);
        else helper.bind(23, com.f.a.e.f.a.b(values[22]));
        if (values[23] == null) helper.bindNull(24);
        else helper.bind(24, com.f.a.e.f.a.b(values[23]));
        if (values[24] == null) helper.bindNull(25);
        else helper.bind(25, com.f.a.e.a_2.a.a(values[24]).intValue());
        if (values[25] == null) helper.bindNull(26);
        else helper.bind(26, com.f.a.e.f.a.b(values[25]));
        if (values[26] == null) helper.bindNull(27);
        else helper.bind(27, com.f.a.e.f.a.b(values[26]));
        if (values[27] == null) helper.bindNull(28);
        else helper.bind(28, com.f.a.e.f.a.b(values[27]));
        if (values[28] == null) helper.bindNull(29);
        else helper.bind(29, com.f.a.e.f.a.b(values[28]));
        if (values[29] == null) helper.bindNull(30);
        else helper.bind(30, com.f.a.e.b_2.a.a(values[29]).doubleValue());
        if (values[30] == null) helper.bindNull(31);
        else helper.bind(31, com.f.a.e.b_2.a.a(values[30]).doubleValue());
        if (values[31] == null) helper.bindNull(32);
        else helper.bind(32, com.f.a.e.b_2.a.a(values[31]).doubleValue());
        if (values[32] == null) helper.bindNull(33);
        else helper.bind(33, com.f.a.e.d_2.a.a(values[32]).intValue());
        if (values[33] == null) helper.bindNull(34);
        else helper.bind(34, com.f.a.e.a_2.a.a(values[33]).intValue());
        if (values[34] == null) helper.bindNull(35);
        else helper.bind(35, com.f.a.e.a_2.a.a(values[34]).intValue());
        if (values[35] == null) helper.bindNull(36);
        else helper.bind(36, com.f.a.e.b_2.a.a(values[35]).doubleValue());
        if (values[36] == null) helper.bindNull(37);
        else helper.bind(37, values[36]);
        if (values[37] == null) helper.bindNull(38);
        else helper.bind(38, com.f.a.e.f.a.b(values[37]));
        if (values[38] == null) helper.bindNull(39);
        else helper.bind(39, values[38]);
        if (values[39] == null) helper.bindNull(40);
        else helper.bind(40, com.f.a.e.f.a.b(values[39]));
        if (values[40] == null) helper.bindNull(41);
        else helper.bind(41, com.f.a.e.f.a.b(values[40]));
        if (values[41] == null) helper.bindNull(42);
        else helper.bind(42, com.f.a.e.f.a.b(values[41]));
        if (values[42] == null) helper.bindNull(43);
        else helper.bind(43, com.f.a.e.f.a.b(values[42]));
        if (values[43] == null) helper.bindNull(44);
        else helper.bind(44, com.f.a.e.f.a.b(values[43]));
        if (values[44] == null) helper.bindNull(45);
        else helper.bind(45, com.f.a.e.a_2.a.a(values[44]).intValue());
        if (values[45] == null) helper.bindNull(46);
        else helper.bind(46, com.f.a.e.a_2.a.a(values[45]).intValue());
        if (values[46] == null) helper.bindNull(47);
        else helper.bind(47, com.f.a.e.f.a.b(values[46]));
        if (values[47] == null) helper.bindNull(48);
        else helper.bind(48, com.f.a.e.f.a.b(values[47]));
        if (values[48] == null) helper.bindNull(49);
        else helper.bind(49, com.f.a.e.a_2.a.a(values[48]).intValue());
        if (values[49] == null) helper.bindNull(50);
        else helper.bind(50, com.f.a.e.a_2.a.a(values[49]).intValue());
        if (values[50] == null) helper.bindNull(51);
        else helper.bind(51, com.f.a.e.a_2.a.a(values[50]).intValue());
        if (values[51] == null) helper.bindNull(52);
        else helper.bind(52, com.f.a.e.f.a.b(values[51]));
        if (values[52] == null) helper.bindNull(53);
        else helper.bind(53, com.f.a.e.f.a.b(values[52]));
    }

    // Column values of a freshly constructed PaymentAttempt, used for columns missing from a cursor.
    public String[] defaultValues() {
        // A new PaymentAttempt is built on every call. a(Cursor) calls this each time, even when
        // the cursor holds every column.
        String[] values = new String[a().length];
        PaymentAttempt row = new PaymentAttempt();

        values[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(row.getTimestamp()));
        values[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getAttemptId()));
        values[2] = com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(row.getAmount()));
        values[3] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getComments()));
        values[4] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getCustomerId()));
        values[5] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getBusinessId()));
        values[6] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getMerchantId()));
        values[7] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getOrderId()));
        // A null enum field leaves a null slot, and a(InsertHelper, String[]) binds that slot as
        // NULL.
        values[8] = row.getStep() == null ? null : row.getStep().name();
        values[9] = row.getOrderState() == null ? null : row.getOrderState().name();
        values[10] = row.getSessionState() == null ? null : row.getSessionState().name();
        values[11] = row.getPaymentMode() == null ? null : row.getPaymentMode().name();
        values[12] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(row.getLastUpdated()));
        values[13] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getTxnId()));
        values[14] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getTxnRef()));
        values[15] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getResponseCode()));
        values[16] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getResponseMessage()));
        values[17] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getGatewayName()));
        values[18] = row.getCouponState() == null ? null : row.getCouponState().name();
        values[19] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getCouponCode()));
        values[20] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getLoyaltyId()));
        values[21] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getWalletId()));
        values[22] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getWalletName()));
        values[23] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getBankCode()));
        values[24] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(row.isSaveCard()));
        values[25] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getCardToken()));
        values[26] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getUpiVpa()));
        values[27] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getMenuOrderId()));
        values[28] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getBannerColor()));
        values[29] = com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(row.getDiscount()));
        values[30] = com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(row.getCashback()));
        values[31] = com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(row.getConvenienceFee()));
        values[32] = com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(row.getPaymentTypeCode()));
        values[33] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(row.isConsumer()));
        values[34] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(row.isZeroAmount()));
        values[35] = com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(row.getOriginalAmount()));
        values[36] = row.getLoyaltyState() == null ? null : row.getLoyaltyState().name();
        values[37] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getCouponsJson()));
        values[38] = row.getCouponsFetchState() == null ? null : row.getCouponsFetchState().name();
        values[39] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getOfferId()));
        values[40] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getLoyaltyPoints()));
        values[41] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getPaymentUrl()));
        values[42] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getWebViewUrl()));
        values[43] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getBanner()));
        values[44] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(row.isSavedCardEnabled()));
        values[45] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(row.isUpiEnabled()));
        values[46] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getUpiAppName()));
        values[47] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getUpiPackage()));
        values[48] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(row.isRetryable()));
        values[49] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(row.isRefundable()));
        values[50] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(row.isJuspayWebView()));
        values[51] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getExtraInfo()));
        values[52] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(row.getMetadata()));

        return values;
    }

    @Override
    public Object b(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Values are read by fixed position, not by name. Position i must hold the column whose Column
     * ordinal is i, so the cursor needs every column of the table in schema order, as SELECT *
     * gives. A projection that leaves out or reorders any column shifts every later value.
     * a(Cursor) is the variant that looks columns up by name instead.
     */
    public PaymentAttempt fromCursor(Cursor cursor) {
        PaymentAttempt entity = new PaymentAttempt();

        // _id lands in the timestamp, matching a(PaymentAttempt), which hands the timestamp out as
        // the row id.
        entity.setTimestamp(cursor.getLong(0));
        entity.setAttemptId(cursor.getString(1));
        entity.setAmount(cursor.getDouble(2));
        entity.setComments(cursor.getString(3));
        entity.setCustomerId(cursor.getString(4));
        entity.setBusinessId(cursor.getString(5));
        entity.setMerchantId(cursor.getString(6));
        entity.setOrderId(cursor.getString(7));
        // The isNull guard is needed because Enum.valueOf throws NullPointerException for a null
        // name. A stored name that matches no constant throws IllegalArgumentException. So
        // renaming or removing a constant makes rows written under the old name unreadable here.
        entity.setStep(cursor.isNull(8) ? null : PaymentAttempt.PaymentStatus.valueOf(cursor.getString(8)));
        entity.setOrderState(cursor.isNull(9) ? null : PaymentAttempt.OrderState.valueOf(cursor.getString(9)));
        entity.setSessionState(cursor.isNull(10) ? null : PaymentAttempt.SessionState.valueOf(cursor.getString(10)));
        entity.setPaymentMode(cursor.isNull(11) ? null : PaymentAttempt.PaymentMethod.valueOf(cursor.getString(11)));
        entity.setLastUpdated(cursor.getLong(12));
        entity.setTxnId(cursor.getString(13));
        entity.setTxnRef(cursor.getString(14));
        entity.setResponseCode(cursor.getString(15));
        entity.setResponseMessage(cursor.getString(16));
        entity.setGatewayName(cursor.getString(17));
        entity.setCouponState(cursor.isNull(18) ? null : PaymentAttempt.CouponState.valueOf(cursor.getString(18)));
        entity.setCouponCode(cursor.getString(19));
        entity.setLoyaltyId(cursor.getString(20));
        entity.setWalletId(cursor.getString(21));
        entity.setWalletName(cursor.getString(22));
        entity.setBankCode(cursor.getString(23));
        // Booleans are stored as 1 or 0, as b(PaymentAttempt) writes them. Only exactly 1 reads
        // back as true, so any other integer in these columns, such as 2, is read as false.
        entity.setSaveCard(cursor.getInt(24) == 1);
        entity.setCardToken(cursor.getString(25));
        entity.setUpiVpa(cursor.getString(26));
        entity.setMenuOrderId(cursor.getString(27));
        entity.setBannerUrl(cursor.getString(28));
        entity.setDiscount(cursor.getDouble(29));
        entity.setCashback(cursor.getDouble(30));
        entity.setConvenienceFee(cursor.getDouble(31));
        entity.setPaymentTypeCode(cursor.getInt(32));
        entity.setConsumer(cursor.getInt(33) == 1);
        entity.setZeroAmount(cursor.getInt(34) == 1);
        entity.setOriginalAmount(cursor.getDouble(35));
        entity.setLoyaltyState(cursor.isNull(36) ? null : PaymentAttempt.CouponState.valueOf(cursor.getString(36)));
        entity.setCouponsJson(cursor.getString(37));
        entity.setCouponsFetchState(cursor.isNull(38) ? null : PaymentAttempt.CouponsFetchState.valueOf(cursor.getString(38)));
        entity.setOfferId(cursor.getString(39));
        entity.setLoyaltyPoints(cursor.getString(40));
        entity.setPaymentUrl(cursor.getString(41));
        entity.setWebViewUrl(cursor.getString(42));
        entity.setBanner(cursor.getString(43));
        entity.setSavedCardEnabled(cursor.getInt(44) == 1);
        entity.setUpiEnabled(cursor.getInt(45) == 1);
        entity.setUpiAppName(cursor.getString(46));
        entity.setUpiPackage(cursor.getString(47));
        entity.setRetryable(cursor.getInt(48) == 1);
        entity.setRefundable(cursor.getInt(49) == 1);
        entity.setJuspayWebView(cursor.getInt(50) == 1);
        entity.setExtraInfo(cursor.getString(51));
        entity.setMetadata(cursor.getString(52));

        return entity;
    }

    @Override
    public ContentValues b(PaymentAttempt entity) {
        ContentValues values = new ContentValues();

        // _id is always put, taken from the entity's timestamp. A plain insert of these values
        // therefore uses that timestamp as the row id instead of letting SQLite pick one. It does
        // not succeed if a row with that id already exists, since _id is the primary key.
        values.put("_id", entity.getTimestamp());
        values.put("PAYMENTATTEMPTID", entity.getAttemptId());
        values.put("AMOUNT", entity.getAmount());
        values.put("COMMENTS", entity.getComments());
        values.put("CUSTOMERID", entity.getCustomerId());
        values.put("BUSINESSID", entity.getBusinessId());
        values.put("BUSINESSNAME", entity.getMerchantId());
        values.put("BUSINESSSUBTITLE", entity.getOrderId());
        // Enums are stored by name(), not by ordinal. Reordering enum constants leaves stored rows
        // readable, but renaming one breaks reading rows written before the rename.
        values.put("PARENTSTATUS", entity.getStep() == null ? null : entity.getStep().name());
        values.put("ORDERCREATIONSTATUS", entity.getOrderState() == null ? null : entity.getOrderState().name());
        values.put("WEBPAYMENTATTEMPTSTATUS", entity.getSessionState() == null ? null : entity.getSessionState().name());
        values.put("PAYMENTATTEMPTTYPE", entity.getPaymentMode() == null ? null : entity.getPaymentMode().name());
        values.put("PAYMENTATTEMPTENTITYID", entity.getLastUpdated());
        values.put("WEBPAYMENTURL", entity.getTxnId());
        values.put("ORDERID", entity.getTxnRef());
        values.put("MERCHANTID", entity.getResponseCode());
        values.put("BILLID", entity.getResponseMessage());
        values.put("INVOICENUMBER", entity.getGatewayName());
        values.put("COUPONSTATUS", entity.getCouponState() == null ? null : entity.getCouponState().name());
        values.put("COUPONMESSAGE", entity.getCouponCode());
        values.put("APPLIEDCOUPONCODE", entity.getLoyaltyId());
        values.put("DISPLAYMESSAGE", entity.getWalletId());
        values.put("TRANSACTIONERROR", entity.getWalletName());
        values.put("SESSIONID", entity.getBankCode());
        // POSTURL is declared INTEGER NOT NULL and receives 1 or 0 from isSaveCard(). fromCursor
        // reads it back at position 24 with getInt(24) == 1.
        values.put("POSTURL", entity.isSaveCard() ? 1 : 0);
        values.put("POSTPARAMS", entity.getCardToken());
        values.put("CATEGORY", entity.getUpiVpa());
        values.put("MENUORDERID", entity.getMenuOrderId());
        values.put("BANNERCOLOR", entity.getBannerColor());
        values.put("DEFICITAMOUNT", entity.getDiscount());
        values.put("MONEYTOADD", entity.getCashback());
        values.put("WALLETBALANCE", entity.getConvenienceFee());
        values.put("PAYMENTTYPE", entity.getPaymentTypeCode());
        values.put("CONSUMERINITIATED", entity.isConsumer() ? 1 : 0);
        values.put("MANUALPAYMENT", entity.isZeroAmount() ? 1 : 0);
        values.put("OLDAMOUNT", entity.getOriginalAmount());
        values.put("POINTSSTATUS", entity.getLoyaltyState() == null ? null : entity.getLoyaltyState().name());
        values.put("AVAILABLECOUPONS", entity.getCouponsJson());
        values.put("AVAILABLECOUPONSCHECKSTATUS", entity.getCouponsFetchState() == null ? null : entity.getCouponsFetchState().name());
        values.put("OVERRIDEURL", entity.getOfferId());
        values.put("LOYALTYPOINTSLIST", entity.getLoyaltyPoints());
        values.put("REDEEMEDPOINTS", entity.getPaymentUrl());
        values.put("ADDITIONALCOMMENT", entity.getWebViewUrl());
        values.put("BANNERTEXT", entity.getBanner());
        values.put("RETRY", entity.isSavedCardEnabled() ? 1 : 0);
        values.put("GBWALLETONLY", entity.isUpiEnabled() ? 1 : 0);
        values.put("GBWALLETORDERID", entity.getUpiAppName());
        values.put("GBWALLETMERCHANTID", entity.getUpiPackage());
        values.put("UPIWALLETRECHARGE", entity.isRetryable() ? 1 : 0);
        values.put("CANCELTOINIT", entity.isRefundable() ? 1 : 0);
        values.put("JUSPAYBROWSER", entity.isJuspayWebView() ? 1 : 0);
        values.put("ORDERDUMP", entity.getExtraInfo());
        values.put("CUSTOMSCHEMA", entity.getMetadata());

        return values;
    }

    // Adds only the fields whose values differ from those of a new PaymentAttempt.
    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 builder, PaymentAttempt entity) {
        // A fresh default instance is built per call, so comparisons are always against what
        // PaymentAttempt's constructor currently sets. A field that has been set back to its
        // default value is not added. The builder therefore never carries a change back to the
        // default.
        PaymentAttempt DEFAULT_VALUE = new PaymentAttempt();

        // Each add reassigns builder from the return value of that call. The method returns the
        // result of the last add, or the builder it was given if no field differs.
        if (entity.getTimestamp() != DEFAULT_VALUE.getTimestamp()) {
            builder = builder.a(Column._id, com.f.a.e.e.a.a(entity.getTimestamp()));
        }
        if (entity.getAttemptId() != DEFAULT_VALUE.getAttemptId()) {
            builder = builder.a(Column.PAYMENTATTEMPTID, com.f.a.e.f.a.a(entity.getAttemptId()));
        }
        if (entity.getAmount() != DEFAULT_VALUE.getAmount()) {
            builder = builder.a(Column.AMOUNT, com.f.a.e.b_2.a.a(entity.getAmount()));
        }
        if (entity.getComments() != DEFAULT_VALUE.getComments()) {
            builder = builder.a(Column.COMMENTS, com.f.a.e.f.a.a(entity.getComments()));
        }
        if (entity.getCustomerId() != DEFAULT_VALUE.getCustomerId()) {
            builder = builder.a(Column.CUSTOMERID, com.f.a.e.f.a.a(entity.getCustomerId()));
        }
        if (entity.getBusinessId() != DEFAULT_VALUE.getBusinessId()) {
            builder = builder.a(Column.BUSINESSID, com.f.a.e.f.a.a(entity.getBusinessId()));
        }
        if (entity.getMerchantId() != DEFAULT_VALUE.getMerchantId()) {
            builder = builder.a(Column.BUSINESSNAME, com.f.a.e.f.a.a(entity.getMerchantId()));
        }
        if (entity.getOrderId() != DEFAULT_VALUE.getOrderId()) {
            builder = builder.a(Column.BUSINESSSUBTITLE, com.f.a.e.f.a.a(entity.getOrderId()));
        }
        if (entity.getStep() != DEFAULT_VALUE.getStep()) {
            builder = builder.a(Column.PARENTSTATUS, entity.getStep() == null ? null : entity.getStep().name());
        }
        if (entity.getOrderState() != DEFAULT_VALUE.getOrderState()) {
            builder = builder.a(Column.ORDERCREATIONSTATUS, entity.getOrderState() == null ? null : entity.getOrderState().name());
        }
        if (entity.getSessionState() != DEFAULT_VALUE.getSessionState()) {
            builder = builder.a(Column.WEBPAYMENTATTEMPTSTATUS, entity.getSessionState() == null ? null : entity.getSessionState().name());
        }
        if (entity.getPaymentMode() != DEFAULT_VALUE.getPaymentMode()) {
            builder = builder.a(Column.PAYMENTATTEMPTTYPE, entity.getPaymentMode() == null ? null : entity.getPaymentMode().name());
        }
        if (entity.getLastUpdated() != DEFAULT_VALUE.getLastUpdated()) {
            builder = builder.a(Column.PAYMENTATTEMPTENTITYID, com.f.a.e.e.a.a(entity.getLastUpdated()));
        }
        if (entity.getTxnId() != DEFAULT_VALUE.getTxnId()) {
            builder = builder.a(Column.WEBPAYMENTURL, com.f.a.e.f.a.a(entity.getTxnId()));
        }
        if (entity.getTxnRef() != DEFAULT_VALUE.getTxnRef()) {
            builder = builder.a(Column.ORDERID, com.f.a.e.f.a.a(entity.getTxnRef()));
        }
        if (entity.getResponseCode() != DEFAULT_VALUE.getResponseCode()) {
            builder = builder.a(Column.MERCHANTID, com.f.a.e.f.a.a(entity.getResponseCode()));
        }
        if (entity.getResponseMessage() != DEFAULT_VALUE.getResponseMessage()) {
            builder = builder.a(Column.BILLID, com.f.a.e.f.a.a(entity.getResponseMessage()));
        }
        if (entity.getGatewayName() != DEFAULT_VALUE.getGatewayName()) {
            builder = builder.a(Column.INVOICENUMBER, com.f.a.e.f.a.a(entity.getGatewayName()));
        }
        if (entity.getCouponState() != DEFAULT_VALUE.getCouponState()) {
            builder = builder.a(Column.COUPONSTATUS, entity.getCouponState() == null ? null : entity.getCouponState().name());
        }
        if (entity.getCouponCode() != DEFAULT_VALUE.getCouponCode()) {
            builder = builder.a(Column.COUPONMESSAGE, com.f.a.e.f.a.a(entity.getCouponCode()));
        }
        if (entity.getLoyaltyId() != DEFAULT_VALUE.getLoyaltyId()) {
            builder = builder.a(Column.APPLIEDCOUPONCODE, com.f.a.e.f.a.a(entity.getLoyaltyId()));
        }
        if (entity.getWalletId() != DEFAULT_VALUE.getWalletId()) {
            builder = builder.a(Column.DISPLAYMESSAGE, com.f.a.e.f.a.a(entity.getWalletId()));
        }
        if (entity.getWalletName() != DEFAULT_VALUE.getWalletName()) {
            builder = builder.a(Column.TRANSACTIONERROR, com.f.a.e.f.a.a(entity.getWalletName()));
        }
        if (entity.getBankCode() != DEFAULT_VALUE.getBankCode()) {
            builder = builder.a(Column.SESSIONID, com.f.a.e.f.a.a(entity.getBankCode()));
        }
        if (entity.isSaveCard() != DEFAULT_VALUE.isSaveCard()) {
            builder = builder.a(Column.POSTURL, com.f.a.e.a_2.a.a(entity.isSaveCard()));
        }
        if (entity.getCardToken() != DEFAULT_VALUE.getCardToken()) {
            builder = builder.a(Column.POSTPARAMS, com.f.a.e.f.a.a(entity.getCardToken()));
        }
        if (entity.getUpiVpa() != DEFAULT_VALUE.getUpiVpa()) {
            builder = builder.a(Column.CATEGORY, com.f.a.e.f.a.a(entity.getUpiVpa()));
        }
        if (entity.getMenuOrderId() != DEFAULT_VALUE.getMenuOrderId()) {
            builder = builder.a(Column.MENUORDERID, com.f.a.e.f.a.a(entity.getMenuOrderId()));
        }
        if (entity.getBannerColor() != DEFAULT_VALUE.getBannerColor()) {
            builder = builder.a(Column.BANNERCOLOR, com.f.a.e.f.a.a(entity.getBannerColor()));
        }
        if (entity.getDiscount() != DEFAULT_VALUE.getDiscount()) {
            builder = builder.a(Column.DEFICITAMOUNT, com.f.a.e.b_2.a.a(entity.getDiscount()));
        }
        if (entity.getCashback() != DEFAULT_VALUE.getCashback()) {
            builder = builder.a(Column.MONEYTOADD, com.f.a.e.b_2.a.a(entity.getCashback()));
        }
        if (entity.getConvenienceFee() != DEFAULT_VALUE.getConvenienceFee()) {
            builder = builder.a(Column.WALLETBALANCE, com.f.a.e.b_2.a.a(entity.getConvenienceFee()));
        }
        if (entity.getPaymentTypeCode() != DEFAULT_VALUE.getPaymentTypeCode()) {
            builder = builder.a(Column.PAYMENTTYPE, com.f.a.e.d_2.a.a(entity.getPaymentTypeCode()));
        }
        if (entity.isConsumer() != DEFAULT_VALUE.isConsumer()) {
            builder = builder.a(Column.CONSUMERINITIATED, com.f.a.e.a_2.a.a(entity.isConsumer()));
        }
        if (entity.isZeroAmount() != DEFAULT_VALUE.isZeroAmount()) {
            builder = builder.a(Column.MANUALPAYMENT, com.f.a.e.a_2.a.a(entity.isZeroAmount()));
        }
        if (entity.getOriginalAmount() != DEFAULT_VALUE.getOriginalAmount()) {
            builder = builder.a(Column.OLDAMOUNT, com.f.a.e.b_2.a.a(entity.getOriginalAmount()));
        }
        if (entity.getLoyaltyState() != DEFAULT_VALUE.getLoyaltyState()) {
            builder = builder.a(Column.POINTSSTATUS, entity.getLoyaltyState() == null ? null : entity.getLoyaltyState().name());
        }
        if (entity.getCouponsJson() != DEFAULT_VALUE.getCouponsJson()) {
            builder = builder.a(Column.AVAILABLECOUPONS, com.f.a.e.f.a.a(entity.getCouponsJson()));
        }
        if (entity.getCouponsFetchState() != DEFAULT_VALUE.getCouponsFetchState()) {
            builder = builder.a(Column.AVAILABLECOUPONSCHECKSTATUS, entity.getCouponsFetchState() == null ? null : entity.getCouponsFetchState().name());
        }
        if (entity.getOfferId() != DEFAULT_VALUE.getOfferId()) {
            builder = builder.a(Column.OVERRIDEURL, com.f.a.e.f.a.a(entity.getOfferId()));
        }
        if (entity.getLoyaltyPoints() != DEFAULT_VALUE.getLoyaltyPoints()) {
            builder = builder.a(Column.LOYALTYPOINTSLIST, com.f.a.e.f.a.a(entity.getLoyaltyPoints()));
        }
        if (entity.getPaymentUrl() != DEFAULT_VALUE.getPaymentUrl()) {
            builder = builder.a(Column.REDEEMEDPOINTS, com.f.a.e.f.a.a(entity.getPaymentUrl()));
        }
        if (entity.getWebViewUrl() != DEFAULT_VALUE.getWebViewUrl()) {
            builder = builder.a(Column.ADDITIONALCOMMENT, com.f.a.e.f.a.a(entity.getWebViewUrl()));
        }
        if (entity.getBanner() != DEFAULT_VALUE.getBanner()) {
            builder = builder.a(Column.BANNERTEXT, com.f.a.e.f.a.a(entity.getBanner()));
        }
        if (entity.isSavedCardEnabled() != DEFAULT_VALUE.isSavedCardEnabled()) {
            builder = builder.a(Column.RETRY, com.f.a.e.a_2.a.a(entity.isSavedCardEnabled()));
        }
        if (entity.isUpiEnabled() != DEFAULT_VALUE.isUpiEnabled()) {
            builder = builder.a(Column.GBWALLETONLY, com.f.a.e.a_2.a.a(entity.isUpiEnabled()));
        }
        if (entity.getUpiAppName() != DEFAULT_VALUE.getUpiAppName()) {
            builder = builder.a(Column.GBWALLETORDERID, com.f.a.e.f.a.a(entity.getUpiAppName()));
        }
        if (entity.getUpiPackage() != DEFAULT_VALUE.getUpiPackage()) {
            builder = builder.a(Column.GBWALLETMERCHANTID, com.f.a.e.f.a.a(entity.getUpiPackage()));
        }
        if (entity.isRetryable() != DEFAULT_VALUE.isRetryable()) {
            builder = builder.a(Column.UPIWALLETRECHARGE, com.f.a.e.a_2.a.a(entity.isRetryable()));
        }
        if (entity.isRefundable() != DEFAULT_VALUE.isRefundable()) {
            builder = builder.a(Column.CANCELTOINIT, com.f.a.e.a_2.a.a(entity.isRefundable()));
        }
        if (entity.isJuspayWebView() != DEFAULT_VALUE.isJuspayWebView()) {
            builder = builder.a(Column.JUSPAYBROWSER, com.f.a.e.a_2.a.a(entity.isJuspayWebView()));
        }
        if (entity.getExtraInfo() != DEFAULT_VALUE.getExtraInfo()) {
            builder = builder.a(Column.ORDERDUMP, com.f.a.e.f.a.a(entity.getExtraInfo()));
        }
        if (entity.getMetadata() != DEFAULT_VALUE.getMetadata()) {
            builder = builder.a(Column.CUSTOMSCHEMA, com.f.a.e.f.a.a(entity.getMetadata()));
        }
        return builder;
    }
}
