/*
 * Stores and reads rows of the alarms table through Room: it inserts one HistoryAlarmEntity,
 * clears the table, runs the inherited setAlarmsFromServer, and exposes every row as LiveData. The
 * constructor builds an insertion adapter and a shared DELETE statement once against the given
 * RoomDatabase. Each write method wraps its work in beginTransaction, setTransactionSuccessful and
 * endTransaction, so an exception before the success mark rolls the change back. Reads go through
 * a ComputableLiveData whose compute() registers a weak invalidation observer on the alarms table,
 * so a later write to that table makes the list be queried again and emitted anew.
 */
package com.weldavel.weldavel.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.weldavel.weldavel.db.entity.HistoryAlarmEntity;
import com.weldavel.weldavel.model.alarms.ServerHistoryAlarmsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class HistoryAlarmDao_Impl extends HistoryAlarmDao {
  /**
   * Database used for transactions, queries and the invalidation tracker; every statement below is
   * built against it.
   */
  private final RoomDatabase db;

  /**
   * Binds the thirteen fields of a HistoryAlarmEntity to the INSERT statement in column order;
   * each insert call reuses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHistoryAlarmEntity;

  /**
   * Pooled DELETE statement; deleteAll acquires it and must release it so later calls can reuse
   * the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HistoryAlarmDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfHistoryAlarmEntity = new EntityInsertionAdapter<HistoryAlarmEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `alarms`(`id`,`alarmToken`,`userName`,`userPhone`,`latitude`,`longitude`,`battery`,`tmStarted`,`tmUpdated`,`tmStopped`,`status`,`myAlarm`,`what3words`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryAlarmEntity value) {
        // Placeholder indexes are 1-based and must match the column list above: 1 is id and 13 is
        // what3words.
        stmt.bindLong(1, value.getId());
        // Object-typed text columns are checked for null so a missing value is stored as SQL NULL
        // rather than passed to bindString; the long and int fields below are primitives and are
        // bound as they are.
        if (value.getAlarmToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlarmToken());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserName());
        }
        if (value.getUserPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserPhone());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLongitude());
        }
        if (value.getBattery() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBattery());
        }
        stmt.bindLong(8, value.getTmStarted());
        stmt.bindLong(9, value.getTmUpdated());
        stmt.bindLong(10, value.getTmStopped());
        stmt.bindLong(11, value.getStatus());
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        _tmp = value.isMyAlarm() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getWhat3words() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWhat3words());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM alarms";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite assigned or replaced; the single insert runs in its own transaction.
   */
  @Override
  public long insert(final HistoryAlarmEntity alarm) {
    db.beginTransaction();
    try {
      long _result = __insertionAdapterOfHistoryAlarmEntity.insertAndReturnId(alarm);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void setAlarmsFromServer(final List<ServerHistoryAlarmsModel> historyAlarms) {
    db.beginTransaction();
    try {
      // The transaction covers every statement the inherited implementation issues, so its writes
      // commit together, or not at all if it throws before setTransactionSuccessful.
      super.setAlarmsFromServer(historyAlarms);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the pooled
    // statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HistoryAlarmEntity>> loadRecentAlarms() {
    final String _sql = "select * from alarms";
    // The query has zero bind arguments; it is held for the lifetime of the LiveData and released
    // only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<HistoryAlarmEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<HistoryAlarmEntity> compute() {
        // The observer is created lazily on the first compute, so it is registered once per
        // LiveData, and it is added weakly so the tracker does not keep it reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("alarms") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the alarms table marks the data stale, so ComputableLiveData runs
              // compute again and posts the fresh list.
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed in finally even if a column lookup or row read throws.
        final Cursor _cursor = db.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
          // fails if the result lacks any of these columns.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAlarmToken = _cursor.getColumnIndexOrThrow("alarmToken");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
          final int _cursorIndexOfUserPhone = _cursor.getColumnIndexOrThrow("userPhone");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfBattery = _cursor.getColumnIndexOrThrow("battery");
          final int _cursorIndexOfTmStarted = _cursor.getColumnIndexOrThrow("tmStarted");
          final int _cursorIndexOfTmUpdated = _cursor.getColumnIndexOrThrow("tmUpdated");
          final int _cursorIndexOfTmStopped = _cursor.getColumnIndexOrThrow("tmStopped");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMyAlarm = _cursor.getColumnIndexOrThrow("myAlarm");
          final int _cursorIndexOfWhat3words = _cursor.getColumnIndexOrThrow("what3words");
          // The list is sized from the row count; an empty table yields an empty list, not null.
          final List<HistoryAlarmEntity> _result = new ArrayList<HistoryAlarmEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryAlarmEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAlarmToken;
            _tmpAlarmToken = _cursor.getString(_cursorIndexOfAlarmToken);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpUserPhone;
            _tmpUserPhone = _cursor.getString(_cursorIndexOfUserPhone);
            final String _tmpLatitude;
            _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
            final String _tmpLongitude;
            _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
            final String _tmpBattery;
            _tmpBattery = _cursor.getString(_cursorIndexOfBattery);
            final long _tmpTmStarted;
            _tmpTmStarted = _cursor.getLong(_cursorIndexOfTmStarted);
            final long _tmpTmUpdated;
            _tmpTmUpdated = _cursor.getLong(_cursorIndexOfTmUpdated);
            final long _tmpTmStopped;
            _tmpTmStopped = _cursor.getLong(_cursorIndexOfTmStopped);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpMyAlarm;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMyAlarm);
            // Reverses the 1/0 encoding used in bind, so any nonzero stored value reads as true.
            _tmpMyAlarm = _tmp != 0;
            final String _tmpWhat3words;
            _tmpWhat3words = _cursor.getString(_cursorIndexOfWhat3words);
            // Every row goes through the full constructor, which also runs the injection in
            // BaseEntity for each item.
            _item = new HistoryAlarmEntity(_tmpId,_tmpAlarmToken,_tmpUserName,_tmpUserPhone,_tmpLatitude,_tmpLongitude,_tmpBattery,_tmpTmStarted,_tmpTmUpdated,_tmpTmStopped,_tmpStatus,_tmpMyAlarm,_tmpWhat3words);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query when this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
