/*
 * Builds and checks the SQLite schema behind MainDatabase and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper.Delegate whose callbacks create the five tables RClient, RGood, ROrder,
 * RCompanyConfig and good_order_join, drop them, switch on foreign keys when a connection opens,
 * and compare the live schema with the expected one. createInvalidationTracker names the same five
 * tables so observers hear of writes, and clearAllTables empties them inside one transaction. The
 * four DAO getters each build their DAO once, passing this database, and cache it in a volatile
 * field that threads share.
 */
package com.talvofen.toolsrent.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talvofen.toolsrent.room.dao.ClientDao;
import com.talvofen.toolsrent.room.dao.ClientDao_Impl;
import com.talvofen.toolsrent.room.dao.CompanySettingsDao;
import com.talvofen.toolsrent.room.dao.CompanySettingsDao_Impl;
import com.talvofen.toolsrent.room.dao.GoodsDao;
import com.talvofen.toolsrent.room.dao.GoodsDao_Impl;
import com.talvofen.toolsrent.room.dao.OrdersDao;
import com.talvofen.toolsrent.room.dao.OrdersDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Fills in the abstract hooks of MainDatabase: the open helper, the invalidation tracker, table
 * clearing and the DAO accessors.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MainDatabase_Impl extends MainDatabase {
  // Each cached DAO is null until first requested; volatile lets a thread reading outside the lock
  // see a fully built object once another thread has assigned it.
  private volatile CompanySettingsDao _companySettingsDao;

  private volatile ClientDao _clientDao;

  private volatile GoodsDao _goodsDao;

  private volatile OrdersDao _ordersDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) declares schema version 2. The two hash strings after the delegate are the
    // identity and legacy hashes RoomOpenHelper checks against room_master_table, so the first
    // must equal the value inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so a table already in the file is left with its
        // rows. The column types and NOT NULL flags here are what onValidateSchema later reads
        // back and compares.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RClient` (`uid` TEXT NOT NULL, `document_number` TEXT NOT NULL, `fio` TEXT NOT NULL, `address` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `description` TEXT NOT NULL, `discount` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `rating_percent` INTEGER NOT NULL, `number_orders` INTEGER NOT NULL, `client_source` INTEGER NOT NULL, `creating_date` INTEGER NOT NULL, `sync_state` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RGood` (`uid` TEXT NOT NULL, `vendor_code` TEXT, `serial_number` TEXT, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `good_status` INTEGER NOT NULL, `cost` REAL NOT NULL, `sum_per_day` REAL NOT NULL, `creating_date` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `imageUri` TEXT NOT NULL, `imageThumbUri` TEXT NOT NULL, `as_service` INTEGER NOT NULL, `term_unit_type` INTEGER NOT NULL, `sync_state` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ROrder` (`uid` TEXT NOT NULL, `order_number` TEXT NOT NULL, `client_id` TEXT NOT NULL, `order_status` INTEGER NOT NULL, `rent_start` INTEGER NOT NULL, `description` TEXT NOT NULL, `total_sum` REAL NOT NULL, `creating_date` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `final_order_rating` INTEGER, `close_date` INTEGER, `the_same_end_rent_time` INTEGER NOT NULL, `clients_discount` INTEGER NOT NULL, `discount_type` INTEGER NOT NULL, `sync_state` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // The unique index stops two orders from sharing an order_number at the SQLite level,
        // whatever the DAOs check. Its name must match the one in onValidateSchema.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ROrder_order_number` ON `ROrder` (`order_number`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RCompanyConfig` (`uid` TEXT NOT NULL, `company_name` TEXT NOT NULL, `adress` TEXT NOT NULL, `unp` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `currency_unit` TEXT NOT NULL, `sms_pattern` TEXT NOT NULL, `sync_state` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // The composite key allows a good at most once per order. The cascades remove or re-key
        // join rows when a good or order is deleted or its uid changes, but only while
        // foreign_keys is ON (see onOpen).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `good_order_join` (`good_id` TEXT NOT NULL, `as_service` INTEGER NOT NULL, `sum_per_day_for_good` REAL NOT NULL, `order_id` TEXT NOT NULL, `rent_end` INTEGER NOT NULL, `rent_days_count` INTEGER NOT NULL, `sync_state` INTEGER NOT NULL, PRIMARY KEY(`good_id`, `order_id`), FOREIGN KEY(`good_id`) REFERENCES `RGood`(`uid`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`order_id`) REFERENCES `ROrder`(`uid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The plain index on order_id speeds lookups of the goods in one order; good_id needs none
        // of its own because it leads the composite primary key.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_good_order_join_order_id` ON `good_order_join` (`order_id`)");
        // room_master_table holds a single row with id 42; INSERT OR REPLACE overwrites that row,
        // so recreating tables after dropAllTables still leaves one row carrying the current hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c93ff7a701b4c68af707d629b5b2a63d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the five entity tables but keeps room_master_table, whose row is overwritten when
        // createAllTables runs again. Callbacks get onDestructiveMigration after the drops, when
        // the tables are already gone.
        _db.execSQL("DROP TABLE IF EXISTS `RClient`");
        _db.execSQL("DROP TABLE IF EXISTS `RGood`");
        _db.execSQL("DROP TABLE IF EXISTS `ROrder`");
        _db.execSQL("DROP TABLE IF EXISTS `RCompanyConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `good_order_join`");
        // The null guard covers a missing callback list; the index loop visits callbacks in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Lets each registered callback react to a fresh database, using the same null-guarded
        // loop as dropAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in mDatabase before the tracker and the callbacks below use this
        // database.
        mDatabase = _db;
        // SQLite keeps foreign key enforcement per connection and off by default, so it is
        // switched on at each open; without it the CASCADE clauses on good_order_join do nothing.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Checks the tables one at a time. Each step builds the expected TableInfo from columns,
        // foreign keys and indices, reads the live one with TableInfo.read, and at the first
        // mismatch returns a failed result naming the entity class, leaving later tables
        // unchecked. The map size hints equal the column counts, 13 here.
        final HashMap<String, TableInfo.Column> _columnsRClient = new HashMap<String, TableInfo.Column>(13);
        // In Column the boolean is notNull and the int is the column's 1-based place in the
        // primary key, 0 when not part of it, so uid at 1 is RClient's only key column.
        _columnsRClient.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("document_number", new TableInfo.Column("document_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("fio", new TableInfo.Column("fio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("discount", new TableInfo.Column("discount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("rating_percent", new TableInfo.Column("rating_percent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("number_orders", new TableInfo.Column("number_orders", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("client_source", new TableInfo.Column("client_source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("creating_date", new TableInfo.Column("creating_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRClient.put("sync_state", new TableInfo.Column("sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // RClient expects no foreign keys and no indices, so an index added to the table but not
        // listed here makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRClient = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRClient = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRClient = new TableInfo("RClient", _columnsRClient, _foreignKeysRClient, _indicesRClient);
        final TableInfo _existingRClient = TableInfo.read(_db, "RClient");
        // Example: if an existing file lacks the sync_state column, the column maps differ, equals
        // returns false, and the message prints Expected and Found side by side for diagnosis.
        if (! _infoRClient.equals(_existingRClient)) {
          return new RoomOpenHelper.ValidationResult(false, "RClient(com.talvofen.toolsrent.room.entities.RClient).\n"
                  + " Expected:\n" + _infoRClient + "\n"
                  + " Found:\n" + _existingRClient);
        }
        // RGood is checked like RClient, with 15 columns and uid as its only key column.
        final HashMap<String, TableInfo.Column> _columnsRGood = new HashMap<String, TableInfo.Column>(15);
        _columnsRGood.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // vendor_code and serial_number are the only nullable RGood columns. The notNull flag here
        // must agree with the missing NOT NULL in createAllTables.
        _columnsRGood.put("vendor_code", new TableInfo.Column("vendor_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("serial_number", new TableInfo.Column("serial_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("good_status", new TableInfo.Column("good_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("cost", new TableInfo.Column("cost", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("sum_per_day", new TableInfo.Column("sum_per_day", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("creating_date", new TableInfo.Column("creating_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("imageUri", new TableInfo.Column("imageUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("imageThumbUri", new TableInfo.Column("imageThumbUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("as_service", new TableInfo.Column("as_service", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("term_unit_type", new TableInfo.Column("term_unit_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRGood.put("sync_state", new TableInfo.Column("sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRGood = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRGood = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRGood = new TableInfo("RGood", _columnsRGood, _foreignKeysRGood, _indicesRGood);
        final TableInfo _existingRGood = TableInfo.read(_db, "RGood");
        if (! _infoRGood.equals(_existingRGood)) {
          return new RoomOpenHelper.ValidationResult(false, "RGood(com.talvofen.toolsrent.room.entities.RGood).\n"
                  + " Expected:\n" + _infoRGood + "\n"
                  + " Found:\n" + _existingRGood);
        }
        // ROrder has 15 columns and, unlike the tables before it, one expected index.
        final HashMap<String, TableInfo.Column> _columnsROrder = new HashMap<String, TableInfo.Column>(15);
        _columnsROrder.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("order_number", new TableInfo.Column("order_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("client_id", new TableInfo.Column("client_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("order_status", new TableInfo.Column("order_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("rent_start", new TableInfo.Column("rent_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("total_sum", new TableInfo.Column("total_sum", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("creating_date", new TableInfo.Column("creating_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // final_order_rating and close_date may be null, for example on an order that is not
        // closed yet, matching createAllTables.
        _columnsROrder.put("final_order_rating", new TableInfo.Column("final_order_rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("close_date", new TableInfo.Column("close_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("the_same_end_rent_time", new TableInfo.Column("the_same_end_rent_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("clients_discount", new TableInfo.Column("clients_discount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("discount_type", new TableInfo.Column("discount_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsROrder.put("sync_state", new TableInfo.Column("sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysROrder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesROrder = new HashSet<TableInfo.Index>(1);
        // The unique flag and the column list must match the index created in createAllTables, or
        // validation fails.
        _indicesROrder.add(new TableInfo.Index("index_ROrder_order_number", true, Arrays.asList("order_number")));
        final TableInfo _infoROrder = new TableInfo("ROrder", _columnsROrder, _foreignKeysROrder, _indicesROrder);
        final TableInfo _existingROrder = TableInfo.read(_db, "ROrder");
        if (! _infoROrder.equals(_existingROrder)) {
          return new RoomOpenHelper.ValidationResult(false, "ROrder(com.talvofen.toolsrent.room.entities.ROrder).\n"
                  + " Expected:\n" + _infoROrder + "\n"
                  + " Found:\n" + _existingROrder);
        }
        // RCompanyConfig has 8 columns, all NOT NULL, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsRCompanyConfig = new HashMap<String, TableInfo.Column>(8);
        _columnsRCompanyConfig.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRCompanyConfig.put("company_name", new TableInfo.Column("company_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRCompanyConfig.put("adress", new TableInfo.Column("adress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRCompanyConfig.put("unp", new TableInfo.Column("unp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRCompanyConfig.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRCompanyConfig.put("currency_unit", new TableInfo.Column("currency_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRCompanyConfig.put("sms_pattern", new TableInfo.Column("sms_pattern", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRCompanyConfig.put("sync_state", new TableInfo.Column("sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRCompanyConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRCompanyConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRCompanyConfig = new TableInfo("RCompanyConfig", _columnsRCompanyConfig, _foreignKeysRCompanyConfig, _indicesRCompanyConfig);
        final TableInfo _existingRCompanyConfig = TableInfo.read(_db, "RCompanyConfig");
        if (! _infoRCompanyConfig.equals(_existingRCompanyConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "RCompanyConfig(com.talvofen.toolsrent.room.entities.RCompanyConfig).\n"
                  + " Expected:\n" + _infoRCompanyConfig + "\n"
                  + " Found:\n" + _existingRCompanyConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsGoodInOrders = new HashMap<String, TableInfo.Column>(7);
        // good_id carries key position 1 and order_id position 2, recording the order in PRIMARY
        // KEY(good_id, order_id).
        _columnsGoodInOrders.put("good_id", new TableInfo.Column("good_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodInOrders.put("as_service", new TableInfo.Column("as_service", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodInOrders.put("sum_per_day_for_good", new TableInfo.Column("sum_per_day_for_good", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodInOrders.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodInOrders.put("rent_end", new TableInfo.Column("rent_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodInOrders.put("rent_days_count", new TableInfo.Column("rent_days_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodInOrders.put("sync_state", new TableInfo.Column("sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoodInOrders = new HashSet<TableInfo.ForeignKey>(2);
        // Both actions are CASCADE, in the order onDelete then onUpdate, mirroring the clauses in
        // createAllTables.
        _foreignKeysGoodInOrders.add(new TableInfo.ForeignKey("RGood", "CASCADE", "CASCADE", Arrays.asList("good_id"), Arrays.asList("uid")));
        _foreignKeysGoodInOrders.add(new TableInfo.ForeignKey("ROrder", "CASCADE", "CASCADE", Arrays.asList("order_id"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesGoodInOrders = new HashSet<TableInfo.Index>(1);
        // The index is not unique, because an order may hold many goods.
        _indicesGoodInOrders.add(new TableInfo.Index("index_good_order_join_order_id", false, Arrays.asList("order_id")));
        final TableInfo _infoGoodInOrders = new TableInfo("good_order_join", _columnsGoodInOrders, _foreignKeysGoodInOrders, _indicesGoodInOrders);
        // The join table is checked last, so any mismatch in the four tables above is reported
        // first.
        final TableInfo _existingGoodInOrders = TableInfo.read(_db, "good_order_join");
        if (! _infoGoodInOrders.equals(_existingGoodInOrders)) {
          return new RoomOpenHelper.ValidationResult(false, "good_order_join(com.talvofen.toolsrent.room.entities.RGoodInOrder).\n"
                  + " Expected:\n" + _infoGoodInOrders + "\n"
                  + " Found:\n" + _existingGoodInOrders);
        }
        // Reached only when all five tables match; a true result with no message lets the open go
        // ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "c93ff7a701b4c68af707d629b5b2a63d", "d54badd14b2068b94878b0299f429ca4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory builds the helper from the context, file name and callback set above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are registered, so observers are keyed directly by the five
    // table names listed; a table left out of this list would not notify observers when written.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RClient","RGood","ROrder","RCompanyConfig","good_order_join");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys is used from API 21 (LOLLIPOP) on. Older releases turn foreign keys off
    // instead, which has to happen before beginTransaction because SQLite ignores foreign_keys
    // changes inside a transaction.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring moves foreign key checks to commit, when every table is empty, so the order of
        // the deletes cannot break a constraint midway.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With keys on, deleting from RGood and ROrder also cascades to good_order_join; the last
      // DELETE removes any rows still left, as on the older path with keys off.
      _db.execSQL("DELETE FROM `RClient`");
      _db.execSQL("DELETE FROM `RGood`");
      _db.execSQL("DELETE FROM `ROrder`");
      _db.execSQL("DELETE FROM `RCompanyConfig`");
      _db.execSQL("DELETE FROM `good_order_join`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so a failed delete rolls back rather than leaving the
      // transaction open; on the older path keys are turned back on only after it ends.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint writes the log back into the main file and the cursor is closed at
      // once. VACUUM then shrinks the file, but is skipped while an outer transaction is still
      // open because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CompanySettingsDao companySettingsDao() {
    if (_companySettingsDao != null) {
      return _companySettingsDao;
    } else {
      synchronized(this) {
        // Example: threads A and B both find null; A takes the lock and assigns, then B takes it,
        // finds the field set and returns A's instance.
        if(_companySettingsDao == null) {
          _companySettingsDao = new CompanySettingsDao_Impl(this);
        }
        return _companySettingsDao;
      }
    }
  }

  @Override
  public ClientDao clientDao() {
    if (_clientDao != null) {
      return _clientDao;
    } else {
      synchronized(this) {
        if(_clientDao == null) {
          _clientDao = new ClientDao_Impl(this);
        }
        return _clientDao;
      }
    }
  }

  @Override
  public GoodsDao goodsDao() {
    if (_goodsDao != null) {
      return _goodsDao;
    } else {
      synchronized(this) {
        if(_goodsDao == null) {
          _goodsDao = new GoodsDao_Impl(this);
        }
        return _goodsDao;
      }
    }
  }

  @Override
  public OrdersDao ordersDao() {
    if (_ordersDao != null) {
      return _ordersDao;
    } else {
      synchronized(this) {
        if(_ordersDao == null) {
          _ordersDao = new OrdersDao_Impl(this);
        }
        return _ordersDao;
      }
    }
  }
}
