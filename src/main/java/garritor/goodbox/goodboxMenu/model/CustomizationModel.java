/*
 * Table contract for the customization table: column names, SQL strings, the accessors each row
 * type supplies, and three helpers. A Factory holds the Creator that builds row objects and the
 * ColumnAdapter for the options blob. Its Mapper reads a Cursor back into objects through both,
 * and its Marshal fills ContentValues for writes. Mapper reads by column index 0 to 3, so it
 * relies on SELECT * returning columns in CREATE_TABLE order.
 */
package garritor.goodbox.goodboxMenu.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;

public interface CustomizationModel {
    String TABLE_NAME = "customization";

    String CUSTOMIZATIONID = "customizationId";

    String CUSTOMIZATIONOPTIONSLIST = "customizationOptionsList";

    String HASSPECIALINSTRUCTIONS = "hasSpecialInstructions";

    String SPECIALINSTRUCTIONS = "specialInstructions";

    /**
     * The id is a NOT NULL text primary key, the options go in a BLOB through the adapter, and the
     * flag is an INTEGER that is 0 when an insert leaves it out.
     */
    String CREATE_TABLE = ""
            + "CREATE TABLE " + TABLE_NAME + " (\n"
            + "  " + CUSTOMIZATIONID + " TEXT NOT NULL PRIMARY KEY,\n"
            + "  " + CUSTOMIZATIONOPTIONSLIST + " BLOB,\n"
            + "  " + HASSPECIALINSTRUCTIONS + " INTEGER DEFAULT 0,\n"
            + "  " + SPECIALINSTRUCTIONS + " TEXT\n"
            + ")";

    String DROP_TABLE = ""
            + "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * One ? placeholder bound to the id; since that column is the primary key, it matches at most
     * one row.
     */
    String SELECT_CUSTOMIZATION = ""
            + "SELECT * FROM " + TABLE_NAME + "\n"
            + "WHERE " + CUSTOMIZATIONID + "=?";

    String customizationId();

    CustomizationOptionsList customizationOptionsList();

    Boolean hasSpecialInstructions();

    String specialInstructions();

    interface Creator<T extends CustomizationModel> {
        T create(
                String customizationId,
                CustomizationOptionsList customizationOptionsList,
                Boolean hasSpecialInstructions,
                String specialInstructions
        );
    }

    final class Factory<T extends CustomizationModel> {
        public final Creator<T> creator;

        public final ColumnAdapter<CustomizationOptionsList> customizationOptionsListAdapter;

        public Factory(
                Creator<T> creator,
                ColumnAdapter<CustomizationOptionsList> customizationOptionsListAdapter
        ) {
            this.creator = creator;
            this.customizationOptionsListAdapter = customizationOptionsListAdapter;
        }

        /**
         * Starts from empty ContentValues, so only the columns later set on this Marshal are
         * written.
         */
        public Marshal marshal() {
            return new Marshal(null,customizationOptionsListAdapter);
        }
        /**
         * Seeds all four columns from an existing model; calls made afterwards overwrite
         * individual columns.
         */
        public Marshal marshal(CustomizationModel copy) {
            return new Marshal(copy,customizationOptionsListAdapter);
        }

        public Mapper<T> select_customizationMapper() {
            return new Mapper<>(this);
        }

    }

    final class Marshal {
        /**
         * Every setter writes into this one map and returns the Marshal for chaining;
         * asContentValues hands out the same map, not a copy.
         */
        protected final ContentValues contentValues = new ContentValues();

        private final ColumnAdapter<CustomizationOptionsList> customizationOptionsListAdapter;

        Marshal(CustomizationModel copy, ColumnAdapter<CustomizationOptionsList> customizationOptionsListAdapter)
        {
            this.customizationOptionsListAdapter = customizationOptionsListAdapter;
            // With a null copy, the four columns stay unset until the caller sets them.
            if (copy != null) {
                customizationId(copy.customizationId());
                customizationOptionsList(copy.customizationOptionsList());
                hasSpecialInstructions(copy.hasSpecialInstructions());
                specialInstructions(copy.specialInstructions());
            }
        }


        public ContentValues asContentValues() {
            return contentValues;
        }

        public Marshal customizationId(String customizationId) {
            contentValues.put(CUSTOMIZATIONID,customizationId);
            return this;
        }
        public Marshal customizationOptionsList(CustomizationOptionsList customizationOptionsList) {
            // The adapter writes the serialised options into the map under the column key itself.
            customizationOptionsListAdapter.marshal(contentValues, CUSTOMIZATIONOPTIONSLIST, customizationOptionsList);
            return this;
        }
        public Marshal hasSpecialInstructions(Boolean hasSpecialInstructions) {
            // A null flag becomes SQL NULL, not 0, and Mapper turns NULL back into null.
            if (hasSpecialInstructions == null) {
                contentValues.putNull(HASSPECIALINSTRUCTIONS);
            } else {
                // true is stored as 1 and false as 0.
                contentValues.put(HASSPECIALINSTRUCTIONS, hasSpecialInstructions ? 1 : 0);
            }
            return this;
        }
        public Marshal specialInstructions(String specialInstructions) {
            contentValues.put(SPECIALINSTRUCTIONS,specialInstructions);
            return this;
        }
    }

    final class Mapper<T extends CustomizationModel> implements RowMapper<T>  {
        private final Factory<T> customizationModelFactory;

        public Mapper(Factory<T> customizationModelFactory) {
            this.customizationModelFactory = customizationModelFactory;
        }

        @Override
        public T map(Cursor cursor) {
            // Indexes follow CREATE_TABLE order, and column 0 is read without a null check because
            // the primary key is NOT NULL; column 2 maps 1 to true and any other number to false,
            // so a stored 2 reads back false.
            return customizationModelFactory.creator.create(
                    cursor.getString(0),
                    cursor.isNull(1) ? null : customizationModelFactory.customizationOptionsListAdapter.map(cursor, 1),
                    cursor.isNull(2) ? null : cursor.getInt(2) == 1,
                    cursor.isNull(3) ? null : cursor.getString(3)
            );
        }
    }


}
