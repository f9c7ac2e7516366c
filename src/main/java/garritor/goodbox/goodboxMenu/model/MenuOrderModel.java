/*
 * Defines the SQL contract for the menu_order table: column name constants, the CREATE TABLE and
 * query strings, and nested Factory, Creator, Mapper and Marshal types that convert between rows
 * and order objects. Reading goes from cursor to Mapper.map to Factory.creator.create, and the
 * Factory's adapters decode the item list, order type and charge list columns. Writing goes
 * through a Marshal that fills ContentValues using the same adapters. Mapper reads by column
 * index, so every query must return the columns in CREATE_TABLE order, which SELECT * on this
 * table does.
 */
package garritor.goodbox.goodboxMenu.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;

@SuppressWarnings("NullableProblems")
public interface MenuOrderModel {


    /**
     * Primary key
     */
    String MENUORDERID = "menuOrderId";

    String menuOrderId();

    /**
     * Business ID
     */
    String BUSINESSID = "businessId";

    String businessId();

    String DISPLAYORDERID = "displayOrderId";
    String displayOrderId();

    String ORDERTIME = "orderTime";

    /**
     * Null when the column is NULL. SELECT_LATEST_PENDING_ORDER compares it as a number, so all
     * stored values must use one time unit.
     */
    Long orderTime();

    /**
     * {@code true} if the pending order is just added but not yet submitted
     */

    String ISPENDING = "isPending";

    /**
     * Marshal.isPending stores this as INTEGER 1 or 0, and Mapper reads it back as true only for
     * 1. A row inserted without this column gets the default 1.
     */
    Boolean isPending();

    /**
     * List of items in the order
     */
    String ORDERITEMLIST = "orderItemList";

    OrderItemList orderItemList();

    String MODEOFPAYMENT = "modeOfPayment";

    String modeOfPayment();

    String ORDERTYPE = "orderType";

    /**
     * Stored as the enum constant's name through the Factory's orderTypeAdapter.
     */
    MenuOrderProps.OrderType orderType();

    String MENUORDERCHARGELIST = "menuOrderChargeList";

    MenuOrderChargeList menuOrderChargeList();

    String GRANDTOTAL = "grandTotal";

    /**
     * This is a primitive because the column is REAL NOT NULL, and Mapper reads it without a null
     * check.
     */
    double grandTotal();

    String PREORDERTIMESLOT = "preOrderTimeSlot";

    String preOrderTimeSlot();

    String PICKUPTIMESLOT = "pickUpTimeSlot";

    String pickUpTimeSlot();

    String SELECTEDSTORE = "selectedStore";

    String selectedStore();

    String ORDERFREETEXT = "orderFreeText";

    /**
     * Besides the three id columns, this is the only TEXT NOT NULL column, so every insert must
     * set it.
     */
    String orderFreeText();

    String ADDRESS = "address";

    String address();

    String SPECIALINSTRUCTIONS = "specialInstructions";

    String specialInstructions();

    String SESSIONID = "sessionId";

    /**
     * SELECT_LATEST_PENDING_ORDER uses this to link pending rows with completed rows that have the
     * same value.
     */
    String sessionId();

    String HOMEDELIVERYTIMESLOT = "homeDeliveryTimeSlot";

    String homeDeliveryTimeSlot();

    String TABLE_NAME = "menu_order";

    /**
     * The column order here fixes the indexes used by Mapper.map: menuOrderId is 0 and
     * homeDeliveryTimeSlot is 17. Adding or moving a column requires changing Mapper, Creator and
     * Marshal together. The orderItemList and menuOrderChargeList columns are declared BLOB and
     * filled by their adapters.
     */
    String CREATE_TABLE = ""
            + "CREATE TABLE " + TABLE_NAME + " (\n"
            + "  " + MENUORDERID + " TEXT NOT NULL PRIMARY KEY,\n"
            + "  " + BUSINESSID + " TEXT NOT NULL,\n"
            + "  " + DISPLAYORDERID + " TEXT NOT NULL,\n"
            + "  " + ORDERTIME + " INTEGER,\n"
            + "  " + ISPENDING + " INTEGER DEFAULT 1,\n"
            + "  " + ORDERITEMLIST + " BLOB,\n"
            + "  " + MODEOFPAYMENT + " TEXT,\n"
            + "  " + ORDERTYPE + " TEXT,\n"
            + "  " + MENUORDERCHARGELIST + " BLOB,\n"
            + "  " + GRANDTOTAL + " REAL NOT NULL,\n"
            + "  " + PREORDERTIMESLOT + " TEXT,\n"
            + "  " + PICKUPTIMESLOT + " TEXT,\n"
            + "  " + SELECTEDSTORE + " TEXT,\n"
            + "  " + ORDERFREETEXT + " TEXT NOT NULL,\n"
            + "  " + ADDRESS+" TEXT,\n"
            + "  " + SPECIALINSTRUCTIONS+" TEXT,\n"
            + "  " + SESSIONID+ " TEXT,\n"
            + "  " + HOMEDELIVERYTIMESLOT + " TEXT\n"
            + ")";

    String DROP_TABLE = ""
            + "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Binds one argument, the business id, and returns completed rows (isPending 0) with the
     * newest orderTime first. Rows with a NULL isPending are excluded, and rows with a NULL
     * orderTime sort last under DESC in SQLite.
     */
    String SELECT_SUCCESSFUL_ORDERS = ""
            + "SELECT * FROM " + TABLE_NAME + "\n"
            + "WHERE\n"
            + "isPending=0 AND businessId = ?"
            + " ORDER BY orderTime DESC";

    /**
     * Matches at most one row, since menuOrderId is the primary key.
     */
    String SELECT_BY_MENUORDERID = ""
            + "SELECT * FROM " + TABLE_NAME + "\n"
            + "WHERE\n"
            + "menuOrderId = ?";

    /**
     * Binds three arguments in order: business id, earliest orderTime, and the business id again
     * for the subquery. It keeps that business's pending rows at or after the given time whose
     * sessionId has no completed row for the same business, groups them by sessionId, and returns
     * the newest. Example: session A has pending rows at 100 and 200 and no completed row, while
     * session B has a pending row at 300 and a completed row. With a minimum of 150, the result is
     * A's row at 200. A NULL sessionId never compares equal, so NOT EXISTS holds for such rows.
     */
    String SELECT_LATEST_PENDING_ORDER = ""
            + "SELECT * FROM " + TABLE_NAME + " as mo1\n"
            + "WHERE\n"
            + "mo1.isPending=1 AND mo1.businessId = ? AND mo1.orderTime >= ?\n"
            + "AND NOT EXISTS (SELECT * FROM " + TABLE_NAME + " as mo2 WHERE mo2.isPending=0 AND mo2.businessId = " + "?"
            + " AND mo1.sessionId = mo2.sessionId)\n"
            + "GROUP BY mo1.sessionId ORDER BY mo1.orderTime DESC LIMIT 1";

    /**
     * Bundles the Creator with the three column adapters. Mapper reads the adapters from here, and
     * Marshal receives them through marshal(), so rows are decoded and encoded the same way.
     */
    final class Factory<T extends MenuOrderModel> {
        public final MenuOrderModel.Creator<T> creator;
        public final ColumnAdapter<OrderItemList> orderItemListAdapter;
        public final ColumnAdapter<MenuOrderProps.OrderType> orderTypeAdapter;
        public final ColumnAdapter<MenuOrderChargeList> menuOrderChargeListAdapter;

        public Factory(MenuOrderModel.Creator<T> creator, ColumnAdapter<OrderItemList> orderItemListAdapter, ColumnAdapter<MenuOrderProps.OrderType> orderTypeAdapter, ColumnAdapter<MenuOrderChargeList> menuOrderChargeListAdapter) {
            this.creator = creator;
            this.orderItemListAdapter = orderItemListAdapter;
            this.orderTypeAdapter = orderTypeAdapter;
            this.menuOrderChargeListAdapter = menuOrderChargeListAdapter;
        }

        /**
         * Starts an empty Marshal, so only the columns set afterwards end up in the ContentValues.
         */
        public MenuOrderModel.Marshal marshal() {
            return new MenuOrderModel.Marshal(null, this.orderItemListAdapter, this.orderTypeAdapter, this.menuOrderChargeListAdapter);
        }

        /**
         * Starts a Marshal pre-filled with every column of copy, so individual setters can then
         * override single fields.
         */
        public MenuOrderModel.Marshal marshal(MenuOrderModel copy) {
            return new MenuOrderModel.Marshal(copy, this.orderItemListAdapter, this.orderTypeAdapter, this.menuOrderChargeListAdapter);
        }

        /**
         * These three methods return identical mappers, because all three queries select every
         * column of this table in table order.
         */
        public MenuOrderModel.Mapper<T> select_successful_ordersMapper() {
            return new MenuOrderModel.Mapper(this);
        }

        public MenuOrderModel.Mapper<T> select_by_menuOrderIdMapper() {
            return new MenuOrderModel.Mapper(this);
        }

        public MenuOrderModel.Mapper<T> select_latest_pending_orderMapper() {
            return new MenuOrderModel.Mapper(this);
        }
    }

    /**
     * Implemented by the concrete order class. Parameters arrive in table column order, with
     * nullable columns as boxed types that may be null and grandTotal as a primitive.
     */
    interface Creator<T extends MenuOrderModel> {
        T create(String menuOrderId, String businessId, String displayOrderId, Long orderTime, Boolean isPending, OrderItemList orderItemList, String modeOfPayment, MenuOrderProps.OrderType orderType, MenuOrderChargeList menuOrderChargeList, double grandTotal, String preOrderTimeSlot, String pickUpTimeSlot, String selectedStore, String orderFreeText, String address, String specialInstructions, String sessionId, String homeDeliveryTimeSlot);
    }

    final class Mapper<T extends MenuOrderModel> implements RowMapper<T> {
        private final MenuOrderModel.Factory<T> menuOrderModelFactory;

        public Mapper(MenuOrderModel.Factory<T> menuOrderModelFactory) {
            this.menuOrderModelFactory = menuOrderModelFactory;
        }

        /**
         * Reads each column by fixed index. The NOT NULL columns 0, 1, 2, 9 and 13 are read
         * without an isNull check. Every other column maps SQL NULL to Java null before any
         * adapter runs, so adapters never see a NULL cell. isPending becomes true only when the
         * stored integer is 1.
         */
        public T map(Cursor cursor) {
            return this.menuOrderModelFactory.creator.create(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.isNull(3) ? null : cursor.getLong(3),
                    cursor.isNull(4) ? null : cursor.getInt(4) == 1,
                    cursor.isNull(5) ? null : this.menuOrderModelFactory.orderItemListAdapter.map(cursor, 5),
                    cursor.isNull(6) ? null : cursor.getString(6),
                    cursor.isNull(7) ? null : this.menuOrderModelFactory.orderTypeAdapter.map(cursor, 7),
                    cursor.isNull(8) ? null : this.menuOrderModelFactory.menuOrderChargeListAdapter.map(cursor, 8),
                    cursor.getDouble(9),
                    cursor.isNull(10) ? null : cursor.getString(10),
                    cursor.isNull(11) ? null : cursor.getString(11),
                    cursor.isNull(12) ? null : cursor.getString(12),
                    cursor.getString(13),
                    cursor.isNull(14) ? null : cursor.getString(14),
                    cursor.isNull(15) ? null : cursor.getString(15),
                    cursor.isNull(16) ? null : cursor.getString(16),
                    cursor.isNull(17) ? null : cursor.getString(17));
        }
    }

    /**
     * Collects column values in a ContentValues for an insert or update. Each setter writes one
     * key and returns this for chaining, and setting the same column twice keeps the last value.
     */
    final class Marshal {
        protected final ContentValues contentValues;
        private final ColumnAdapter<OrderItemList> orderItemListAdapter;
        private final ColumnAdapter<MenuOrderProps.OrderType> orderTypeAdapter;
        private final ColumnAdapter<MenuOrderChargeList> menuOrderChargeListAdapter;

        /**
         * The constructor is package-private, so instances come from Factory.marshal. When copy is
         * null, the ContentValues starts empty.
         */
        Marshal(MenuOrderModel copy, ColumnAdapter<OrderItemList> orderItemListAdapter, ColumnAdapter<MenuOrderProps.OrderType> orderTypeAdapter, ColumnAdapter<MenuOrderChargeList> menuOrderChargeListAdapter) {
            this.contentValues = new ContentValues();
            this.orderItemListAdapter = orderItemListAdapter;
            this.orderTypeAdapter = orderTypeAdapter;
            this.menuOrderChargeListAdapter = menuOrderChargeListAdapter;
            // Copies through the setters, so adapted fields are encoded the same way as when set
            // directly.
            if (copy != null) {
                this.menuOrderId(copy.menuOrderId());
                this.businessId(copy.businessId());
                this.displayOrderId(copy.displayOrderId());
                this.orderTime(copy.orderTime());
                this.isPending(copy.isPending());
                this.orderItemList(copy.orderItemList());
                this.modeOfPayment(copy.modeOfPayment());
                this.orderType(copy.orderType());
                this.menuOrderChargeList(copy.menuOrderChargeList());
                this.grandTotal(copy.grandTotal());
                this.preOrderTimeSlot(copy.preOrderTimeSlot());
                this.pickUpTimeSlot(copy.pickUpTimeSlot());
                this.selectedStore(copy.selectedStore());
                this.orderFreeText(copy.orderFreeText());
                this.address(copy.address());
                this.specialInstructions(copy.specialInstructions());
                this.sessionId(copy.sessionId());
                this.homeDeliveryTimeSlot(copy.homeDeliveryTimeSlot());
            }

        }

        /**
         * Returns the live ContentValues, not a copy, so later setter calls still change it.
         */
        public ContentValues asContentValues() {
            return this.contentValues;
        }

        public MenuOrderModel.Marshal menuOrderId(String value) {
            this.contentValues.put("menuOrderId", value);
            return this;
        }

        public MenuOrderModel.Marshal businessId(String value) {
            this.contentValues.put("businessId", value);
            return this;
        }

        public MenuOrderModel.Marshal displayOrderId(String value) {
            this.contentValues.put("displayOrderId", value);
            return this;
        }

        /**
         * ContentValues.put stores a null Long as SQL NULL.
         */
        public MenuOrderModel.Marshal orderTime(Long value) {
            this.contentValues.put("orderTime", value);
            return this;
        }

        /**
         * Writes 1 or 0 to match the INTEGER column and the Mapper's == 1 test. Null is written as
         * an explicit SQL NULL, so the column default does not apply and neither status query
         * matches the row.
         */
        public MenuOrderModel.Marshal isPending(Boolean value) {
            if (value == null) {
                this.contentValues.putNull("isPending");
            } else {
                this.contentValues.put("isPending", value ? 1 : 0);
            }
            return this;
        }

        /**
         * Null handling and encoding are left to the adapter, unlike the plain columns.
         */
        public MenuOrderModel.Marshal orderItemList(OrderItemList value) {
            this.orderItemListAdapter.marshal(this.contentValues, "orderItemList", value);
            return this;
        }

        public MenuOrderModel.Marshal modeOfPayment(String value) {
            this.contentValues.put("modeOfPayment", value);
            return this;
        }

        public MenuOrderModel.Marshal orderType(MenuOrderProps.OrderType value) {
            this.orderTypeAdapter.marshal(this.contentValues, "orderType", value);
            return this;
        }

        public MenuOrderModel.Marshal menuOrderChargeList(MenuOrderChargeList value) {
            this.menuOrderChargeListAdapter.marshal(this.contentValues, "menuOrderChargeList", value);
            return this;
        }

        /**
         * Takes a primitive, so this column can never be set to NULL through Marshal.
         */
        public MenuOrderModel.Marshal grandTotal(double value) {
            this.contentValues.put("grandTotal", value);
            return this;
        }

        public MenuOrderModel.Marshal preOrderTimeSlot(String value) {
            this.contentValues.put("preOrderTimeSlot", value);
            return this;
        }

        public MenuOrderModel.Marshal pickUpTimeSlot(String value) {
            this.contentValues.put("pickUpTimeSlot", value);
            return this;
        }

        public MenuOrderModel.Marshal selectedStore(String value) {
            this.contentValues.put("selectedStore", value);
            return this;
        }

        public MenuOrderModel.Marshal orderFreeText(String value) {
            this.contentValues.put("orderFreeText", value);
            return this;
        }

        public MenuOrderModel.Marshal address(String value) {
            this.contentValues.put("address", value);
            return this;
        }

        public MenuOrderModel.Marshal specialInstructions(String value) {
            this.contentValues.put("specialInstructions", value);
            return this;
        }

        public MenuOrderModel.Marshal sessionId(String value) {
            this.contentValues.put("sessionId", value);
            return this;
        }

        public MenuOrderModel.Marshal homeDeliveryTimeSlot(String value) {
            this.contentValues.put("homeDeliveryTimeSlot", value);
            return this;
        }
    }
}
