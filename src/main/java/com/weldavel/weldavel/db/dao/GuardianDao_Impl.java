/*
 * Implements the guardian DAO on top of the shared RoomDatabase: each write acquires a compiled
 * statement or entity adapter, binds values, and runs it inside its own transaction, which nests
 * inside setGuardsFromServer's outer one. The statements and adapters are built once in the
 * constructor and reused for every call. loadGuardians returns LiveData that re-queries whenever
 * the invalidation tracker reports a change to guardians, so a committed write here reaches open
 * lists.
 */
package com.weldavel.weldavel.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.model.server.ServerGuardModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GuardianDao_Impl extends GuardianDao {
  private final RoomDatabase __db;

  /**
   * Each adapter turns a GuardianEntity into statement arguments; insertion, deletion and update
   * each keep their own compiled SQL.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGuardianEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGuardianEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGuardianEntity;

  /**
   * Each SharedSQLiteStatement hands out its cached compiled statement while that is free; acquire
   * and release must pair, as in the finally blocks below.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGuardToken;

  private final SharedSQLiteStatement __preparedStmtOfAcceptChildByGuardToken;

  private final SharedSQLiteStatement __preparedStmtOfRejectChildByGuardToken;

  public GuardianDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGuardianEntity = new EntityInsertionAdapter<GuardianEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT assigns a fresh id; a nonzero
        // id such as 5 instead replaces row 5 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `guardians`(`id`,`guardToken`,`guardName`,`guardPhone`,`guardStatus`,`isChild`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuardianEntity value) {
        // Binding order follows the column list: id, token, name, phone, status, isChild; null
        // strings are bound as NULL explicitly.
        stmt.bindLong(1, value.getId());
        if (value.getGuardToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGuardToken());
        }
        if (value.getGuardName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuardName());
        }
        if (value.getGuardPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGuardPhone());
        }
        stmt.bindLong(5, value.getGuardStatus());
        final int _tmp;
        // The boolean is stored as 1 or 0, the same encoding loadGuardians binds and reads back.
        _tmp = value.isChild() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfGuardianEntity = new EntityDeletionOrUpdateAdapter<GuardianEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by primary key only, so the other fields of the passed entity make no
        // difference.
        return "DELETE FROM `guardians` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuardianEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGuardianEntity = new EntityDeletionOrUpdateAdapter<GuardianEntity>(__db) {
      @Override
      public String createQuery() {
        // id is bound both as the new value and in the WHERE, so the row keeps its id; OR REPLACE
        // means a constraint clash on the new values removes the other row instead of failing.
        return "UPDATE OR REPLACE `guardians` SET `id` = ?,`guardToken` = ?,`guardName` = ?,`guardPhone` = ?,`guardStatus` = ?,`isChild` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuardianEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getGuardToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGuardToken());
        }
        if (value.getGuardName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuardName());
        }
        if (value.getGuardPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGuardPhone());
        }
        stmt.bindLong(5, value.getGuardStatus());
        final int _tmp;
        _tmp = value.isChild() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Seventh argument is the WHERE id, the same value as the first.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM guardians";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGuardToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM guardians WHERE guardToken = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAcceptChildByGuardToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE guardians SET guardStatus = 1 WHERE guardToken = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRejectChildByGuardToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE guardians SET guardStatus = 2 WHERE guardToken = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(GuardianEntity guardian) {
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the SQLite row id, which is the newly assigned id when the
      // entity's id was 0.
      long _result = __insertionAdapterOfGuardianEntity.insertAndReturnId(guardian);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(GuardianEntity guardian) {
    __db.beginTransaction();
    try {
      // handle returns the affected-row count, which is dropped here; an entity whose id is not in
      // the table deletes nothing.
      __deletionAdapterOfGuardianEntity.handle(guardian);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(GuardianEntity guardian) {
    __db.beginTransaction();
    try {
      __updateAdapterOfGuardianEntity.handle(guardian);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setGuardsFromServer(List<ServerGuardModel> guards,
      List<ServerGuardModel> children) {
    __db.beginTransaction();
    try {
      // Runs the inherited loop; its nested deleteAll and insert transactions commit only when
      // this outer one is marked successful, so a failure midway keeps the old rows.
      super.setGuardsFromServer(guards, children);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after it ends, so the statement
    // returns to its shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByGuardToken(String guardToken) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGuardToken.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null token binds SQL NULL, and guardToken = NULL is never true, so nothing is deleted.
      if (guardToken == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, guardToken);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGuardToken.release(_stmt);
    }
  }

  @Override
  public void acceptChildByGuardToken(String guardToken) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfAcceptChildByGuardToken.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Every row carrying this token gets guardStatus 1; a null token updates none.
      if (guardToken == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, guardToken);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAcceptChildByGuardToken.release(_stmt);
    }
  }

  @Override
  public void rejectChildByGuardToken(String guardToken) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRejectChildByGuardToken.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Every row carrying this token gets guardStatus 2; a null token updates none.
      if (guardToken == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, guardToken);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRejectChildByGuardToken.release(_stmt);
    }
  }

  @Override
  public LiveData<List<GuardianEntity>> loadGuardians(boolean children) {
    // The query is bound once here and reused by every recompute; acquire(_sql, 1) reserves one
    // argument slot for the isChild value.
    final String _sql = "SELECT * FROM guardians WHERE isChild = ? ORDER BY guardStatus DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = children ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return new ComputableLiveData<List<GuardianEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<GuardianEntity> compute() {
        // The observer is added once, on the first compute; the weak registration lets the
        // LiveData be collected without an explicit unregister.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("guardians") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to guardians, including writes made through this class, marks the data
              // stale so compute runs again.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name, so the mapping does not depend on the order
          // SELECT * returns; a missing column throws.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfGuardToken = _cursor.getColumnIndexOrThrow("guardToken");
          final int _cursorIndexOfGuardName = _cursor.getColumnIndexOrThrow("guardName");
          final int _cursorIndexOfGuardPhone = _cursor.getColumnIndexOrThrow("guardPhone");
          final int _cursorIndexOfGuardStatus = _cursor.getColumnIndexOrThrow("guardStatus");
          final int _cursorIndexOfIsChild = _cursor.getColumnIndexOrThrow("isChild");
          final List<GuardianEntity> _result = new ArrayList<GuardianEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpGuardToken;
            _tmpGuardToken = _cursor.getString(_cursorIndexOfGuardToken);
            final String _tmpGuardName;
            _tmpGuardName = _cursor.getString(_cursorIndexOfGuardName);
            final String _tmpGuardPhone;
            _tmpGuardPhone = _cursor.getString(_cursorIndexOfGuardPhone);
            final int _tmpGuardStatus;
            _tmpGuardStatus = _cursor.getInt(_cursorIndexOfGuardStatus);
            final boolean _tmpIsChild;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsChild);
            // Any nonzero stored value reads as true.
            _tmpIsChild = _tmp != 0;
            final GuardianEntity _item;
            // The constructor takes every field except id, so id is read and set afterwards.
            _item = new GuardianEntity(_tmpGuardToken,_tmpGuardName,_tmpGuardPhone,_tmpGuardStatus,_tmpIsChild);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this wrapper is finalized, since compute may run
        // again at any point before then.
        _statement.release();
      }
    }.getLiveData();
  }
}
