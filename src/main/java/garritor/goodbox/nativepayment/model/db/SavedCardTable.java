/*
 * Maps SavedCard objects to the SavedCard SQLite table for the Storm library, following the same
 * pattern as the net banking table. The Column enum order equals the createSql column order, and
 * fromCursor, getRowValues, getDefaultValues and bindRowValues all rely on that position. The card
 * brand is the one column stored without a Storm converter: it is written and read as the
 * Card.CardType constant name. The untyped overrides cast their argument to SavedCard before
 * delegating.
 */
package garritor.goodbox.nativepayment.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.nativepayment.model.Card;
import garritor.goodbox.nativepayment.model.SavedCard;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class SavedCardTable extends com.turbomanage.storm.TableHelper {

    @Override
    public String getTableName() {
        return "SavedCard";
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return Column.values();
    }

    /**
     * The Object overrides cast to SavedCard, so any other type raises ClassCastException before
     * any column is touched.
     */
    @Override
    public long getId(Object item) {
        return getId((SavedCard) item);
    }

    @Override
    public void setId(Object item, long id) {
        setId((SavedCard) item, id);
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return Column._id;
    }

    /**
     * Apart from _id, LASTUSEDTIME is the only NOT NULL column. CARDBRAND is plain TEXT holding a
     * Card.CardType constant name.
     */
    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS SavedCard" + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "LASTUSEDTIME INTEGER NOT NULL," +
                "CARDNUMBER TEXT," +
                "CARDTOKEN TEXT," +
                "MM TEXT," +
                "YY TEXT," +
                "NAME TEXT," +
                "CARDREFERENCE TEXT," +
                "CARDBRAND TEXT" +
                ")";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS SavedCard";
    }

    /**
     * Storm takes the editable values straight from toContentValues, so _id is among them.
     */
    @Override
    public ContentValues getEditableValues(Object item) {
        return toContentValues((SavedCard) item);
    }

    /**
     * Delegates to appendChanges, so the resulting filter holds only the fields that differ from a
     * fresh SavedCard.
     */
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query updateBuilder, Object item) {
        return appendChanges(updateBuilder, (SavedCard) item);
    }

    /**
     * Storm builds each SavedCard through fromCursor, so the ordinal rule there applies to every
     * query result.
     */
    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Builds the string form of one row in enum order. A column absent from the cursor falls back
     * to the matching entry from getDefaultValues. For example, a cursor without CARDBRAND puts
     * the fresh SavedCard's brand name, or null, in slot 8.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        final String[] row = new String[getColumns().length];
        final String[] defaultValues = getDefaultValues();

        int idIndex = cursor.getColumnIndex(Column._id.name());
        row[0] = idIndex < 0 ? defaultValues[0] : LongConverter.GET
                .toString(getLongOrNull(cursor, idIndex));

        int lastUsedTimeIndex = cursor.getColumnIndex(Column.LASTUSEDTIME.name());
        row[1] = lastUsedTimeIndex < 0 ? defaultValues[1] : LongConverter.GET
                .toString(getLongOrNull(cursor, lastUsedTimeIndex));

        int cardNumberIndex = cursor.getColumnIndex(Column.CARDNUMBER.name());
        row[2] = cardNumberIndex < 0 ? defaultValues[2] : StringConverter.GET
                .toString(getStringOrNull(cursor, cardNumberIndex));

        int cardTokenIndex = cursor.getColumnIndex(Column.CARDTOKEN.name());
        row[3] = cardTokenIndex < 0 ? defaultValues[3] : StringConverter.GET
                .toString(getStringOrNull(cursor, cardTokenIndex));

        int mmIndex = cursor.getColumnIndex(Column.MM.name());
        row[4] = mmIndex < 0 ? defaultValues[4] : StringConverter.GET
                .toString(getStringOrNull(cursor, mmIndex));

        int yyIndex = cursor.getColumnIndex(Column.YY.name());
        row[5] = yyIndex < 0 ? defaultValues[5] : StringConverter.GET
                .toString(getStringOrNull(cursor, yyIndex));

        int nameIndex = cursor.getColumnIndex(Column.NAME.name());
        row[6] = nameIndex < 0 ? defaultValues[6] : StringConverter.GET
                .toString(getStringOrNull(cursor, nameIndex));

        int cardReferenceIndex = cursor.getColumnIndex(Column.CARDREFERENCE.name());
        row[7] = cardReferenceIndex < 0 ? defaultValues[7] : StringConverter.GET
                .toString(getStringOrNull(cursor, cardReferenceIndex));

        int cardBrandIndex = cursor.getColumnIndex(Column.CARDBRAND.name());
        // The brand is already text, so it is copied as read with no converter; getDefaultValues
        // and the bind for parameter 9 treat it the same way.
        row[8] = cardBrandIndex < 0 ? defaultValues[8] : getStringOrNull(cursor, cardBrandIndex);

        return row;
    }

    /**
     * Reverses getRowValues into an insert. Slot i binds parameter i+1, as InsertHelper counts
     * from 1, and a null slot binds SQL NULL. A null in slot 1 therefore breaks the NOT NULL rule
     * on LASTUSEDTIME and the insert fails.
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
            inserter.bind(2, LongConverter.GET.fromString(candidate[1]));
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
            inserter.bind(5, StringConverter.GET.fromString(candidate[4]));
        }

        if (candidate[5] == null) {
            inserter.bindNull(6);
        } else {
            inserter.bind(6, StringConverter.GET.fromString(candidate[5]));
        }

        if (candidate[6] == null) {
            inserter.bindNull(7);
        } else {
            inserter.bind(7, StringConverter.GET.fromString(candidate[6]));
        }

        if (candidate[7] == null) {
            inserter.bindNull(8);
        } else {
            inserter.bind(8, StringConverter.GET.fromString(candidate[7]));
        }

        if (candidate[8] == null) {
            inserter.bindNull(9);
        } else {
            // The brand string is bound unconverted, so it must be a Card.CardType name for
            // fromCursor to read the row back.
            inserter.bind(9, candidate[8]);
        }
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * The constant names double as SQL column names and ContentValues keys. The order must match
     * createSql because fromCursor uses the ordinals as cursor column indexes.
     */
    public enum Column implements com.turbomanage.storm.TableHelper.Column {
        _id, LASTUSEDTIME, CARDNUMBER, CARDTOKEN, MM, YY, NAME, CARDREFERENCE, CARDBRAND;

        @Override
        public String asc() {
            return name() + " ASC";
        }


        /**
         * Gives an ORDER BY fragment such as "LASTUSEDTIME DESC".
         */
        public String desc() {
            return this.name() + " DESC";
        }

    }

    public long getId(SavedCard item) {
        return item.getId();
    }

    public void setId(SavedCard item, long id) {
        item.setId(id);
    }


    /**
     * Slot 8 is null whenever a fresh SavedCard has no card brand.
     */
    public String[] getDefaultValues() {
        // The array length comes from getColumns(), so it grows with the Column enum. Each slot is
        // filled by hand, though, and a new column would stay null here until it is added.
        final String[] values = new String[getColumns().length];
        SavedCard info = new SavedCard();
        // Every slot except the brand passes a fresh SavedCard's field through toSql and then
        // toString, the same conversion getRowValues applies to stored values.
        values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(info
                .getId()));
        values[1] = LongConverter.GET.toString(LongConverter.GET.toSql(info.getLastUsedTime()));
        values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getMaskedNumber()));
        values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getCardToken()));
        values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getExpiryMonth()));
        values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getExpiryYear()));
        values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getNameOnCard()));
        values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(info.getCardReference()));
        values[8] = info.getCardBrand() == null ? null : info.getCardBrand().name();
        return values;
    }

    /**
     * Reads each field by enum ordinal, so the cursor must carry all nine columns in table order;
     * a projection that drops or reorders columns misassigns fields or fails on a bad index. The
     * brand's null check uses the literal index 8, which equals CARDBRAND's ordinal.
     */
    public SavedCard fromCursor(Cursor cursor) {
        final Column[] columns = Column.values();
        SavedCard savedCard = new SavedCard();
        savedCard.setId(cursor.getLong(columns[0].ordinal()));
        savedCard.setLastUsedTime(cursor.getLong(columns[1].ordinal()));
        savedCard.setMaskedNumber(cursor.getString(columns[2].ordinal()));
        savedCard.setCardToken(cursor.getString(columns[3].ordinal()));
        savedCard.setExpiryMonth(cursor.getString(columns[4].ordinal()));
        savedCard.setExpiryYear(cursor.getString(columns[5].ordinal()));
        savedCard.setNameOnCard(cursor.getString(columns[6].ordinal()));
        savedCard.setCardReference(cursor.getString(columns[7].ordinal()));
        // An SQL NULL gives a null card brand. Any other text must exactly match a Card.CardType
        // constant name, or valueOf throws IllegalArgumentException.
        savedCard.setCardBrand(cursor.isNull(8) ? null : Card.CardType.valueOf(cursor.getString(columns[8].ordinal())));
        return savedCard;
    }

    /**
     * Produces values keyed by column name, including _id, for Storm inserts and updates. String
     * fields go in as they are, so a null string writes SQL NULL.
     */
    public ContentValues toContentValues(SavedCard savedCard) {
        final Column[] columns = Column.values();
        final ContentValues values = new ContentValues();
        values.put(columns[0].name(), savedCard.getId());
        values.put(columns[1].name(), savedCard.getLastUsedTime());
        values.put(columns[2].name(), savedCard.getMaskedNumber());
        values.put(columns[3].name(), savedCard.getCardToken());
        values.put(columns[4].name(), savedCard.getExpiryMonth());
        values.put(columns[5].name(), savedCard.getExpiryYear());
        values.put(columns[6].name(), savedCard.getNameOnCard());
        values.put(columns[7].name(), savedCard.getCardReference());
        // The card brand is stored by constant name, so renaming a Card.CardType constant makes rows
        // already written under the old name fail in fromCursor.
        values.put(columns[8].name(), savedCard.getCardBrand() == null ? null : savedCard.getCardBrand().name());
        return values;
    }

    /**
     * Adds a column only when its value differs from that of a fresh SavedCard, so a field reset
     * to its default is not written. The card brand is written as its constant name, or null.
     */
    public com.turbomanage.storm.query.Query appendChanges(com.turbomanage.storm.query.Query updateBuilder,
                                       final SavedCard savedCard) {
        final Column[] columns = Column.values();
        final SavedCard def = new SavedCard();
        if (savedCard.getId() != def.getId()) {
            updateBuilder = updateBuilder.eq(columns[0],
                    LongConverter.GET.toSql(savedCard.getId()));
        }
        if (savedCard.getLastUsedTime() != def.getLastUsedTime()) {
            updateBuilder = updateBuilder.eq(columns[1],
                    LongConverter.GET.toSql(savedCard.getLastUsedTime()));
        }
        if (savedCard.getMaskedNumber() != def.getMaskedNumber()) {
            updateBuilder = updateBuilder.eq(columns[2],
                    StringConverter.GET.toSql(savedCard.getMaskedNumber()));
        }
        if (savedCard.getCardToken() != def.getCardToken()) {
            updateBuilder = updateBuilder.eq(columns[3],
                    StringConverter.GET.toSql(savedCard.getCardToken()));
        }
        if (savedCard.getExpiryMonth() != def.getExpiryMonth()) {
            updateBuilder = updateBuilder.eq(columns[4],
                    StringConverter.GET.toSql(savedCard.getExpiryMonth()));
        }
        if (savedCard.getExpiryYear() != def.getExpiryYear()) {
            updateBuilder = updateBuilder.eq(columns[5],
                    StringConverter.GET.toSql(savedCard.getExpiryYear()));
        }
        if (savedCard.getNameOnCard() != def.getNameOnCard()) {
            updateBuilder = updateBuilder.eq(columns[6],
                    StringConverter.GET.toSql(savedCard.getNameOnCard()));
        }
        if (savedCard.getCardReference() != def.getCardReference()) {
            updateBuilder = updateBuilder.eq(columns[7],
                    StringConverter.GET.toSql(savedCard.getCardReference()));
        }
        // Enum constants are single instances, so != on brands detects a different constant or a
        // change to or from null.
        if (savedCard.getCardBrand() != def.getCardBrand()) {
            updateBuilder = updateBuilder.eq(columns[8],
                    savedCard.getCardBrand() == null ? null : savedCard.getCardBrand().name());
        }
        return updateBuilder;
    }

}
