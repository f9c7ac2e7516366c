/*
 * Defines the SQLite table for menu items, the SQL query strings run against it, and the code that
 * moves rows between Android Cursor/ContentValues objects and model instances. A Factory holds a
 * Creator plus seven ColumnAdapters for the custom-typed columns. Mapper reads a row by fixed
 * positions 0 to 32, which follow the CREATE_TABLE column order, and hands the values to the
 * Creator. Marshal goes the other way, writing values into a ContentValues keyed by the
 * column-name constants. The joined-customization mapper reads the same 33 positions and then
 * positions 33 to 36 for the joined customization row.
 */
package garritor.goodbox.goodboxMenu.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;

/**
 * Implementations supply the accessors at the bottom of this interface; the nested types read and
 * write a row through those accessors and through Creator.create, so all three must agree on
 * column order and nullability.
 */
public interface MenuItemModel {

    /**
     * Used only in CREATE_TABLE and DROP_TABLE; the query strings below spell out "menu_item"
     * literally, so renaming the table means editing them as well.
     */
    public static final String TABLE_NAME = "menu_item";

    /**
     * These names are the ContentValues keys Marshal writes and the column names in CREATE_TABLE;
     * reading a row does not use them, because Mapper reads by position.
     */
    public static final String ITEMID = "itemId";
    public static final String SELECTEDCOUNT = "selectedCount";
    public static final String CATEGORY = "category";
    public static final String SUBCATEGORY = "subCategory";
    public static final String NAME = "name";
    public static final String SHORTDESCRIPTION = "shortDescription";
    public static final String LONGDESCRIPTION = "longDescription";
    public static final String DISABLED = "disabled";
    public static final String PRODUCTDETAILAVAILABLE = "productDetailAvailable";
    public static final String SORTKEY = "sortKey";
    public static final String PICSMALLURL = "picSmallUrl";
    public static final String PICLARGEURL = "picLargeUrl";
    public static final String MARKEDPRICE = "markedPrice";
    public static final String SELLINGPRICE = "sellingPrice";
    public static final String UNITTYPE = "unitType";
    public static final String UNITVALUE = "unitValue";
    public static final String CARDTYPE = "cardType";
    public static final String DISPLAYTAGLIST = "displayTagList";
    public static final String UNAVAILABLEFORORDERTYPELIST = "unavailableForOrderTypeList";
    public static final String DISCOUNTTAG = "discountTag";
    public static final String PACKAGINGCOST = "packagingCost";
    public static final String COUNTER = "counter";
    public static final String VEGETARIANMARK = "vegetarianMark";
    public static final String BUSINESSID = "businessId";
    public static final String OUTOFSTOCK = "outOfStock";
    public static final String CUSTOMIZATIONID = "customizationId";
    public static final String ISCUSTOMIZATIONMANDATORY = "isCustomizationMandatory";
    public static final String SELECTEDCUSTOMIZATIONLIST = "selectedCustomizationList";
    public static final String AVAILABILITYTIMELIST = "availabilityTimeList";
    public static final String SHORTDESCRIPTIONEXPANDED = "shortDescriptionExpanded";
    public static final String PRICEPRIVATE = "pricePrivate";
    public static final String PRICERANGE = "priceRange";
    public static final String TAXES = "taxes";

    /**
     * The declaration order here fixes the positions that both mappers read (itemId is 0 and taxes
     * is 32, 33 columns in all), so adding, removing or moving a column means updating both map
     * methods, Creator.create and Marshal together. itemId is the primary key, so inserting a
     * second row with the same id violates the constraint. name, sortKey, markedPrice and
     * businessId reject NULL. The BLOB columns hold whatever bytes the matching ColumnAdapter
     * writes.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n"
            + "  " + ITEMID + " TEXT NOT NULL PRIMARY KEY,\n"
            + "  " + SELECTEDCOUNT + " INTEGER DEFAULT 0,\n"
            + "  " + CATEGORY + " TEXT,\n"
            + "  " + SUBCATEGORY + " TEXT,\n"
            + "  " + NAME + " TEXT NOT NULL,\n"
            + "  " + SHORTDESCRIPTION + " TEXT,\n"
            + "  " + LONGDESCRIPTION + " TEXT,\n"
            + "  " + DISABLED + " INTEGER DEFAULT 0,\n"
            + "  " + PRODUCTDETAILAVAILABLE + " INTEGER DEFAULT 0,\n"
            + "  " + SORTKEY + " INTEGER NOT NULL,\n"
            + "  " + PICSMALLURL + " TEXT,\n"
            + "  " + PICLARGEURL + " TEXT,\n"
            + "  " + MARKEDPRICE + " REAL NOT NULL,\n"
            + "  " + SELLINGPRICE + " REAL,\n"
            + "  " + UNITTYPE + " TEXT,\n"
            + "  " + UNITVALUE + " TEXT,\n"
            + "  " + CARDTYPE + " TEXT DEFAULT 'regular',\n"
            + "  " + DISPLAYTAGLIST + " BLOB,\n"
            + "  " + UNAVAILABLEFORORDERTYPELIST + " BLOB,\n"
            + "  " + DISCOUNTTAG + " TEXT,\n"
            + "  " + PACKAGINGCOST + " REAL,\n"
            + "  " + COUNTER + " TEXT,\n"
            + "  " + VEGETARIANMARK + " TEXT,\n"
            + "  " + BUSINESSID + " TEXT NOT NULL,\n"
            + "  " + OUTOFSTOCK + " INTEGER DEFAULT 0,\n"
            + "  " + CUSTOMIZATIONID + " TEXT,\n"
            + "  " + ISCUSTOMIZATIONMANDATORY + " INTEGER Default 0,\n"
            + "  " + SELECTEDCUSTOMIZATIONLIST + " BLOB,\n"
            + "  " + AVAILABILITYTIMELIST + " BLOB,\n"
            + "  " + SHORTDESCRIPTIONEXPANDED + " INTEGER,\n"
            + "  " + PRICEPRIVATE + " INTEGER DEFAULT 0,\n"
            + "  " + PRICERANGE + " TEXT,\n"
            + "  " + TAXES + " BLOB" + "\n" + ")";

    /**
     * IF EXISTS makes the drop a no-op instead of an error when the table is missing, so it can
     * run before CREATE_TABLE on a fresh database.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Binds two arguments, category first and then businessId; rows come back in ascending sortKey
     * order and have the full column layout, so they are read with
     * select_by_category_business_idMapper.
     */
    public static final String SELECT_BY_CATEGORY_BUSINESS_ID = "SELECT *\n"
            + "FROM menu_item\n"
            + "WHERE category = ? AND  businessId = ? ORDER BY sortKey ASC";

    /**
     * Binds three arguments in the order subCategory, category, businessId; a row has to match all
     * three to be returned.
     */
    public static final String SELECT_SUB_CATEGORY_BY_CATEGORY_BUSINESS_ID = "SELECT *\n"
            + "FROM menu_item\n"
            + "WHERE subCategory = ? AND category = ? AND  businessId = ? ORDER BY sortKey ASC";

    /**
     * In SQL, NULL > 0 is not true, so rows whose selectedCount is NULL are left out together with
     * rows at 0; only one argument, businessId, is bound.
     */
    public static final String SELECT_SELECTED_ITEMS = "SELECT *\n"
            + "FROM menu_item\n"
            + "WHERE selectedCount > 0 AND businessId = ? ORDER BY sortKey ASC";

    /**
     * Returns just two columns, so it has to be read with Select_cart_bar_detailsMapper; the
     * full-row Mapper would try to read positions up to 32. For example, two selected items stored
     * as (2, 50.0) and (1, 30.0) yield two models carrying those pairs.
     */
    public static final String SELECT_CART_BAR_DETAILS = "SELECT selectedCount,markedPrice\n"
            + "FROM menu_item\n"
            + "WHERE selectedCount > 0 AND businessId = ?";

    /**
     * Because itemId is the primary key, this returns either one row or none.
     */
    public static final String SELECT_BY_ITEM_ID = "SELECT *\n"
            + "FROM menu_item\n"
            + "WHERE itemId = ?";

    /**
     * The LEFT OUTER JOIN keeps the menu item even when no customization row matches its
     * customizationId, or when that id is NULL; every customization column then comes back NULL.
     * SELECT * puts the menu_item columns first, so the joined columns start at position 33.
     */
    public static final String SELECT_MENU_CUSTOMIZATION_BY_ITEM_ID = "SELECT *\n"
            + "FROM menu_item\n"
            + "LEFT OUTER JOIN customization ON menu_item.customizationId = customization.customizationId\n"
            + "WHERE itemId = ?";

    /**
     * Filters by category alone, not by businessId, and returns only the largest sortKey in that
     * category; a category with no rows gives an empty result.
     */
    public static final String SELECT_LAST_SORT_KEY = "SELECT sortKey\n"
            + "FROM menu_item\n"
            + "WHERE category = ? ORDER BY sortKey DESC LIMIT 1";

    /**
     * Parameters follow the column order 0 to 32. The NOT NULL numeric columns sortKey and
     * markedPrice are primitives. Every nullable column is boxed, so a SQL NULL arrives as Java
     * null. productDetailAvailable stays a Long and is not turned into a Boolean.
     */
    public interface Creator<T extends MenuItemModel> {
        T create(
                String itemId,
                Integer selectedCount,
                String category,
                String subCategory,
                String name,
                String shortDescription,
                String longDescription,
                Boolean disabled,
                Long productDetailAvailable,
                int sortKey,
                String picSmallUrl,
                String picLargeUrl,
                double markedPrice,
                Double sellingPrice,
                String unitType,
                String unitValue,
                MenuItemProps.CardType cardType,
                MenuItemProps.DisplayTagList displayTagList,
                MenuItemProps.UnavailableForOrderTypeList unavailableForOrderTypeList,
                String discountTag,
                Double packagingCost,
                String counter,
                MenuItemProps.VegetarianMark vegetarianMark,
                String businessId,
                Boolean outOfStock,
                String customizationId,
                Boolean isCustomizationMandatory,
                CustomizationList selectedCustomizationList,
                AvailabilityTimeList availabilityTimeList,
                Boolean shortDescriptionExpanded,
                Boolean pricePrivate,
                String priceRange,
                TaxList taxes
        );
    }

    /**
     * Converts the current row of a cursor with the full menu_item column layout into a T,
     * building it through the factory's Creator and adapters.
     */
    public static final class Mapper<T extends MenuItemModel> implements RowMapper<T> {
        private final Factory<T> menuItemModelFactory;

        public Mapper(Factory<T> menuItemModelFactory) {
            this.menuItemModelFactory = menuItemModelFactory;
        }

        /**
         * Each nullable column is checked with isNull first, so SQL NULL becomes Java null instead
         * of 0, 0.0 or false. Boolean columns decode as value == 1: 1 gives true, 0 gives false,
         * and any other integer such as 2 also gives false. Positions 0, 4, 9, 12 and 23 are read
         * without a null check because their columns are NOT NULL. Custom-typed columns are handed
         * to the factory's adapter together with their position, so the adapter decides how the
         * stored value is decoded.
         */
        @Override public T map(Cursor cursor) {
            return menuItemModelFactory.creator.create(
                    cursor.getString(0),
                    cursor.isNull(1) ? null : cursor.getInt(1),
                    cursor.isNull(2) ? null : cursor.getString(2),
                    cursor.isNull(3) ? null : cursor.getString(3),
                    cursor.getString(4),
                    cursor.isNull(5) ? null : cursor.getString(5),
                    cursor.isNull(6) ? null : cursor.getString(6),
                    cursor.isNull(7) ? null : cursor.getInt(7) == 1,
                    cursor.isNull(8) ? null : cursor.getLong(8),
                    cursor.getInt(9),
                    cursor.isNull(10) ? null : cursor.getString(10),
                    cursor.isNull(11) ? null : cursor.getString(11),
                    cursor.getDouble(12),
                    cursor.isNull(13) ? null : cursor.getDouble(13),
                    cursor.isNull(14) ? null : cursor.getString(14),
                    cursor.isNull(15) ? null : cursor.getString(15),
                    cursor.isNull(16) ? null : menuItemModelFactory.cardTypeAdapter.map(cursor, 16),
                    cursor.isNull(17) ? null : menuItemModelFactory.displayTagListAdapter.map(cursor, 17),
                    cursor.isNull(18) ? null : menuItemModelFactory.unavailableForOrderTypeListAdapter.map(cursor, 18),
                    cursor.isNull(19) ? null : cursor.getString(19),
                    cursor.isNull(20) ? null : cursor.getDouble(20),
                    cursor.isNull(21) ? null : cursor.getString(21),
                    cursor.isNull(22) ? null : menuItemModelFactory.vegetarianMarkAdapter.map(cursor, 22),
                    cursor.getString(23),
                    cursor.isNull(24) ? null : cursor.getInt(24) == 1,
                    cursor.isNull(25) ? null : cursor.getString(25),
                    cursor.isNull(26) ? null : cursor.getInt(26) == 1,
                    cursor.isNull(27) ? null : menuItemModelFactory.selectedCustomizationListAdapter.map(cursor, 27),
                    cursor.isNull(28) ? null : menuItemModelFactory.availabilityTimeListAdapter.map(cursor, 28),
                    cursor.isNull(29) ? null : cursor.getInt(29) == 1,
                    cursor.isNull(30) ? null : cursor.getInt(30) == 1,
                    cursor.isNull(31) ? null : cursor.getString(31),
                    cursor.isNull(32) ? null : menuItemModelFactory.taxesAdapter.map(cursor, 32)
            );
        }
    }

    /**
     * Builds one ContentValues for an insert or update, with each setter returning this so calls
     * can be chained. A setter called twice overwrites the earlier value for its key. Columns that
     * were never set are absent from the map, so an insert falls back to the table defaults and an
     * update leaves those columns as they are.
     */
    public static final class Marshal {
        /**
         * This single map is what every setter writes into and what asContentValues returns.
         */
        protected final ContentValues contentValues = new ContentValues();

        private final ColumnAdapter<MenuItemProps.CardType> cardTypeAdapter;
        private final ColumnAdapter<MenuItemProps.DisplayTagList> displayTagListAdapter;
        private final ColumnAdapter<MenuItemProps.UnavailableForOrderTypeList> unavailableForOrderTypeListAdapter;
        private final ColumnAdapter<MenuItemProps.VegetarianMark> vegetarianMarkAdapter;
        private final ColumnAdapter<CustomizationList> selectedCustomizationListAdapter;
        private final ColumnAdapter<AvailabilityTimeList> availabilityTimeListAdapter;
        private final ColumnAdapter<TaxList> taxesAdapter;

        /**
         * Package-private, so instances come from Factory.marshal. The adapters are assigned
         * before the copy block because that block calls the adapter-backed setters, such as
         * cardType, which would dereference a null adapter if the order were reversed.
         */
        Marshal(MenuItemModel copy, ColumnAdapter<MenuItemProps.CardType> cardTypeAdapter, ColumnAdapter<MenuItemProps.DisplayTagList> displayTagListAdapter, ColumnAdapter<MenuItemProps.UnavailableForOrderTypeList> unavailableForOrderTypeListAdapter, ColumnAdapter<MenuItemProps.VegetarianMark> vegetarianMarkAdapter, ColumnAdapter<CustomizationList> selectedCustomizationListAdapter, ColumnAdapter<AvailabilityTimeList> availabilityTimeListAdapter, ColumnAdapter<TaxList> taxesAdapter) {
            this.cardTypeAdapter = cardTypeAdapter;
            this.displayTagListAdapter = displayTagListAdapter;
            this.unavailableForOrderTypeListAdapter = unavailableForOrderTypeListAdapter;
            this.vegetarianMarkAdapter = vegetarianMarkAdapter;
            this.selectedCustomizationListAdapter = selectedCustomizationListAdapter;
            this.availabilityTimeListAdapter = availabilityTimeListAdapter;
            this.taxesAdapter = taxesAdapter;

            // With a null copy the map starts empty. Otherwise all 33 columns are copied, itemId
            // included, so an update built from a copy rewrites every column unless a later setter
            // changes one.
            if (copy != null) {
                this.itemId(copy.itemId());
                this.selectedCount(copy.selectedCount());
                this.category(copy.category());
                this.subCategory(copy.subCategory());
                this.name(copy.name());
                this.shortDescription(copy.shortDescription());
                this.longDescription(copy.longDescription());
                this.disabled(copy.disabled());
                this.productDetailAvailable(copy.productDetailAvailable());
                this.sortKey(copy.sortKey());
                this.picSmallUrl(copy.picSmallUrl());
                this.picLargeUrl(copy.picLargeUrl());
                this.markedPrice(copy.markedPrice());
                this.sellingPrice(copy.sellingPrice());
                this.unitType(copy.unitType());
                this.unitValue(copy.unitValue());
                this.cardType(copy.cardType());
                this.displayTagList(copy.displayTagList());
                this.unavailableForOrderTypeList(copy.unavailableForOrderTypeList());
                this.discountTag(copy.discountTag());
                this.packagingCost(copy.packagingCost());
                this.counter(copy.counter());
                this.vegetarianMark(copy.vegetarianMark());
                this.businessId(copy.businessId());
                this.outOfStock(copy.outOfStock());
                this.customizationId(copy.customizationId());
                this.isCustomizationMandatory(copy.isCustomizationMandatory());
                this.selectedCustomizationList(copy.selectedCustomizationList());
                this.availabilityTimeList(copy.availabilityTimeList());
                this.shortDescriptionExpanded(copy.shortDescriptionExpanded());
                this.pricePrivate(copy.pricePrivate());
                this.priceRange(copy.priceRange());
                this.taxes(copy.taxes());
            }
        }

        /**
         * Returns the same instance the setters write into, so setters called after this also
         * change the map the caller holds.
         */
        public ContentValues asContentValues() {
            return contentValues;
        }

        /**
         * itemId is the primary key and is NOT NULL, so a null here stores SQL NULL, which the
         * table rejects on insert.
         */
        public Marshal itemId(String itemId) {
            contentValues.put(ITEMID, itemId);
            return this;
        }

        /**
         * A null Integer stores SQL NULL rather than the column default of 0, and
         * SELECT_SELECTED_ITEMS then skips that row.
         */
        public Marshal selectedCount(Integer selectedCount) {
            contentValues.put(SELECTEDCOUNT, selectedCount);
            return this;
        }

        public Marshal category(String category) {
            contentValues.put(CATEGORY, category);
            return this;
        }

        public Marshal subCategory(String subCategory) {
            contentValues.put(SUBCATEGORY, subCategory);
            return this;
        }

        /**
         * name is a NOT NULL column, so an insert with a null value here is rejected by the table.
         */
        public Marshal name(String name) {
            contentValues.put(NAME, name);
            return this;
        }

        public Marshal shortDescription(String shortDescription) {
            contentValues.put(SHORTDESCRIPTION, shortDescription);
            return this;
        }

        public Marshal longDescription(String longDescription) {
            contentValues.put(LONGDESCRIPTION, longDescription);
            return this;
        }

        /**
         * Three states are kept: null is stored as SQL NULL through putNull, true as 1 and false
         * as 0, which matches the == 1 decoding in the mappers.
         */
        public Marshal disabled(Boolean disabled) {
            if (disabled == null) {
                contentValues.putNull(DISABLED);
            } else {
                contentValues.put(DISABLED, disabled ? 1 : 0);
            }
            return this;
        }

        /**
         * Stored as the raw long value; unlike the Boolean columns, nothing is turned into 1 or 0
         * here.
         */
        public Marshal productDetailAvailable(Long productDetailAvailable) {
            contentValues.put(PRODUCTDETAILAVAILABLE, productDetailAvailable);
            return this;
        }

        /**
         * A primitive parameter cannot carry null, which fits the NOT NULL sortKey column; the
         * same holds for markedPrice.
         */
        public Marshal sortKey(int sortKey) {
            contentValues.put(SORTKEY, sortKey);
            return this;
        }

        public Marshal picSmallUrl(String picSmallUrl) {
            contentValues.put(PICSMALLURL, picSmallUrl);
            return this;
        }

        public Marshal picLargeUrl(String picLargeUrl) {
            contentValues.put(PICLARGEURL, picLargeUrl);
            return this;
        }

        public Marshal markedPrice(double markedPrice) {
            contentValues.put(MARKEDPRICE, markedPrice);
            return this;
        }

        /**
         * Nullable, unlike markedPrice; a null stores SQL NULL.
         */
        public Marshal sellingPrice(Double sellingPrice) {
            contentValues.put(SELLINGPRICE, sellingPrice);
            return this;
        }

        public Marshal unitType(String unitType) {
            contentValues.put(UNITTYPE, unitType);
            return this;
        }

        public Marshal unitValue(String unitValue) {
            contentValues.put(UNITVALUE, unitValue);
            return this;
        }

        /**
         * The adapter writes the encoded value under the CARDTYPE key. Because Factory passes the
         * same adapter instances to Marshal and to Mapper, what is written here is decoded by that
         * same adapter on read. How a null argument is stored is decided by the adapter.
         */
        public Marshal cardType(MenuItemProps.CardType cardType) {
            cardTypeAdapter.marshal(contentValues, CARDTYPE, cardType);
            return this;
        }

        /**
         * Encoded by the adapter into the BLOB column; the other list-typed setters below follow
         * the same pattern with their own adapters.
         */
        public Marshal displayTagList(MenuItemProps.DisplayTagList displayTagList) {
            displayTagListAdapter.marshal(contentValues, DISPLAYTAGLIST, displayTagList);
            return this;
        }

        public Marshal unavailableForOrderTypeList(MenuItemProps.UnavailableForOrderTypeList unavailableForOrderTypeList) {
            unavailableForOrderTypeListAdapter.marshal(contentValues, UNAVAILABLEFORORDERTYPELIST, unavailableForOrderTypeList);
            return this;
        }

        public Marshal discountTag(String discountTag) {
            contentValues.put(DISCOUNTTAG, discountTag);
            return this;
        }

        public Marshal packagingCost(Double packagingCost) {
            contentValues.put(PACKAGINGCOST, packagingCost);
            return this;
        }

        public Marshal counter(String counter) {
            contentValues.put(COUNTER, counter);
            return this;
        }

        /**
         * Written through vegetarianMarkAdapter into a TEXT column, so the adapter's encoding has
         * to fit that column.
         */
        public Marshal vegetarianMark(MenuItemProps.VegetarianMark vegetarianMark) {
            vegetarianMarkAdapter.marshal(contentValues, VEGETARIANMARK, vegetarianMark);
            return this;
        }

        /**
         * businessId is NOT NULL and is the filter for most of the queries, so a null here fails
         * on insert and a wrong value hides the row from those queries.
         */
        public Marshal businessId(String businessId) {
            contentValues.put(BUSINESSID, businessId);
            return this;
        }

        /**
         * Same null, 1, 0 encoding as disabled; a null stores SQL NULL rather than the column
         * default of 0.
         */
        public Marshal outOfStock(Boolean outOfStock) {
            if (outOfStock == null) {
                contentValues.putNull(OUTOFSTOCK);
            } else {
                contentValues.put(OUTOFSTOCK, outOfStock ? 1 : 0);
            }
            return this;
        }

        /**
         * Links the row to a customization row for SELECT_MENU_CUSTOMIZATION_BY_ITEM_ID; a null
         * here means the join finds no match.
         */
        public Marshal customizationId(String customizationId) {
            contentValues.put(CUSTOMIZATIONID, customizationId);
            return this;
        }

        /**
         * Same null, 1, 0 encoding as the other Boolean columns.
         */
        public Marshal isCustomizationMandatory(Boolean isCustomizationMandatory) {
            if (isCustomizationMandatory == null) {
                contentValues.putNull(ISCUSTOMIZATIONMANDATORY);
            } else {
                contentValues.put(ISCUSTOMIZATIONMANDATORY, isCustomizationMandatory ? 1 : 0);
            }
            return this;
        }

        public Marshal selectedCustomizationList(CustomizationList selectedCustomizationList) {
            selectedCustomizationListAdapter.marshal(contentValues, SELECTEDCUSTOMIZATIONLIST, selectedCustomizationList);
            return this;
        }

        public Marshal availabilityTimeList(AvailabilityTimeList availabilityTimeList) {
            availabilityTimeListAdapter.marshal(contentValues, AVAILABILITYTIMELIST, availabilityTimeList);
            return this;
        }

        /**
         * This column has no default, so leaving it unset on insert gives NULL, which the mappers
         * read back as null.
         */
        public Marshal shortDescriptionExpanded(Boolean shortDescriptionExpanded) {
            if (shortDescriptionExpanded == null) {
                contentValues.putNull(SHORTDESCRIPTIONEXPANDED);
            } else {
                contentValues.put(SHORTDESCRIPTIONEXPANDED, shortDescriptionExpanded ? 1 : 0);
            }
            return this;
        }

        /**
         * Same three-state encoding; an unset column on insert takes the table default of 0, which
         * reads back as false.
         */
        public Marshal pricePrivate(Boolean pricePrivate) {
            if (pricePrivate == null) {
                contentValues.putNull(PRICEPRIVATE);
            } else {
                contentValues.put(PRICEPRIVATE, pricePrivate ? 1 : 0);
            }
            return this;
        }

        public Marshal priceRange(String priceRange) {
            contentValues.put(PRICERANGE, priceRange);
            return this;
        }

        /**
         * The last column, position 32; the adapter encodes the TaxList into the BLOB column.
         */
        public Marshal taxes(TaxList taxes) {
            taxesAdapter.marshal(contentValues, TAXES, taxes);
            return this;
        }
    }

    /**
     * Holds the Creator and the column adapters that both Mapper and Marshal depend on. The mapper
     * methods return a fresh Mapper bound to this factory, and the four full-row ones are
     * identical, differing only in the query they are meant for.
     */
    public static final class Factory<T extends MenuItemModel> {
        /**
         * Public because Mapper and Select_menu_customization_by_item_idMapper call it directly to
         * build each row's model.
         */
        public final Creator<T> creator;

        /**
         * These public adapter fields are read by both mappers on every row, and the same
         * instances are passed into each Marshal, so reads and writes share one encoding per
         * column.
         */
        public final ColumnAdapter<MenuItemProps.CardType> cardTypeAdapter;
        public final ColumnAdapter<MenuItemProps.DisplayTagList> displayTagListAdapter;
        public final ColumnAdapter<MenuItemProps.UnavailableForOrderTypeList> unavailableForOrderTypeListAdapter;
        public final ColumnAdapter<MenuItemProps.VegetarianMark> vegetarianMarkAdapter;
        public final ColumnAdapter<CustomizationList> selectedCustomizationListAdapter;
        public final ColumnAdapter<AvailabilityTimeList> availabilityTimeListAdapter;
        public final ColumnAdapter<TaxList> taxesAdapter;

        public Factory(Creator<T> creator, ColumnAdapter<MenuItemProps.CardType> cardTypeAdapter, ColumnAdapter<MenuItemProps.DisplayTagList> displayTagListAdapter, ColumnAdapter<MenuItemProps.UnavailableForOrderTypeList> unavailableForOrderTypeListAdapter, ColumnAdapter<MenuItemProps.VegetarianMark> vegetarianMarkAdapter, ColumnAdapter<CustomizationList> selectedCustomizationListAdapter, ColumnAdapter<AvailabilityTimeList> availabilityTimeListAdapter, ColumnAdapter<TaxList> taxesAdapter) {
            this.creator = creator;
            this.cardTypeAdapter = cardTypeAdapter;
            this.displayTagListAdapter = displayTagListAdapter;
            this.unavailableForOrderTypeListAdapter = unavailableForOrderTypeListAdapter;
            this.vegetarianMarkAdapter = vegetarianMarkAdapter;
            this.selectedCustomizationListAdapter = selectedCustomizationListAdapter;
            this.availabilityTimeListAdapter = availabilityTimeListAdapter;
            this.taxesAdapter = taxesAdapter;
        }

        /**
         * Starts from an empty map, so only the setters you call end up in the ContentValues.
         */
        public Marshal marshal() {
            return new Marshal(null, cardTypeAdapter, displayTagListAdapter, unavailableForOrderTypeListAdapter, vegetarianMarkAdapter, selectedCustomizationListAdapter, availabilityTimeListAdapter, taxesAdapter);
        }

        /**
         * Starts with every column copied from an existing model; useful when only a few fields
         * change, as in building a new object from an old one.
         */
        public Marshal marshal(MenuItemModel copy) {
            return new Marshal(copy, cardTypeAdapter, displayTagListAdapter, unavailableForOrderTypeListAdapter, vegetarianMarkAdapter, selectedCustomizationListAdapter, availabilityTimeListAdapter, taxesAdapter);
        }

        /**
         * The same full-row Mapper serves every query that returns SELECT * from menu_item alone.
         */
        public Mapper<T> select_by_category_business_idMapper() {
            return new Mapper<>(this);
        }

        public Mapper<T> select_sub_category_by_category_business_idMapper() {
            return new Mapper<>(this);
        }

        public Mapper<T> select_selected_itemsMapper() {
            return new Mapper<>(this);
        }

        /**
         * The factory's own creator is not used here; the caller supplies a creator for the
         * two-column selectedCount and markedPrice shape.
         */
        public <R extends Select_cart_bar_detailsModel> Select_cart_bar_detailsMapper<R> select_cart_bar_detailsMapper(Select_cart_bar_detailsCreator<R> select_cart_bar_detailsCreator) {
            return new Select_cart_bar_detailsMapper<>(select_cart_bar_detailsCreator);
        }

        public Mapper<T> select_by_item_idMapper() {
            return new Mapper<>(this);
        }

        /**
         * Passes this factory for positions 0 to 32 and the given customization factory for the
         * joined columns, so both tables' adapters are available when reading one joined row.
         */
        public <T2 extends CustomizationModel, R extends Select_menu_customization_by_item_idModel<T, T2>> Select_menu_customization_by_item_idMapper<T, T2, R> select_menu_customization_by_item_idMapper(
                Select_menu_customization_by_item_idCreator<T, T2, R> select_menu_customization_by_item_idCreator,
                CustomizationModel.Factory<T2> customizationModelFactory) {
            return new Select_menu_customization_by_item_idMapper<>(select_menu_customization_by_item_idCreator, this, customizationModelFactory);
        }

        /**
         * Reads column 0 as an int, which fits SELECT_LAST_SORT_KEY because sortKey is NOT NULL
         * and is its only column.
         */
        public RowMapper<Integer> select_last_sort_keyMapper() {
            return new RowMapper<Integer>() {
                @Override
                public Integer map(Cursor cursor) {
                    return cursor.getInt(0);
                }
            };
        }
    }

    /**
     * The row shape of SELECT_CART_BAR_DETAILS: a nullable count and a non-null price.
     */
    public interface Select_cart_bar_detailsModel {

        Integer selectedCount();

        double markedPrice();
    }

    public interface Select_cart_bar_detailsCreator<T extends Select_cart_bar_detailsModel> {
        T create(Integer selectedCount, double markedPrice);
    }

    /**
     * Reads only positions 0 and 1, so it matches the two-column cart query and no other.
     */
    public static final class Select_cart_bar_detailsMapper<T extends Select_cart_bar_detailsModel> implements RowMapper<T> {
        private final Select_cart_bar_detailsCreator<T> creator;

        public Select_cart_bar_detailsMapper(Select_cart_bar_detailsCreator<T> creator) {
            this.creator = creator;
        }

        /**
         * selectedCount gets a null check because the column allows NULL, even though the query's
         * > 0 filter keeps NULL rows out; markedPrice is NOT NULL and is read directly.
         */
        @Override
        public T map(Cursor cursor) {
            return creator.create(
                    cursor.isNull(0) ? null : cursor.getInt(0),
                    cursor.getDouble(1)
            );
        }
    }

    /**
     * Pairs the menu item with its joined customization; customization() is null when the outer
     * join found no matching row.
     */
    public interface Select_menu_customization_by_item_idModel<T1 extends MenuItemModel, T2 extends CustomizationModel> {

        T1 menu_item();

        T2 customization();

    }

    public interface Select_menu_customization_by_item_idCreator<T1 extends MenuItemModel, T2 extends CustomizationModel, T extends Select_menu_customization_by_item_idModel<T1, T2>> {
        T create(T1 menu_item, T2 customization);
    }

    /**
     * Reads one row of the joined query, building the menu item from positions 0 to 32 and the
     * customization from positions 33 to 36.
     */
    public static final class Select_menu_customization_by_item_idMapper<T1 extends MenuItemModel, T2 extends CustomizationModel, T extends Select_menu_customization_by_item_idModel<T1, T2>> implements RowMapper<T> {
        private final Select_menu_customization_by_item_idCreator<T1, T2, T> creator;

        private final Factory<T1> menuItemModelFactory;
        private final CustomizationModel.Factory<T2> customizationModelFactory;

        public Select_menu_customization_by_item_idMapper(Select_menu_customization_by_item_idCreator<T1, T2, T> creator, Factory<T1> menuItemModelFactory, CustomizationModel.Factory<T2> customizationModelFactory) {
            this.creator = creator;
            this.menuItemModelFactory = menuItemModelFactory;
            this.customizationModelFactory = customizationModelFactory;
        }

        /**
         * Positions 0 to 32 are decoded exactly as in Mapper.map. The isNull check on position 33
         * decides whether a customization exists at all: after a LEFT OUTER JOIN with no match
         * every customization column is NULL, so null is passed in place of a customization. When
         * it is present, position 34 goes through the customization factory's adapter and position
         * 35 decodes as == 1.
         */
        @Override
        public T map(Cursor cursor) {
            return creator.create(
                    menuItemModelFactory.creator.create(
                            cursor.getString(0),
                            cursor.isNull(1) ? null : cursor.getInt(1),
                            cursor.isNull(2) ? null : cursor.getString(2),
                            cursor.isNull(3) ? null : cursor.getString(3),
                            cursor.getString(4),
                            cursor.isNull(5) ? null : cursor.getString(5),
                            cursor.isNull(6) ? null : cursor.getString(6),
                            cursor.isNull(7) ? null : cursor.getInt(7) == 1,
                            cursor.isNull(8) ? null : cursor.getLong(8),
                            cursor.getInt(9),
                            cursor.isNull(10) ? null : cursor.getString(10),
                            cursor.isNull(11) ? null : cursor.getString(11),
                            cursor.getDouble(12),
                            cursor.isNull(13) ? null : cursor.getDouble(13),
                            cursor.isNull(14) ? null : cursor.getString(14),
                            cursor.isNull(15) ? null : cursor.getString(15),
                            cursor.isNull(16) ? null : menuItemModelFactory.cardTypeAdapter.map(cursor, 16),
                            cursor.isNull(17) ? null : menuItemModelFactory.displayTagListAdapter.map(cursor, 17),
                            cursor.isNull(18) ? null : menuItemModelFactory.unavailableForOrderTypeListAdapter.map(cursor, 18),
                            cursor.isNull(19) ? null : cursor.getString(19),
                            cursor.isNull(20) ? null : cursor.getDouble(20),
                            cursor.isNull(21) ? null : cursor.getString(21),
                            cursor.isNull(22) ? null : menuItemModelFactory.vegetarianMarkAdapter.map(cursor, 22),
                            cursor.getString(23),
                            cursor.isNull(24) ? null : cursor.getInt(24) == 1,
                            cursor.isNull(25) ? null : cursor.getString(25),
                            cursor.isNull(26) ? null : cursor.getInt(26) == 1,
                            cursor.isNull(27) ? null : menuItemModelFactory.selectedCustomizationListAdapter.map(cursor, 27),
                            cursor.isNull(28) ? null : menuItemModelFactory.availabilityTimeListAdapter.map(cursor, 28),
                            cursor.isNull(29) ? null : cursor.getInt(29) == 1,
                            cursor.isNull(30) ? null : cursor.getInt(30) == 1,
                            cursor.isNull(31) ? null : cursor.getString(31),
                            cursor.isNull(32) ? null : menuItemModelFactory.taxesAdapter.map(cursor, 32)
                    ),
                    cursor.isNull(33) ? null : customizationModelFactory.creator.create(
                            cursor.getString(33),
                            cursor.isNull(34) ? null : customizationModelFactory.customizationOptionsListAdapter.map(cursor, 34),
                            cursor.isNull(35) ? null : cursor.getInt(35) == 1,
                            cursor.isNull(36) ? null : cursor.getString(36)
                    )
            );
        }
    }

    /**
     * The accessors below hand back the values Marshal copies in its constructor, in the same
     * order and with the same nullability as the Creator parameters.
     */
    String itemId();

    Integer selectedCount();

    String category();

    String subCategory();

    String name();

    String shortDescription();

    String longDescription();

    /**
     * May be null, meaning the stored column was NULL; callers have to treat null separately from
     * false.
     */
    Boolean disabled();

    Long productDetailAvailable();

    /**
     * Primitive because the column is NOT NULL and the mappers read it without a null check.
     */
    int sortKey();

    String picSmallUrl();

    String picLargeUrl();

    /**
     * Primitive for the same reason as sortKey; sellingPrice below is boxed and may be null.
     */
    double markedPrice();

    Double sellingPrice();

    String unitType();

    String unitValue();

    MenuItemProps.CardType cardType();

    MenuItemProps.DisplayTagList displayTagList();

    MenuItemProps.UnavailableForOrderTypeList unavailableForOrderTypeList();

    String discountTag();

    Double packagingCost();

    String counter();

    MenuItemProps.VegetarianMark vegetarianMark();

    String businessId();

    Boolean outOfStock();

    String customizationId();

    Boolean isCustomizationMandatory();

    CustomizationList selectedCustomizationList();

    AvailabilityTimeList availabilityTimeList();

    Boolean shortDescriptionExpanded();

    Boolean pricePrivate();

    String priceRange();

    /**
     * Decoded by taxesAdapter from position 32, the last menu_item column; null when the column is
     * NULL.
     */
    TaxList taxes();

}
