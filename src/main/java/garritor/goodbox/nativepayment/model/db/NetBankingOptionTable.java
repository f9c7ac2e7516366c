/*
 * Maps NetBankingOption objects to the NetBankingOption SQLite table for the Storm library. The
 * Column enum lists the columns in the same order as createSql, and that order matters everywhere.
 * fromCursor reads by ordinal, getRowValues and getDefaultValues fill arrays by position, and
 * bindRowValues binds slot i to parameter i+1. The untyped overrides cast to NetBankingOption and
 * delegate to the typed methods below, so passing any other type throws ClassCastException.
 */
package garritor.goodbox.nativepayment.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.nativepayment.model.NetBankingOption;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class NetBankingOptionTable extends com.turbomanage.storm.TableHelper {

    @Override
    public String getTableName() {
        return "NetBankingOption";
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return Column.values();
    }

    @Override
    public long getId(Object item) {
        return getId((NetBankingOption) item);
    }

    @Override
    public void setId(Object item, long id) {
        setId((NetBankingOption) item, id);
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return Column._id;
    }

    /**
     * Column order here matches the Column enum. HASICON and LASTUSEDTIME are NOT NULL, so every
     * write must supply them; toContentValues writes them as 1 or 0 and as a long.
     */
    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS NetBankingOption" + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "BANKNAME TEXT," +
                "BANKKEY TEXT," +
                "IMAGEURL TEXT," +
                "HASICON INTEGER NOT NULL," +
                "LASTUSEDTIME INTEGER NOT NULL" +
                ")";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS NetBankingOption";
    }

    @Override
    public ContentValues getEditableValues(Object item) {
        return toContentValues((NetBankingOption) item);
    }

    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query updateBuilder, Object item) {
        return appendChanges(updateBuilder, (NetBankingOption) item);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Turns one cursor row into strings in enum order. A column missing from the cursor, where
     * getColumnIndex gives -1, takes the value a fresh NetBankingOption would produce. For
     * example, a cursor holding only _id and BANKNAME leaves slots 2 to 5 at their defaults.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        final String[] row = new String[getColumns().length];
        final String[] defaultValues = getDefaultValues();

        int idIndex = cursor.getColumnIndex(Column._id.name());
        row[0] = idIndex < 0 ? defaultValues[0] : LongConverter.GET
                .toString(getLongOrNull(cursor, idIndex));

        int bankNameIndex = cursor.getColumnIndex(Column.BANKNAME.name());
        row[1] = bankNameIndex < 0 ? defaultValues[1] : StringConverter.GET
                .toString(getStringOrNull(cursor, bankNameIndex));

        int bankKeyIndex = cursor.getColumnIndex(Column.BANKKEY.name());
        row[2] = bankKeyIndex < 0 ? defaultValues[2] : StringConverter.GET
                .toString(getStringOrNull(cursor, bankKeyIndex));

        int imageURLIndex = cursor.getColumnIndex(Column.IMAGEURL.name());
        row[3] = imageURLIndex < 0 ? defaultValues[3] : StringConverter.GET
                .toString(getStringOrNull(cursor, imageURLIndex));

        int hasIconIndex = cursor.getColumnIndex(Column.HASICON.name());
        row[4] = hasIconIndex < 0 ? defaultValues[4] : BooleanConverter.GET
                .toString(getIntOrNull(cursor, hasIconIndex));

        int lastUsedIndex = cursor.getColumnIndex(Column.LASTUSEDTIME.name());
        row[5] = lastUsedIndex < 0 ? defaultValues[5] : LongConverter.GET
                .toString(getLongOrNull(cursor, lastUsedIndex));

        return row;
    }

    /**
     * Binds a row of strings in the getRowValues layout into an insert. Array slot i goes to
     * parameter i+1 because InsertHelper parameters start at 1, and a null slot becomes SQL NULL.
     * A null in slot 4 or 5 therefore breaks a NOT NULL column and the insert fails.
     */
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper inserter, String[] candidate) {
        if (candidate[0] == null) {
            inserter.bindNull(1);
        } else {
            inserter.bind(1, LongConverter.GET.fromString(candidate[0]));
        }

        if (candidate[1] == null) {
            inserter.bindNull(2);
        } else {
            inserter.bind(2, StringConverter.GET.fromString(candidate[1]));
        }

        if (candidate[2] == null) {
            inserter.bindNull(3);
        } else {
            inserter.bind(3, StringConverter.GET.fromString(candidate[2]));
        }

        if (candidate[3] == null) {
            inserter.bindNull(4);
        } else {
            inserter.bind(4, StringConverter.GET.fromString(candidate[3]));
        }

        if (candidate[4] == null) {
            inserter.bindNull(5);
        } else {
            inserter.bind(5, BooleanConverter.GET.fromString(candidate[4]));
        }

        if (candidate[5] == null) {
            inserter.bindNull(6);
        } else {
            inserter.bind(6, LongConverter.GET.fromString(candidate[5]));
        }
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * The constant names equal the SQL column names, since name() serves both for cursor lookups
     * and as ContentValues keys. The declaration order must stay that of createSql.
     */
    public enum Column implements com.turbomanage.storm.TableHelper.Column {
        _id, BANKNAME, BANKKEY, IMAGEURL, HASICON, LASTUSEDTIME;

        @Override
        public String asc() {
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }


        /**
         * a() returns the same text as asc(), and descending() the same as desc(); for example,
         * BANKKEY.a() gives "BANKKEY ASC".
         */
        public String a() {
            return this.name() + " ASC";
        }

        public String descending() {
            return this.name() + " DESC";
        }
    }

    public long getId(NetBankingOption item) {
        return item.getId();
    }

    public void setId(NetBankingOption item, long id) {
        item.setId(id);
    }


    /**
     * Each slot runs a fresh NetBankingOption's field through toSql and then toString. This gives
     * the same text form that getRowValues produces from a stored row, so a missing column reads
     * as the object's own default.
     */
    public String[] getDefaultValues() {
        final String[] values = new String[getColumns().length];
        NetBankingOption info = new NetBankingOption();
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(info
                .getId()));
        values[1] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getName()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getCode()));
        values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getLogoUrl()));
        values[4] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(info.isMajorBank()));
        values[5] = LongConverter.GET.toString(LongConverter.GET.toSql(info.getLastUsedTime()));
        return values;
    }

    /**
     * Reads by enum ordinal rather than by name, so the cursor must hold all six columns in table
     * order, as a query of all columns on this table does. A projection in another order shifts
     * every field. Only a stored 1 becomes true for the icon flag.
     */
    public NetBankingOption fromCursor(Cursor cursor) {
        final Column[] columns = Column.values();
        NetBankingOption netBankingOption = new NetBankingOption();
        netBankingOption.setId(cursor.getLong(columns[0].ordinal()));
        netBankingOption.setName(cursor.getString(columns[1].ordinal()));
        netBankingOption.setCode(cursor.getString(columns[2].ordinal()));
        netBankingOption.setLogoUrl(cursor.getString(columns[3].ordinal()));
        netBankingOption.setHasIcon(cursor.getInt(columns[4].ordinal()) == 1 ? true : false);
        netBankingOption.setLastUsedTime(cursor.getLong(columns[5].ordinal()));
        return netBankingOption;
    }

    /**
     * Builds the values for an insert or update keyed by column name, including _id. The boolean
     * goes in as 1 or 0 because HASICON is an INTEGER column.
     */
    public ContentValues toContentValues(NetBankingOption netBankingOption) {
        final Column[] columns = Column.values();
        final ContentValues values = new ContentValues();
        values.put(columns[0].name(), netBankingOption.getId());
        values.put(columns[1].name(), netBankingOption.getName());
        values.put(columns[2].name(), netBankingOption.getCode());
        values.put(columns[3].name(), netBankingOption.getLogoUrl());
        values.put(columns[4].name(), netBankingOption.isMajorBank() ? 1 : 0);
        values.put(columns[5].name(), netBankingOption.getLastUsedTime());
        return values;
    }

    /**
     * Adds an equality condition for each field that differs from a fresh NetBankingOption,
     * chaining on the builder each eq returns. For example, an item whose only non-default field
     * is its code yields a filter on BANKKEY alone.
     */
    public com.turbomanage.storm.query.Query appendChanges(com.turbomanage.storm.query.Query updateBuilder,
                                       final NetBankingOption netBankingOption) {
        final Column[] columns = Column.values();
        final NetBankingOption def = new NetBankingOption();
        if (netBankingOption.getId() != def.getId()) {
            updateBuilder = updateBuilder.eq(columns[0],
                    LongConverter.GET.toSql(netBankingOption.getId()));
        }
        if (netBankingOption.getName() != def.getName()) {
            updateBuilder = updateBuilder.eq(columns[1],
                    StringConverter.GET.toSql(netBankingOption.getName()));
        }
        if (netBankingOption.getCode() != def.getCode()) {
            updateBuilder = updateBuilder.eq(columns[2],
                    StringConverter.GET.toSql(netBankingOption.getCode()));
        }
        if (netBankingOption.getLogoUrl() != def.getLogoUrl()) {
            updateBuilder = updateBuilder.eq(columns[3],
                    StringConverter.GET.toSql(netBankingOption.getLogoUrl()));
        }
        if (netBankingOption.isMajorBank() != def.isMajorBank()) {
            updateBuilder = updateBuilder.eq(columns[4],
                    BooleanConverter.GET.toSql(netBankingOption.isMajorBank()));
        }
        if (netBankingOption.getLastUsedTime() != def.getLastUsedTime()) {
            updateBuilder = updateBuilder.eq(columns[5],
                    LongConverter.GET.toSql(netBankingOption.getLastUsedTime()));
        }
        return updateBuilder;
    }
}
