/*
 * Maps Business objects to and from rows of the SQLite table Business, supplying the Storm ORM
 * TableHelper base class with the schema SQL and the per-row conversions. The Column enum lists
 * the 59 columns in the same order as createSql, and the positional methods all rely on that
 * order: fromCursor reads cursor index i into the field of Column ordinal i, getRowValues and
 * getDefaultValues fill string slot i, and bindRowValues binds slot i to insert parameter i + 1.
 * getRowValues and bindRowValues form a string round trip through the type converters, reading a
 * row into a String array and binding it back to an insert, with getDefaultValues supplying the
 * strings for columns a cursor lacks. getEditableValues and buildFilter go from object to SQL,
 * turning a Business into ContentValues keyed by column name or into equality conditions on a
 * Query for each field that differs from a new Business.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.Business;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Parameterised on Business, so each TableHelper callback receives or returns that model type; the
 * class keeps no fields of its own, and each call works only from its arguments and, where
 * defaults are needed, a freshly made Business.
 */
public class BusinessTable extends com.turbomanage.storm.TableHelper<Business> {

    // Builds a business from the current cursor row.
    @Override
    public Business newInstance(Cursor cursor) {
        // Delegating to fromCursor means objects built here are read by position 0 to 58 and need
        // a cursor laid out in Column order, unlike getRowValues, which looks each column up by
        // name.
        return fromCursor(cursor);
    }

    // Table name.
    @Override
    public String getTableName() {
        // This name has to match the table named in createSql and dropSql; changing one without
        // the others would point queries at a table that those statements never create or drop.
        return "Business";
    }

    // All columns of the table.
    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        // Column.values() returns the constants in declaration order; its length of 59 sizes the
        // arrays built by getRowValues and getDefaultValues, and that order is the one fromCursor
        // and bindRowValues assume when they use fixed indexes.
        return Column.values();
    }

    // Row id of the business.
    @Override
    public long getId(Business object) {
        return object.getId();
    }

    // Sets the row id of the business.
    @Override
    public void setId(Business object, long id) {
        object.setId(id);
    }

    // Primary key column.
    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        // _id is ordinal 0 of Column, so its value sits at cursor index 0 in fromCursor, in slot 0
        // of the string arrays, and at insert parameter 1 in bindRowValues.
        return Column._id;
    }

    /**
     * Because of IF NOT EXISTS, running this against a database that already holds a Business
     * table does nothing, so a column changed here does not reach an existing table through this
     * statement alone.
     */
    @Override
    public String createSql() {
        // Java types map to SQLite types consistently: each boolean, int and long field is INTEGER
        // NOT NULL, each double is REAL NOT NULL, and each String and the SyncStatus enum is TEXT
        // with no NOT NULL, so the text columns are the ones that accept NULL. The column order
        // written here must stay the same as the Column enum's.
        return "CREATE TABLE IF NOT EXISTS Business(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,PARSEOBJECTID TEXT,BUSINESSNAME TEXT,BUSINESSADDRESSLINE1 TEXT,BUSINESSADDRESSLINE2 TEXT,BUSINESSADDRESSLINE3 TEXT,BUSINESSTYPE TEXT,SYNCSTATUS TEXT,SUPPLIERID TEXT,BUSINESSDESCRIPTION TEXT,LATITUDE REAL NOT NULL,LONGITUDE REAL NOT NULL,MINE INTEGER NOT NULL,RATINGURL TEXT,BUSINESSHANDLE TEXT,FORSEARCH INTEGER NOT NULL,SUPPLIERLOGGEDINID TEXT,FAVOURITE INTEGER NOT NULL,ACTIVEFAVOURITECOUNT INTEGER NOT NULL,TOTALFAVOURITECOUNT INTEGER NOT NULL,USERNICK TEXT,TRANSLATELANGUAGEPREFERENCE TEXT,CONSUMERINVITETEXT TEXT,CONSUMERINVITELINK TEXT,SERVICERADIUS REAL NOT NULL,MINAMOUNT REAL NOT NULL,STORETIMINGS TEXT,QUICKORDERENABLED INTEGER NOT NULL,QUICKORDERURL TEXT,PROFILESHARED INTEGER NOT NULL,PAYMENTENABLED INTEGER NOT NULL,QOCACHINGENABLED INTEGER NOT NULL,PROFILEICONURL TEXT,CATEGORYHEADER TEXT,BUSINESSADDRESS TEXT,USERPAYHIDDEN INTEGER NOT NULL,ACTIVITYTABHEADER TEXT,APPEXTRAS TEXT,CATEGORY TEXT,SERVICEAREAS TEXT,DELIVERYPRICING TEXT,PAYMENTMETHOD INTEGER NOT NULL,STOREDATA TEXT,MENUDATA TEXT,SELECTEDSTORE TEXT,MENUTYPE INTEGER NOT NULL,BUSINESSCOLOR TEXT,WELCOMETEXT TEXT,FIRSTPHOTO TEXT,ACTIONBARCOLOR TEXT,POINTSENABLED INTEGER NOT NULL,MINIAPPID TEXT,BUSINESSGROUPID TEXT,GBWALLETENABLED INTEGER NOT NULL,UPDATEDAT INTEGER NOT NULL,PRIVATEAPP INTEGER NOT NULL,UNLOCKED INTEGER NOT NULL,GROUPID TEXT,GROUPTYPE INTEGER NOT NULL)";
    }

    /**
     * IF EXISTS makes the drop a no-op rather than an error when the table is absent, so it can
     * run on a database that never had the table.
     */
    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS Business";
    }

    // No upgrade statement for any version pair.
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * Each constant's name() is the SQL column name, so asc, desc and buildFilter refer to columns
     * through it, while createSql, getRowValues and getEditableValues spell the same names as
     * string literals; ordinal i is the column's position in every array and fixed cursor index
     * used here.
     */
    public enum Column implements com.turbomanage.storm.TableHelper.Column {
        /**
         * Ordinal 0: the autoincrement primary key, read with getLong(0) and bound to insert
         * parameter 1.
         */
        _id,
        PARSEOBJECTID,
        BUSINESSNAME,
        BUSINESSADDRESSLINE1,
        BUSINESSADDRESSLINE2,
        BUSINESSADDRESSLINE3,
        BUSINESSTYPE,
        /**
         * Ordinal 7 holds the SyncStatus enum as its name() text and is the one column that every
         * mapping method here handles without a type converter.
         */
        SYNCSTATUS,
        SUPPLIERID,
        BUSINESSDESCRIPTION,
        /**
         * Ordinals 10 and 11 are REAL NOT NULL doubles, converted by DoubleConverter in the string
         * round trip and read with getDouble in fromCursor.
         */
        LATITUDE,
        LONGITUDE,
        /**
         * Boolean field stored as INTEGER: getEditableValues writes 1 or 0, and fromCursor treats
         * only 1 as true.
         */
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
        /**
         * Held as an int, not a boolean, so it passes through IntegerConverter and is read with
         * getInt without the == 1 test the boolean columns get; GBWALLETENABLED and PRIVATEAPP are
         * handled the same way.
         */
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
        /**
         * Ordinal 54 is the only long column besides _id, so it goes through LongConverter and
         * getLong rather than the int paths.
         */
        UPDATEDAT,
        PRIVATEAPP,
        UNLOCKED,
        GROUPID,
        /**
         * Last constant, ordinal 58, giving 59 columns; a column added after it needs matching
         * entries in createSql and in each positional method, at slot 59 and insert parameter 60.
         */
        GROUPTYPE
        ;

        @Override
        public String asc() {
            // Builds an ORDER BY term from the constant's name, e.g. BUSINESSNAME yields
            // "BUSINESSNAME ASC"; this is valid SQL only because each constant name equals its
            // column name.
            return name() + " ASC";
        }

        @Override
        public String desc() {
            // Same as asc with the descending keyword, e.g. UPDATEDAT yields "UPDATEDAT DESC".
            return name() + " DESC";
        }

    }

    // Reads the row as strings; columns missing from the cursor take the default value.
    @Override
    public String[] getRowValues(Cursor c) {
        // One slot per Column constant; slot i corresponds to ordinal i, whatever index the column
        // has in this particular cursor.
        String[] d = new String[getColumns().length];
        // The default strings are built once per call, which also constructs a new Business for
        // every row read this way; they are used only for columns the cursor does not contain.
        String[] defaultValues = getDefaultValues();
        int index;
        // getColumnIndex returns -1 when the cursor has no column of that name, which is the case
        // each index < 0 test below catches, for example a cursor whose projection left _id out.
        index = c.getColumnIndex("_id");
        // The OrNull helpers from the TableHelper base class read the value by its stored type,
        // and the converter's toString then gives the slot its string form, the format
        // bindRowValues parses back.
        d[0] = index < 0 ? defaultValues[0] : (LongConverter.GET.toString(getLongOrNull(c, index)));
        index = c.getColumnIndex("PARSEOBJECTID");
        d[1] = index < 0 ? defaultValues[1] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSNAME");
        d[2] = index < 0 ? defaultValues[2] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSADDRESSLINE1");
        d[3] = index < 0 ? defaultValues[3] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSADDRESSLINE2");
        d[4] = index < 0 ? defaultValues[4] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSADDRESSLINE3");
        d[5] = index < 0 ? defaultValues[5] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSTYPE");
        d[6] = index < 0 ? defaultValues[6] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("SYNCSTATUS");
        // SYNCSTATUS is stored as the enum name, so it is taken as read without the StringConverter
        // conversion the other TEXT columns go through.
        d[7] = index < 0 ? defaultValues[7] : (getStringOrNull(c, index));
        index = c.getColumnIndex("SUPPLIERID");
        d[8] = index < 0 ? defaultValues[8] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSDESCRIPTION");
        d[9] = index < 0 ? defaultValues[9] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("LATITUDE");
        // Doubles come through getDoubleOrNull and DoubleConverter, so slot 10 holds the
        // converter's text for the latitude rather than the cursor's own string for the column.
        d[10] = index < 0 ? defaultValues[10] : (DoubleConverter.GET.toString(getDoubleOrNull(c, index)));
        index = c.getColumnIndex("LONGITUDE");
        d[11] = index < 0 ? defaultValues[11] : (DoubleConverter.GET.toString(getDoubleOrNull(c, index)));
        index = c.getColumnIndex("MINE");
        // Boolean columns are read as ints and handed to BooleanConverter, so the slot carries the
        // converter's form of the stored int, which bindRowValues turns back with
        // BooleanConverter.fromString.
        d[12] = index < 0 ? defaultValues[12] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("RATINGURL");
        d[13] = index < 0 ? defaultValues[13] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSHANDLE");
        d[14] = index < 0 ? defaultValues[14] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("FORSEARCH");
        d[15] = index < 0 ? defaultValues[15] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("SUPPLIERLOGGEDINID");
        d[16] = index < 0 ? defaultValues[16] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("FAVOURITE");
        d[17] = index < 0 ? defaultValues[17] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("ACTIVEFAVOURITECOUNT");
        d[18] = index < 0 ? defaultValues[18] : (IntegerConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("TOTALFAVOURITECOUNT");
        d[19] = index < 0 ? defaultValues[19] : (IntegerConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("USERNICK");
        d[20] = index < 0 ? defaultValues[20] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("TRANSLATELANGUAGEPREFERENCE");
        d[21] = index < 0 ? defaultValues[21] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("CONSUMERINVITETEXT");
        d[22] = index < 0 ? defaultValues[22] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("CONSUMERINVITELINK");
        d[23] = index < 0 ? defaultValues[23] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("SERVICERADIUS");
        d[24] = index < 0 ? defaultValues[24] : (DoubleConverter.GET.toString(getDoubleOrNull(c, index)));
        index = c.getColumnIndex("MINAMOUNT");
        d[25] = index < 0 ? defaultValues[25] : (DoubleConverter.GET.toString(getDoubleOrNull(c, index)));
        index = c.getColumnIndex("STORETIMINGS");
        d[26] = index < 0 ? defaultValues[26] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("QUICKORDERENABLED");
        d[27] = index < 0 ? defaultValues[27] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("QUICKORDERURL");
        d[28] = index < 0 ? defaultValues[28] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("PROFILESHARED");
        d[29] = index < 0 ? defaultValues[29] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("PAYMENTENABLED");
        d[30] = index < 0 ? defaultValues[30] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("QOCACHINGENABLED");
        // The Integer converter is used here because QOCACHINGENABLED is an int field, keeping
        // slot 31 in the format that bindRowValues parses with IntegerConverter.
        d[31] = index < 0 ? defaultValues[31] : (IntegerConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("PROFILEICONURL");
        d[32] = index < 0 ? defaultValues[32] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("CATEGORYHEADER");
        d[33] = index < 0 ? defaultValues[33] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSADDRESS");
        d[34] = index < 0 ? defaultValues[34] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("USERPAYHIDDEN");
        d[35] = index < 0 ? defaultValues[35] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("ACTIVITYTABHEADER");
        d[36] = index < 0 ? defaultValues[36] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("APPEXTRAS");
        d[37] = index < 0 ? defaultValues[37] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("CATEGORY");
        d[38] = index < 0 ? defaultValues[38] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("SERVICEAREAS");
        d[39] = index < 0 ? defaultValues[39] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("DELIVERYPRICING");
        d[40] = index < 0 ? defaultValues[40] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("PAYMENTMETHOD");
        d[41] = index < 0 ? defaultValues[41] : (IntegerConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("STOREDATA");
        d[42] = index < 0 ? defaultValues[42] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("MENUDATA");
        d[43] = index < 0 ? defaultValues[43] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("SELECTEDSTORE");
        d[44] = index < 0 ? defaultValues[44] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("MENUTYPE");
        d[45] = index < 0 ? defaultValues[45] : (IntegerConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSCOLOR");
        d[46] = index < 0 ? defaultValues[46] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("WELCOMETEXT");
        d[47] = index < 0 ? defaultValues[47] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("FIRSTPHOTO");
        d[48] = index < 0 ? defaultValues[48] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("ACTIONBARCOLOR");
        d[49] = index < 0 ? defaultValues[49] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("POINTSENABLED");
        d[50] = index < 0 ? defaultValues[50] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("MINIAPPID");
        d[51] = index < 0 ? defaultValues[51] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("BUSINESSGROUPID");
        d[52] = index < 0 ? defaultValues[52] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("GBWALLETENABLED");
        d[53] = index < 0 ? defaultValues[53] : (IntegerConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("UPDATEDAT");
        // UPDATEDAT goes through the long path like _id, so values beyond the int range are read
        // whole.
        d[54] = index < 0 ? defaultValues[54] : (LongConverter.GET.toString(getLongOrNull(c, index)));
        index = c.getColumnIndex("PRIVATEAPP");
        d[55] = index < 0 ? defaultValues[55] : (IntegerConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("UNLOCKED");
        d[56] = index < 0 ? defaultValues[56] : (BooleanConverter.GET.toString(getIntOrNull(c, index)));
        index = c.getColumnIndex("GROUPID");
        d[57] = index < 0 ? defaultValues[57] : (StringConverter.GET.toString(getStringOrNull(c, index)));
        index = c.getColumnIndex("GROUPTYPE");
        // Slot 58 is the last; each slot from 0 to 58 is assigned, by read value or by default,
        // before the array is returned.
        d[58] = index < 0 ? defaultValues[58] : (IntegerConverter.GET.toString(getIntOrNull(c, index)));
        return d;
    }

    // Binds the string values to the insert statement by column position.
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper insert, String[] v) {
        // Insert parameters are 1-based while slots are 0-based, so slot i binds to parameter i +
        // 1; a null slot binds SQL NULL, so the slots of the REAL and INTEGER NOT NULL columns
        // after _id need a value or SQLite rejects the row on insert.
        if (v[0] == null) insert.bindNull(1);
        else insert.bind(1, LongConverter.GET.fromString(v[0]));
        if (v[1] == null) insert.bindNull(2);
        else insert.bind(2, StringConverter.GET.fromString(v[1]));
        if (v[2] == null) insert.bindNull(3);
        else insert.bind(3, StringConverter.GET.fromString(v[2]));
        if (v[3] == null) insert.bindNull(4);
        else insert.bind(4, StringConverter.GET.fromString(v[3]));
        if (v[4] == null) insert.bindNull(5);
        else insert.bind(5, StringConverter.GET.fromString(v[4]));
        if (v[5] == null) insert.bindNull(6);
        else insert.bind(6, StringConverter.GET.fromString(v[5]));
        if (v[6] == null) insert.bindNull(7);
        else insert.bind(7, StringConverter.GET.fromString(v[6]));
        // SYNCSTATUS is already the enum name, so it is bound unchanged rather than passed through
        // StringConverter as the other TEXT columns are.
        if (v[7] == null) insert.bindNull(8);
        else insert.bind(8, v[7]);
        // Text columns reverse the StringConverter.toString used in getRowValues, so a slot read
        // from one row can be bound unchanged into another insert.
        if (v[8] == null) insert.bindNull(9);
        else insert.bind(9, StringConverter.GET.fromString(v[8]));
        if (v[9] == null) insert.bindNull(10);
        else insert.bind(10, StringConverter.GET.fromString(v[9]));
        // Slot 10 goes to parameter 11; DoubleConverter.fromString parses the text back into the
        // value bound to the REAL column.
        if (v[10] == null) insert.bindNull(11);
        else insert.bind(11, DoubleConverter.GET.fromString(v[10]));
        if (v[11] == null) insert.bindNull(12);
        else insert.bind(12, DoubleConverter.GET.fromString(v[11]));
        // Boolean slots are parsed by BooleanConverter.fromString, the inverse of the toString
        // applied to the stored int in getRowValues.
        if (v[12] == null) insert.bindNull(13);
        else insert.bind(13, BooleanConverter.GET.fromString(v[12]));
        if (v[13] == null) insert.bindNull(14);
        else insert.bind(14, StringConverter.GET.fromString(v[13]));
        if (v[14] == null) insert.bindNull(15);
        else insert.bind(15, StringConverter.GET.fromString(v[14]));
        if (v[15] == null) insert.bindNull(16);
        else insert.bind(16, BooleanConverter.GET.fromString(v[15]));
        if (v[16] == null) insert.bindNull(17);
        else insert.bind(17, StringConverter.GET.fromString(v[16]));
        if (v[17] == null) insert.bindNull(18);
        else insert.bind(18, BooleanConverter.GET.fromString(v[17]));
        // Counts, like the other int fields, round-trip through IntegerConverter, e.g. slot 18 to
        // parameter 19.
        if (v[18] == null) insert.bindNull(19);
        else insert.bind(19, IntegerConverter.GET.fromString(v[18]));
        if (v[19] == null) insert.bindNull(20);
        else insert.bind(20, IntegerConverter.GET.fromString(v[19]));
        if (v[20] == null) insert.bindNull(21);
        else insert.bind(21, StringConverter.GET.fromString(v[20]));
        if (v[21] == null) insert.bindNull(22);
        else insert.bind(22, StringConverter.GET.fromString(v[21]));
        if (v[22] == null) insert.bindNull(23);
        else insert.bind(23, StringConverter.GET.fromString(v[22]));
        if (v[23] == null) insert.bindNull(24);
        else insert.bind(24, StringConverter.GET.fromString(v[23]));
        if (v[24] == null) insert.bindNull(25);
        else insert.bind(25, DoubleConverter.GET.fromString(v[24]));
        if (v[25] == null) insert.bindNull(26);
        else insert.bind(26, DoubleConverter.GET.fromString(v[25]));
        if (v[26] == null) insert.bindNull(27);
        else insert.bind(27, StringConverter.GET.fromString(v[26]));
        if (v[27] == null) insert.bindNull(28);
        else insert.bind(28, BooleanConverter.GET.fromString(v[27]));
        if (v[28] == null) insert.bindNull(29);
        else insert.bind(29, StringConverter.GET.fromString(v[28]));
        if (v[29] == null) insert.bindNull(30);
        else insert.bind(30, BooleanConverter.GET.fromString(v[29]));
        if (v[30] == null) insert.bindNull(31);
        else insert.bind(31, BooleanConverter.GET.fromString(v[30]));
        // Slot 31, QOCACHINGENABLED, is an int column, so it uses IntegerConverter here as in
        // getRowValues and getDefaultValues.
        if (v[31] == null) insert.bindNull(32);
        else insert.bind(32, IntegerConverter.GET.fromString(v[31]));
        if (v[32] == null) insert.bindNull(33);
        else insert.bind(33, StringConverter.GET.fromString(v[32]));
        if (v[33] == null) insert.bindNull(34);
        else insert.bind(34, StringConverter.GET.fromString(v[33]));
        if (v[34] == null) insert.bindNull(35);
        else insert.bind(35, StringConverter.GET.fromString(v[34]));
        if (v[35] == null) insert.bindNull(36);
        else insert.bind(36, BooleanConverter.GET.fromString(v[35]));
        if (v[36] == null) insert.bindNull(37);
        else insert.bind(37, StringConverter.GET.fromString(v[36]));
        if (v[37] == null) insert.bindNull(38);
        else insert.bind(38, StringConverter.GET.fromString(v[37]));
        if (v[38] == null) insert.bindNull(39);
        else insert.bind(39, StringConverter.GET.fromString(v[38]));
        if (v[39] == null) insert.bindNull(40);
        else insert.bind(40, StringConverter.GET.fromString(v[39]));
        if (v[40] == null) insert.bindNull(41);
        else insert.bind(41, StringConverter.GET.fromString(v[40]));
        if (v[41] == null) insert.bindNull(42);
        else insert.bind(42, IntegerConverter.GET.fromString(v[41]));
        if (v[42] == null) insert.bindNull(43);
        else insert.bind(43, StringConverter.GET.fromString(v[42]));
        if (v[43] == null) insert.bindNull(44);
        else insert.bind(44, StringConverter.GET.fromString(v[43]));
        if (v[44] == null) insert.bindNull(45);
        else insert.bind(45, StringConverter.GET.fromString(v[44]));
        if (v[45] == null) insert.bindNull(46);
        else insert.bind(46, IntegerConverter.GET.fromString(v[45]));
        if (v[46] == null) insert.bindNull(47);
        else insert.bind(47, StringConverter.GET.fromString(v[46]));
        if (v[47] == null) insert.bindNull(48);
        else insert.bind(48, StringConverter.GET.fromString(v[47]));
        if (v[48] == null) insert.bindNull(49);
        else insert.bind(49, StringConverter.GET.fromString(v[48]));
        if (v[49] == null) insert.bindNull(50);
        else insert.bind(50, StringConverter.GET.fromString(v[49]));
        if (v[50] == null) insert.bindNull(51);
        else insert.bind(51, BooleanConverter.GET.fromString(v[50]));
        if (v[51] == null) insert.bindNull(52);
        else insert.bind(52, StringConverter.GET.fromString(v[51]));
        if (v[52] == null) insert.bindNull(53);
        else insert.bind(53, StringConverter.GET.fromString(v[52]));
        if (v[53] == null) insert.bindNull(54);
        else insert.bind(54, IntegerConverter.GET.fromString(v[53]));
        // UPDATEDAT, slot 54, binds to parameter 55 through LongConverter, the same path as _id.
        if (v[54] == null) insert.bindNull(55);
        else insert.bind(55, LongConverter.GET.fromString(v[54]));
        if (v[55] == null) insert.bindNull(56);
        else insert.bind(56, IntegerConverter.GET.fromString(v[55]));
        if (v[56] == null) insert.bindNull(57);
        else insert.bind(57, BooleanConverter.GET.fromString(v[56]));
        if (v[57] == null) insert.bindNull(58);
        else insert.bind(58, StringConverter.GET.fromString(v[57]));
        // Slot 58 to parameter 59 closes the 59 bindings; an array shorter than 59 entries makes
        // one of the v[i] reads throw ArrayIndexOutOfBoundsException.
        if (v[58] == null) insert.bindNull(59);
        else insert.bind(59, IntegerConverter.GET.fromString(v[58]));
    }

    // String form of every field of a freshly created Business.
    public String[] getDefaultValues() {
        // Sized by getColumns() so slot i lines up with Column ordinal i, as in getRowValues.
        String[] values = new String[getColumns().length];
        // A fresh Business supplies the defaults, so these strings are whatever its construction
        // leaves in each field; a new one is built on every call.
        Business defaultValue = new Business();
        // toSql first turns the Java value into the SQL-side type that getRowValues reads from a
        // cursor, and toString then renders it, so a default and a read value for one column share
        // a string format.
        values[0] = (LongConverter.GET.toString(LongConverter.GET.toSql(defaultValue.getId())));
        values[1] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getParseObjectId())));
        values[2] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessName())));
        values[3] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessAddressLine1())));
        values[4] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessAddressLine2())));
        values[5] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessAddressLine3())));
        values[6] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessType())));
        // SyncStatus has no converter: a null status gives a null slot, otherwise the constant's
        // name, the same text stored in the column.
        values[7] = (defaultValue.getSyncStatus() == null ? null : defaultValue.getSyncStatus().name());
        values[8] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getSupplierId())));
        values[9] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessDescription())));
        // Double fields take the DoubleConverter path, matching slots 10, 11, 24 and 25 in
        // getRowValues.
        values[10] = (DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultValue.getLatitude())));
        values[11] = (DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultValue.getLongitude())));
        // Boolean getters feed BooleanConverter.toSql, whose result toString renders just as it
        // renders the int that getRowValues reads with getIntOrNull for a boolean column.
        values[12] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isMine())));
        values[13] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getRatingUrl())));
        values[14] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessHandle())));
        values[15] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isForSearch())));
        values[16] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getSupplierLoggedInId())));
        values[17] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isFavourite())));
        values[18] = (IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getActiveFavouriteCount())));
        values[19] = (IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getTotalFavouriteCount())));
        values[20] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getUserNick())));
        values[21] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getTranslateLanguagePreference())));
        values[22] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getConsumerInviteText())));
        values[23] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getConsumerInviteLink())));
        values[24] = (DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultValue.getServiceRadius())));
        values[25] = (DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultValue.getMinAmount())));
        values[26] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getStoreTimings())));
        values[27] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isQuickOrderEnabled())));
        values[28] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getQuickOrderUrl())));
        values[29] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isProfileShared())));
        values[30] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isPaymentEnabled())));
        // getQOcachingEnabled returns an int, so the IntegerConverter path is used, as for slot 31
        // in the other methods.
        values[31] = (IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getQOcachingEnabled())));
        values[32] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getProfileIconUrl())));
        values[33] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getCategoryHeader())));
        values[34] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessAddress())));
        values[35] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isUserPayHidden())));
        values[36] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getActivityTabHeader())));
        values[37] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getAppExtras())));
        values[38] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getCategory())));
        values[39] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getServiceAreas())));
        values[40] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getDeliveryPricing())));
        values[41] = (IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getPaymentMethod())));
        values[42] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getStoreData())));
        values[43] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getMenuData())));
        values[44] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getSelectedStore())));
        values[45] = (IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getMenuType())));
        values[46] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessColor())));
        values[47] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getWelcomeText())));
        values[48] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getFirstPhoto())));
        values[49] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getActionBarColor())));
        values[50] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isPointsEnabled())));
        values[51] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getMiniAppId())));
        values[52] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getBusinessGroupId())));
        values[53] = (IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getGbWalletEnabled())));
        // UpdatedAt is a long, converted with LongConverter like the id in slot 0.
        values[54] = (LongConverter.GET.toString(LongConverter.GET.toSql(defaultValue.getUpdatedAt())));
        values[55] = (IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getPrivateApp())));
        values[56] = (BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultValue.isUnlocked())));
        values[57] = (StringConverter.GET.toString(StringConverter.GET.toSql(defaultValue.getGroupId())));
        values[58] = (IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultValue.getGroupType())));
        // A new array is returned on each call and getRowValues reads it only by index, so a
        // caller that changes it does not affect later calls.
        return values;
    }

    /**
     * Reads by fixed index, not column name, so the cursor must present all 59 columns in Column
     * order starting at index 0, as a SELECT * on this table does; a projection in another order
     * would put values into the wrong fields.
     */
    public Business fromCursor(Cursor cursor) {
        // Starts from a new Business and overwrites each of the 59 mapped fields below, so none of
        // the constructor's values for them survive.
        Business result = new Business();
        // _id is read with getLong because it is the INTEGER rowid and may exceed the int range.
        result.setId(cursor.getLong(0));
        result.setParseObjectId(cursor.getString(1));
        result.setBusinessName(cursor.getString(2));
        result.setBusinessAddressLine1(cursor.getString(3));
        result.setBusinessAddressLine2(cursor.getString(4));
        result.setBusinessAddressLine3(cursor.getString(5));
        result.setBusinessType(cursor.getString(6));
        // A NULL SYNCSTATUS gives a null status; otherwise the stored text must be the name of a
        // Business.SyncStatus constant, or Enum.valueOf throws IllegalArgumentException and no
        // Business is returned.
        result.setSyncStatus(cursor.isNull(7) ? null : Enum.valueOf(Business.SyncStatus.class, cursor.getString(7)));
        result.setSupplierId(cursor.getString(8));
        result.setBusinessDescription(cursor.getString(9));
        result.setLatitude(cursor.getDouble(10));
        result.setLongitude(cursor.getDouble(11));
        // A boolean is true only when the stored int is exactly 1; 0 or any other integer reads as
        // false, which matches the 1 or 0 that getEditableValues writes.
        result.setMine(cursor.getInt(12) == 1);
        result.setRatingUrl(cursor.getString(13));
        result.setBusinessHandle(cursor.getString(14));
        result.setForSearch(cursor.getInt(15) == 1);
        result.setSupplierLoggedInId(cursor.getString(16));
        result.setFavourite(cursor.getInt(17) == 1);
        // Count columns are plain ints, read with getInt and kept as stored, with no == 1 test.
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
        // QOCACHINGENABLED keeps its full int value, e.g. a stored 2 stays 2, because the field is
        // an int and not a boolean.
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
        result.setGbWalletEnabled(cursor.getInt(53));
        // UPDATEDAT is read with getLong so values beyond the int range keep all their bits.
        result.setUpdatedAt(cursor.getLong(54));
        result.setPrivateApp(cursor.getInt(55));
        result.setUnlocked(cursor.getInt(56) == 1);
        result.setGroupId(cursor.getString(57));
        result.setGroupType(cursor.getInt(58));
        return result;
    }

    // Values of all columns, keyed by column name.
    @Override
    public ContentValues getEditableValues(Business object) {
        // Keys are the exact column names from createSql, so a column renamed there must be
        // renamed in these literals too.
        ContentValues values = new ContentValues();
        // _id is included with the object's current id, so the map carries the primary key as well
        // as the data columns.
        values.put("_id", object.getId());
        values.put("PARSEOBJECTID", object.getParseObjectId());
        values.put("BUSINESSNAME", object.getBusinessName());
        values.put("BUSINESSADDRESSLINE1", object.getBusinessAddressLine1());
        values.put("BUSINESSADDRESSLINE2", object.getBusinessAddressLine2());
        values.put("BUSINESSADDRESSLINE3", object.getBusinessAddressLine3());
        values.put("BUSINESSTYPE", object.getBusinessType());
        // The enum goes in as its name(), the form fromCursor turns back with Enum.valueOf; a null
        // status puts a null value under SYNCSTATUS.
        values.put("SYNCSTATUS", object.getSyncStatus() == null ? null : object.getSyncStatus().name());
        values.put("SUPPLIERID", object.getSupplierId());
        values.put("BUSINESSDESCRIPTION", object.getBusinessDescription());
        // Doubles, ints and longs go in through the typed ContentValues put overloads and keep
        // their Java types.
        values.put("LATITUDE", object.getLatitude());
        values.put("LONGITUDE", object.getLongitude());
        // Booleans are stored as 1 or 0, the encoding fromCursor's == 1 test reads back, e.g.
        // isMine() true gives MINE = 1.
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
        // The int fields QOCACHINGENABLED, GBWALLETENABLED and PRIVATEAPP are put as ints rather
        // than mapped to 1 or 0, so values other than 0 and 1 are kept.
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
        // UPDATEDAT is put as a long, matching its getLong read in fromCursor.
        values.put("UPDATEDAT", object.getUpdatedAt());
        values.put("PRIVATEAPP", object.getPrivateApp());
        values.put("UNLOCKED", object.isUnlocked() ? 1 : 0);
        values.put("GROUPID", object.getGroupId());
        values.put("GROUPTYPE", object.getGroupType());
        // The map holds one entry for each of the 59 columns, nulls included.
        return values;
    }

    // Adds every field whose value differs from that of a new Business to the builder.
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query builder, Business object) {
        // The new Business is the reference for a field's unset state: a field adds a condition
        // only when != finds its value differs from this object's.
        Business defaultValue = new Business();
        // Each eq result is assigned back to builder, so the conditions accumulate on whatever
        // Query eq returns, in Column order from _id to GROUPTYPE.
        if (object.getId() != defaultValue.getId()) builder = builder.eq(BusinessTable.Column._id, LongConverter.GET.toSql(object.getId()));
        if (object.getParseObjectId() != defaultValue.getParseObjectId()) builder = builder.eq(BusinessTable.Column.PARSEOBJECTID, StringConverter.GET.toSql(object.getParseObjectId()));
        if (object.getBusinessName() != defaultValue.getBusinessName()) builder = builder.eq(BusinessTable.Column.BUSINESSNAME, StringConverter.GET.toSql(object.getBusinessName()));
        if (object.getBusinessAddressLine1() != defaultValue.getBusinessAddressLine1()) builder = builder.eq(BusinessTable.Column.BUSINESSADDRESSLINE1, StringConverter.GET.toSql(object.getBusinessAddressLine1()));
        if (object.getBusinessAddressLine2() != defaultValue.getBusinessAddressLine2()) builder = builder.eq(BusinessTable.Column.BUSINESSADDRESSLINE2, StringConverter.GET.toSql(object.getBusinessAddressLine2()));
        if (object.getBusinessAddressLine3() != defaultValue.getBusinessAddressLine3()) builder = builder.eq(BusinessTable.Column.BUSINESSADDRESSLINE3, StringConverter.GET.toSql(object.getBusinessAddressLine3()));
        if (object.getBusinessType() != defaultValue.getBusinessType()) builder = builder.eq(BusinessTable.Column.BUSINESSTYPE, StringConverter.GET.toSql(object.getBusinessType()));
        // SyncStatus is compared as an enum reference and filtered by its name(), the text stored
        // in the column.
        if (object.getSyncStatus() != defaultValue.getSyncStatus()) builder = builder.eq(BusinessTable.Column.SYNCSTATUS, object.getSyncStatus() == null ? null : object.getSyncStatus().name());
        if (object.getSupplierId() != defaultValue.getSupplierId()) builder = builder.eq(BusinessTable.Column.SUPPLIERID, StringConverter.GET.toSql(object.getSupplierId()));
        if (object.getBusinessDescription() != defaultValue.getBusinessDescription()) builder = builder.eq(BusinessTable.Column.BUSINESSDESCRIPTION, StringConverter.GET.toSql(object.getBusinessDescription()));
        // Example: an object whose only change from a new Business is a latitude of 51.5 passes
        // every other test unchanged, so the result gains the single condition LATITUDE equal to
        // DoubleConverter's SQL form of 51.5.
        if (object.getLatitude() != defaultValue.getLatitude()) builder = builder.eq(BusinessTable.Column.LATITUDE, DoubleConverter.GET.toSql(object.getLatitude()));
        if (object.getLongitude() != defaultValue.getLongitude()) builder = builder.eq(BusinessTable.Column.LONGITUDE, DoubleConverter.GET.toSql(object.getLongitude()));
        // A flag left at the value a new Business holds adds no condition, so this method cannot
        // produce a condition matching the flag's default value.
        if (object.isMine() != defaultValue.isMine()) builder = builder.eq(BusinessTable.Column.MINE, BooleanConverter.GET.toSql(object.isMine()));
        if (object.getRatingUrl() != defaultValue.getRatingUrl()) builder = builder.eq(BusinessTable.Column.RATINGURL, StringConverter.GET.toSql(object.getRatingUrl()));
        if (object.getBusinessHandle() != defaultValue.getBusinessHandle()) builder = builder.eq(BusinessTable.Column.BUSINESSHANDLE, StringConverter.GET.toSql(object.getBusinessHandle()));
        if (object.isForSearch() != defaultValue.isForSearch()) builder = builder.eq(BusinessTable.Column.FORSEARCH, BooleanConverter.GET.toSql(object.isForSearch()));
        if (object.getSupplierLoggedInId() != defaultValue.getSupplierLoggedInId()) builder = builder.eq(BusinessTable.Column.SUPPLIERLOGGEDINID, StringConverter.GET.toSql(object.getSupplierLoggedInId()));
        if (object.isFavourite() != defaultValue.isFavourite()) builder = builder.eq(BusinessTable.Column.FAVOURITE, BooleanConverter.GET.toSql(object.isFavourite()));
        // Int fields follow the same rule; a count equal to a new Business's count is treated as
        // unset and leaves the builder unchanged.
        if (object.getActiveFavouriteCount() != defaultValue.getActiveFavouriteCount()) builder = builder.eq(BusinessTable.Column.ACTIVEFAVOURITECOUNT, IntegerConverter.GET.toSql(object.getActiveFavouriteCount()));
        if (object.getTotalFavouriteCount() != defaultValue.getTotalFavouriteCount()) builder = builder.eq(BusinessTable.Column.TOTALFAVOURITECOUNT, IntegerConverter.GET.toSql(object.getTotalFavouriteCount()));
        if (object.getUserNick() != defaultValue.getUserNick()) builder = builder.eq(BusinessTable.Column.USERNICK, StringConverter.GET.toSql(object.getUserNick()));
        if (object.getTranslateLanguagePreference() != defaultValue.getTranslateLanguagePreference()) builder = builder.eq(BusinessTable.Column.TRANSLATELANGUAGEPREFERENCE, StringConverter.GET.toSql(object.getTranslateLanguagePreference()));
        if (object.getConsumerInviteText() != defaultValue.getConsumerInviteText()) builder = builder.eq(BusinessTable.Column.CONSUMERINVITETEXT, StringConverter.GET.toSql(object.getConsumerInviteText()));
        if (object.getConsumerInviteLink() != defaultValue.getConsumerInviteLink()) builder = builder.eq(BusinessTable.Column.CONSUMERINVITELINK, StringConverter.GET.toSql(object.getConsumerInviteLink()));
        if (object.getServiceRadius() != defaultValue.getServiceRadius()) builder = builder.eq(BusinessTable.Column.SERVICERADIUS, DoubleConverter.GET.toSql(object.getServiceRadius()));
        if (object.getMinAmount() != defaultValue.getMinAmount()) builder = builder.eq(BusinessTable.Column.MINAMOUNT, DoubleConverter.GET.toSql(object.getMinAmount()));
        if (object.getStoreTimings() != defaultValue.getStoreTimings()) builder = builder.eq(BusinessTable.Column.STORETIMINGS, StringConverter.GET.toSql(object.getStoreTimings()));
        if (object.isQuickOrderEnabled() != defaultValue.isQuickOrderEnabled()) builder = builder.eq(BusinessTable.Column.QUICKORDERENABLED, BooleanConverter.GET.toSql(object.isQuickOrderEnabled()));
        if (object.getQuickOrderUrl() != defaultValue.getQuickOrderUrl()) builder = builder.eq(BusinessTable.Column.QUICKORDERURL, StringConverter.GET.toSql(object.getQuickOrderUrl()));
        if (object.isProfileShared() != defaultValue.isProfileShared()) builder = builder.eq(BusinessTable.Column.PROFILESHARED, BooleanConverter.GET.toSql(object.isProfileShared()));
        if (object.isPaymentEnabled() != defaultValue.isPaymentEnabled()) builder = builder.eq(BusinessTable.Column.PAYMENTENABLED, BooleanConverter.GET.toSql(object.isPaymentEnabled()));
        if (object.getQOcachingEnabled() != defaultValue.getQOcachingEnabled()) builder = builder.eq(BusinessTable.Column.QOCACHINGENABLED, IntegerConverter.GET.toSql(object.getQOcachingEnabled()));
        if (object.getProfileIconUrl() != defaultValue.getProfileIconUrl()) builder = builder.eq(BusinessTable.Column.PROFILEICONURL, StringConverter.GET.toSql(object.getProfileIconUrl()));
        if (object.getCategoryHeader() != defaultValue.getCategoryHeader()) builder = builder.eq(BusinessTable.Column.CATEGORYHEADER, StringConverter.GET.toSql(object.getCategoryHeader()));
        if (object.getBusinessAddress() != defaultValue.getBusinessAddress()) builder = builder.eq(BusinessTable.Column.BUSINESSADDRESS, StringConverter.GET.toSql(object.getBusinessAddress()));
        if (object.isUserPayHidden() != defaultValue.isUserPayHidden()) builder = builder.eq(BusinessTable.Column.USERPAYHIDDEN, BooleanConverter.GET.toSql(object.isUserPayHidden()));
        if (object.getActivityTabHeader() != defaultValue.getActivityTabHeader()) builder = builder.eq(BusinessTable.Column.ACTIVITYTABHEADER, StringConverter.GET.toSql(object.getActivityTabHeader()));
        if (object.getAppExtras() != defaultValue.getAppExtras()) builder = builder.eq(BusinessTable.Column.APPEXTRAS, StringConverter.GET.toSql(object.getAppExtras()));
        if (object.getCategory() != defaultValue.getCategory()) builder = builder.eq(BusinessTable.Column.CATEGORY, StringConverter.GET.toSql(object.getCategory()));
        if (object.getServiceAreas() != defaultValue.getServiceAreas()) builder = builder.eq(BusinessTable.Column.SERVICEAREAS, StringConverter.GET.toSql(object.getServiceAreas()));
        if (object.getDeliveryPricing() != defaultValue.getDeliveryPricing()) builder = builder.eq(BusinessTable.Column.DELIVERYPRICING, StringConverter.GET.toSql(object.getDeliveryPricing()));
        if (object.getPaymentMethod() != defaultValue.getPaymentMethod()) builder = builder.eq(BusinessTable.Column.PAYMENTMETHOD, IntegerConverter.GET.toSql(object.getPaymentMethod()));
        if (object.getStoreData() != defaultValue.getStoreData()) builder = builder.eq(BusinessTable.Column.STOREDATA, StringConverter.GET.toSql(object.getStoreData()));
        if (object.getMenuData() != defaultValue.getMenuData()) builder = builder.eq(BusinessTable.Column.MENUDATA, StringConverter.GET.toSql(object.getMenuData()));
        if (object.getSelectedStore() != defaultValue.getSelectedStore()) builder = builder.eq(BusinessTable.Column.SELECTEDSTORE, StringConverter.GET.toSql(object.getSelectedStore()));
        if (object.getMenuType() != defaultValue.getMenuType()) builder = builder.eq(BusinessTable.Column.MENUTYPE, IntegerConverter.GET.toSql(object.getMenuType()));
        if (object.getBusinessColor() != defaultValue.getBusinessColor()) builder = builder.eq(BusinessTable.Column.BUSINESSCOLOR, StringConverter.GET.toSql(object.getBusinessColor()));
        if (object.getWelcomeText() != defaultValue.getWelcomeText()) builder = builder.eq(BusinessTable.Column.WELCOMETEXT, StringConverter.GET.toSql(object.getWelcomeText()));
        if (object.getFirstPhoto() != defaultValue.getFirstPhoto()) builder = builder.eq(BusinessTable.Column.FIRSTPHOTO, StringConverter.GET.toSql(object.getFirstPhoto()));
        if (object.getActionBarColor() != defaultValue.getActionBarColor()) builder = builder.eq(BusinessTable.Column.ACTIONBARCOLOR, StringConverter.GET.toSql(object.getActionBarColor()));
        if (object.isPointsEnabled() != defaultValue.isPointsEnabled()) builder = builder.eq(BusinessTable.Column.POINTSENABLED, BooleanConverter.GET.toSql(object.isPointsEnabled()));
        if (object.getMiniAppId() != defaultValue.getMiniAppId()) builder = builder.eq(BusinessTable.Column.MINIAPPID, StringConverter.GET.toSql(object.getMiniAppId()));
        if (object.getBusinessGroupId() != defaultValue.getBusinessGroupId()) builder = builder.eq(BusinessTable.Column.BUSINESSGROUPID, StringConverter.GET.toSql(object.getBusinessGroupId()));
        if (object.getGbWalletEnabled() != defaultValue.getGbWalletEnabled()) builder = builder.eq(BusinessTable.Column.GBWALLETENABLED, IntegerConverter.GET.toSql(object.getGbWalletEnabled()));
        // UPDATEDAT compares the long values directly and filters through LongConverter, like _id
        // at the top.
        if (object.getUpdatedAt() != defaultValue.getUpdatedAt()) builder = builder.eq(BusinessTable.Column.UPDATEDAT, LongConverter.GET.toSql(object.getUpdatedAt()));
        if (object.getPrivateApp() != defaultValue.getPrivateApp()) builder = builder.eq(BusinessTable.Column.PRIVATEAPP, IntegerConverter.GET.toSql(object.getPrivateApp()));
        if (object.isUnlocked() != defaultValue.isUnlocked()) builder = builder.eq(BusinessTable.Column.UNLOCKED, BooleanConverter.GET.toSql(object.isUnlocked()));
        if (object.getGroupId() != defaultValue.getGroupId()) builder = builder.eq(BusinessTable.Column.GROUPID, StringConverter.GET.toSql(object.getGroupId()));
        if (object.getGroupType() != defaultValue.getGroupType()) builder = builder.eq(BusinessTable.Column.GROUPTYPE, IntegerConverter.GET.toSql(object.getGroupType()));
        // If every field matches a new Business, builder comes back exactly as passed in, with no
        // conditions added.
        return builder;
    }

}
