package garritor.goodbox.nativepayment.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.nativepayment.model.NetBankingOption;

/**
 * The Column enum order, the CREATE TABLE column order and the slot indexes 0 to 5 used throughout
 * must stay aligned. fromCursor reads purely by ordinal.
 */
public class NetBankingOptionTable extends com.f.a.c_2 {

    @Override
    public String b() {
        return "NetBankingOption";
    }

    @Override
    public com.f.a.c_2.a_2[] a() {
        return Column.values();
    }

    @Override
    public long a(Object item) {
        return getId((NetBankingOption) item);
    }

    @Override
    public void a(Object item, long id) {
        setId((NetBankingOption) item, id);
    }

    @Override
    public com.f.a.c_2.a_2 e() {
        return Column._id;
    }

    /**
     * HASICON and LASTUSEDTIME are NOT NULL. toContentValues always writes 1/0 and a long for
     * them.
     */
    @Override
    public String c() {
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
    public String d() {
        return "DROP TABLE IF EXISTS NetBankingOption";
    }

    @Override
    public ContentValues b(Object item) {
        return toContentValues((NetBankingOption) item);
    }

    @Override
    public com.f.a.d.c_2 a(com.f.a.d.c_2 updateBuilder, Object item) {
        return appendChanges(updateBuilder, (NetBankingOption) item);
    }

    @Override
    public Object b(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Looks each column up by name, so a cursor that lacks a column still gives a full row. The
     * missing slot takes the value from a freshly constructed NetBankingOption.
     */
    @Override
    public String[] a(Cursor cursor) {
        final String[] row = new String[a().length];
        final String[] defaultValues = defaultValues();

        int idIndex = cursor.getColumnIndex(Column._id.name());
        row[0] = idIndex < 0 ? defaultValues[0] : com.f.a.e.e.a
                .a(d(cursor, idIndex));

        int bankNameIndex = cursor.getColumnIndex(Column.BANKNAME.name());
        row[1] = bankNameIndex < 0 ? defaultValues[1] : com.f.a.e.f.a
                .a(e(cursor, bankNameIndex));

        int bankKeyIndex = cursor.getColumnIndex(Column.BANKKEY.name());
        row[2] = bankKeyIndex < 0 ? defaultValues[2] : com.f.a.e.f.a
                .a(e(cursor, bankKeyIndex));

        int imageURLIndex = cursor.getColumnIndex(Column.IMAGEURL.name());
        row[3] = imageURLIndex < 0 ? defaultValues[3] : com.f.a.e.f.a
                .a(e(cursor, imageURLIndex));

        int hasIconIndex = cursor.getColumnIndex(Column.HASICON.name());
        row[4] = hasIconIndex < 0 ? defaultValues[4] : com.f.a.e.a_2.a
                .a(c(cursor, hasIconIndex));

        int lastUsedIndex = cursor.getColumnIndex(Column.LASTUSEDTIME.name());
        row[5] = lastUsedIndex < 0 ? defaultValues[5] : com.f.a.e.e.a
                .a(d(cursor, lastUsedIndex));

        return row;
    }

    /**
     * InsertHelper indexes are 1-based, so candidate[i] binds to index i+1. Slots 4 and 5 must be
     * non-null, since a null there would violate the NOT NULL columns.
     */
    @Override
    public void a(DatabaseUtils.InsertHelper inserter, String[] candidate) {
        if (candidate[0] == null) {
            inserter.bindNull(1);
        } else {
            inserter.bind(1, com.f.a.e.e.a.a(candidate[0]));
        }

        if (candidate[1] == null) {
            inserter.bindNull(2);
        } else {
            inserter.bind(2, com.f.a.e.f.a.b(candidate[1]));
        }

        if (candidate[2] == null) {
            inserter.bindNull(3);
        } else {
            inserter.bind(3, com.f.a.e.f.a.b(candidate[2]));
        }

        if (candidate[3] == null) {
            inserter.bindNull(4);
        } else {
            inserter.bind(4, com.f.a.e.f.a.b(candidate[3]));
        }

        if (candidate[4] == null) {
            inserter.bindNull(5);
        } else {
            inserter.bind(5, com.f.a.e.a_2.a.a(candidate[4]));
        }

        if (candidate[5] == null) {
            inserter.bindNull(6);
        } else {
            inserter.bind(6, com.f.a.e.e.a.a(candidate[5]));
        }
    }

    @Override
    public String a(int oldVersion, int newVersion) {
        return null;
    }

    public enum Column implements com.f.a.c_2.a_2 {
        _id, BANKNAME, BANKKEY, IMAGEURL, HASICON, LASTUSEDTIME;

        /**
         * Gives an ascending sort clause, e.g. BANKNAME gives "BANKNAME ASC". descending() gives
         * "BANKNAME DESC".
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
     * Defaults come from the no-arg NetBankingOption constructor, so changing its initial field
     * values changes what a(Cursor) fills in for absent columns.
     */
    public String[] defaultValues() {
        final String[] values = new String[a().length];
        NetBankingOption info = new NetBankingOption();
        values[0] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(info
                .getId()));
        values[1] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(info.getName()));
        values[2] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(info.getCode()));
        values[3] = com.f.a.e.f.a.a(com.f.a.e.f.a.a(info.getLogoUrl()));
        values[4] = com.f.a.e.a_2.a.a(com.f.a.e.a_2.a.a(info.isMajorBank()));
        values[5] = com.f.a.e.e.a.a(com.f.a.e.e.a.a(info.getCharge()));
        return values;
    }

    /**
     * The cursor must project all six columns in enum order, as a SELECT * on this table does.
     * Only a stored HASICON of exactly 1 reads back as true.
     */
    public NetBankingOption fromCursor(Cursor cursor) {
        final Column[] columns = Column.values();
        NetBankingOption netBankingOption = new NetBankingOption();
        netBankingOption.setId(cursor.getLong(columns[0].ordinal()));
        netBankingOption.setName(cursor.getString(columns[1].ordinal()));
        netBankingOption.setCode(cursor.getString(columns[2].ordinal()));
        netBankingOption.setLogoUrl(cursor.getString(columns[3].ordinal()));
        netBankingOption.setEnabled(cursor.getInt(columns[4].ordinal()) == 1 ? true : false);
        netBankingOption.setCharge(cursor.getLong(columns[5].ordinal()));
        return netBankingOption;
    }

    /**
     * The boolean is stored as 1 or 0 to fit the INTEGER column.
     */
    public ContentValues toContentValues(NetBankingOption netBankingOption) {
        final Column[] columns = Column.values();
        final ContentValues values = new ContentValues();
        values.put(columns[0].name(), netBankingOption.getId());
        values.put(columns[1].name(), netBankingOption.getName());
        values.put(columns[2].name(), netBankingOption.getCode());
        values.put(columns[3].name(), netBankingOption.getLogoUrl());
        values.put(columns[4].name(), netBankingOption.isMajorBank() ? 1 : 0);
        values.put(columns[5].name(), netBankingOption.getCharge());
        return values;
    }

    /**
     * Adds a column only when its value differs from that of a fresh NetBankingOption. A field set
     * back to its default value is therefore left out of the update.
     */
    public com.f.a.d.c_2 appendChanges(com.f.a.d.c_2 updateBuilder,
                                       final NetBankingOption NetBankingOption) {
        final Column[] columns = Column.values();
        final NetBankingOption def = new NetBankingOption();
        if (NetBankingOption.getId() != def.getId()) {
            updateBuilder = updateBuilder.a(columns[0],
                    com.f.a.e.e.a.a(NetBankingOption.getId()));
        }
        if (NetBankingOption.getName() != def.getName()) {
            updateBuilder = updateBuilder.a(columns[1],
                    com.f.a.e.f.a.a(NetBankingOption.getName()));
        }
        if (NetBankingOption.getCode() != def.getCode()) {
            updateBuilder = updateBuilder.a(columns[2],
                    com.f.a.e.f.a.a(NetBankingOption.getCode()));
        }
        if (NetBankingOption.getLogoUrl() != def.getLogoUrl()) {
            updateBuilder = updateBuilder.a(columns[3],
                    com.f.a.e.f.a.a(NetBankingOption.getLogoUrl()));
        }
        if (NetBankingOption.isMajorBank() != def.isMajorBank()) {
            updateBuilder = updateBuilder.a(columns[4],
                    com.f.a.e.a_2.a.a(NetBankingOption.isMajorBank()));
        }
        if (NetBankingOption.getCharge() != def.getCharge()) {
            updateBuilder = updateBuilder.a(columns[5],
                    com.f.a.e.e.a.a(NetBankingOption.getCharge()));
        }
        return updateBuilder;
    }
}
