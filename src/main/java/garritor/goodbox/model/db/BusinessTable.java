package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.Business;

/**
 * Maps Business objects to the 59-column "Business" SQLite table. It supplies the schema, reads
 * rows back into objects, and writes objects as bound insert values, ContentValues or builder
 * entries. Every one of these depends on the same column order.
 */
public class BusinessTable extends com.f.a.c_2<Business> {

    // Builds a business from the current cursor row.
    @Override
    public Business b(Cursor cursor) {
        // Delegates to fromCursor, so the cursor must follow the positional layout described
        // there.
        return fromCursor(cursor);
    }

    // Table name.
    @Override
    public String b() {
        return "Business";
    }

    // All columns of the table.
    @Override
    public com.f.a.c_2.a_2[] a() {
        return Column.values();
    }

    // Row id of the business.
    @Override
    public long a(Business object) {
        return object.getId();
    }

    // Sets the row id of the business.
    @Override
    public void a(Business object, long id) {
        object.setId(id);
    }

    // Primary key column.
    @Override
    public com.f.a.c_2.a_2 e() {
        return Column._id;
    }

    @Override
    public String c() {
        // IF NOT EXISTS leaves an existing table as it is, so a column added to this statement
        // never reaches a table created earlier, and the upgrade method returns null. The column
        // order here sets the positions the rest of the class reads and binds by.
        return "CREATE TABLE IF NOT EXISTS Business(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,PARSEOBJECTID TEXT,BUSINESSNAME TEXT,BUSINESSADDRESSLINE1 TEXT,BUSINESSADDRESSLINE2 TEXT,BUSINESSADDRESSLINE3 TEXT,BUSINESSTYPE TEXT,SYNCSTATUS TEXT,SUPPLIERID TEXT,BUSINESSDESCRIPTION TEXT,LATITUDE REAL NOT NULL,LONGITUDE REAL NOT NULL,MINE INTEGER NOT NULL,RATINGURL TEXT,BUSINESSHANDLE TEXT,FORSEARCH INTEGER NOT NULL,SUPPLIERLOGGEDINID TEXT,FAVOURITE INTEGER NOT NULL,ACTIVEFAVOURITECOUNT INTEGER NOT NULL,TOTALFAVOURITECOUNT INTEGER NOT NULL,USERNICK TEXT,TRANSLATELANGUAGEPREFERENCE TEXT,CONSUMERINVITETEXT TEXT,CONSUMERINVITELINK TEXT,SERVICERADIUS REAL NOT NULL,MINAMOUNT REAL NOT NULL,STORETIMINGS TEXT,QUICKORDERENABLED INTEGER NOT NULL,QUICKORDERURL TEXT,PROFILESHARED INTEGER NOT NULL,PAYMENTENABLED INTEGER NOT NULL,QOCACHINGENABLED INTEGER NOT NULL,PROFILEICONURL TEXT,CATEGORYHEADER TEXT,BUSINESSADDRESS TEXT,USERPAYHIDDEN INTEGER NOT NULL,ACTIVITYTABHEADER TEXT,APPEXTRAS TEXT,CATEGORY TEXT,SERVICEAREAS TEXT,DELIVERYPRICING TEXT,PAYMENTMETHOD INTEGER NOT NULL,STOREDATA TEXT,MENUDATA TEXT,SELECTEDSTORE TEXT,MENUTYPE INTEGER NOT NULL,BUSINESSCOLOR TEXT,WELCOMETEXT TEXT,FIRSTPHOTO TEXT,ACTIONBARCOLOR TEXT,POINTSENABLED INTEGER NOT NULL,MINIAPPID TEXT,BUSINESSGROUPID TEXT,GBWALLETENABLED INTEGER NOT NULL,UPDATEDAT INTEGER NOT NULL,PRIVATEAPP INTEGER NOT NULL,UNLOCKED INTEGER NOT NULL,GROUPID TEXT,GROUPTYPE INTEGER NOT NULL)";
    }

    /**
     * Drops the table with all its rows. IF EXISTS makes this a no-op when the table is absent.
     */
    @Override
    public String d() {
        return "DROP TABLE IF EXISTS Business";
    }

    // No upgrade statement for any version pair.
    @Override
    public String a(int version, int targetVersion) {
        return null;
    }

    /**
     * Declaration order is the column position. fromCursor reads indices 0..58, the insert binder
     * uses positions 1..59, and the string arrays use the ordinal. This order must therefore match
     * the column list in the CREATE statement exactly. A new column has to go at the same position
     * here, in the CREATE string and in every method below.
     */
    public enum Column implements com.f.a.c_2.a_2 {
        _id,
        PARSEOBJECTID,
        BUSINESSNAME,
        BUSINESSADDRESSLINE1,
        BUSINESSADDRESSLINE2,
        BUSINESSADDRESSLINE3,
        BUSINESSTYPE,
        SYNCSTATUS,
        SUPPLIERID,
        BUSINESSDESCRIPTION,
        LATITUDE,
        LONGITUDE,
        MINE,
        RATINGURL,
        BUSINESSHANDLE,
        FORSEARCH,
        SUPPLIERLOGGEDINID,
        FAVOURITE,
        ACTIVEFAVOURITECOUNT,
        TOTALFAVOURITECOUNT,
        USERNICK,
        TRANSLATELANGUAGEPREFERENCE,
        CONSUMERINVITETEXT,
        CONSUMERINVITELINK,
        SERVICERADIUS,
        MINAMOUNT,
        STORETIMINGS,
        QUICKORDERENABLED,
        QUICKORDERURL,
        PROFILESHARED,
        PAYMENTENABLED,
        QOCACHINGENABLED,
        PROFILEICONURL,
        CATEGORYHEADER,
        BUSINESSADDRESS,
        USERPAYHIDDEN,
        ACTIVITYTABHEADER,
        APPEXTRAS,
        CATEGORY,
        SERVICEAREAS,
        DELIVERYPRICING,
        PAYMENTMETHOD,
        STOREDATA,
        MENUDATA,
        SELECTEDSTORE,
        MENUTYPE,
        BUSINESSCOLOR,
        WELCOMETEXT,
        FIRSTPHOTO,
        ACTIONBARCOLOR,
        POINTSENABLED,
        MINIAPPID,
        BUSINESSGROUPID,
        GBWALLETENABLED,
        UPDATEDAT,
        PRIVATEAPP,
        UNLOCKED,
        GROUPID,
        GROUPTYPE
    }

    // Reads the row as strings; columns missing from the cursor take the default value.
    @Override
    public String[] a(Cursor c) {
        // Slots follow the Column ordinals: d[0] is _id and d[58] is GROUPTYPE, 59 in all.
        String[] d = new String[a().length];
        // Computed once per call and it constructs a new Business, so the defaults track the
        // Business constructor.
        String[] defaultValues = defaultValues();
        int index;
        index = c.getColumnIndex("_id");
        // A negative index means the cursor lacks that column. The default string for the field is
        // used instead of failing, so even a partial projection yields a full 59-slot array.
        d[0] = index < 0 ? defaultValues[0] : (com.f.a.e.e.a.a(d(c, index)));
        index = c.getColumnIndex("PARSEOBJECTID");
        d[1] = index < 0 ? defaultValues[1] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSNAME");
        d[2] = index < 0 ? defaultValues[2] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSADDRESSLINE1");
        d[3] = index < 0 ? defaultValues[3] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSADDRESSLINE2");
        d[4] = index < 0 ? defaultValues[4] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSADDRESSLINE3");
        d[5] = index < 0 ? defaultValues[5] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSTYPE");
        d[6] = index < 0 ? defaultValues[6] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("SYNCSTATUS");
        // SYNCSTATUS is stored as the enum name, so it is taken as read without the com.f.a.e.f.a
        // conversion the other TEXT columns go through.
        d[7] = index < 0 ? defaultValues[7] : (e(c, index));
        index = c.getColumnIndex("SUPPLIERID");
        d[8] = index < 0 ? defaultValues[8] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSDESCRIPTION");
        d[9] = index < 0 ? defaultValues[9] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("LATITUDE");
        d[10] = index < 0 ? defaultValues[10] : (com.f.a.e.b_2.a.c(a(c, index)));
        index = c.getColumnIndex("LONGITUDE");
        d[11] = index < 0 ? defaultValues[11] : (com.f.a.e.b_2.a.c(a(c, index)));
        index = c.getColumnIndex("MINE");
        d[12] = index < 0 ? defaultValues[12] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("RATINGURL");
        d[13] = index < 0 ? defaultValues[13] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSHANDLE");
        d[14] = index < 0 ? defaultValues[14] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("FORSEARCH");
        d[15] = index < 0 ? defaultValues[15] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("SUPPLIERLOGGEDINID");
        d[16] = index < 0 ? defaultValues[16] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("FAVOURITE");
        d[17] = index < 0 ? defaultValues[17] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("ACTIVEFAVOURITECOUNT");
        d[18] = index < 0 ? defaultValues[18] : (com.f.a.e.d_2.a.a(c(c, index)));
        index = c.getColumnIndex("TOTALFAVOURITECOUNT");
        d[19] = index < 0 ? defaultValues[19] : (com.f.a.e.d_2.a.a(c(c, index)));
        index = c.getColumnIndex("USERNICK");
        d[20] = index < 0 ? defaultValues[20] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("TRANSLATELANGUAGEPREFERENCE");
        d[21] = index < 0 ? defaultValues[21] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("CONSUMERINVITETEXT");
        d[22] = index < 0 ? defaultValues[22] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("CONSUMERINVITELINK");
        d[23] = index < 0 ? defaultValues[23] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("SERVICERADIUS");
        d[24] = index < 0 ? defaultValues[24] : (com.f.a.e.b_2.a.c(a(c, index)));
        index = c.getColumnIndex("MINAMOUNT");
        d[25] = index < 0 ? defaultValues[25] : (com.f.a.e.b_2.a.c(a(c, index)));
        index = c.getColumnIndex("STORETIMINGS");
        d[26] = index < 0 ? defaultValues[26] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("QUICKORDERENABLED");
        d[27] = index < 0 ? defaultValues[27] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("QUICKORDERURL");
        d[28] = index < 0 ? defaultValues[28] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("PROFILESHARED");
        d[29] = index < 0 ? defaultValues[29] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("PAYMENTENABLED");
        d[30] = index < 0 ? defaultValues[30] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("QOCACHINGENABLED");
        d[31] = index < 0 ? defaultValues[31] : (com.f.a.e.d_2.a.a(c(c, index)));
        index = c.getColumnIndex("PROFILEICONURL");
        d[32] = index < 0 ? defaultValues[32] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("CATEGORYHEADER");
        d[33] = index < 0 ? defaultValues[33] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSADDRESS");
        d[34] = index < 0 ? defaultValues[34] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("USERPAYHIDDEN");
        d[35] = index < 0 ? defaultValues[35] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("ACTIVITYTABHEADER");
        d[36] = index < 0 ? defaultValues[36] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("APPEXTRAS");
        d[37] = index < 0 ? defaultValues[37] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("CATEGORY");
        d[38] = index < 0 ? defaultValues[38] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("SERVICEAREAS");
        d[39] = index < 0 ? defaultValues[39] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("DELIVERYPRICING");
        d[40] = index < 0 ? defaultValues[40] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("PAYMENTMETHOD");
        d[41] = index < 0 ? defaultValues[41] : (com.f.a.e.d_2.a.a(c(c, index)));
        index = c.getColumnIndex("STOREDATA");
        d[42] = index < 0 ? defaultValues[42] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("MENUDATA");
        d[43] = index < 0 ? defaultValues[43] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("SELECTEDSTORE");
        d[44] = index < 0 ? defaultValues[44] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("MENUTYPE");
        d[45] = index < 0 ? defaultValues[45] : (com.f.a.e.d_2.a.a(c(c, index)));
        index = c.getColumnIndex("BUSINESSCOLOR");
        d[46] = index < 0 ? defaultValues[46] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("WELCOMETEXT");
        d[47] = index < 0 ? defaultValues[47] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("FIRSTPHOTO");
        d[48] = index < 0 ? defaultValues[48] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("ACTIONBARCOLOR");
        d[49] = index < 0 ? defaultValues[49] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("POINTSENABLED");
        d[50] = index < 0 ? defaultValues[50] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("MINIAPPID");
        d[51] = index < 0 ? defaultValues[51] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("BUSINESSGROUPID");
        d[52] = index < 0 ? defaultValues[52] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("GBWALLETENABLED");
        d[53] = index < 0 ? defaultValues[53] : (com.f.a.e.d_2.a.a(c(c, index)));
        index = c.getColumnIndex("UPDATEDAT");
        d[54] = index < 0 ? defaultValues[54] : (com.f.a.e.e.a.a(d(c, index)));
        index = c.getColumnIndex("PRIVATEAPP");
        d[55] = index < 0 ? defaultValues[55] : (com.f.a.e.d_2.a.a(c(c, index)));
        index = c.getColumnIndex("UNLOCKED");
        d[56] = index < 0 ? defaultValues[56] : (com.f.a.e.a_2.a.a(c(c, index)));
        index = c.getColumnIndex("GROUPID");
        d[57] = index < 0 ? defaultValues[57] : (com.f.a.e.f.a.a(e(c, index)));
        index = c.getColumnIndex("GROUPTYPE");
        d[58] = index < 0 ? defaultValues[58] : (com.f.a.e.d_2.a.a(c(c, index)));
        return d;
    }

    // Binds the string values to the insert statement by column position.
    @Override
    public void a(DatabaseUtils.InsertHelper insert, String[] v) {
        // InsertHelper positions start at 1, so v[i] binds to position i + 1: v[0] (_id) goes to 1
        // and v[58] (GROUPTYPE) to 59. v must hold at least 59 entries. A null slot binds SQL
        // NULL, which the NOT NULL columns reject. For _id, the INTEGER PRIMARY KEY, NULL instead
        // lets SQLite choose the row id.
        if (v[0] == null) insert.bindNull(1);
        else insert.bind(1, com.f.a.e.e.a.a(v[0]));
        if (v[1] == null) insert.bindNull(2);
        else insert.bind(2, com.f.a.e.f.a.b(v[1]));
        if (v[2] == null) insert.bindNull(3);
        else insert.bind(3, com.f.a.e.f.a.b(v[2]));
        if (v[3] == null) insert.bindNull(4);
        else insert.bind(4, com.f.a.e.f.a.b(v[3]));
        if (v[4] == null) insert.bindNull(5);
        else insert.bind(5, com.f.a.e.f.a.b(v[4]));
        if (v[5] == null) insert.bindNull(6);
        else insert.bind(6, com.f.a.e.f.a.b(v[5]));
        if (v[6] == null) insert.bindNull(7);
        else insert.bind(7, com.f.a.e.f.a.b(v[6]));
        // SYNCSTATUS is already the enum name, so it is bound unchanged rather than passed through
        // com.f.a.e.f.a as the other TEXT columns are.
        if (v[7] == null) insert.bindNull(8);
        else insert.bind(8, v[7]);
        if (v[8] == null) insert.bindNull(9);
        else insert.bind(9, com.f.a.e.f.a.b(v[8]));
        if (v[9] == null) insert.bindNull(10);
        else insert.bind(10, com.f.a.e.f.a.b(v[9]));
        if (v[10] == null) insert.bindNull(11);
        else insert.bind(11, com.f.a.e.b_2.a.a(v[10]));
        if (v[11] == null) insert.bindNull(12);
        else insert.bind(12, com.f.a.e.b_2.a.a(v[11]));
        if (v[12] == null) insert.bindNull(13);
        else insert.bind(13, com.f.a.e.a_2.a.a(v[12]));
        if (v[13] == null) insert.bindNull(14);
        else insert.bind(14, com.f.a.e.f.a.b(v[13]));
        if (v[14] == null) insert.bindNull(15);
        else insert.bind(15, com.f.a.e.f.a.b(v[14]));
        if (v[15] == null) insert.bindNull(16);
        else insert.bind(16, com.f.a.e.a_2.a.a(v[15]));
        if (v[16] == null) insert.bindNull(17);
        else insert.bind(17, com.f.a.e.f.a.b(v[16]));
        if (v[17] == null) insert.bindNull(18);
        else insert.bind(18, com.f.a.e.a_2.a.a(v[17]));
        if (v[18] == null) insert.bindNull(19);
        else insert.bind(19, com.f.a.e.d_2.a.a(v[18]));
        if (v[19] == null) insert.bindNull(20);
        else insert.bind(20, com.f.a.e.d_2.a.a(v[19]));
        if (v[20] == null) insert.bindNull(21);
        else insert.bind(21, com.f.a.e.f.a.b(v[20]));
        if (v[21] == null) insert.bindNull(22);
        else insert.bind(22, com.f.a.e.f.a.b(v[21]));
        if (v[22] == null) insert.bindNull(23);
        else insert.bind(23, com.f.a.e.f.a.b(v[22]));
        if (v[23] == null) insert.bindNull(24);
        else insert.bind(24, com.f.a.e.f.a.b(v[23]));
        if (v[24] == null) insert.bindNull(25);
        else insert.bind(25, com.f.a.e.b_2.a.a(v[24]));
        if (v[25] == null) insert.bindNull(26);
        else insert.bind(26, com.f.a.e.b_2.a.a(v[25]));
        if (v[26] == null) insert.bindNull(27);
        else insert.bind(27, com.f.a.e.f.a.b(v[26]));
        if (v[27] == null) insert.bindNull(28);
        else insert.bind(28, com.f.a.e.a_2.a.a(v[27]));
        if (v[28] == null) insert.bindNull(29);
        else insert.bind(29, com.f.a.e.f.a.b(v[28]));
        if (v[29] == null) insert.bindNull(30);
        else insert.bind(30, com.f.a.e.a_2.a.a(v[29]));
        if (v[30] == null) insert.bindNull(31);
        else insert.bind(31, com.f.a.e.a_2.a.a(v[30]));
        if (v[31] == null) insert.bindNull(32);
        else insert.bind(32, com.f.a.e.d_2.a.a(v[31]));
        if (v[32] == null) insert.bindNull(33);
        else insert.bind(33, com.f.a.e.f.a.b(v[32]));
        if (v[33] == null) insert.bindNull(34);
        else insert.bind(34, com.f.a.e.f.a.b(v[33]));
        if (v[34] == null) insert.bindNull(35);
        else insert.bind(35, com.f.a.e.f.a.b(v[34]));
        if (v[35] == null) insert.bindNull(36);
        else insert.bind(36, com.f.a.e.a_2.a.a(v[35]));
        if (v[36] == null) insert.bindNull(37);
        else insert.bind(37, com.f.a.e.f.a.b(v[36]));
        if (v[37] == null) insert.bindNull(38);
        else insert.bind(38, com.f.a.e.f.a.b(v[37]));
        if (v[38] == null) insert.bindNull(39);
        else insert.bind(39, com.f.a.e.f.a.b(v[38]));
        if (v[39] == null) insert.bindNull(40);
        else insert.bind(40, com.f.a.e.f.a.b(v[39]));
        if (v[40] == null) insert.bindNull(41);
        else insert.bind(41, com.f.a.e.f.a.b(v[40]));
        if (v[41] == null) insert.bindNull(42);
        else insert.bind(42, com.f.a.e.d_2.a.a(v[41]));
        if (v[42] == null) insert.bindNull(43);
        else insert.bind(43, com.f.a.e.f.a.b(v[42]));
        if (v[43] == null) insert.bindNull(44);
        else insert.bind(44, com.f.a.e.f.a.b(v[43]));
        if (v[44] == null) insert.bindNull(45);
        else insert.bind(45, com.f.a.e.f.a.b(v[44]));
        if (v[45] == null) insert.bindNull(46);
        else insert.bind(46, com.f.a.e.d_2.a.a(v[45]));
        if (v[46] == null) insert.bindNull(47);
        else insert.bind(47, com.f.a.e.f.a.b(v[46]));
        if (v[47] == null) insert.bindNull(48);
        else insert.bind(48, com.f.a.e.f.a.b(v[47]));
        if (v[48] == null) insert.bindNull(49);
        else insert.bind(49, com.f.a.e.f.a.b(v[48]));
        if (v[49] == null) insert.bindNull(50);
        else insert.bind(50, com.f.a.e.f.a.b(v[49]));
        if (v[50] == null) insert.bindNull(51);
        else insert.bind(51, com.f.a.e.a_2.a.a(v[50]));
        if (v[51] == null) insert.bindNull(52);
        else insert.bind(52, com.f.a.e.f.a.b(v[51]));
        if (v[52] == null) insert.bindNull(53);
        else insert.bind(53, com.f.a.e.f.a.b(v[52]));
        if (v[53] == null) insert.bindNull(54);
        else insert.bind(54, com.f.a.e.d_2.a.a(v[53]));
        if (v[54] == null) insert.bindNull(55);
        else insert.bind(55, com.f.a.e.e.a.a(v[54]));
        if (v[55] == null) insert.bindNull(56);
        else insert.bind(56, com.f.a.e.d_2.a.a(v[55]));
        if (v[56] == null) insert.bindNull(57);
        else insert.bind(57, com.f.a.e.a_2.a.a(v[56]));
        if (v[57] == null) insert.bindNull(58);
        else insert.bind(58, com.f.a.e.f.a.b(v[57]));
        if (v[58] == null) insert.bindNull(59);
        else insert.bind(59, com.f.a.e.d_2.a.a(v[58]));
    }

    // String form of every field of a freshly created Business.
    public String[] defaultValues() {
        String[] values = new String[a().length];
        Business defaultValue = new Business();
        // Each slot goes through the same pair of conversions as its column in a(Cursor). The slot
        // order must follow Column, because missing cursor columns are filled from these by index.
        values[0] = (com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultValue.getId())));
        values[1] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getParseObjectId())));
        values[2] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessName())));
        values[3] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessAddressLine1())));
        values[4] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessAddressLine2())));
        values[5] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessAddressLine3())));
        values[6] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessType())));
        // A null status gives a null slot, which the insert binder turns into SQL NULL.
        values[7] = (defaultValue.getSyncStatus() == null ? null : defaultValue.getSyncStatus().name());
        values[8] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getSupplierId())));
        values[9] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessDescription())));
        values[10] = (com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(defaultValue.getLatitude())));
        values[11] = (com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(defaultValue.getLongitude())));
        values[12] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isMine())));
        values[13] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getRatingUrl())));
        values[14] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessHandle())));
        values[15] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isForSearch())));
        values[16] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getSupplierLoggedInId())));
        values[17] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isFavourite())));
        values[18] = (com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(defaultValue.getActiveFavouriteCount())));
        values[19] = (com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(defaultValue.getTotalFavouriteCount())));
        values[20] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getUserNick())));
        values[21] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getTranslateLanguagePreference())));
        values[22] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getConsumerInviteText())));
        values[23] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getConsumerInviteLink())));
        values[24] = (com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(defaultValue.getServiceRadius())));
        values[25] = (com.f.a.e.b_2.a.c(com.f.a.e.b_2.a.a(defaultValue.getMinAmount())));
        values[26] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getStoreTimings())));
        values[27] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isQuickOrderEnabled())));
        values[28] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getQuickOrderUrl())));
        values[29] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isProfileShared())));
        values[30] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isPaymentEnabled())));
        values[31] = (com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(defaultValue.getQOcachingEnabled())));
        values[32] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getProfileIconUrl())));
        values[33] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getCategoryHeader())));
        values[34] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessAddress())));
        values[35] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isUserPayHidden())));
        values[36] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getActivityTabHeader())));
        values[37] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getAppExtras())));
        values[38] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getCategory())));
        values[39] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getServiceAreas())));
        values[40] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getDeliveryPricing())));
        values[41] = (com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(defaultValue.getPaymentMethod())));
        values[42] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getStoreData())));
        values[43] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getMenuData())));
        values[44] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getSelectedStore())));
        values[45] = (com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(defaultValue.getMenuType())));
        values[46] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessColor())));
        values[47] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getWelcomeText())));
        values[48] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getFirstPhoto())));
        values[49] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getActionBarColor())));
        values[50] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isPointsEnabled())));
        values[51] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getMiniAppId())));
        values[52] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getBusinessGroupId())));
        values[53] = (com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(defaultValue.getGbWalletEnabled())));
        values[54] = (com.f.a.e.e.a.a(com.f.a.e.e.a.a(defaultValue.getUpdatedAt())));
        values[55] = (com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(defaultValue.getPrivateApp())));
        values[56] = (com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(defaultValue.isUnlocked())));
        values[57] = (com.f.a.e.f.a.a(com.f.a.e.f.a.a(defaultValue.getGroupId())));
        values[58] = (com.f.a.e.d_2.a.a(com.f.a.e.d_2.a.a(defaultValue.getGroupType())));
        return values;
    }

    /**
     * Reads strictly by position, so the cursor must return all 59 columns in table order, as a
     * full-row query does. With a partial projection or a different order, values land in the
     * wrong fields or a missing index fails. Unlike a(Cursor), there is no fallback to default
     * values here.
     */
    public Business fromCursor(Cursor cursor) {
        Business result = new Business();
        result.setId(cursor.getLong(0));
        result.setParseObjectId(cursor.getString(1));
        result.setBusinessName(cursor.getString(2));
        result.setBusinessAddressLine1(cursor.getString(3));
        result.setBusinessAddressLine2(cursor.getString(4));
        result.setBusinessAddressLine3(cursor.getString(5));
        result.setBusinessType(cursor.getString(6));
        // The status is stored by its constant name. Renaming or removing a SyncStatus constant
        // makes Enum.valueOf throw IllegalArgumentException for rows that still hold the old name.
        // The isNull check comes first because valueOf throws on a null name.
        result.setSyncStatus(cursor.isNull(7) ? null : Enum.valueOf(Business.SyncStatus.class, cursor.getString(7)));
        result.setSupplierId(cursor.getString(8));
        result.setBusinessDescription(cursor.getString(9));
        result.setLatitude(cursor.getDouble(10));
        result.setLongitude(cursor.getDouble(11));
        // Only a stored 1 reads as true, so 2 or -1 read back as false. b(Business) only ever
        // writes 1 or 0 for these flags.
        result.setMine(cursor.getInt(12) == 1);
        result.setRatingUrl(cursor.getString(13));
        result.setBusinessHandle(cursor.getString(14));
        result.setForSearch(cursor.getInt(15) == 1);
        result.setSupplierLoggedInId(cursor.getString(16));
        result.setFavourite(cursor.getInt(17) == 1);
        result.setActiveFavouriteCount(cursor.getInt(18));
        result.setTotalFavouriteCount(cursor.getInt(19));
        result.setUserNick(cursor.getString(20));
        result.setTranslateLanguagePreference(cursor.getString(21));
        result.setConsumerInviteText(cursor.getString(22));
        result.setConsumerInviteLink(cursor.getString(23));
        result.setServiceRadius(cursor.getDouble(24));
        result.setMinAmount(cursor.getDouble(25));
        result.setStoreTimings(cursor.getString(26));
        result.setQuickOrderEnabled(cursor.getInt(27) == 1);
        result.setQuickOrderUrl(cursor.getString(28));
        result.setProfileShared(cursor.getInt(29) == 1);
        result.setPaymentEnabled(cursor.getInt(30) == 1);
        // QOCACHINGENABLED is an int on the model, not a boolean. It is read with getInt and kept
        // as is rather than tested against 1, so any integer round-trips.
        result.setQOcachingEnabled(cursor.getInt(31));
        result.setProfileIconUrl(cursor.getString(32));
        result.setCategoryHeader(cursor.getString(33));
        result.setBusinessAddress(cursor.getString(34));
        result.setUserPayHidden(cursor.getInt(35) == 1);
        result.setActivityTabHeader(cursor.getString(36));
        result.setAppExtras(cursor.getString(37));
        result.setCategory(cursor.getString(38));
        result.setServiceAreas(cursor.getString(39));
        result.setDeliveryPricing(cursor.getString(40));
        result.setPaymentMethod(cursor.getInt(41));
        result.setStoreData(cursor.getString(42));
        result.setMenuData(cursor.getString(43));
        result.setSelectedStore(cursor.getString(44));
        result.setMenuType(cursor.getInt(45));
        result.setBusinessColor(cursor.getString(46));
        result.setWelcomeText(cursor.getString(47));
        result.setFirstPhoto(cursor.getString(48));
        result.setActionBarColor(cursor.getString(49));
        result.setPointsEnabled(cursor.getInt(50) == 1);
        result.setMiniAppId(cursor.getString(51));
        result.setBusinessGroupId(cursor.getString(52));
        // Like QOCACHINGENABLED, GBWALLETENABLED and PRIVATEAPP are plain ints, not flags tested
        // against 1.
        result.setGbWalletEnabled(cursor.getInt(53));
        result.setUpdatedAt(cursor.getLong(54));
        result.setPrivateApp(cursor.getInt(55));
        result.setUnlocked(cursor.getInt(56) == 1);
        result.setGroupId(cursor.getString(57));
        result.setGroupType(cursor.getInt(58));
        return result;
    }

    // Values of all columns, keyed by column name.
    @Override
    public ContentValues b(Business object) {
        ContentValues values = new ContentValues();
        // _id is always put. Inserting these values stores the object's own id as the row id
        // rather than letting AUTOINCREMENT pick one, and an update with them rewrites _id as
        // well.
        values.put("_id", object.getId());
        values.put("PARSEOBJECTID", object.getParseObjectId());
        values.put("BUSINESSNAME", object.getBusinessName());
        values.put("BUSINESSADDRESSLINE1", object.getBusinessAddressLine1());
        values.put("BUSINESSADDRESSLINE2", object.getBusinessAddressLine2());
        values.put("BUSINESSADDRESSLINE3", object.getBusinessAddressLine3());
        values.put("BUSINESSTYPE", object.getBusinessType());
        // Stores name(), not the ordinal. Reordering SyncStatus constants keeps existing rows
        // readable, but renaming one does not.
        values.put("SYNCSTATUS", object.getSyncStatus() == null ? null : object.getSyncStatus().name());
        values.put("SUPPLIERID", object.getSupplierId());
        values.put("BUSINESSDESCRIPTION", object.getBusinessDescription());
        values.put("LATITUDE", object.getLatitude());
        values.put("LONGITUDE", object.getLongitude());
        // Flags are written as 1 or 0, which matches the == 1 test in fromCursor.
        values.put("MINE", object.isMine() ? 1 : 0);
        values.put("RATINGURL", object.getRatingUrl());
        values.put("BUSINESSHANDLE", object.getBusinessHandle());
        values.put("FORSEARCH", object.isForSearch() ? 1 : 0);
        values.put("SUPPLIERLOGGEDINID", object.getSupplierLoggedInId());
        values.put("FAVOURITE", object.isFavourite() ? 1 : 0);
        values.put("ACTIVEFAVOURITECOUNT", object.getActiveFavouriteCount());
        values.put("TOTALFAVOURITECOUNT", object.getTotalFavouriteCount());
        values.put("USERNICK", object.getUserNick());
        values.put("TRANSLATELANGUAGEPREFERENCE", object.getTranslateLanguagePreference());
        values.put("CONSUMERINVITETEXT", object.getConsumerInviteText());
        values.put("CONSUMERINVITELINK", object.getConsumerInviteLink());
        values.put("SERVICERADIUS", object.getServiceRadius());
        values.put("MINAMOUNT", object.getMinAmount());
        values.put("STORETIMINGS", object.getStoreTimings());
        values.put("QUICKORDERENABLED", object.isQuickOrderEnabled() ? 1 : 0);
        values.put("QUICKORDERURL", object.getQuickOrderUrl());
        values.put("PROFILESHARED", object.isProfileShared() ? 1 : 0);
        values.put("PAYMENTENABLED", object.isPaymentEnabled() ? 1 : 0);
        values.put("QOCACHINGENABLED", object.getQOcachingEnabled());
        values.put("PROFILEICONURL", object.getProfileIconUrl());
        values.put("CATEGORYHEADER", object.getCategoryHeader());
        values.put("BUSINESSADDRESS", object.getBusinessAddress());
        values.put("USERPAYHIDDEN", object.isUserPayHidden() ? 1 : 0);
        values.put("ACTIVITYTABHEADER", object.getActivityTabHeader());
        values.put("APPEXTRAS", object.getAppExtras());
        values.put("CATEGORY", object.getCategory());
        values.put("SERVICEAREAS", object.getServiceAreas());
        values.put("DELIVERYPRICING", object.getDeliveryPricing());
        values.put("PAYMENTMETHOD", object.getPaymentMethod());
        values.put("STOREDATA", object.getStoreData());
        values.put("MENUDATA", object.getMenuData());
        values.put("SELECTEDSTORE", object.getSelectedStore());
        values.put("MENUTYPE", object.getMenuType());
        values.put("BUSINESSCOLOR", object.getBusinessColor());
        values.put("WELCOMETEXT", object.getWelcomeText());
        values.put("FIRSTPHOTO", object.getFirstPhoto());
        values.put("ACTIONBARCOLOR", object.getActionBarColor());
        values.put("POINTSENABLED", object.isPointsEnabled() ? 1 : 0);
        values.put("MINIAPPID", object.getMiniAppId());
        values.put("BUSINESSGROUPID", object.getBusinessGroupId());
        values.put("GBWALLETENABLED", object.getGbWalletEnabled());
        values.put("UPDATEDAT", object.getUpdatedAt());
        values.put("PRIVATEAPP", object.getPrivateApp());
        values.put("UNLOCKED", object.isUnlocked() ? 1 : 0);
        values.put("GROUPID", object.getGroupId());
        values.put("GROUPTYPE", object.getGroupType());
        return values;
    }

    // Adds every field whose value differs from that of a new Business to the builder.
    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 builder, Business object) {
        Business defaultValue = new Business();
        // A field whose value equals that of a new Business is left out. For example, an object
        // whose mine flag matches the default adds no MINE entry, so this builder never carries a
        // column set back to its default. The defaults follow whatever the Business constructor
        // sets.
        if (object.getId() != defaultValue.getId()) builder = builder.a(BusinessTable.Column._id, com.f.a.e.e.a.a(object.getId()));
        if (object.getParseObjectId() != defaultValue.getParseObjectId()) builder = builder.a(BusinessTable.Column.PARSEOBJECTID, com.f.a.e.f.a.a(object.getParseObjectId()));
        if (object.getBusinessName() != defaultValue.getBusinessName()) builder = builder.a(BusinessTable.Column.BUSINESSNAME, com.f.a.e.f.a.a(object.getBusinessName()));
        if (object.getBusinessAddressLine1() != defaultValue.getBusinessAddressLine1()) builder = builder.a(BusinessTable.Column.BUSINESSADDRESSLINE1, com.f.a.e.f.a.a(object.getBusinessAddressLine1()));
        if (object.getBusinessAddressLine2() != defaultValue.getBusinessAddressLine2()) builder = builder.a(BusinessTable.Column.BUSINESSADDRESSLINE2, com.f.a.e.f.a.a(object.getBusinessAddressLine2()));
        if (object.getBusinessAddressLine3() != defaultValue.getBusinessAddressLine3()) builder = builder.a(BusinessTable.Column.BUSINESSADDRESSLINE3, com.f.a.e.f.a.a(object.getBusinessAddressLine3()));
        if (object.getBusinessType() != defaultValue.getBusinessType()) builder = builder.a(BusinessTable.Column.BUSINESSTYPE, com.f.a.e.f.a.a(object.getBusinessType()));
        // SYNCSTATUS goes in as the enum name, the same form the other writers store, and null
        // when there is no status.
        if (object.getSyncStatus() != defaultValue.getSyncStatus()) builder = builder.a(BusinessTable.Column.SYNCSTATUS, object.getSyncStatus() == null ? null : object.getSyncStatus().name());
        if (object.getSupplierId() != defaultValue.getSupplierId()) builder = builder.a(BusinessTable.Column.SUPPLIERID, com.f.a.e.f.a.a(object.getSupplierId()));
        if (object.getBusinessDescription() != defaultValue.getBusinessDescription()) builder = builder.a(BusinessTable.Column.BUSINESSDESCRIPTION, com.f.a.e.f.a.a(object.getBusinessDescription()));
        if (object.getLatitude() != defaultValue.getLatitude()) builder = builder.a(BusinessTable.Column.LATITUDE, com.f.a.e.b_2.a.a(object.getLatitude()));
        if (object.getLongitude() != defaultValue.getLongitude()) builder = builder.a(BusinessTable.Column.LONGITUDE, com.f.a.e.b_2.a.a(object.getLongitude()));
        if (object.isMine() != defaultValue.isMine()) builder = builder.a(BusinessTable.Column.MINE, com.f.a.e.a_2.a.a(object.isMine()));
        if (object.getRatingUrl() != defaultValue.getRatingUrl()) builder = builder.a(BusinessTable.Column.RATINGURL, com.f.a.e.f.a.a(object.getRatingUrl()));
        if (object.getBusinessHandle() != defaultValue.getBusinessHandle()) builder = builder.a(BusinessTable.Column.BUSINESSHANDLE, com.f.a.e.f.a.a(object.getBusinessHandle()));
        if (object.isForSearch() != defaultValue.isForSearch()) builder = builder.a(BusinessTable.Column.FORSEARCH, com.f.a.e.a_2.a.a(object.isForSearch()));
        if (object.getSupplierLoggedInId() != defaultValue.getSupplierLoggedInId()) builder = builder.a(BusinessTable.Column.SUPPLIERLOGGEDINID, com.f.a.e.f.a.a(object.getSupplierLoggedInId()));
        if (object.isFavourite() != defaultValue.isFavourite()) builder = builder.a(BusinessTable.Column.FAVOURITE, com.f.a.e.a_2.a.a(object.isFavourite()));
        if (object.getActiveFavouriteCount() != defaultValue.getActiveFavouriteCount()) builder = builder.a(BusinessTable.Column.ACTIVEFAVOURITECOUNT, com.f.a.e.d_2.a.a(object.getActiveFavouriteCount()));
        if (object.getTotalFavouriteCount() != defaultValue.getTotalFavouriteCount()) builder = builder.a(BusinessTable.Column.TOTALFAVOURITECOUNT, com.f.a.e.d_2.a.a(object.getTotalFavouriteCount()));
        if (object.getUserNick() != defaultValue.getUserNick()) builder = builder.a(BusinessTable.Column.USERNICK, com.f.a.e.f.a.a(object.getUserNick()));
        if (object.getTranslateLanguagePreference() != defaultValue.getTranslateLanguagePreference()) builder = builder.a(BusinessTable.Column.TRANSLATELANGUAGEPREFERENCE, com.f.a.e.f.a.a(object.getTranslateLanguagePreference()));
        if (object.getConsumerInviteText() != defaultValue.getConsumerInviteText()) builder = builder.a(BusinessTable.Column.CONSUMERINVITETEXT, com.f.a.e.f.a.a(object.getConsumerInviteText()));
        if (object.getConsumerInviteLink() != defaultValue.getConsumerInviteLink()) builder = builder.a(BusinessTable.Column.CONSUMERINVITELINK, com.f.a.e.f.a.a(object.getConsumerInviteLink()));
        if (object.getServiceRadius() != defaultValue.getServiceRadius()) builder = builder.a(BusinessTable.Column.SERVICERADIUS, com.f.a.e.b_2.a.a(object.getServiceRadius()));
        if (object.getMinAmount() != defaultValue.getMinAmount()) builder = builder.a(BusinessTable.Column.MINAMOUNT, com.f.a.e.b_2.a.a(object.getMinAmount()));
        if (object.getStoreTimings() != defaultValue.getStoreTimings()) builder = builder.a(BusinessTable.Column.STORETIMINGS, com.f.a.e.f.a.a(object.getStoreTimings()));
        if (object.isQuickOrderEnabled() != defaultValue.isQuickOrderEnabled()) builder = builder.a(BusinessTable.Column.QUICKORDERENABLED, com.f.a.e.a_2.a.a(object.isQuickOrderEnabled()));
        if (object.getQuickOrderUrl() != defaultValue.getQuickOrderUrl()) builder = builder.a(BusinessTable.Column.QUICKORDERURL, com.f.a.e.f.a.a(object.getQuickOrderUrl()));
        if (object.isProfileShared() != defaultValue.isProfileShared()) builder = builder.a(BusinessTable.Column.PROFILESHARED, com.f.a.e.a_2.a.a(object.isProfileShared()));
        if (object.isPaymentEnabled() != defaultValue.isPaymentEnabled()) builder = builder.a(BusinessTable.Column.PAYMENTENABLED, com.f.a.e.a_2.a.a(object.isPaymentEnabled()));
        if (object.getQOcachingEnabled() != defaultValue.getQOcachingEnabled()) builder = builder.a(BusinessTable.Column.QOCACHINGENABLED, com.f.a.e.d_2.a.a(object.getQOcachingEnabled()));
        if (object.getProfileIconUrl() != defaultValue.getProfileIconUrl()) builder = builder.a(BusinessTable.Column.PROFILEICONURL, com.f.a.e.f.a.a(object.getProfileIconUrl()));
        if (object.getCategoryHeader() != defaultValue.getCategoryHeader()) builder = builder.a(BusinessTable.Column.CATEGORYHEADER, com.f.a.e.f.a.a(object.getCategoryHeader()));
        if (object.getBusinessAddress() != defaultValue.getBusinessAddress()) builder = builder.a(BusinessTable.Column.BUSINESSADDRESS, com.f.a.e.f.a.a(object.getBusinessAddress()));
        if (object.isUserPayHidden() != defaultValue.isUserPayHidden()) builder = builder.a(BusinessTable.Column.USERPAYHIDDEN, com.f.a.e.a_2.a.a(object.isUserPayHidden()));
        if (object.getActivityTabHeader() != defaultValue.getActivityTabHeader()) builder = builder.a(BusinessTable.Column.ACTIVITYTABHEADER, com.f.a.e.f.a.a(object.getActivityTabHeader()));
        if (object.getAppExtras() != defaultValue.getAppExtras()) builder = builder.a(BusinessTable.Column.APPEXTRAS, com.f.a.e.f.a.a(object.getAppExtras()));
        if (object.getCategory() != defaultValue.getCategory()) builder = builder.a(BusinessTable.Column.CATEGORY, com.f.a.e.f.a.a(object.getCategory()));
        if (object.getServiceAreas() != defaultValue.getServiceAreas()) builder = builder.a(BusinessTable.Column.SERVICEAREAS, com.f.a.e.f.a.a(object.getServiceAreas()));
        if (object.getDeliveryPricing() != defaultValue.getDeliveryPricing()) builder = builder.a(BusinessTable.Column.DELIVERYPRICING, com.f.a.e.f.a.a(object.getDeliveryPricing()));
        if (object.getPaymentMethod() != defaultValue.getPaymentMethod()) builder = builder.a(BusinessTable.Column.PAYMENTMETHOD, com.f.a.e.d_2.a.a(object.getPaymentMethod()));
        if (object.getStoreData() != defaultValue.getStoreData()) builder = builder.a(BusinessTable.Column.STOREDATA, com.f.a.e.f.a.a(object.getStoreData()));
        if (object.getMenuData() != defaultValue.getMenuData()) builder = builder.a(BusinessTable.Column.MENUDATA, com.f.a.e.f.a.a(object.getMenuData()));
        if (object.getSelectedStore() != defaultValue.getSelectedStore()) builder = builder.a(BusinessTable.Column.SELECTEDSTORE, com.f.a.e.f.a.a(object.getSelectedStore()));
        if (object.getMenuType() != defaultValue.getMenuType()) builder = builder.a(BusinessTable.Column.MENUTYPE, com.f.a.e.d_2.a.a(object.getMenuType()));
        if (object.getBusinessColor() != defaultValue.getBusinessColor()) builder = builder.a(BusinessTable.Column.BUSINESSCOLOR, com.f.a.e.f.a.a(object.getBusinessColor()));
        if (object.getWelcomeText() != defaultValue.getWelcomeText()) builder = builder.a(BusinessTable.Column.WELCOMETEXT, com.f.a.e.f.a.a(object.getWelcomeText()));
        if (object.getFirstPhoto() != defaultValue.getFirstPhoto()) builder = builder.a(BusinessTable.Column.FIRSTPHOTO, com.f.a.e.f.a.a(object.getFirstPhoto()));
        if (object.getActionBarColor() != defaultValue.getActionBarColor()) builder = builder.a(BusinessTable.Column.ACTIONBARCOLOR, com.f.a.e.f.a.a(object.getActionBarColor()));
        if (object.isPointsEnabled() != defaultValue.isPointsEnabled()) builder = builder.a(BusinessTable.Column.POINTSENABLED, com.f.a.e.a_2.a.a(object.isPointsEnabled()));
        if (object.getMiniAppId() != defaultValue.getMiniAppId()) builder = builder.a(BusinessTable.Column.MINIAPPID, com.f.a.e.f.a.a(object.getMiniAppId()));
        if (object.getBusinessGroupId() != defaultValue.getBusinessGroupId()) builder = builder.a(BusinessTable.Column.BUSINESSGROUPID, com.f.a.e.f.a.a(object.getBusinessGroupId()));
        if (object.getGbWalletEnabled() != defaultValue.getGbWalletEnabled()) builder = builder.a(BusinessTable.Column.GBWALLETENABLED, com.f.a.e.d_2.a.a(object.getGbWalletEnabled()));
        if (object.getUpdatedAt() != defaultValue.getUpdatedAt()) builder = builder.a(BusinessTable.Column.UPDATEDAT, com.f.a.e.e.a.a(object.getUpdatedAt()));
        if (object.getPrivateApp() != defaultValue.getPrivateApp()) builder = builder.a(BusinessTable.Column.PRIVATEAPP, com.f.a.e.d_2.a.a(object.getPrivateApp()));
        if (object.isUnlocked() != defaultValue.isUnlocked()) builder = builder.a(BusinessTable.Column.UNLOCKED, com.f.a.e.a_2.a.a(object.isUnlocked()));
        if (object.getGroupId() != defaultValue.getGroupId()) builder = builder.a(BusinessTable.Column.GROUPID, com.f.a.e.f.a.a(object.getGroupId()));
        if (object.getGroupType() != defaultValue.getGroupType()) builder = builder.a(BusinessTable.Column.GROUPTYPE, com.f.a.e.d_2.a.a(object.getGroupType()));
        return builder;
    }

}
