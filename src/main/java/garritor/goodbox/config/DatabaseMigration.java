/*
 * Brings an existing on-device SQLite schema forward to the current layout by running ALTER TABLE,
 * CREATE TABLE and DROP TABLE statements in version order. upgrade resolves the table names into
 * fields, then either hands versions below 40 to the inherited dropAndCreate or enters a
 * fall-through switch that runs the step for the stored version and every later step up to 78.
 * Steps share boolean fields recording which tables were created earlier in the same run, so later
 * steps skip column additions for those tables. A few steps also write app preferences and move
 * login credentials between PrefManager and AccountStore through the constructor's Context.
 */
package garritor.goodbox.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.model.db.AddressTable;
import garritor.goodbox.model.db.AutoTextDao;
import garritor.goodbox.model.db.BillTable;
import garritor.goodbox.model.db.BusinessGroupTable;
import garritor.goodbox.model.db.BusinessGrpMappingTable;
import garritor.goodbox.model.db.BusinessTable;
import garritor.goodbox.model.db.DelayedMessageMapper;
import garritor.goodbox.model.db.ExploreMapper;
import garritor.goodbox.model.db.GcmNotificationMapper;
import garritor.goodbox.model.db.GeofenceTable;
import garritor.goodbox.model.db.HistorySyncLinkTable;
import garritor.goodbox.model.db.MqttMsgMapper;
import garritor.goodbox.model.db.NotificationsTable;
import garritor.goodbox.model.db.OrderChatInfoTable;
import garritor.goodbox.model.db.PaymentLogTable;
import garritor.goodbox.model.db.QuickOrderTable;
import garritor.goodbox.model.db.ReceiptTable;
import garritor.goodbox.model.db.UserChatMessageTable;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.model.db.WebMarketingTable;
import garritor.goodbox.nativepayment.model.db.NetBankingOptionTable;
import garritor.goodbox.nativepayment.model.db.PaymentAttemptTable;
import garritor.goodbox.nativepayment.model.db.SavedCardTable;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.PrefManager;

/**
 * Nothing in upgrade resets the creation flags below, so they start false only on a freshly built
 * instance.
 */
public class DatabaseMigration extends com.turbomanage.storm.DatabaseHelper {

    com.squareup.otto.Bus eventBus;
    ModelRegistry modelRegistry;
    /**
     * Table names taken from each table class at the start of upgrade; they stay null until then,
     * so the upgradeFromNN steps only work when called through upgrade.
     */
    String chatMessageTable, businessTable, contactTable, autoTextTable, quickOrderTable, exploreTable, paymentTable, groupTable;
    /**
     * Second group of names resolved the same way; tables touched in only one step, such as the
     * MQTT and geofence tables, are named inline where they are used.
     */
    String billTable, addressTable, receiptTable, historySyncLinkTable;
    /**
     * Kept for building PrefManager and AccountStore, which steps 54, 66, 71 and 75 create on
     * demand.
     */
    Context context;
    // Set when a table is created during this upgrade, so later steps skip adding its columns.
    boolean autoTextTableCreated = false;
    /**
     * Marks creation of the QuickOrderTable (quickOrderTable) in case 44 or upgradeFrom49.
     * upgradeFrom49 checks it before creating the table again, and upgradeFrom54 checks it before
     * adding columns.
     */
    boolean quickOrderTableCreated = false;
    /**
     * Set by upgradeFrom50; upgradeFrom54 and upgradeFrom74 test it so BillTable columns are only
     * added to a table that existed before this run.
     */
    boolean billTableCreated = false;
    /**
     * Marks creation of the receiptTable (ReceiptTable) in upgradeFrom50. Steps 54, 58, 63 and 65
     * check it before altering receiptTable.
     */
    boolean receiptTableCreated = false;
    /**
     * Set by upgradeFrom61; upgradeFrom62 and upgradeFrom65 skip their address-table columns when
     * it is true.
     */
    boolean addressTableCreated = false;
    /**
     * Set by upgradeFrom50; only upgradeFrom58 reads it, to decide on the file path column.
     */
    boolean historySyncLinkTableCreated = false;
    /**
     * Set by upgradeFrom62; only upgradeFrom63 reads it.
     */
    boolean exploreTableCreated = false;
    /**
     * Set in upgradeFrom65, or in upgradeFrom73 after it rebuilds the table, and read by steps 67,
     * 68, 73, 74, 77 and 78. Example: starting at 66, steps 67 and 68 ALTER the old table, 73
     * drops and recreates it, and 74, 77 and 78 then skip their payment columns.
     */
    boolean paymentTableCreated = false;
    /**
     * Set by upgradeFrom72; upgradeFrom76 and upgradeFrom77 read it.
     */
    boolean groupTableCreated = false;
    boolean businessGrpMappingTableCreated = false;
    /**
     * Set by upgradeFrom69; only upgradeFrom70 reads it.
     */
    boolean geofenceTableCreated = false;

    /**
     * Runs the helper's constructor first, then keeps the Context and has the application
     * component inject this instance, which depends on BaseApplication.getInjectedInstance()
     * returning the live application.
     */
    public DatabaseMigration(Context context, com.turbomanage.storm.api.DatabaseFactory config) {
        super(context, config);
        this.context = context;
        BaseApplication.getInjectedInstance().getAppComponent().inject(this);
    }

    @Override
    public com.turbomanage.storm.DatabaseHelper.UpgradeStrategy getUpgradeStrategy() {
        return com.turbomanage.storm.DatabaseHelper.UpgradeStrategy.UPGRADE;
    }

    @Override
    public void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Resolved before the switch because every step, including the inline cases, builds its
        // SQL from these fields.
        chatMessageTable = new UserChatMessageTable().getTableName();
        businessTable = new BusinessTable().getTableName();
        contactTable = new UserTable().getTableName();
        autoTextTable = new AutoTextDao().getTableName();
        quickOrderTable = new QuickOrderTable().getTableName();
        billTable = new BillTable().getTableName();
        receiptTable = new ReceiptTable().getTableName();
        historySyncLinkTable = new HistorySyncLinkTable().getTableName();
        addressTable = new AddressTable().getTableName();
        exploreTable = new ExploreMapper().getTableName();
        paymentTable = new PaymentAttemptTable().getTableName();
        groupTable = new BusinessGroupTable().getTableName();
        // Below 40 there is no incremental path; none of the steps, preference writes or
        // credential copies run.
        if (oldVersion < 40) {
            dropAndCreate(database);
        } else {
            // Each case falls through so every later step runs as well.
            String[] sql;
            // Example: oldVersion 62 enters at case 62 and runs upgradeFrom62 through
            // upgradeFrom78 in order; oldVersion 79 or higher matches no case, reaches default and
            // returns with nothing changed.
            switch (oldVersion) {
                case 40:
                    sql = new String[]{
                            "ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.USERDEFINEDNICK + " TEXT"
                    };
                    for (String s : sql) {
                        database.execSQL(s);
                    }
                case 41:
                    sql = new String[]{
                            "ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.SYSTEMDEFINEDNICK + " TEXT"
                    };
                    for (String s : sql) {
                        database.execSQL(s);
                    }
                case 42:
                    sql = new String[]{
                            "ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.ACTIVEFAVOURITECOUNT + " INTEGER",
                            "ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.TOTALFAVOURITECOUNT + " INTEGER"
                    };
                    for (String s : sql) {
                        database.execSQL(s);
                    }
                case 43:
                    // Creates AutoTextDao's table whole, so case 45 and upgradeFrom64 skip their
                    // column additions for it on starts from 40 to 43.
                    database.execSQL(new AutoTextDao().createSql());
                    autoTextTableCreated = true;
                case 44:
                    sql = new String[]{
                            "ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.USERNICK + " TEXT",
                            (new QuickOrderTable()).createSql()
                    };
                    for (String s : sql) {
                        database.execSQL(s);
                    }
                    quickOrderTableCreated = true;
                case 45:
                    // DELETEDBYUSER is only added when AutoTextDao's table existed before this
                    // run, which means starts of 44 and 45; lower starts created it in case 43.
                    ArrayList<String> queries = new ArrayList<>();
                    queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.SOURCENICK + " TEXT");
                    if(!autoTextTableCreated){
                        queries.add("ALTER TABLE " + autoTextTable + " ADD COLUMN " + AutoTextDao.AutoTextColumn.DELETEDBYUSER + " TEXT");
                    }
                    for (String query : queries) {
                        database.execSQL(query);
                    }
                case 46:
                    sql = new String[]{
                            "ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.TRANSLATELANGUAGEPREFERENCE + " TEXT",
                            "ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.CONSUMERINVITETEXT + " TEXT",
                            "ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.TRANSLATEDMESSAGE + " TEXT",
                            "ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.HASTRANSLATED + " INTEGER"
                    };
                    for (String s : sql) {
                        database.execSQL(s);
                    }
                case 47:
                    // From here each step is its own method; the calls must stay in ascending
                    // order because later methods read flags that earlier ones set.
                    upgradeFrom47(database);
                case 48:
                    upgradeFrom48(database);
                case 49:
                    upgradeFrom49(database);
                case 50:
                    upgradeFrom50(database);
                case 51:
                    upgradeFrom51(database);
                case 52:
                    upgradeFrom52(database);
                case 53:
                    upgradeFrom53(database);
                case 54:
                    upgradeFrom54(database);
                case 55:
                    upgradeFrom55(database);
                case 56:
                    upgradeFrom56(database);
                case 57:
                    upgradeFrom57(database);
                case 58:
                    upgradeFrom58(database);
                case 59:
                    upgradeFrom59(database);
                case 60:
                    upgradeFrom60(database);
                case 61:
                    upgradeFrom61(database);
                case 62:
                    upgradeFrom62(database);
                case 63:
                    upgradeFrom63(database);
                case 64:
                    upgradeFrom64(database);
                case 65:
                    upgradeFrom65(database);
                case 66:
                    upgradeFrom66(database);
                case 67:
                    upgradeFrom67(database);
                case 68:
                    upgradeFrom68(database);
                case 69:
                    upgradeFrom69(database);
                case 70:
                    upgradeFrom70(database);
                case 71:
                    upgradeFrom71(database);
                case 72:
                    upgradeFrom72(database);
                case 73:
                    upgradeFrom73(database);
                case 74:
                    upgradeFrom74(database);
                case 75:
                    upgradeFrom75(database);
                case 76:
                    upgradeFrom76(database);
                case 77:
                    upgradeFrom77(database);
                case 78:
                    upgradeFrom78(database);
                default:
                    return;
            }
        }
    }

    /**
     * Protected, like a few other steps, so a subclass can replace it; the private steps cannot be
     * overridden.
     */
    protected void upgradeFrom47(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.CONSUMERINVITELINK + " TEXT");
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.SEEN + " INTEGER");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * ADD COLUMN gives no default here, so rows already present read these new columns as NULL;
     * the same holds for every ALTER in this class.
     */
    protected void upgradeFrom48(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.SERVICERADIUS + " INTEGER");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.MINAMOUNT + " REAL");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Reached for any start from 40 to 49; the QuickOrderTable create is queued only for starts 45
     * to 49, since lower starts passed through case 44.
     */
    protected void upgradeFrom49(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.STORETIMINGS + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.QUICKORDERENABLED + " INTEGER");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.QUICKORDERURL + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.PROFILESHARED + " INTEGER");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.USERADDRESS + " TEXT");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.PROFILESHARED + " INTEGER");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.LATITUDE + " REAL");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.LONGITUDE + " REAL");
        if (!quickOrderTableCreated) {
            queries.add((new QuickOrderTable()).createSql());
        }
        for (String query : queries) {
            database.execSQL(query);
        }
        // Set after the batch, so for starts 40 to 49 upgradeFrom54 skips the quick-order ALTERs,
        // while starts 50 to 54 still add them.
        quickOrderTableCreated = true;
    }

    /**
     * Creates three tables and sets their flags only after every statement has run: billTable sets
     * billTableCreated, historySyncLinkTable sets historySyncLinkTableCreated, and receiptTable sets
     * receiptTableCreated. The MQTT message table name is resolved inline because no field holds
     * it.
     */
    protected void upgradeFrom50(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add((new BillTable()).createSql());
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.PAYMENTENABLED + " INTEGER");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.QOCACHINGENABLED + " INTEGER");
        queries.add((new HistorySyncLinkTable()).createSql());
        // Altered without any check, so the MQTT message table has to exist on every device
        // starting from 40 to 50.
        queries.add("ALTER TABLE " + (new MqttMsgMapper()).getTableName() + " ADD COLUMN " + MqttMsgMapper.MqttMsgColumn.PUBLISHEDTIME + " INTEGER");
        queries.add((new ReceiptTable()).createSql());
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.BLOCKED + " INTEGER");
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.CONSTRUCTEDTIME + " INTEGER");
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.RESENTTAG + " TEXT");
        for (String query : queries) {
            database.execSQL(query);
        }
        historySyncLinkTableCreated = true;
        billTableCreated = true;
        receiptTableCreated = true;
    }

    private void upgradeFrom51(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.LASTKNOWNCHATID + " TEXT");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    private void upgradeFrom52(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.STEALTHY + " INTEGER");
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.SILENT + " INTEGER");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    private void upgradeFrom53(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.PROFILEICONURL + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.CATEGORYHEADER + " TEXT");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.PROFILEICONURL + " TEXT");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Example for a start of 50: bill and receipt tables are fresh from upgradeFrom50 and skip
     * their ALTERs, while QuickOrderTable dates from an earlier version and does get its two
     * columns.
     */
    private void upgradeFrom54(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        if (!billTableCreated) {
            queries.add("ALTER TABLE " + billTable + " ADD COLUMN " + BillTable.Column.UPDATEDBYMSGID + " TEXT");
        }
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.BUSINESSADDRESS + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.USERPAYHIDDEN + " INTEGER");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.ACTIVITYTABHEADER + " TEXT");
        if (!quickOrderTableCreated) {
            queries.add("ALTER TABLE " + quickOrderTable + " ADD COLUMN " + QuickOrderTable.QuickOrderColumn.CACHEDFILEPATH + " TEXT");
            queries.add("ALTER TABLE " + quickOrderTable + " ADD COLUMN " + QuickOrderTable.QuickOrderColumn.CACHINGINPROGRESS + " INTEGER");
        }
        // Runs only when starting at 51 to 54, because upgradeFrom50 created receiptTable for earlier
        // starts.
        if (!receiptTableCreated) {
            queries.add("ALTER TABLE " + receiptTable + " ADD COLUMN " + ReceiptTable.ReceiptColumn.UPDATEDBYMSGID + " TEXT");
        }
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.DISPLAYNAME + " TEXT");
        // The copy from PrefManager to AccountStore happens before any of this step's SQL, so it
        // has already taken place if one of the ALTERs then throws.
        copyCredentialsToAccountStore();
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    private void upgradeFrom55(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.LASTRECEIVEDMESSAGE + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.APPEXTRAS + " TEXT");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Makes no change; a start of 56 goes straight on to upgradeFrom57.
     */
    protected void upgradeFrom56(SQLiteDatabase database) {
    }

    protected void upgradeFrom57(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.LASTKNOWNACTIVECHATTIME + " INTEGER");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    private void upgradeFrom58(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.CATEGORY + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.SERVICEAREAS + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.DELIVERYPRICING + " TEXT");
        // The file path column is only added for starts 51 to 58; earlier starts passed through
        // upgradeFrom50, which created the table.
        if (!historySyncLinkTableCreated) {
            queries.add("ALTER TABLE " + historySyncLinkTable + " ADD COLUMN " + HistorySyncLinkTable.HistorySyncLinkColumn.FILEPATH + " TEXT");
        }
        // Runs only when starting at 51 to 58, for the same reason as the receiptTable ALTERs in
        // upgradeFrom54.
        if (!receiptTableCreated) {
            queries.add("ALTER TABLE " + receiptTable + " ADD COLUMN " + ReceiptTable.ReceiptColumn.HISTORY + " INTEGER");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Defined after upgradeFrom58 but run after upgradeFrom59, because the switch sets the order.
     * IF EXISTS keeps each DROP from failing when that table was never created on the device.
     */
    protected void upgradeFrom60(SQLiteDatabase database) {
        String[] queries = new String[]{
                "DROP TABLE IF EXISTS BusinessCategory",
                "DROP TABLE IF EXISTS ChatStream",
                "DROP TABLE IF EXISTS HashTag",
                "DROP TABLE IF EXISTS Lead",
                "DROP TABLE IF EXISTS LeadUser",
                "DROP TABLE IF EXISTS LeadUserChatMessage",
                "DROP TABLE IF EXISTS Post",
                "DROP TABLE IF EXISTS ProfileImage",
                "DROP TABLE IF EXISTS ProfileTag",
                "DROP TABLE IF EXISTS Role",
                "DROP TABLE IF EXISTS Service",
                "DROP TABLE IF EXISTS Supplier",
                "DROP TABLE IF EXISTS Thread"
        };
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Creates the delayed-message and payment-log tables without a flag, so no later step checks
     * whether they are new.
     */
    protected void upgradeFrom59(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add((new DelayedMessageMapper()).createSql());
        queries.add((new PaymentLogTable()).createSql());
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.CHATSTATUS + " INTEGER");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.NOTIFICATIONIDS + " TEXT");
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.SYSTEMMESSAGE + " INTEGER");
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.MODE + " INTEGER");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    private void upgradeFrom61(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add((new AddressTable()).createSql());
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.PAYMENTMETHOD + " INTEGER");
        for (String query : queries) {
            database.execSQL(query);
        }
        addressTableCreated = true;
    }

    /**
     * Creates the web-marketing and explore tables unconditionally; the address column is added
     * only for a start of 62, since any earlier start ran upgradeFrom61.
     */
    private void upgradeFrom62(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add((new WebMarketingTable()).createSql());
        queries.add((new ExploreMapper()).createSql());
        if (!addressTableCreated) {
            queries.add("ALTER TABLE " + addressTable + " ADD COLUMN " + AddressTable.AddressColumn.LASTSHAREDTIME + " INTEGER");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
        exploreTableCreated = true;
    }

    /**
     * Example: a start of 63 runs both ALTERs, a start of 55 runs only the receipt one because
     * upgradeFrom62 made the explore table, and a start of 50 runs neither.
     */
    private void upgradeFrom63(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        if (!exploreTableCreated) {
            queries.add("ALTER TABLE " + exploreTable + " ADD COLUMN " + ExploreMapper.ExploreColumn.LOCJSONSTR + " TEXT");
        }
        if (!receiptTableCreated) {
            queries.add("ALTER TABLE " + receiptTable + " ADD COLUMN " + ReceiptTable.ReceiptColumn.CUSTOMDATA + " TEXT");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * SYNCED is added only for starts 44 to 64; starts 40 to 43 created AutoTextDao's table in
     * case 43.
     */
    private void upgradeFrom64(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        if (!autoTextTableCreated) {
            queries.add("ALTER TABLE " + autoTextTable + " ADD COLUMN " + AutoTextDao.AutoTextColumn.SYNCED + " INTEGER");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Always creates the three payment tables and marks paymentTableCreated before the batch
     * executes. Example: a start of 65 adds all seven address columns and the receipt token, while
     * a start of 61 skips the address columns but still adds the token.
     */
    private void upgradeFrom65(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add((new PaymentAttemptTable()).createSql());
        queries.add((new NetBankingOptionTable()).createSql());
        queries.add((new SavedCardTable()).createSql());
        if (!addressTableCreated) {
            queries.add("ALTER TABLE " + addressTable + " ADD COLUMN " + AddressTable.AddressColumn.NAME + " TEXT");
            queries.add("ALTER TABLE " + addressTable + " ADD COLUMN " + AddressTable.AddressColumn.LATITUDE + " INTEGER");
            queries.add("ALTER TABLE " + addressTable + " ADD COLUMN " + AddressTable.AddressColumn.LONGITUDE + " INTEGER");
            queries.add("ALTER TABLE " + addressTable + " ADD COLUMN " + AddressTable.AddressColumn.NORTHEASTLNG + " INTEGER");
            queries.add("ALTER TABLE " + addressTable + " ADD COLUMN " + AddressTable.AddressColumn.NORTHEASTLAT + " INTEGER");
            queries.add("ALTER TABLE " + addressTable + " ADD COLUMN " + AddressTable.AddressColumn.SOUTHWESTLNG + " INTEGER");
            queries.add("ALTER TABLE " + addressTable + " ADD COLUMN " + AddressTable.AddressColumn.SOUTHWESTLAT + " INTEGER");
        }
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.STOREDATA + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.MENUDATA + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.SELECTEDSTORE + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.MENUTYPE + " INTEGER");
        if (!receiptTableCreated) {
            queries.add("ALTER TABLE " + receiptTable + " ADD COLUMN " + ReceiptTable.ReceiptColumn.TOKEN + " TEXT");
        }
        paymentTableCreated = true;
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Reverse of the copy in upgradeFrom54, reading AccountStore and writing PrefManager; a start
     * of 54 or lower runs both copies, PrefManager to AccountStore first and back afterwards.
     */
    private void upgradeFrom66(SQLiteDatabase database) {
        database.execSQL((new GcmNotificationMapper()).createSql());
        copyCredentialsToPrefManager();
    }

    /**
     * The seven payment columns are added only for starts 66 and 67; any lower start created the
     * table in upgradeFrom65.
     */
    private void upgradeFrom67(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.EXPIRYTIME + " INTEGER");
        if (!paymentTableCreated) {
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.POINTSSTATUS + " TEXT");
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.AVAILABLECOUPONS + " TEXT");
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.AVAILABLECOUPONSCHECKSTATUS + " TEXT");
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.OVERRIDEURL + " TEXT");
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.LOYALTYPOINTSLIST + " TEXT");
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.REDEEMEDPOINTS + " TEXT");
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.ADDITIONALCOMMENT + " TEXT");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * The banner column follows the same rule, applying only to starts 66 to 68.
     */
    private void upgradeFrom68(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.BUSINESSCOLOR + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.WELCOMETEXT + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.FIRSTPHOTO + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.ACTIONBARCOLOR + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.POINTSENABLED + " INTEGER");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.MAINSORTKEY + " INTEGER");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.ICONCOLOR + " TEXT");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.VISIBLE + " INTEGER");
        if (!paymentTableCreated) {
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.BANNERTEXT + " TEXT");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * The flag is set before the batch runs, so upgradeFrom70 adds CREATEDAT only for a start of
     * 70.
     */
    private void upgradeFrom69(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add((new GeofenceTable()).createSql());
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.PINNED + " INTEGER");
        geofenceTableCreated = true;
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    private void upgradeFrom70(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        if (!geofenceTableCreated) {
            queries.add("ALTER TABLE " + (new GeofenceTable()).getTableName() + " ADD COLUMN " + GeofenceTable.GeofenceColumn.CREATEDAT + " INTEGER");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    private void upgradeFrom71(SQLiteDatabase database) {
        // The preference write comes before the ALTER, so it has already happened if the ALTER
        // throws.
        PrefManager prefManager = new PrefManager(context);
        prefManager.putBoolean("reactBundleMainLatest", false);
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.MINIAPPID + " TEXT");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * The flag lets upgradeFrom76 and upgradeFrom77 skip their group-table ALTERs for any start of
     * 72 or lower.
     */
    private void upgradeFrom72(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.BUSINESSGROUPID + " TEXT");
        queries.add((new BusinessGroupTable()).createSql());
        groupTableCreated = true;
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * When the payment table predates this run (starts 66 to 73) it is rebuilt from dropSql and
     * createSql and marked created, so steps 74, 77 and 78 skip their payment ALTERs; starts of 65
     * or lower already created it in upgradeFrom65.
     */
    private void upgradeFrom73(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add((new OrderChatInfoTable()).createSql());
        queries.add((new NotificationsTable()).createSql());
        if (!paymentTableCreated) {
            queries.add((new PaymentAttemptTable()).dropSql());
            queries.add((new PaymentAttemptTable()).createSql());
            paymentTableCreated = true;
        }
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.CATEGORY + " TEXT");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.SCROLLTOCHATID + " TEXT");
        queries.add("ALTER TABLE " + chatMessageTable + " ADD COLUMN " + UserChatMessageTable.Column.BUSINESS + " INTEGER");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.GBWALLETENABLED + " INTEGER");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * IMAGEURI is added for starts 51 to 74, since billTableCreated is true only for starts of 50
     * or lower; JUSPAYBROWSER is added only for a start of 74, because lower starts created or
     * rebuilt the payment table.
     */
    private void upgradeFrom74(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        if (!billTableCreated) {
            queries.add("ALTER TABLE " + billTable + " ADD COLUMN " + BillTable.Column.IMAGEURI + " TEXT");
        }
        if (!paymentTableCreated) {
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.JUSPAYBROWSER + " INTEGER");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Sets two preference flags before its ALTERs, in the same order as upgradeFrom71.
     */
    private void upgradeFrom75(SQLiteDatabase database) {
        PrefManager prefManager = new PrefManager(context);
        prefManager.putBoolean("hasLatestMainBundleCrashed", true);
        prefManager.putBoolean("hasFallBackBundleCrashed", true);
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.UPDATEDAT + " INTEGER");
        queries.add("ALTER TABLE " + contactTable + " ADD COLUMN " + UserTable.Column.OPENCOUNT + " INTEGER");
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * The group-table ALTERs run only for starts 73 to 76; BusinessGrpMappingTable is created for
     * every start up to 76.
     */
    private void upgradeFrom76(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.PRIVATEAPP + " INTEGER");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.UNLOCKED + " INTEGER");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.GROUPID + " TEXT");
        queries.add("ALTER TABLE " + businessTable + " ADD COLUMN " + BusinessTable.Column.GROUPTYPE + " INTEGER");
        if (!groupTableCreated) {
            queries.add("ALTER TABLE " + groupTable + " ADD COLUMN " + BusinessGroupTable.BusinessGroupColumn.SYNCSTATUS + " INTEGER");
            queries.add("ALTER TABLE " + groupTable + " ADD COLUMN " + BusinessGroupTable.BusinessGroupColumn.ISPRIVATE + " INTEGER");
        }
        queries.add((new BusinessGrpMappingTable()).createSql());
        businessGrpMappingTableCreated = true;
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Example: starts 74 to 77 run both ALTERs, a start of 73 adds only GROUPHANDLE because
     * upgradeFrom73 rebuilt the payment table, and a start of 72 or lower adds neither.
     */
    private void upgradeFrom77(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        if (!groupTableCreated) {
            queries.add("ALTER TABLE " + groupTable + " ADD COLUMN " + BusinessGroupTable.BusinessGroupColumn.GROUPHANDLE + " TEXT");
        }
        if (!paymentTableCreated) {
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.ORDERDUMP + " TEXT");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Last step in the switch; CUSTOMSCHEMA is added only for starts 74 to 78, because any lower
     * start created or rebuilt the payment table in upgradeFrom65 or upgradeFrom73.
     */
    private void upgradeFrom78(SQLiteDatabase database) {
        ArrayList<String> queries = new ArrayList<>();
        if (!paymentTableCreated) {
            queries.add("ALTER TABLE " + paymentTable + " ADD COLUMN " + PaymentAttemptTable.Column.CUSTOMSCHEMA + " TEXT");
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Builds LoginCredentials from what PrefManager holds and saves it as the AccountStore
     * session; only upgradeFrom54 calls it.
     */
    private void copyCredentialsToAccountStore() {
        LoginCredentials loginCredentials = LoginCredentials.fromPrefManager(new PrefManager(context));
        new AccountStore(context).saveSession(loginCredentials);
    }

    /**
     * Mirror of copyCredentialsToAccountStore, reading the AccountStore session and saving it
     * through PrefManager; only upgradeFrom66 calls it.
     */
    private void copyCredentialsToPrefManager() {
        LoginCredentials loginCredentials = LoginCredentials.fromAccountStore(new AccountStore(context));
        new PrefManager(context).saveSession(loginCredentials);
    }
}
