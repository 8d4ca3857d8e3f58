/*
 * Concrete AppDatabase that opens the SQLite file for schema version 1 with a single goods table.
 * The open helper's delegate creates and drops that table, records an identity hash in
 * room_master_table, and checks the real table against the expected columns. The invalidation
 * tracker watches goods for changes. clearAllTables empties it, and goodsCartDao lazily builds one
 * shared GoodsCartDao_Impl.
 */
package com.ixletia.warehouse.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixletia.warehouse.data.dao.GoodsCartDao;
import com.ixletia.warehouse.data.dao.GoodsCartDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so the lock-free read in goodsCartDao sees a fully constructed DAO once another
  // thread has published it.
  private volatile GoodsCartDao _goodsCartDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. The two strings passed after the delegate are the
    // identity hashes that RoomOpenHelper compares with the one stored in the file to detect a
    // changed schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL REAL columns get defaults: dwzhlzc and dwzhl default to 1, xbzsl and dbzsl
        // to 0. Any change here must be mirrored in onValidateSchema, or validation fails on the
        // next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `goods` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cbj` TEXT, `cgdwzc` TEXT, `dw` TEXT, `dwzhlzc` REAL NOT NULL DEFAULT 1, `kcsl` TEXT, `lbdm` TEXT, `lbmc` TEXT, `psjg` TEXT, `tm` TEXT, `yclbh` TEXT, `yclmc` TEXT, `gg` TEXT, `syzjldw` TEXT, `pcbmbh` TEXT, `prbmbh` TEXT, `dlbh` TEXT, `py` TEXT, `qnurl` TEXT, `dwzhl` REAL NOT NULL DEFAULT 1, `xbzsl` REAL NOT NULL DEFAULT 0, `dbzsl` REAL NOT NULL DEFAULT 0, `qdl` TEXT, `zdkdj` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema hash; it must equal the identity hash passed to RoomOpenHelper,
        // or opening treats the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd214b23efdbefe862779ece4ef43e8d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Run on destructive migration, which AppDatabase enables, so all cart rows are lost;
        // registered callbacks are then told via onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `goods`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts, because the tracker works on
        // this open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Sized for the 24 columns of goods. Each Column takes name, type, not-null flag,
        // primary-key position (0 = not part of the key) and default value.
        final HashMap<String, TableInfo.Column> _columnsGoods = new HashMap<String, TableInfo.Column>(24);
        _columnsGoods.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("cbj", new TableInfo.Column("cbj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("cgdwzc", new TableInfo.Column("cgdwzc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("dw", new TableInfo.Column("dw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Default "1" must match DEFAULT 1 in the CREATE statement; for example, writing "1.0"
        // here would make equals fail against the real table.
        _columnsGoods.put("dwzhlzc", new TableInfo.Column("dwzhlzc", "REAL", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("kcsl", new TableInfo.Column("kcsl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("lbdm", new TableInfo.Column("lbdm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("lbmc", new TableInfo.Column("lbmc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("psjg", new TableInfo.Column("psjg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("tm", new TableInfo.Column("tm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("yclbh", new TableInfo.Column("yclbh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("yclmc", new TableInfo.Column("yclmc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("gg", new TableInfo.Column("gg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("syzjldw", new TableInfo.Column("syzjldw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("pcbmbh", new TableInfo.Column("pcbmbh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("prbmbh", new TableInfo.Column("prbmbh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("dlbh", new TableInfo.Column("dlbh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("py", new TableInfo.Column("py", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("qnurl", new TableInfo.Column("qnurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("dwzhl", new TableInfo.Column("dwzhl", "REAL", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("xbzsl", new TableInfo.Column("xbzsl", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("dbzsl", new TableInfo.Column("dbzsl", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("qdl", new TableInfo.Column("qdl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoods.put("zdkdj", new TableInfo.Column("zdkdj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoods = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoods = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoods = new TableInfo("goods", _columnsGoods, _foreignKeysGoods, _indicesGoods);
        // Reads the table as it exists on disk. Any difference in columns, types, nullability or
        // defaults returns a failed result carrying both descriptions, and opening the database
        // fails with that message.
        final TableInfo _existingGoods = TableInfo.read(_db, "goods");
        if (! _infoGoods.equals(_existingGoods)) {
          return new RoomOpenHelper.ValidationResult(false, "goods(com.ixletia.warehouse.data.bean.GoodsInfo).\n"
                  + " Expected:\n" + _infoGoods + "\n"
                  + " Found:\n" + _existingGoods);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cd214b23efdbefe862779ece4ef43e8d", "9f85e94c6c37d5d8aa101ecd9e0d6ff6");
    // The name is the path AppDatabase.create chose, external or internal, so the helper opens
    // that file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only goods is observed; with no FTS shadow tables or views, both maps stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "goods");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so a failure leaves the rows in place.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `goods`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the write-ahead log is checkpointed so the deletion reaches
      // the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside an open transaction, so it is skipped when an outer transaction
      // is still active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GoodsCartDao goodsCartDao() {
    // Fast path without locking once the DAO exists; the synchronized block rechecks so two
    // threads never create two instances.
    if (_goodsCartDao != null) {
      return _goodsCartDao;
    } else {
      synchronized(this) {
        if(_goodsCartDao == null) {
          _goodsCartDao = new GoodsCartDao_Impl(this);
        }
        return _goodsCartDao;
      }
    }
  }
}
