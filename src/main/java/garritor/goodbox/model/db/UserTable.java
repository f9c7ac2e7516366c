/*
 * Maps User objects to and from rows of the SQLite table User, filling the storm TableHelper
 * contract. The Column enum fixes 34 column names in the same order as the CREATE TABLE statement,
 * and that order is shared by every positional method. getRowValues and getDefaultValues build a
 * String array where index i holds column i. bindRowValues binds index i to insert parameter i+1,
 * and fromCursor reads cursor position i. getEditableValues keys values by column name instead,
 * and buildFilter builds an equality query from the fields of a User that differ from a new User.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;
import com.turbomanage.storm.query.Query;
import garritor.goodbox.model.User;

/**
 * Holds no state of its own, so one instance can serve any number of rows; all per-row data
 * travels through the Cursor, String array, ContentValues or Query passed in.
 */
public class UserTable extends TableHelper<User> {

    /**
     * The constant order is the column order of createSql and the index order of every String
     * array and positional cursor read in this class. Inserting or reordering a constant means
     * changing createSql, getRowValues, bindRowValues, getDefaultValues and fromCursor at the same
     * positions.
     */
    public static enum Column implements TableHelper.Column{
        _id,
        CHATSTREAMID,
        USERID,
        NAME,
        PHONENO,
        STATUS,
        PRESENCE,
        USERUNSEENCOUNT,
        LASTKNOWNMESSAGETIME,
        LASTKNOWNSTRING,
        FAVORITEUSER,
        BUSINESSNAME,
        NICK,
        USERDEFINEDNICK,
        SYSTEMDEFINEDNICK,
        USERADDRESS,
        PROFILESHARED,
        LATITUDE,
        LONGITUDE,
        BLOCKED,
        LASTKNOWNCHATID,
        PROFILEICONURL,
        DISPLAYNAME,
        LASTRECEIVEDMESSAGE,
        LASTKNOWNACTIVECHATTIME,
        CHATSTATUS,
        NOTIFICATIONIDS,
        MAINSORTKEY,
        ICONCOLOR,
        VISIBLE,
        PINNED,
        CATEGORY,
        SCROLLTOCHATID,
        OPENCOUNT
        ;

        /**
         * Builds an ORDER BY fragment from the constant's own name, so NAME gives "NAME ASC"; the
         * names are used verbatim as SQL identifiers.
         */
        @Override
        public String asc() {
            return name() + " ASC";
        }

        /**
         * Same scheme as asc, so MAINSORTKEY gives "MAINSORTKEY DESC".
         */
        @Override
        public String desc() {
            return name() + " DESC";
        }


        /**
         * Returns the same string as asc for every constant.
         */
        public String ascending() {
            return this.name()+" ASC";
        }

        /**
         * Returns the same string as desc for every constant.
         */
        public String descending() {
            return this.name()+" DESC";
        }
    }

    /**
     * values() yields all 34 constants in declaration order; its length sizes the arrays built in
     * getRowValues and getDefaultValues.
     */
    @Override
    public TableHelper.Column[] getColumns() {
        return Column.values();
    }

    /**
     * The id is the field that getEditableValues writes to _id and that fromCursor reads from
     * position 0.
     */
    @Override
    public long getId(User o) {
        return o.getUserId();
    }

    /**
     * Writes the id through setUserId, the setter paired with the getter that getId reads.
     */
    @Override
    public void setId(User o, long id) {
        o.setUserId(id);
    }

    /**
     * _id is declared INTEGER PRIMARY KEY AUTOINCREMENT in createSql, so it is the row key for
     * this table.
     */
    @Override
    public TableHelper.Column getIdCol() {
         return Column._id;
    }

    /**
     * The same literal appears inside createSql and dropSql; renaming the table means changing all
     * three strings together.
     */
    @Override
    public String getTableName() {
        return "User";
    }

    /**
     * Integer, long and boolean columns are INTEGER NOT NULL, the two coordinates are REAL NOT
     * NULL, and every text column allows NULL. Booleans are stored as INTEGER, which is why the
     * readers test for 1 and the writers put 1 or 0. IF NOT EXISTS lets the statement run again on
     * an existing table without error.
     */
    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS User(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,CHATSTREAMID INTEGER NOT NULL,USERID TEXT,NAME TEXT,PHONENO TEXT,STATUS TEXT,PRESENCE TEXT,USERUNSEENCOUNT INTEGER NOT NULL,LASTKNOWNMESSAGETIME INTEGER NOT NULL,LASTKNOWNSTRING TEXT,FAVORITEUSER INTEGER NOT NULL,BUSINESSNAME TEXT,NICK TEXT,USERDEFINEDNICK TEXT,SYSTEMDEFINEDNICK TEXT,USERADDRESS TEXT,PROFILESHARED INTEGER NOT NULL,LATITUDE REAL NOT NULL,LONGITUDE REAL NOT NULL,BLOCKED INTEGER NOT NULL,LASTKNOWNCHATID TEXT,PROFILEICONURL TEXT,DISPLAYNAME TEXT,LASTRECEIVEDMESSAGE TEXT,LASTKNOWNACTIVECHATTIME INTEGER NOT NULL,CHATSTATUS INTEGER NOT NULL,NOTIFICATIONIDS TEXT,MAINSORTKEY INTEGER NOT NULL,ICONCOLOR TEXT,VISIBLE INTEGER NOT NULL,PINNED INTEGER NOT NULL,CATEGORY TEXT,SCROLLTOCHATID TEXT,OPENCOUNT INTEGER NOT NULL)";
    }

    /**
     * IF EXISTS keeps the statement from failing when the table was never created.
     */
    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS User";
    }

    /**
     * Returns null for every pair of versions, so no upgrade statement is produced here.
     */
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    // Columns missing from the cursor fall back to the values of a fresh User.
    @Override
    public String[] getRowValues(Cursor c) {
        // The defaults come from a new User and are computed once up front, even when the cursor
        // holds every column.
        String[] values = new String[getColumns().length];
        String[] defaults = getDefaultValues();
        int index;

        // Columns are found by name, not position, so the cursor may hold them in any order or
        // only a subset; getColumnIndex returns -1 for an absent column. For example, a cursor
        // without PHONENO gets defaults[4] in values[4].
        index = c.getColumnIndex("_id");
        values[0] =  index<0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(c, index)) ;

        index = c.getColumnIndex("CHATSTREAMID");
        values[1] =  index<0 ? defaults[1] : LongConverter.GET.toString(getLongOrNull(c, index)) ;

        index = c.getColumnIndex("USERID");
        values[2] =  index<0 ? defaults[2] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("NAME");
        values[3] =  index<0 ? defaults[3] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("PHONENO");
        values[4] =  index<0 ? defaults[4] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("STATUS");
        values[5] =  index<0 ? defaults[5] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("PRESENCE");
        values[6] =  index<0 ? defaults[6] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("USERUNSEENCOUNT");
        values[7] =  index<0 ? defaults[7] : IntegerConverter.GET.toString(getIntOrNull(c, index)) ;

        index = c.getColumnIndex("LASTKNOWNMESSAGETIME");
        values[8] =  index<0 ? defaults[8] : LongConverter.GET.toString(getLongOrNull(c, index)) ;

        index = c.getColumnIndex("LASTKNOWNSTRING");
        values[9] =  index<0 ? defaults[9] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("FAVORITEUSER");
        // Boolean columns are read as ints and turned to text by BooleanConverter, the same
        // converter bindRowValues uses to turn index 10 back.
        values[10] =  index<0 ? defaults[10] : BooleanConverter.GET.toString(getIntOrNull(c, index)) ;

        index = c.getColumnIndex("BUSINESSNAME");
        values[11] =  index<0 ? defaults[11] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("NICK");
        values[12] =  index<0 ? defaults[12] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("USERDEFINEDNICK");
        values[13] =  index<0 ? defaults[13] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("SYSTEMDEFINEDNICK");
        values[14] =  index<0 ? defaults[14] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("USERADDRESS");
        values[15] =  index<0 ? defaults[15] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("PROFILESHARED");
        values[16] =  index<0 ? defaults[16] : BooleanConverter.GET.toString(getIntOrNull(c, index)) ;

        index = c.getColumnIndex("LATITUDE");
        // Both coordinates go through DoubleConverter here and in bindRowValues, so the text form
        // of a REAL survives the trip.
        values[17] =  index<0 ? defaults[17] : DoubleConverter.GET.toString(getDoubleOrNull(c, index)) ;

        index = c.getColumnIndex("LONGITUDE");
        values[18] =  index<0 ? defaults[18] : DoubleConverter.GET.toString(getDoubleOrNull(c, index)) ;

        index = c.getColumnIndex("BLOCKED");
        values[19] =  index<0 ? defaults[19] : BooleanConverter.GET.toString(getIntOrNull(c, index)) ;

        index = c.getColumnIndex("LASTKNOWNCHATID");
        values[20] =  index<0 ? defaults[20] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("PROFILEICONURL");
        values[21] =  index<0 ? defaults[21] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("DISPLAYNAME");
        values[22] =  index<0 ? defaults[22] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("LASTRECEIVEDMESSAGE");
        values[23] =  index<0 ? defaults[23] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("LASTKNOWNACTIVECHATTIME");
        values[24] =  index<0 ? defaults[24] : LongConverter.GET.toString(getLongOrNull(c, index)) ;

        index = c.getColumnIndex("CHATSTATUS");
        values[25] =  index<0 ? defaults[25] : IntegerConverter.GET.toString(getIntOrNull(c, index)) ;

        index = c.getColumnIndex("NOTIFICATIONIDS");
        values[26] =  index<0 ? defaults[26] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("MAINSORTKEY");
        values[27] =  index<0 ? defaults[27] : IntegerConverter.GET.toString(getIntOrNull(c, index)) ;

        index = c.getColumnIndex("ICONCOLOR");
        values[28] =  index<0 ? defaults[28] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("VISIBLE");
        values[29] =  index<0 ? defaults[29] : BooleanConverter.GET.toString(getIntOrNull(c, index)) ;

        index = c.getColumnIndex("PINNED");
        values[30] =  index<0 ? defaults[30] : BooleanConverter.GET.toString(getIntOrNull(c, index)) ;

        index = c.getColumnIndex("CATEGORY");
        values[31] =  index<0 ? defaults[31] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("SCROLLTOCHATID");
        values[32] =  index<0 ? defaults[32] : StringConverter.GET.toString(getStringOrNull(c, index)) ;

        index = c.getColumnIndex("OPENCOUNT");
        // OPENCOUNT is read with LongConverter, and bindRowValues index 33 parses it with
        // LongConverter too; the converter at each index must be the same in both methods or the
        // text will not parse back.
        values[33] =  index<0 ? defaults[33] : LongConverter.GET.toString(getLongOrNull(c, index)) ;

        // Every slot is set by exactly one of the 34 steps above, so the array has no unassigned
        // positions unless a converter itself yields null.
        return values;
    }

    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {

        // A null entry is bound as SQL NULL. For _id, SQLite then assigns a new rowid for the
        // INTEGER PRIMARY KEY. For any NOT NULL column, such as CHATSTREAMID at index 1, a null
        // entry makes the insert break that constraint.
        if(values[0]==null){
            helper.bindNull(1);
        }else{
            helper.bind(1,LongConverter.GET.fromString(values[0]));
        }

        if(values[1]==null){
            helper.bindNull(2);
        }else{
            // Each non-null string is parsed back by the converter that produced it in
            // getRowValues; here index 1 is LongConverter in both.
            helper.bind(2,LongConverter.GET.fromString(values[1]));
        }

        if(values[2]==null){
            helper.bindNull(3);
        }else{
            helper.bind(3,StringConverter.GET.fromString(values[2]));
        }

        if(values[3]==null){
            helper.bindNull(4);
        }else{
            helper.bind(4,StringConverter.GET.fromString(values[3]));
        }

        if(values[4]==null){
            helper.bindNull(5);
        }else{
            helper.bind(5,StringConverter.GET.fromString(values[4]));
        }

        if(values[5]==null){
            helper.bindNull(6);
        }else{
            helper.bind(6,StringConverter.GET.fromString(values[5]));
        }

        if(values[6]==null){
            helper.bindNull(7);
        }else{
            helper.bind(7,StringConverter.GET.fromString(values[6]));
        }

        if(values[7]==null){
            helper.bindNull(8);
        }else{
            helper.bind(8,IntegerConverter.GET.fromString(values[7]));
        }

        if(values[8]==null){
            helper.bindNull(9);
        }else{
            helper.bind(9,LongConverter.GET.fromString(values[8]));
        }

        if(values[9]==null){
            helper.bindNull(10);
        }else{
            helper.bind(10,StringConverter.GET.fromString(values[9]));
        }

        if(values[10]==null){
            helper.bindNull(11);
        }else{
            // Boolean text from BooleanConverter is parsed back to a value for the INTEGER column
            // FAVORITEUSER.
            helper.bind(11,BooleanConverter.GET.fromString(values[10]));
        }

        if(values[11]==null){
            helper.bindNull(12);
        }else{
            helper.bind(12,StringConverter.GET.fromString(values[11]));
        }

        if(values[12]==null){
            helper.bindNull(13);
        }else{
            helper.bind(13,StringConverter.GET.fromString(values[12]));
        }

        if(values[13]==null){
            helper.bindNull(14);
        }else{
            helper.bind(14,StringConverter.GET.fromString(values[13]));
        }

        if(values[14]==null){
            helper.bindNull(15);
        }else{
            helper.bind(15,StringConverter.GET.fromString(values[14]));
        }

        if(values[15]==null){
            helper.bindNull(16);
        }else{
            helper.bind(16,StringConverter.GET.fromString(values[15]));
        }

        if(values[16]==null){
            helper.bindNull(17);
        }else{
            helper.bind(17,BooleanConverter.GET.fromString(values[16]));
        }

        if(values[17]==null){
            helper.bindNull(18);
        }else{
            // LATITUDE and LONGITUDE at indexes 17 and 18 are parsed back with DoubleConverter
            // into the REAL columns.
            helper.bind(18,DoubleConverter.GET.fromString(values[17]));
        }

        if(values[18]==null){
            helper.bindNull(19);
        }else{
            helper.bind(19,DoubleConverter.GET.fromString(values[18]));
        }

        if(values[19]==null){
            helper.bindNull(20);
        }else{
            helper.bind(20,BooleanConverter.GET.fromString(values[19]));
        }

        if(values[20]==null){
            helper.bindNull(21);
        }else{
            helper.bind(21,StringConverter.GET.fromString(values[20]));
        }

        if(values[21]==null){
            helper.bindNull(22);
        }else{
            helper.bind(22,StringConverter.GET.fromString(values[21]));
        }

        if(values[22]==null){
            helper.bindNull(23);
        }else{
            helper.bind(23,StringConverter.GET.fromString(values[22]));
        }

        if(values[23]==null){
            helper.bindNull(24);
        }else{
            helper.bind(24,StringConverter.GET.fromString(values[23]));
        }

        if(values[24]==null){
            helper.bindNull(25);
        }else{
            helper.bind(25,LongConverter.GET.fromString(values[24]));
        }

        if(values[25]==null){
            helper.bindNull(26);
        }else{
            helper.bind(26,IntegerConverter.GET.fromString(values[25]));
        }

        if(values[26]==null){
            helper.bindNull(27);
        }else{
            helper.bind(27,StringConverter.GET.fromString(values[26]));
        }

        if(values[27]==null){
            helper.bindNull(28);
        }else{
            helper.bind(28,IntegerConverter.GET.fromString(values[27]));
        }

        if(values[28]==null){
            helper.bindNull(29);
        }else{
            helper.bind(29,StringConverter.GET.fromString(values[28]));
        }

        if(values[29]==null){
            helper.bindNull(30);
        }else{
            helper.bind(30,BooleanConverter.GET.fromString(values[29]));
        }

        if(values[30]==null){
            helper.bindNull(31);
        }else{
            helper.bind(31,BooleanConverter.GET.fromString(values[30]));
        }

        if(values[31]==null){
            helper.bindNull(32);
        }else{
            helper.bind(32,StringConverter.GET.fromString(values[31]));
        }

        if(values[32]==null){
            helper.bindNull(33);
        }else{
            helper.bind(33,StringConverter.GET.fromString(values[32]));
        }

        if(values[33]==null){
            helper.bindNull(34);
        }else{
            // The last entry, index 33, binds parameter 34, which matches the 34 columns of the
            // table.
            helper.bind(34,LongConverter.GET.fromString(values[33]));
        }

    }

    /**
     * Creates a new User on each call and renders every field with toSql and then toString, giving
     * the same text form getRowValues produces, so its entries can stand in for absent cursor
     * columns.
     */
    public String[] getDefaultValues() {
        User o= new User();
        String[] values = new String[getColumns().length];

        // The getter at each index here is the one getEditableValues writes to the column of that
        // same index; for example, index 1 uses getLastSyncTime, the value put under CHATSTREAMID.
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(o.getUserId()));
        values[1] = LongConverter.GET.toString(LongConverter.GET.toSql(o.getLastSyncTime()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getPhone()));
        values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getFullName()));
        values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getEmail()));
        values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getAddress()));
        values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getCity()));
        values[7] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(o.getAccountType()));
        values[8] = LongConverter.GET.toString(LongConverter.GET.toSql(o.getLastUpdated()));
        values[9] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getAvatarUrl()));
        // Booleans pass through BooleanConverter.toSql before toString, the same path getRowValues
        // takes for a boolean column read as an int.
        values[10] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(o.isVerified()));
        values[11] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getDisplayName()));
        values[12] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getLastName()));
        values[13] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getBusinessName()));
        values[14] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getShopName()));
        values[15] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getAddressLine()));
        values[16] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(o.isSubscribed()));
        values[17] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(o.getLatitude()));
        values[18] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(o.getLongitude()));
        values[19] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(o.isTermsAccepted()));
        values[20] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getCountryCode()));
        values[21] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getAuthToken()));
        values[22] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getResolvedName()));
        values[23] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getPhotoUrl()));
        values[24] = LongConverter.GET.toString(LongConverter.GET.toSql(o.getLastLoginTime()));
        values[25] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(o.getStatus()));
        values[26] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getFavoriteStoreIds()));
        values[27] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(o.getPoints()));
        values[28] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getDeviceId()));
        values[29] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(o.isEmailVerified()));
        values[30] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(o.isNotificationsEnabled()));
        values[31] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getRefreshToken()));
        values[32] = StringConverter.GET.toString(StringConverter.GET.toSql(o.getReferralCode()));
        values[33] = LongConverter.GET.toString(LongConverter.GET.toSql(o.getExpiryTime()));

        // Holds one text value per column, index-aligned with Column.values().
        return values;
    }

    /**
     * Storm builds objects from query results through this method; all work is done by fromCursor.
     */
    @Override
    public User newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    // Reads the columns by position, in the order of the CREATE TABLE statement.
    public User fromCursor(Cursor cursor) {
        // The cursor must carry all 34 columns in table order, as a SELECT * on this table does. A
        // projection that reorders or drops columns would fill the wrong fields or read past the
        // last column.
        User o = new User();

        // Position 0 is _id, the key column that getId and setId work with.
        o.setUserId(cursor.getLong(0));

        o.setLastSyncTime(cursor.getLong(1));

        o.setPhone(cursor.getString(2));

        o.setFullName(cursor.getString(3));

        o.setEmail(cursor.getString(4));

        o.setAddress(cursor.getString(5));

        o.setCity(cursor.getString(6));

        o.setAccountType(cursor.getInt(7));

        o.setLastUpdated(cursor.getLong(8));

        o.setAvatarUrl(cursor.getString(9));

        // Only a stored 1 gives true; 0 or any other integer gives false. This matches
        // getEditableValues, which writes 1 or 0.
        o.setVerified(cursor.getInt(10)==1);

        o.setDisplayName(cursor.getString(11));

        o.setLastName(cursor.getString(12));

        o.setBusinessName(cursor.getString(13));

        o.setShopName(cursor.getString(14));

        o.setAddressLine(cursor.getString(15));

        o.setSubscribed(cursor.getInt(16)==1);

        // LATITUDE and LONGITUDE are REAL NOT NULL, so getDouble always meets a number here.
        o.setLatitude(cursor.getDouble(17));

        o.setLongitude(cursor.getDouble(18));

        o.setTermsAccepted(cursor.getInt(19)==1);

        o.setCountryCode(cursor.getString(20));

        o.setAuthToken(cursor.getString(21));

        o.setResolvedName(cursor.getString(22));

        o.setPhotoUrl(cursor.getString(23));

        o.setLastLoginTime(cursor.getLong(24));

        o.setStatus(cursor.getInt(25));

        o.setFavoriteStoreIds(cursor.getString(26));

        o.setPoints(cursor.getInt(27));

        o.setReferralCode(cursor.getString(28));

        o.setEmailVerified(cursor.getInt(29)==1);

        o.setNotificationsEnabled(cursor.getInt(30)==1);

        o.setRefreshToken(cursor.getString(31));

        o.setDeviceId(cursor.getString(32));

        // Position 33 is OPENCOUNT, the last column in createSql.
        o.setExpiryTime(cursor.getLong(33));

        return o;
    }

    /**
     * Keys are column names, so the order of puts does not matter and a misspelt key would miss
     * its column. _id is included with the current id value.
     */
    @Override
    public ContentValues getEditableValues(User o)  {
        ContentValues values = new ContentValues();

        values.put("_id", o.getUserId());

        values.put("CHATSTREAMID", o.getLastSyncTime());

        values.put("USERID", o.getPhone());

        values.put("NAME", o.getFullName());

        values.put("PHONENO", o.getEmail());

        values.put("STATUS", o.getAddress());

        values.put("PRESENCE", o.getCity());

        values.put("USERUNSEENCOUNT", o.getAccountType());

        values.put("LASTKNOWNMESSAGETIME", o.getLastUpdated());

        values.put("LASTKNOWNSTRING", o.getAvatarUrl());

        // Booleans become 1 or 0 so that fromCursor's test for 1 reads them back as the same
        // value.
        values.put("FAVORITEUSER", o.isVerified() ? 1: 0);

        values.put("BUSINESSNAME", o.getDisplayName());

        values.put("NICK", o.getLastName());

        values.put("USERDEFINEDNICK", o.getBusinessName());

        values.put("SYSTEMDEFINEDNICK", o.getShopName());

        values.put("USERADDRESS", o.getAddressLine());

        values.put("PROFILESHARED", o.isSubscribed() ? 1: 0);

        // Coordinates are put as doubles into the REAL columns, which reject NULL.
        values.put("LATITUDE", o.getLatitude());

        values.put("LONGITUDE", o.getLongitude());

        values.put("BLOCKED", o.isTermsAccepted() ? 1: 0);

        values.put("LASTKNOWNCHATID", o.getCountryCode());

        values.put("PROFILEICONURL", o.getAuthToken());

        values.put("DISPLAYNAME", o.getResolvedName());

        values.put("LASTRECEIVEDMESSAGE", o.getPhotoUrl());

        values.put("LASTKNOWNACTIVECHATTIME", o.getLastLoginTime());

        values.put("CHATSTATUS", o.getStatus());

        values.put("NOTIFICATIONIDS", o.getFavoriteStoreIds());

        values.put("MAINSORTKEY", o.getPoints());

        values.put("ICONCOLOR", o.getDeviceId());

        values.put("VISIBLE", o.isEmailVerified() ? 1: 0);

        values.put("PINNED", o.isNotificationsEnabled() ? 1: 0);

        values.put("CATEGORY", o.getRefreshToken());

        values.put("SCROLLTOCHATID", o.getReferralCode());

        values.put("OPENCOUNT", o.getExpiryTime());

        // Holds one entry for each of the 34 columns.
        return values;
    }

    // Only fields that differ from those of a freshly created User are added to the update.
    @Override
    public Query<User> buildFilter(Query<User> b, User o) {
        // A new User is the baseline: a field joins the filter only when its value differs from
        // the baseline. So a field deliberately set to its default, such as a count of 0, cannot
        // be matched on. If every field equals the baseline, b comes back unchanged.
        User d = new User();
        if(o.getUserId()!=d.getUserId()){
            // eq returns the Query to keep building, so each condition is chained by reassigning
            // b. For example, a User whose id and latitude alone differ from the baseline yields
            // _id = id and LATITUDE = latitude.
            b=b.eq(Column._id, LongConverter.GET.toSql(o.getUserId()));
        }
        if(o.getLastSyncTime()!=d.getLastSyncTime()){
            b=b.eq(Column.CHATSTREAMID, LongConverter.GET.toSql(o.getLastSyncTime()));
        }
        if(o.getPhone()!=d.getPhone()){
            b=b.eq(Column.USERID, StringConverter.GET.toSql(o.getPhone()));
        }
        if(o.getFullName()!=d.getFullName()){
            b=b.eq(Column.NAME, StringConverter.GET.toSql(o.getFullName()));
        }
        if(o.getEmail()!=d.getEmail()){
            b=b.eq(Column.PHONENO, StringConverter.GET.toSql(o.getEmail()));
        }
        if(o.getAddress()!=d.getAddress()){
            b=b.eq(Column.STATUS, StringConverter.GET.toSql(o.getAddress()));
        }
        if(o.getCity()!=d.getCity()){
            b=b.eq(Column.PRESENCE, StringConverter.GET.toSql(o.getCity()));
        }
        if(o.getAccountType()!=d.getAccountType()){
            // Ints are compared by value; the value is converted with the same converter used for
            // this column in getRowValues.
            b=b.eq(Column.USERUNSEENCOUNT, IntegerConverter.GET.toSql(o.getAccountType()));
        }
        if(o.getLastUpdated()!=d.getLastUpdated()){
            b=b.eq(Column.LASTKNOWNMESSAGETIME, LongConverter.GET.toSql(o.getLastUpdated()));
        }
        if(o.getAvatarUrl()!=d.getAvatarUrl()){
            b=b.eq(Column.LASTKNOWNSTRING, StringConverter.GET.toSql(o.getAvatarUrl()));
        }
        if(o.isVerified()!=d.isVerified()){
            // A boolean field only adds a condition when it differs from the baseline;
            // BooleanConverter.toSql gives the value stored in the INTEGER column.
            b=b.eq(Column.FAVORITEUSER, BooleanConverter.GET.toSql(o.isVerified()));
        }
        if(o.getDisplayName()!=d.getDisplayName()){
            b=b.eq(Column.BUSINESSNAME, StringConverter.GET.toSql(o.getDisplayName()));
        }
        if(o.getLastName()!=d.getLastName()){
            b=b.eq(Column.NICK, StringConverter.GET.toSql(o.getLastName()));
        }
        if(o.getBusinessName()!=d.getBusinessName()){
            b=b.eq(Column.USERDEFINEDNICK, StringConverter.GET.toSql(o.getBusinessName()));
        }
        if(o.getShopName()!=d.getShopName()){
            b=b.eq(Column.SYSTEMDEFINEDNICK, StringConverter.GET.toSql(o.getShopName()));
        }
        if(o.getAddressLine()!=d.getAddressLine()){
            b=b.eq(Column.USERADDRESS, StringConverter.GET.toSql(o.getAddressLine()));
        }
        if(o.isSubscribed()!=d.isSubscribed()){
            b=b.eq(Column.PROFILESHARED, BooleanConverter.GET.toSql(o.isSubscribed()));
        }
        if(o.getLatitude()!=d.getLatitude()){
            // Doubles are compared exactly, so any difference from the baseline, however small,
            // adds a LATITUDE condition that must match the stored REAL exactly.
            b=b.eq(Column.LATITUDE, DoubleConverter.GET.toSql(o.getLatitude()));
        }
        if(o.getLongitude()!=d.getLongitude()){
            b=b.eq(Column.LONGITUDE, DoubleConverter.GET.toSql(o.getLongitude()));
        }
        if(o.isTermsAccepted()!=d.isTermsAccepted()){
            b=b.eq(Column.BLOCKED, BooleanConverter.GET.toSql(o.isTermsAccepted()));
        }
        if(o.getCountryCode()!=d.getCountryCode()){
            b=b.eq(Column.LASTKNOWNCHATID, StringConverter.GET.toSql(o.getCountryCode()));
        }
        if(o.getAuthToken()!=d.getAuthToken()){
            b=b.eq(Column.PROFILEICONURL, StringConverter.GET.toSql(o.getAuthToken()));
        }
        if(o.getResolvedName()!=d.getResolvedName()){
            b=b.eq(Column.DISPLAYNAME, StringConverter.GET.toSql(o.getResolvedName()));
        }
        if(o.getPhotoUrl()!=d.getPhotoUrl()){
            b=b.eq(Column.LASTRECEIVEDMESSAGE, StringConverter.GET.toSql(o.getPhotoUrl()));
        }
        if(o.getLastLoginTime()!=d.getLastLoginTime()){
            b=b.eq(Column.LASTKNOWNACTIVECHATTIME, LongConverter.GET.toSql(o.getLastLoginTime()));
        }
        if(o.getStatus()!=d.getStatus()){
            b=b.eq(Column.CHATSTATUS, IntegerConverter.GET.toSql(o.getStatus()));
        }
        if(o.getFavoriteStoreIds()!=d.getFavoriteStoreIds()){
            b=b.eq(Column.NOTIFICATIONIDS, StringConverter.GET.toSql(o.getFavoriteStoreIds()));
        }
        if(o.getPoints()!=d.getPoints()){
            b=b.eq(Column.MAINSORTKEY, IntegerConverter.GET.toSql(o.getPoints()));
        }
        if(o.getDeviceId()!=d.getDeviceId()){
            b=b.eq(Column.ICONCOLOR, StringConverter.GET.toSql(o.getDeviceId()));
        }
        if(o.isEmailVerified()!=d.isEmailVerified()){
            b=b.eq(Column.VISIBLE, BooleanConverter.GET.toSql(o.isEmailVerified()));
        }
        if(o.isNotificationsEnabled()!=d.isNotificationsEnabled()){
            b=b.eq(Column.PINNED, BooleanConverter.GET.toSql(o.isNotificationsEnabled()));
        }
        if(o.getRefreshToken()!=d.getRefreshToken()){
            b=b.eq(Column.CATEGORY, StringConverter.GET.toSql(o.getRefreshToken()));
        }
        if(o.getReferralCode()!=d.getReferralCode()){
            b=b.eq(Column.SCROLLTOCHATID, StringConverter.GET.toSql(o.getReferralCode()));
        }
        if(o.getExpiryTime()!=d.getExpiryTime()){
            // OPENCOUNT is the last column checked, and the converter here is LongConverter, the
            // same one used for it in getRowValues and bindRowValues.
            b=b.eq(Column.OPENCOUNT, LongConverter.GET.toSql(o.getExpiryTime()));
        }
        // Returns the query with one equality condition per differing field, joined in column
        // order.
        return b;
    }
}
