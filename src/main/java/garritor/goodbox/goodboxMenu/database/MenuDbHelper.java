/*
 * Keeps a local SQLite cache of a business's menu items, their customization definitions and menu
 * orders, and exposes it through RxJava observables. Screens read through live queries: startQuery
 * and startCategoryQuery store the subscriber, SQL, arguments and mapper in cursorQueries or
 * categoryCursorQueries. pushCursors and pushPageCursors then re-run the still-subscribed queries
 * on the io scheduler, with page queries filtered by category, and hand each subscriber a freshly
 * mapped result. Several writes, such as changing an item's selected count or saving a
 * customization, update the tables and then push, so open lists, carts and order views see the
 * change. Unsubscribing removes a query from its list through a subscription hook. Most database
 * work runs in methods synchronized on the one shared instance.
 */
package garritor.goodbox.goodboxMenu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.cart.MenuCartActionHandler;
import garritor.goodbox.goodboxMenu.component.DaggerGoodboxMenuComponent;
import garritor.goodbox.goodboxMenu.annotation.AvailabilityChecker;
import garritor.goodbox.goodboxMenu.annotation.AvailabilityResult;
import garritor.goodbox.goodboxMenu.model.AvailabilityTime;
import garritor.goodbox.goodboxMenu.model.CartSummationDetails;
import garritor.goodbox.goodboxMenu.model.Customization;
import garritor.goodbox.goodboxMenu.model.CustomizationList;
import garritor.goodbox.goodboxMenu.model.CustomizationModel;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemModel;
import garritor.goodbox.goodboxMenu.model.MenuItemProps;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderChargeList;
import garritor.goodbox.goodboxMenu.model.MenuOrderCursor;
import garritor.goodbox.goodboxMenu.model.MenuOrderModel;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.MenuResult;
import garritor.goodbox.goodboxMenu.model.OrderItem;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.module.ServiceModule;
import garritor.goodbox.goodboxMenu.view.menuPage.CategoryNavigationListener;
import garritor.goodbox.model.Address;
import garritor.goodbox.utility.Logger;

/**
 * One helper serves both the item store and the order store, so both share the "menu" database
 * file and the single monitor that the synchronized methods lock.
 */
public class MenuDbHelper extends SQLiteOpenHelper implements MenuItemStore, MenuOrderStore {

    /**
     * customizationId is the primary key, and inserts use CONFLICT_IGNORE, so the first stored
     * definition for an id is kept until the tables are recreated.
     */
    private static final String CREATE_CUSTOMIZATION_TABLE_SQL = "CREATE TABLE customization (\n  customizationId TEXT NOT NULL PRIMARY KEY,\n  customizationOptionsList BLOB,\n  hasSpecialInstructions INTEGER DEFAULT 0,\n  specialInstructions TEXT\n)";

    /**
     * The cart lives in this table. selectedCount and selectedCustomizationList hold the per-item
     * selection, and cart queries pick the rows with selectedCount > 0. For customized items the
     * list holds one slot per selected unit, and a null slot means a unit with no chosen
     * customization.
     */
    private static final String CREATE_MENU_ITEM_TABLE_SQL = "CREATE TABLE menu_item (\n  itemId TEXT NOT NULL PRIMARY KEY,\n  selectedCount INTEGER DEFAULT 0,\n  category TEXT,\n  subCategory TEXT,\n  name TEXT NOT NULL,\n  shortDescription TEXT,\n  longDescription TEXT,\n  disabled INTEGER DEFAULT 0,\n  productDetailAvailable INTEGER DEFAULT 0,\n  sortKey INTEGER NOT NULL,\n  picSmallUrl TEXT,\n  picLargeUrl TEXT,\n  markedPrice REAL NOT NULL,\n  sellingPrice REAL,\n  unitType TEXT,\n  unitValue TEXT,\n  cardType TEXT DEFAULT 'regular',\n  displayTagList BLOB,\n  unavailableForOrderTypeList BLOB,\n  discountTag TEXT,\n  packagingCost REAL,\n  counter TEXT,\n  vegetarianMark TEXT,\n  businessId TEXT NOT NULL,\n  outOfStock INTEGER DEFAULT 0,\n  customizationId TEXT,\n  isCustomizationMandatory INTEGER Default 0,\n  selectedCustomizationList BLOB,\n  availabilityTimeList BLOB,\n  shortDescriptionExpanded INTEGER,\n  pricePrivate INTEGER DEFAULT 0,\n  priceRange TEXT,\n  taxes BLOB\n)";

    /**
     * isPending defaults to 1. Queries treat isPending=0 as a placed order and group pending
     * drafts by sessionId.
     */
    private static final String CREATE_MENU_ORDER_TABLE_SQL = "CREATE TABLE menu_order (\n  menuOrderId TEXT NOT NULL PRIMARY KEY,\n  businessId TEXT NOT NULL,\n  displayOrderId TEXT NOT NULL,\n  orderTime INTEGER,\n  isPending INTEGER DEFAULT 1,\n  orderItemList BLOB,\n  modeOfPayment TEXT,\n  orderType TEXT,\n  menuOrderChargeList BLOB,\n  grandTotal REAL NOT NULL,\n  preOrderTimeSlot TEXT,\n  pickUpTimeSlot TEXT,\n  selectedStore TEXT,\n  orderFreeText TEXT NOT NULL,\n  address TEXT,\n  specialInstructions TEXT,\n  sessionId TEXT,\n  homeDeliveryTimeSlot TEXT\n)";

    /**
     * Shared singleton created by getInstance; getSelectedMenuItemsCursor also reads the database
     * through it.
     */
    static MenuDbHelper instance = null;
    MenuAnalytics menuAnalytics;
    /**
     * Overwritten with the readable database on every executeQuery call.
     */
    SQLiteDatabase readDatabase;
    /**
     * Plain live queries that pushCursors re-runs. They are added and removed only inside
     * synchronized methods, which keeps iteration and removal from overlapping.
     */
    ArrayList<CursorQuery> cursorQueries = new ArrayList<>();
    /**
     * Live queries tied to a category. pushPageCursors re-runs them when the pushed category
     * matches, or all of them when it is null.
     */
    ArrayList<CategoryCursorQuery> categoryCursorQueries = new ArrayList<>();

    private MenuDbHelper(Context context) {
        // Database file "menu" at schema version 5. SQLiteOpenHelper calls onCreate for a new file
        // and onUpgrade for a file at an older version.
        super(context, "menu", null, 5);

        // Builds a component around a ServiceModule for the given context and injects into this
        // helper. Because getInstance passes the application context, the module receives that
        // context too.
        DaggerGoodboxMenuComponent
                .builder()
                .menuModule(new ServiceModule(context))
                .build()
                .inject(this);

    }

    public static MenuDbHelper getInstance(Context ctx) {

        if (instance == null) {
            // The application context is used so the long-lived singleton does not hold a
            // reference to an Activity.
            instance = new MenuDbHelper(ctx.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created. The CREATE strings already carry every column
        // that onUpgrade adds for older files.
        db.execSQL(CREATE_CUSTOMIZATION_TABLE_SQL);
        db.execSQL(CREATE_MENU_ITEM_TABLE_SQL);
        db.execSQL(CREATE_MENU_ORDER_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Cases 2 to 4 fall through with no break until version 4. A database at version 2 gets the
        // homeDeliveryTimeSlot, pricePrivate/priceRange and taxes steps in that order.
        switch (oldVersion) {
            // Files at version 0 or 1 get menu_order and menu_item rebuilt from the current CREATE
            // strings, which already contain the later columns. The break is needed because
            // falling into the ALTER steps would try to add columns that already exist. The
            // customization table is left as it is.
            case 0:
            case 1:
                db.execSQL("DROP TABLE IF EXISTS menu_order");
                db.execSQL(CREATE_MENU_ORDER_TABLE_SQL);
                db.execSQL("DROP TABLE IF EXISTS menu_item");
                db.execSQL(CREATE_MENU_ITEM_TABLE_SQL);
                break;
            case 2:
                db.execSQL("ALTER TABLE menu_order ADD COLUMN homeDeliveryTimeSlot TEXT");
            case 3:
                db.execSQL("ALTER TABLE menu_item ADD COLUMN pricePrivate INTEGER  DEFAULT 0");
                db.execSQL("ALTER TABLE menu_item ADD COLUMN priceRange TEXT");
            case 4:
                db.execSQL("ALTER TABLE menu_item ADD COLUMN taxes BLOB");
                break;
            default:
                break;
        }

    }

    /**
     * Returns a live observable that never completes. Subscribing registers the category query,
     * and every later push for this category, or a push with a null category, emits a new
     * MenuItemsCursor. The receiver must release each one through closeCursor. No subscribeOn is
     * applied, so registration runs on the subscribing thread, while the query itself always runs
     * on io through getCursor.
     */
    @Override
    public Observable<MenuItemsCursor> getMenuItems(final String category, final String businessId) {

        return Observable.create(new Observable.OnSubscribe<MenuItemsCursor>() {

            @Override
            public void call(Subscriber<? super MenuItemsCursor> subscriber) {
                startCategoryQuery(subscriber,
                        "SELECT *\nFROM menu_item\nWHERE category = ? AND  businessId = ? ORDER BY sortKey ASC",
                        new String[]{category, businessId},
                        menuItemsMapper,
                        category);
                // The push right after registration delivers the first result. It also re-emits to
                // the other subscribers of the same category.
                pushPageCursors(category, "getMenuPageCursor");
            }

        });
    }

    @Override
    public void clearCart() {

    }

    /**
     * A live plain query. Each pushCursors call emits a fresh list of subcategory names, one per
     * group.
     */
    @Override
    public Observable<ArrayList<String>> getSubCategories(final String businessId, final String category) {


        return Observable.create(new Observable.OnSubscribe<ArrayList<String>>() {

            @Override
            public void call(Subscriber<? super ArrayList<String>> subscriber) {

                startQuery(subscriber,
                        "SELECT subCategory FROM menu_item WHERE category = ? AND  businessId = ? GROUP BY subCategory ORDER BY  sortKey ASC",
                        new String[]{category, businessId},
                        new CursorMapper<ArrayList<String>>() {

                            @Override
                            public ArrayList<String> map(Cursor cursor) {

                                ArrayList<String> out = new ArrayList<>();

                                // The mapper reads column 0 of each row and closes the cursor
                                // itself, because the returned list keeps no reference to it. An
                                // empty result gives an empty list.
                                if (cursor.moveToFirst()) {
                                    do {
                                        out.add(cursor.getString(0));
                                    } while (cursor.moveToNext());
                                }

                                if (!cursor.isClosed()) {
                                    cursor.close();
                                }

                                return out;
                            }

                        });
                pushCursors("getSubCategories");
            }

        }).subscribeOn(Schedulers.io());
    }


    /**
     * Runs synchronously on the caller's thread and is not registered as a live query. The cursor
     * stays open inside the returned MenuItemsCursor until closeCursor is called.
     */
    @Override
    public MenuItemsCursor queryMenuItems(final String subCategory, final String category, final String businessId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT *\nFROM menu_item\nWHERE subCategory = ? AND category = ? AND  businessId = ? ORDER BY sortKey ASC",
                new String[]{subCategory, category, businessId});

        return menuItemsMapper.map(cursor);
    }

    /**
     * Emits true after every customization has been offered to the table. A null array inserts
     * nothing and still emits true.
     */
    @Override
    public Observable<Boolean> insertCustomizations(final Customization[] customizations) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                insertCustomizationsSynchronous(customizations);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }


    //Retrieves menu item corresponding to the item id from local cache
    @Override
    public Observable<MenuItem> findMenuItemById(final String itemId) {
        return Observable.create(new Observable.OnSubscribe<MenuItem>() {
            @Override
            public void call(Subscriber<? super MenuItem> subscriber) {
                // Emits null when no row has this itemId.
                subscriber.onNext(queryMenuItem(itemId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Customization> getCustomization(final String customizationId) {

        return Observable.create(new Observable.OnSubscribe<Customization>() {
            @Override
            public void call(Subscriber<? super Customization> subscriber) {
                // Emits null when no customization row matches the id.
                subscriber.onNext(queryCustomization(customizationId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * A PublishSubject, so only subscribers present at the moment of emission receive an item.
     * changeSelectedCountSynchronous emits here when an increment needs a mandatory customization
     * before the count can change.
     */
    final PublishSubject<MenuItem> menuItemSubject = PublishSubject.create();

    @Override
    public Observable<MenuItem> getSelectedItem() {
        return menuItemSubject;
    }

    /**
     * position is the slot in the item's selectedCustomizationList to overwrite, or -1 for a
     * mandatory-customization item that needs a new slot. Emits true once the write and pushes are
     * done.
     */
    @Override
    public Observable<Boolean> saveCustomization(final String itemId, final Customization customization, final int position) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                selectCustomizationSynchronous(itemId, customization, position);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void reloadMenu() {
        // Re-runs every plain live query and, because the category is null, every page query as
        // well.
        pushCursors("pushAllCursors");
        pushPageCursors(null, "pushAllCursors");
    }

    /**
     * Writes a chosen customization into the item's selected list and, for a new mandatory slot,
     * adds one unit to the count. If the item is missing, it only pushes the plain live queries.
     */
    private synchronized void selectCustomizationSynchronous(final String itemId, Customization customization, int position) {


        MenuItem item = queryMenuItem(itemId);
        boolean updated = false;
        if (item != null) {
            ArrayList<Customization> customizations = item.selectedCustomizationList().getCustomizations();
            // A new slot is appended for a mandatory item called with -1. For example, list [c1]
            // becomes [c1, null], position becomes 1, and the set below gives [c1, c].
            if (item.getCustomizationMandatory() && position == -1) {
                customizations.add(null);
                position = customizations.size()-1;
                updated = true;
            }

            // In every other case, position must index an existing slot. The selection is replaced
            // there and the count is left unchanged.
            customizations.set(position, customization);
            CustomizationList mergedCustomizationList = new CustomizationList(customizations);

            getWritableDatabase().update("menu_item", newMenuItemMarshal().selectedCustomizationList(mergedCustomizationList).asContentValues(), "itemId = ? ", new String[]{itemId});
            menuAnalytics.trackCustomization(item.getCustomizationMandatory(), item.businessId());
            if (item.getCustomizationMandatory() && updated) {
                // Passing customizationSelected = true makes the count change go through instead
                // of re-emitting the item on menuItemSubject. The call re-enters this instance's
                // monitor and re-reads the row that was just written, so the slot added above
                // stays in the list it writes back.
                changeSelectedCountSynchronous(itemId, true, false, true);
            }

        }


        // Pushes run after the write so that live lists and the item's category page show the new
        // selection.
        pushCursors("insertSelectedCustomizationSynchronous");
        if (item != null) {
            pushPageCursors(item.category(), "insertSelectedCustomizationSynchronous");
        }
    }



    /**
     * Returns null when no customization has this id. The cursor is closed before returning.
     */
    private synchronized Customization queryCustomization(String customizationId) {
        Customization out = null;

        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM customization\nWHERE customizationId=?", new String[]{customizationId});

        if (cursor != null && cursor.getCount() >= 0) {
            if (cursor.moveToFirst()) {
                out = (Customization) Customization.MAPPER.map(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return out;
    }

    /**
     * Reads only menu_item, without the customization join, and returns null when the id is
     * absent.
     */
    private synchronized MenuItem queryMenuItem(String itemId) {
        MenuItem out = null;

        Cursor cursor = getReadableDatabase().rawQuery("SELECT *\nFROM menu_item\nWHERE itemId = ?", new String[]{itemId});

        if (cursor != null && cursor.getCount() >= 1) {
            if (cursor.moveToFirst()) {
                out = MenuItem.MAPPER.map(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return out;
    }

    /**
     * Each insert runs on its own, with no shared transaction. CONFLICT_IGNORE leaves an existing
     * row with the same customizationId untouched.
     */
    private synchronized void insertCustomizationsSynchronous(final Customization[] customizations) {
        if (customizations != null) {
            for (Customization c : customizations) {
                getWritableDatabase()
                        .insertWithOnConflict(
                                "customization",
                                null,
                                customizationMarshal(c).asContentValues(),
                                SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }


    /**
     * One-shot count of placed orders (isPending=0) for the business. It is not registered, so
     * later writes do not re-emit.
     */
    @Override
    public Observable<Integer> countOrders(final String businessId) {

        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM menu_order\nWHERE\nisPending=0 AND businessId = ? ORDER BY orderTime DESC", new String[]{businessId});
                subscriber.onNext(cursor.getCount());
                cursor.close();
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A live query for the newest draft that can be resumed. It keeps only pending orders of the
     * business stamped at or after timeStamp whose sessionId has no placed order, groups them per
     * session, and keeps the single row with the latest orderTime.
     */
    @Override
    public Observable<MenuOrder> getPendingOrder(final String businessId, final long timeStamp) {

        return Observable.create(new Observable.OnSubscribe<MenuOrder>() {

            @Override
            public void call(Subscriber<? super MenuOrder> subscriber) {
                // Arguments bind in the order of the placeholders: businessId for the outer query,
                // timeStamp as its decimal string, then businessId again for the NOT EXISTS
                // subquery.
                startQuery(subscriber,
                        "SELECT * FROM menu_order as mo1\nWHERE\nmo1.isPending=1 AND mo1.businessId = ? AND mo1.orderTime >= ?\nAND NOT EXISTS (SELECT * FROM menu_order as mo2 WHERE mo2.isPending=0 AND mo2.businessId = ? AND mo1.sessionId = mo2.sessionId)\nGROUP BY mo1.sessionId ORDER BY mo1.orderTime DESC LIMIT 1",
                        new String[]{businessId, Long.toString(timeStamp), businessId},
                        new CursorMapper<MenuOrder>() {


                            @Override
                            public MenuOrder map(Cursor cursor) {

                                // With no matching draft, the mapper returns null, so subscribers
                                // can receive null on each push.
                                MenuOrder out = null;

                                if (cursor.moveToFirst()) {
                                    out = MenuOrder.MAPPER.map(cursor);
                                }

                                cursor.close();
                                return out;
                            }
                        }
                );
                pushCursors("getPendingOrder");
            }
        }).subscribeOn(Schedulers.io());
    }




    /**
     * A live query of placed orders, newest first. Each emitted MenuOrderCursor keeps its cursor
     * open until closeCursor. getOrder moves the cursor and maps the row again on every call, and
     * throws when pos is outside 0 to size minus 1.
     */
    @Override
    public Observable<MenuOrderCursor> queryOrders(final String businessId) {
        return Observable.create(new Observable.OnSubscribe<MenuOrderCursor>() {

            @Override
            public void call(Subscriber<? super MenuOrderCursor> subscriber) {


                startQuery(subscriber, "SELECT * FROM menu_order\nWHERE\nisPending=0 AND businessId = ? ORDER BY orderTime DESC", new String[]{businessId}, new CursorMapper<MenuOrderCursor>(){
                    @Override
                    public MenuOrderCursor map(final Cursor cursor) {

                        final ArrayList<MenuOrder> items = new ArrayList<MenuOrder>();

                        final int size = cursor.getCount();
                        if (cursor.moveToFirst()) {
                            do {
                                MenuOrder menuOrder = MenuOrder.MAPPER.map(cursor);
                                items.add(menuOrder);
                            } while (cursor.moveToNext());
                        }


                        return new MenuOrderCursor() {

                            @Override
                            public int getSize() {
                                return cursor.getCount();
                            }

                            @Override
                            public MenuOrder getOrder(int pos) {

                                if (!cursor.moveToPosition(pos))
                                    throw new RuntimeException("Cannot move page cursor to position " + pos);

                                return MenuOrder.MAPPER.map(cursor);
                            }

                            @Override
                            public void closeCursor() {
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }

                            }
                        };
                    }
                });
                pushCursors("getPreviousOrders");

            }

        }).subscribeOn(Schedulers.io());
    }




    @Override
    public Observable<MenuOrder> findOrder(final String menuOrderId) {
        return Observable.create(new Observable.OnSubscribe<MenuOrder>() {
            @Override
            public void call(Subscriber<? super MenuOrder> subscriber) {
                // Emits null when no order has this id.
                subscriber.onNext(queryMenuOrder(menuOrderId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private synchronized MenuOrder queryMenuOrder(String menuOrderId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM menu_order\nWHERE\nmenuOrderId = ?", new String[]{menuOrderId});
        MenuOrder out = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    out = MenuOrder.MAPPER.map(cursor);
                }
            }
            cursor.close();
        }
        return out;
    }


    /**
     * Emits the number of rows updated, which is 0 when the id is not stored. It does not push
     * live queries.
     */
    @Override
    public Observable<Integer> updateOrder(final String menuOrderId, final ContentValues contentValues) {

        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(updateMenuOrderSynchronous(menuOrderId, contentValues));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes the address as JSON, the charge list and the grand total onto an existing order.
     * address must be non-null because toJsonString is called on it. The update path also restamps
     * orderTime, and no live query is pushed.
     */
    @Override
    public Observable<Boolean> saveOrderCharges(final String menuOrderId, final MenuOrderChargeList menuOrderChargeList, final Address address, final double grandTotal) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                MenuOrderModel.Marshal marshal = newMenuOrderMarshal();
                marshal.address(address.toJsonString()).menuOrderChargeList(menuOrderChargeList).grandTotal(grandTotal);
                updateMenuOrderSynchronous(menuOrderId, marshal.asContentValues());
                subscriber.onNext(true);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io());
    }



    private synchronized Integer updateMenuOrderSynchronous(String menuOrderId, ContentValues contentValues) {
        // Every update restamps orderTime with the current time. This writes into the caller's
        // ContentValues and moves the order forward for getPendingOrder's timeStamp filter and for ORDER
        // BY orderTime.
        contentValues.put("orderTime", System.currentTimeMillis());
        return getWritableDatabase().update(
                "menu_order",
                contentValues,
                "menuOrderId= ?",
                new String[]{menuOrderId});
    }

    /**
     * The insert flag does not choose between insert and update; upsertMenuOrderSynchronous
     * decides that by whether the id exists. The flag only controls whether plain live queries are
     * pushed after the write.
     */
    @Override
    public Observable<Boolean> upsertOrder(final MenuOrder order, boolean insert) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(upsertMenuOrderSynchronous(order.menuOrderId(), menuOrderMarshal(order).asContentValues()));
                subscriber.onCompleted();
                if (insert) {
                    pushCursors("insertMenuOrder");
                }
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same upsert with caller-built ContentValues and no push. Inserting a new id needs every NOT
     * NULL column in the values.
     */
    public Observable<Boolean> upsertMenuOrder(final String menuOrderId, final ContentValues contentValues) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(upsertMenuOrderSynchronous(menuOrderId, contentValues));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Checks for the order and writes under the same lock, so no other synchronized writer can
     * insert the id in between. insertOrThrow throws on a constraint failure, such as a missing
     * menuOrderId, businessId, displayOrderId, grandTotal or orderFreeText. The method therefore
     * returns true or throws. Unlike updateMenuOrderSynchronous, the update path leaves orderTime
     * as given.
     */
    private synchronized Boolean upsertMenuOrderSynchronous(String menuOrderId, ContentValues contentValues) {
        MenuOrder menuOrder = queryMenuOrder(menuOrderId);
        if (menuOrder == null) {
            getWritableDatabase().insertOrThrow("menu_order", null, contentValues);
        } else {
            getWritableDatabase().update("menu_order", contentValues, "menuOrderId = ?", new String[]{menuOrderId});
        }
        return true;
    }


    /**
     * Holds what is needed to re-run one live query and re-emit to its subscriber. Instances are
     * compared by identity, so stopQuery removes exactly the object that startQuery registered.
     */
    private class CursorQuery<T> {

        private Subscriber<? super MenuItemsCursor> subscriber;
        private String sql;
        private String[] args;
        public CursorMapper<T> mapper;

        public CursorQuery(Subscriber subscriber, String sql, String[] args, CursorMapper mapper) {
            this.subscriber = subscriber;
            this.sql = sql;
            this.args = args;
            this.mapper = mapper;
        }

        public Subscriber getSubscriber() {
            return subscriber;
        }

        public String getSql() {
            return sql;
        }

        public String[] getArgs() {
            return args;
        }
    }

    /**
     * Adds the category that pushPageCursors compares against the pushed category with equals.
     */
    private class CategoryCursorQuery<T> extends CursorQuery{

        private String category;
        public CategoryCursorQuery(Subscriber subscriber, String sql, String[] args, CursorMapper mapper, String category) {
            super(subscriber, sql, args, mapper);
            this.category = category;
        }

        public String getCategory() {
            return category;
        }

    }

    /**
     * Turns a query cursor into the value emitted to a subscriber. Each mapper decides whether the
     * cursor is closed at once or handed on to the receiver.
     */
    abstract class CursorMapper<T> {
        public abstract T map(Cursor cursor);
    }

    /**
     * Wraps the cursor without reading it ahead of time. Every getItem call repositions the shared
     * cursor, and the receiver owns the cursor and must call closeCursor.
     */
    final CursorMapper<MenuItemsCursor> menuItemsMapper = new CursorMapper<MenuItemsCursor>() {
        @Override
        public MenuItemsCursor map(final Cursor cursor) {
            return new MenuItemsCursor() {

                @Override
                public int getSize() {
                    return cursor.getCount();
                }

                @Override
                public MenuItem getItem(int pos) {

                    if (!cursor.moveToPosition(pos))
                        throw new RuntimeException("Cannot move page cursor to position " + pos);

                    return MenuItem.MAPPER.map(cursor);
                }

                @Override
                public void closeCursor() {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            };
        }
    };

    /**
     * Feeds the rows to MenuCartActionHandler.buildSummation as a preOrder cart and closes the
     * cursor right after. The summation therefore cannot read the wrapper after map returns.
     */
    final CursorMapper<CartSummationDetails> cartDetailsMapper = new CursorMapper<CartSummationDetails>() {

        @Override
        public CartSummationDetails map(Cursor cursor) {

            CartSummationDetails summation = MenuCartActionHandler.buildSummation(
                    new MenuItemsCursor() {

                        @Override
                        public int getSize() {
                            return cursor.getCount();
                        }

                        @Override
                        public MenuItem getItem(int pos) {

                            if (!cursor.moveToPosition(pos))
                                throw new RuntimeException("Cannot move page cursor to position " + pos);

                            return MenuItem.MAPPER.map(cursor);
                        }

                        @Override
                        public void closeCursor() {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    },
                    MenuOrderProps.OrderType.preOrder
            );
            cursor.close();
            return summation;
        }

    };


    /**
     * Only registers the query; nothing runs until a pushCursors call, which is why callers push
     * right after. The subscription hook removes the query as soon as the subscriber unsubscribes.
     */
    private synchronized void startQuery(final Subscriber subscriber, String sql, String[] args, CursorMapper mapper) {

        final CursorQuery query = new CursorQuery<>(subscriber, sql, args, mapper);

        subscriber.add(Subscriptions
                .create(new Action0() {
                    @Override
                    public void call() {
                        stopQuery(query);
                    }
                }));

        cursorQueries.add(query);
    }

    /**
     * Safe to call twice or for a query already dumped, because it checks membership first.
     */
    private synchronized void stopQuery(final CursorQuery query) {
        if (cursorQueries.contains(query)) {
            cursorQueries.remove(query);
        }
    }

    /**
     * Category counterpart of startQuery. Callers push with pushPageCursors to get the first
     * result.
     */
    private synchronized void startCategoryQuery(final Subscriber subscriber, String sql, String[] args, CursorMapper mapper, final String category) {

        final CategoryCursorQuery query = new CategoryCursorQuery<>(subscriber, sql, args, mapper, category);

        subscriber.add(Subscriptions
                .create(new Action0() {
                    @Override
                    public void call() {
                        stopCategoryQuery(query, category);
                    }
                }));

        categoryCursorQueries.add(query);
    }

    /**
     * The category argument is not needed for removal; the query object alone identifies the
     * entry.
     */
    private synchronized void stopCategoryQuery(final CategoryCursorQuery query, String category) {
        if (categoryCursorQueries.contains(query)) {
            categoryCursorQueries.remove(query);
        }
    }

    /**
     * Emits one cursor from the io scheduler and never completes. Each push subscribes to a new
     * instance.
     */
    Observable<Cursor> getCursor(final CursorQuery query) {


        return Observable.create(new Observable.OnSubscribe<Cursor>() {

            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                subscriber.onNext(executeQuery(query));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * args must be non-null because they are iterated for the debug log. The logged hash of SQL
     * plus arguments gives equal text for repeated runs of the same query.
     */
    private synchronized Cursor executeQuery(CursorQuery query) {

        readDatabase = getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        String[] args = query.getArgs();
        for (String arg : args) {
            builder.append(arg).append(" ");
        }

        String sql = query.getSql();
        String argString = builder.toString();

        Logger.logDebug("NativeMenuDbHelper", "query: " + sql + " args: " + argString);
        Logger.logDebug("NativeMenuDbHelper", "Hash: " + (sql + argString).hashCode());

        return readDatabase.rawQuery(query.getSql(), query.getArgs());
    }


    /**
     * Re-runs each still-subscribed plain query on io and emits the mapped result to its
     * subscriber. Queries found unsubscribed are removed. The call returns before the new cursors
     * arrive.
     */
    private synchronized void pushCursors(String source) {

        Logger.logDebug("NativeMenuDbHelper", "Push cursors: " + source);

        ArrayList<CursorQuery> dump = new ArrayList<>();
        for (final CursorQuery query : cursorQueries) {
            if (!query.getSubscriber().isUnsubscribed()) {
                getCursor(query).subscribe(new Action1<Cursor>() {
                    @Override
                    public void call(Cursor cursor) {
                        // The subscriber is checked again when the cursor arrives, because it may
                        // have unsubscribed after the query was scheduled. A late cursor is closed
                        // and the query is dropped.
                        if (!query.getSubscriber().isUnsubscribed()) {
                            // The mapping and onNext run on the io thread, and the cursor passes
                            // to the mapper.
                            query.getSubscriber().onNext(query.mapper.map(cursor));
                        } else {
                            cursor.close();
                            // stopQuery takes the same monitor, so a removal from this callback
                            // waits for any push or registration in progress.
                            stopQuery(query);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed query is only printed. The subscriber gets no error and stays
                        // registered.
                        throwable.printStackTrace();
                    }
                });
            } else {
                // Collected and removed after the loop, because removing from cursorQueries while
                // iterating it would throw ConcurrentModificationException.
                dump.add(query);
            }
        }

        for (CursorQuery query : dump) {
            stopQuery(query);
        }

    }

    /**
     * Like pushCursors, but for page queries, limited to the given category, or applied to all of
     * them when category is null.
     */
    private synchronized void pushPageCursors(String category, String source) {

        Logger.logDebug("NativeMenuDbHelper", "Push MenuPageCursors: " + source);
        ArrayList<CategoryCursorQuery> dump = new ArrayList<>();
        for (final CategoryCursorQuery query : categoryCursorQueries) {

            // For example, pushing "Drinks" re-runs a "Drinks" query and skips a "Snacks" one,
            // while pushing null re-runs both.
            boolean match = (category != null && query.getCategory().equals(category) || category == null);
            if (!query.getSubscriber().isUnsubscribed() && match) {
                getCursor(query).subscribe(new Action1<Cursor>() {
                    @Override
                    public void call(Cursor cursor) {
                        if (!query.getSubscriber().isUnsubscribed()) {
                            query.getSubscriber().onNext(query.mapper.map(cursor));
                        } else {
                            cursor.close();
                            stopCategoryQuery(query, query.getCategory());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            } else {
                // Non-matching live queries stay registered. Any unsubscribed query is dumped,
                // whatever its category.
                if (query.getSubscriber().isUnsubscribed()) {
                    dump.add(query);
                }
            }
        }

        for (CategoryCursorQuery query : dump) {
            stopCategoryQuery(query, query.getCategory());

        }

    }


    @Override
    public void incrementItem(final String itemId) {
        // Fire and forget: subscribing starts the count change on io, and the result is ignored.
        changeSelectedCount(itemId, true, false).subscribe();
    }

    /**
     * returnItem selects whether the updated row is re-read and emitted, which also skips the
     * pushes. Otherwise the observable emits null.
     */
    private Observable<MenuItem> changeSelectedCount(final String itemId, final boolean increment, final boolean returnItem) {
        return Observable.create(new Observable.OnSubscribe<MenuItem>() {
            @Override
            public void call(Subscriber<? super MenuItem> subscriber) {
                subscriber.onNext(changeSelectedCountSynchronous(itemId, increment, returnItem, false));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Changes an item's selectedCount by one and keeps its per-unit customization slots in step,
     * then pushes the item's category page and all plain queries. customizationSelected is true
     * only when called after a customization was just stored.
     */
    private synchronized MenuItem changeSelectedCountSynchronous(final String itemId, boolean increment, boolean returnItem, boolean customizationSelected) {
        MenuItem item = null;

        // The join makes the customization columns available to the mapper on the same row. A
        // missing itemId throws instead of returning.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT *\nFROM menu_item\nLEFT OUTER JOIN customization ON menu_item.customizationId = customization.customizationId\nWHERE itemId = ?", new String[]{itemId});
        if (cursor.moveToFirst()) {
            item = MenuItem.MAPPER.map(cursor);
            cursor.close();
        } else {
            cursor.close();
            throw new RuntimeException("Cannot move crementMenuItem cursor to position 0");
        }

        // An increment is written whenever the stored count is not negative. A decrement is
        // written only above zero, so the count never drops below 0, and a decrement at 0 writes
        // nothing but still pushes and returns null.
        if ((increment && item.getSelectedCount() >= 0) || (!increment && item.getSelectedCount() > 0)) {

            // For example, a stored count of 2 gives 3 on increment and 1 on decrement.
            int count = increment ? item.getSelectedCount() + 1 : item.getSelectedCount() - 1;

            ContentValues contentValues;
            MenuItemModel.Marshal marshal = newMenuItemMarshal();
            boolean selectedCount = false;
            // Customized items work on a copy of their slot list, which is written back whole.
            if (item.customizationId() != null) {
                CustomizationList selectedCustomizationList = item.selectedCustomizationList();
                ArrayList<Customization> customizations = new ArrayList<Customization>();
                if (selectedCustomizationList != null && selectedCustomizationList.getCustomizations() != null) {
                    for (Customization customization : selectedCustomizationList.getCustomizations()) {
                        customizations.add(customization);
                    }
                }
                if (increment) {
                    // The condition holds only when the mandatory flag is non-null and true; a
                    // null flag takes the else branch.
                    if (item.isCustomizationMandatory() != null && (item.isCustomizationMandatory() == null || item.isCustomizationMandatory())) {
                        if (!customizationSelected) {
                            // A mandatory item without a chosen customization is emitted on
                            // menuItemSubject, and its count is left unchanged. saveCustomization
                            // later adds the unit through selectCustomizationSynchronous.
                            menuItemSubject.onNext(item);
                        } else {
                            selectedCount = true;
                        }

                    }else {
                        // A non-mandatory unit gets an empty slot. For example, count 1 with list
                        // [x] becomes count 2 with [x, null].
                        customizations.add(null);//add null customization
                        selectedCount = true;
                    }
                } else {
                    // A decrement drops the newest slot, so the list must hold at least one entry.
                    customizations.remove(customizations.size() - 1);
                    selectedCount = true;
                }
                marshal.selectedCustomizationList(new CustomizationList(customizations));
            }else {
                selectedCount = true;
            }

            if(selectedCount) {
                marshal.selectedCount(count);
                // Only increments that change the count are tracked.
                if(increment)menuAnalytics.trackAddItems(item.businessId());
            }

            contentValues = marshal.asContentValues();

            getWritableDatabase().update("menu_item", contentValues, "itemId = ?", new String[]{itemId});

            // The updated row is returned before the pushes below, so incrementAndGetItem and
            // decrementAndGetItem do not refresh live queries on this path.
            if (returnItem) {
                cursor = getReadableDatabase().rawQuery("SELECT *\nFROM menu_item\nWHERE itemId = ?", new String[]{itemId});
                if (cursor.moveToFirst()) {
                    item = MenuItem.MAPPER.map(cursor);
                    cursor.close();
                    return item;
                }
            }

        }

        // The category page is pushed before the plain queries. Both run for every call that does
        // not return early, including decrements at zero.
        pushPageCursors(item.category(), "crementMenuItemSynchronous");
        pushCursors("crementMenuItemSynchronous");

        return null;
    }

    /**
     * Marshal with no source item, used by the update paths to set only the columns they change.
     */
    private MenuItemModel.Marshal newMenuItemMarshal() {
        return MenuItem.FACTORY.marshal();
    }

    /**
     * Marshal started from an existing model, used when whole items are inserted.
     */
    private MenuItemModel.Marshal menuItemMarshal(MenuItemModel menuItemModel) {
        return MenuItem.FACTORY.marshal(menuItemModel);
    }

    private MenuOrderModel.Marshal menuOrderMarshal(MenuOrder menuOrder) {
        return MenuOrder.FACTORY.marshal(menuOrder);
    }

    private MenuOrderModel.Marshal newMenuOrderMarshal() {
        return MenuOrder.FACTORY.marshal();
    }

    private CustomizationModel.Marshal customizationMarshal(Customization customization) {
        return Customization.FACTORY.marshal(customization);
    }

    @Override
    public void decrementItem(String itemId) {
        // Fire-and-forget decrement; at a count of 0 nothing is written.
        changeSelectedCount(itemId, false, false).subscribe();
    }

    // Saves menu items to the local cache
    @Override
    public void saveMenuItemModels(
            MenuItemModel[] menuItemModels, boolean customizationRequired, String businessId, long timeStamp) {
        // Subscribing starts the insert on io. No category is given, so only plain live queries
        // are pushed afterwards.
        insertMenuItemsObservable(menuItemModels, customizationRequired, businessId, timeStamp, null).subscribe();
    }

    // Saves menu items and refreshes the page cursors of the given category
    @Override
    public void saveMenuItemModelsForCategory(MenuItemModel[] menuItemModels, boolean customizationRequired, String businessId, long timeStamp, String category) {
        // Same insert, and afterwards the page queries of the given category are pushed as well.
        insertMenuItemsObservable(menuItemModels, customizationRequired, businessId, timeStamp, category).subscribe();
    }


    //Insert menu items
    private Observable<Boolean> insertMenuItemsObservable(final MenuItemModel[] menuItemModels, final boolean customizationRequired, final String businessId, final long timeStamp, final String category) {
        // The observable never emits or completes; subscribing only triggers the insert and the
        // pushes.
        return Observable.create(
                new Observable.OnSubscribe<Boolean>() {

                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // The insert comes first so that the pushed queries read the new rows.
                        insertMenuItemsSynchronous(menuItemModels, businessId, timeStamp);
                        pushCursors("insertMenuItemsObservable");
                        if (category != null) {
                            pushPageCursors(category, "insertMenuItemsObservable");
                        }
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * All items are inserted in one transaction. If any insert throws before
     * setTransactionSuccessful, endTransaction in the finally block rolls back the whole batch.
     * The given businessId overrides each model's own value.
     */
    private synchronized void insertMenuItemsSynchronous(MenuItemModel[] menuItemModels, String businessId, long timeStamp) {
        final SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            for (MenuItemModel model : menuItemModels) {
                MenuItemModel.Marshal marshal = menuItemMarshal(model);
                applyDisplayTags(model, marshal, timeStamp);
                ContentValues values = marshal.asContentValues();
                values.put("businessId", businessId);
                // An itemId that is already stored keeps its existing row, including selectedCount
                // and selected customizations, so saving a page again leaves the cart as it was.
                database.insertWithOnConflict("menu_item", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Builds the item's display tags from three sources: the model's own tags, an availability
     * message when AvailabilityChecker reports the item unavailable at timeStamp, and "Out of
     * stock". For example, tags ["Spicy"] on an unavailable, out-of-stock item with message M
     * become ["Spicy", M, "Out of stock"].
     */
    private void applyDisplayTags(final MenuItemModel model, final MenuItemModel.Marshal marshal, long timeStamp) {
        ArrayList<String> displayTags = new ArrayList<String>();
        if (model.displayTagList() != null && model.displayTagList().getDisplayTags() != null) {

            String[] itemDisplayTags = model.displayTagList().getDisplayTags();
            displayTags = new ArrayList<>(Arrays.asList(itemDisplayTags));

        }
        if (model.availabilityTimeList() != null && model.availabilityTimeList().getAvailabilityTimes() != null) {
            ArrayList<AvailabilityTime> availabilityTimes = model.availabilityTimeList().getAvailabilityTimes();
            try {
                AvailabilityResult result = AvailabilityChecker.checkAvailability(timeStamp, availabilityTimes, 0);

                if (result != null && result.isUnavailable()) {
                    String[] arrays = model.displayTagList() != null ? model.displayTagList().getDisplayTags() : null;
                    if (arrays != null && arrays.length > 0) {
                        displayTags = new ArrayList<String>(Arrays.asList(arrays));
                    }
                    displayTags.add(result.getMessage());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Every model passed in must be a MenuItem, or this cast throws ClassCastException and
        // aborts the insert transaction.
        if(((MenuItem)model).getOutOfStock()){
            displayTags.add("Out of stock");
        }
        // When no tag is collected, displayTagList keeps whatever value the marshal took from the
        // model.
        if (displayTags.size() > 0) {
            marshal.displayTagList(new MenuItemProps.DisplayTagList(displayTags.toArray(new String[displayTags.size()])));
        }

    }

    /**
     * Emits true once the item and customization tables are empty again. Orders are kept.
     */
    @Override
    public Observable<Boolean> clearMenuTables() {
        return Observable.<Boolean>create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                recreateTables();
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Dropping menu_item also drops every selectedCount, which empties the cart. Live queries are
     * not pushed here.
     */
    private synchronized void recreateTables() {
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS customization");
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS menu_item");
        getWritableDatabase().execSQL(CREATE_CUSTOMIZATION_TABLE_SQL);
        getWritableDatabase().execSQL(CREATE_MENU_ITEM_TABLE_SQL);
    }

    @Override
    public CategoryNavigationListener getCategoryNavigationListener() {
        // Each call returns a new listener that forwards to incrementItem and decrementItem.
        return new CategoryNavigationListener() {
            @Override
            public void onItemIncremented(String itemId) {
                incrementItem(itemId);
            }

            @Override
            public void onItemDecremented(String itemId) {
                decrementItem(itemId);
            }
        };
    }

    /**
     * A live cart total over the rows with selectedCount > 0. It never completes, and each
     * pushCursors call emits a recomputed summation. Registration runs on the subscribing thread
     * because no subscribeOn is applied.
     */
    @Override
    public Observable<CartSummationDetails> getCartSummary(final String businessId) {

        return Observable.create(new Observable.OnSubscribe<CartSummationDetails>() {
            @Override
            public void call(Subscriber<? super CartSummationDetails> subscriber) {
                startQuery(subscriber, "SELECT *\nFROM menu_item\nWHERE selectedCount > 0 AND businessId = ? ORDER BY sortKey ASC", new String[]{businessId}, cartDetailsMapper);
                pushCursors("getCartSummationDetails");
            }
        });
    }

    /**
     * Emits the highest sortKey in the category across all businesses. It completes without
     * emitting when the category has no rows.
     */
    @Override
    public Observable<Integer> getLastSortKey(final String category) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Cursor cursor = getReadableDatabase().rawQuery("SELECT sortKey\nFROM menu_item\nWHERE category = ? ORDER BY sortKey DESC LIMIT 1", new String[]{category});
                if (cursor != null && cursor.getCount() >= 1) {
                    if (cursor.moveToFirst()) {
                        subscriber.onNext(cursor.getInt(0));
                    }
                }
                cursor.close();
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A live list of the business's cart items. Each emitted cursor must be closed by the
     * receiver.
     */
    @Override
    public Observable<MenuItemsCursor> getCartItems(final String businessId) {
        return Observable.create(new Observable.OnSubscribe<MenuItemsCursor>() {
            @Override
            public void call(Subscriber<? super MenuItemsCursor> subscriber) {
                startQuery(subscriber, "SELECT *\nFROM menu_item\nWHERE selectedCount > 0 AND businessId = ? ORDER BY sortKey ASC", new String[]{businessId}, menuItemsMapper);
                pushCursors("getOrderMenuItemsCursor");
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MenuItem> incrementAndGetItem(String itemId) {
        return changeSelectedCount(itemId, true, true);
    }

    /**
     * Emits the re-read row after a decrement, or null when the count was already 0 or the row
     * could not be re-read.
     */
    @Override
    public Observable<MenuItem> decrementAndGetItem(String itemId) {
        return changeSelectedCount(itemId, false, true);
    }


    /**
     * Emits an array of the same length and order as the input, with null where an itemId is no
     * longer stored.
     */
    @Override
    public Observable<MenuItem[]> readMenuItems(final MenuItem[] items) {
        return Observable.create(new Observable.OnSubscribe<MenuItem[]>() {
            @Override
            public void call(Subscriber<? super MenuItem[]> subscriber) {
                MenuItem[] menuItems = new MenuItem[items.length];
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        Cursor cursor = getReadableDatabase().rawQuery("SELECT *\nFROM menu_item\nWHERE itemId = ?", new String[]{items[i].itemId()});
                        if (cursor.moveToFirst()) {
                            menuItems[i] = MenuItem.MAPPER.map(cursor);
                        }
                        cursor.close();
                    }
                    subscriber.onNext(menuItems);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Rebuilds the cache from a fetched menu and restores the selections of an existing order,
     * then emits true. No live query is pushed.
     */
    @Override
    public Observable<Boolean> saveMenuSelection(final String businessId, final MenuResult menuResult, final StoreSelectorResult storeSelectorResult, final String menuOrderId, final String userId, final long timestamp) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                saveMenuResultSynchronous(businessId, menuResult, storeSelectorResult, menuOrderId, userId, timestamp);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }



    /**
     * Writes selectedCount = 0 for each listed item, then pushes every live query. The selected
     * customization lists are not changed.
     */
    @Override
    public Observable<Boolean> resetSelectedCounts(final ArrayList<MenuItem> selectedMenuItems) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                resetSelectedCountsSynchronous(selectedMenuItems);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes only the expanded flag and pushes nothing, so open cursors pick it up on their next
     * push.
     */
    @Override
    public Observable<Boolean> updateItemStatus(final String itemId, final boolean shortDescriptionExpanded) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                updateShortDescriptionExpanded(itemId, shortDescriptionExpanded);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Never emits or completes; subscribing only pushes the page queries of the category.
     */
    @Override
    public Observable<Boolean> refreshCategory(final String category) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                pushPageCursors(category, "pushMenuPageCursor");
            }
        }).subscribeOn(Schedulers.io());
    }

    private synchronized void updateShortDescriptionExpanded(String itemId, boolean shortDescriptionExpanded) {
            getWritableDatabase().update("menu_item", newMenuItemMarshal().shortDescriptionExpanded(shortDescriptionExpanded).asContentValues(), "itemId = ? ", new String[]{itemId});
    }

    private synchronized void resetSelectedCountsSynchronous(ArrayList<MenuItem> selectedMenuItems) {
        if (selectedMenuItems != null) {
            // A null list skips the writes, but the reload below still runs.
            for (MenuItem selectedMeuItem : selectedMenuItems) {
                getWritableDatabase().update("menu_item", newMenuItemMarshal().selectedCount(0).asContentValues(), "itemId = ?", new String[]{selectedMeuItem.itemId()});
            }
        }
        reloadMenu();
    }

    /**
     * Clears the item tables, then, for an order that exists, inserts its customizations and
     * in-stock items and copies each order line's quantity and customizations back onto the items.
     */
    public synchronized void saveMenuResultSynchronous(String businessId, MenuResult menuResult, StoreSelectorResult storeSelectorResult, String menuOrderId, String userId, long timestamp) {


        // The recreate happens before the null checks, so a null menuResult or an unknown
        // menuOrderId leaves empty item tables.
        recreateTables();
        if (menuResult != null) {

            MenuOrder selectedMenuOrder = queryMenuOrder(menuOrderId);
            if (selectedMenuOrder != null) {


                MenuItem[] menuItems = menuResult.getResult().getItems();
                ArrayList<MenuItem> validMenuItems = new ArrayList<MenuItem>();
                // Out-of-stock items are never inserted, so order lines for them update no row
                // below.
                for(MenuItem menuItem : menuItems){
                    if(!menuItem.outOfStock()){
                        validMenuItems.add(menuItem);
                    }
                }


                insertCustomizationsSynchronous(menuResult.getResult().getCustomizations());

                insertMenuItemsSynchronous(
                        validMenuItems.toArray(new MenuItem[validMenuItems.size()]),
                        businessId,
                        timestamp);

                OrderItem[] orderItems = selectedMenuOrder.orderItemList().getOrderItems();
                Logger.logDebug("MenuDbHelper", "Updating Item Counts");
                for (int i = 0; i < orderItems.length; i++) {
                    OrderItem orderItem = orderItems[i];
                    int itemCount = orderItem.getItemQuantity();
                    CustomizationList selectedCustomizationList = orderItem.getSelectedCustomizationList();
                    // A line without customizations gets one empty slot per unit. For example,
                    // quantity 3 becomes [null, null, null] with count 3.
                    if (selectedCustomizationList == null) {
                        Customization[] customizations = new Customization[itemCount];
                        selectedCustomizationList = new CustomizationList(new ArrayList<Customization>(Arrays.asList(customizations)));
                    }

                    updateSelectedCountAndCustomizations(orderItem.getItemId(), itemCount, selectedCustomizationList);

                }
            }
        }
    }

    /**
     * Overwrites both the count and the slot list; no row changes when the itemId is absent.
     */
    private synchronized void updateSelectedCountAndCustomizations(String itemId, int itemCount, CustomizationList selectedCustomizationList) {

        MenuItemModel.Marshal marshal            = newMenuItemMarshal();
        marshal.selectedCount(itemCount);
        marshal.selectedCustomizationList(selectedCustomizationList);

        getWritableDatabase().update("menu_item", marshal.asContentValues(), "itemId = ?", new String[]{itemId});
    }

    /**
     * A one-shot cart cursor, not registered, so later writes do not re-emit it. The receiver must
     * call closeCursor.
     */
    public Observable<MenuItemsCursor> getSelectedMenuItemsCursor(final String businessId) {
        return Observable.create(new Observable.OnSubscribe<MenuItemsCursor>() {
            @Override
            public void call(Subscriber<? super MenuItemsCursor> subscriber) {

                Cursor cursor = instance.getReadableDatabase().rawQuery("SELECT *\nFROM menu_item\nWHERE selectedCount > 0 AND businessId = ? ORDER BY sortKey ASC", new String[]{businessId});
                subscriber.onNext(menuItemsMapper.map(cursor));
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io());
    }


}
