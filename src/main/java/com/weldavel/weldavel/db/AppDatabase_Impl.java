/*
 * Supplies the concrete Room database with two tables, guardians and alarms. It builds the SQLite
 * open helper whose delegate creates, drops and validates the schema at version 2. It also
 * registers both tables with the invalidation tracker and hands out one lazily built instance of
 * each DAO. On open, the helper's callbacks first create the tables on a fresh file or check a
 * migrated one, and onOpen then stores the database and starts change tracking, which the DAOs'
 * observable queries depend on. clearAllTables empties both tables in one transaction and then
 * compacts the file.
 */
package com.weldavel.weldavel.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.weldavel.weldavel.db.dao.GuardianDao;
import com.weldavel.weldavel.db.dao.GuardianDao_Impl;
import com.weldavel.weldavel.db.dao.HistoryAlarmDao;
import com.weldavel.weldavel.db.dao.HistoryAlarmDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO built on the first call to guardianDao(); volatile, so a thread that reads it as
   * non-null also sees a fully constructed object without taking the lock.
   */
  private volatile GuardianDao _guardianDao;

  /**
   * Same lazy, volatile cache for the DAO returned by alarmsDao().
   */
  private volatile HistoryAlarmDao _historyAlarmDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The open helper uses version 2 to decide between creating and migrating the file, and
    // RoomOpenHelper checks the identity stored in room_master_table against the two hash strings
    // passed after the delegate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `guardians` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guardToken` TEXT, `guardName` TEXT, `guardPhone` TEXT, `guardStatus` INTEGER NOT NULL, `isChild` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_guardians_guardName` ON `guardians` (`guardName`)");
        // Both guardian indexes are non-unique, so several rows may share a guardName or
        // guardToken; the token index backs the token-based updates and deletes in the guardian
        // DAO.
        _db.execSQL("CREATE  INDEX `index_guardians_guardToken` ON `guardians` (`guardToken`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarmToken` TEXT, `userName` TEXT, `userPhone` TEXT, `latitude` TEXT, `longitude` TEXT, `battery` TEXT, `tmStarted` INTEGER NOT NULL, `tmUpdated` INTEGER NOT NULL, `tmStopped` INTEGER NOT NULL, `status` INTEGER NOT NULL, `myAlarm` INTEGER NOT NULL, `what3words` TEXT)");
        _db.execSQL("CREATE  INDEX `index_alarms_alarmToken` ON `alarms` (`alarmToken`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema identity; on later opens RoomOpenHelper reads it back and
        // compares it with the hashes given to this delegate, so it has to change whenever the
        // schema does.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"47e90ec222311091c085c02350f40281\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays, and the next
        // createAllTables overwrites its row through INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `guardians`");
        _db.execSQL("DROP TABLE IF EXISTS `alarms`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no RoomDatabase callbacks were added, hence the guard before
        // notifying each one that the file was created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // anything a callback writes through this database is already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected guardians schema: each Column takes name, SQL type, not-null flag and
        // primary-key position (1 for id, 0 for the rest); the capacity 6 is the column count.
        final HashMap<String, TableInfo.Column> _columnsGuardians = new HashMap<String, TableInfo.Column>(6);
        _columnsGuardians.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGuardians.put("guardToken", new TableInfo.Column("guardToken", "TEXT", false, 0));
        _columnsGuardians.put("guardName", new TableInfo.Column("guardName", "TEXT", false, 0));
        _columnsGuardians.put("guardPhone", new TableInfo.Column("guardPhone", "TEXT", false, 0));
        _columnsGuardians.put("guardStatus", new TableInfo.Column("guardStatus", "INTEGER", true, 0));
        _columnsGuardians.put("isChild", new TableInfo.Column("isChild", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGuardians = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuardians = new HashSet<TableInfo.Index>(2);
        _indicesGuardians.add(new TableInfo.Index("index_guardians_guardName", false, Arrays.asList("guardName")));
        _indicesGuardians.add(new TableInfo.Index("index_guardians_guardToken", false, Arrays.asList("guardToken")));
        final TableInfo _infoGuardians = new TableInfo("guardians", _columnsGuardians, _foreignKeysGuardians, _indicesGuardians);
        // Reads the table as it exists on disk and compares it with the expected schema; any
        // difference after a migration, such as a missing column or index, aborts opening with
        // both versions in the message.
        final TableInfo _existingGuardians = TableInfo.read(_db, "guardians");
        if (! _infoGuardians.equals(_existingGuardians)) {
          throw new IllegalStateException("Migration didn't properly handle guardians(com.weldavel.weldavel.db.entity.GuardianEntity).\n"
                  + " Expected:\n" + _infoGuardians + "\n"
                  + " Found:\n" + _existingGuardians);
        }
        // The alarms table is checked the same way: 13 columns, id as the only primary key, the
        // three tm* times, status and myAlarm as INTEGER NOT NULL, and one non-unique index on
        // alarmToken.
        final HashMap<String, TableInfo.Column> _columnsAlarms = new HashMap<String, TableInfo.Column>(13);
        _columnsAlarms.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAlarms.put("alarmToken", new TableInfo.Column("alarmToken", "TEXT", false, 0));
        _columnsAlarms.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsAlarms.put("userPhone", new TableInfo.Column("userPhone", "TEXT", false, 0));
        _columnsAlarms.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0));
        _columnsAlarms.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0));
        _columnsAlarms.put("battery", new TableInfo.Column("battery", "TEXT", false, 0));
        _columnsAlarms.put("tmStarted", new TableInfo.Column("tmStarted", "INTEGER", true, 0));
        _columnsAlarms.put("tmUpdated", new TableInfo.Column("tmUpdated", "INTEGER", true, 0));
        _columnsAlarms.put("tmStopped", new TableInfo.Column("tmStopped", "INTEGER", true, 0));
        _columnsAlarms.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsAlarms.put("myAlarm", new TableInfo.Column("myAlarm", "INTEGER", true, 0));
        _columnsAlarms.put("what3words", new TableInfo.Column("what3words", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarms = new HashSet<TableInfo.Index>(1);
        _indicesAlarms.add(new TableInfo.Index("index_alarms_alarmToken", false, Arrays.asList("alarmToken")));
        final TableInfo _infoAlarms = new TableInfo("alarms", _columnsAlarms, _foreignKeysAlarms, _indicesAlarms);
        final TableInfo _existingAlarms = TableInfo.read(_db, "alarms");
        if (! _infoAlarms.equals(_existingAlarms)) {
          throw new IllegalStateException("Migration didn't properly handle alarms(com.weldavel.weldavel.db.entity.HistoryAlarmEntity).\n"
                  + " Expected:\n" + _infoAlarms + "\n"
                  + " Found:\n" + _existingAlarms);
        }
      }
    }, "47e90ec222311091c085c02350f40281", "007bb4572852e8b31e785eac04068ef3");
    // Name and factory come from the configuration this database was built with; the callback
    // above is what ties schema creation and validation into every open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both table names are registered, so DAO queries that observe either table are re-run after
    // writes to it.
    return new InvalidationTracker(this, "guardians","alarms");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread, since the deletes, checkpoint and VACUUM below all run
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so observers never see one table emptied without the
      // other.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `guardians`");
      _db.execSQL("DELETE FROM `alarms`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when the caller holds an
      // outer transaction that endTransaction did not close.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GuardianDao guardianDao() {
    // Double-checked locking: the unsynchronised read serves the common case, and the second check
    // under the lock keeps two racing threads from building two DAOs.
    if (_guardianDao != null) {
      return _guardianDao;
    } else {
      synchronized(this) {
        if(_guardianDao == null) {
          _guardianDao = new GuardianDao_Impl(this);
        }
        return _guardianDao;
      }
    }
  }

  @Override
  public HistoryAlarmDao alarmsDao() {
    // Same double-checked pattern, so every caller shares one HistoryAlarmDao_Impl.
    if (_historyAlarmDao != null) {
      return _historyAlarmDao;
    } else {
      synchronized(this) {
        if(_historyAlarmDao == null) {
          _historyAlarmDao = new HistoryAlarmDao_Impl(this);
        }
        return _historyAlarmDao;
      }
    }
  }
}
