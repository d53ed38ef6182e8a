/*
 * Stores and reads the company settings row through Room. The constructor builds three statements
 * once: an insert, an update keyed by uid and a delete of every row. Later calls reuse those
 * statements. Each write first checks that it is not inside a suspending Room transaction, then
 * opens its own transaction and commits only after setTransactionSuccessful. Both reads map the
 * first row of the same LIMIT 1 query into an RCompanyConfig. The Flowable variant reruns that
 * mapping whenever Room reports a change to the RCompanyConfig table.
 */
package com.talvofen.toolsrent.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvofen.toolsrent.room.entities.RCompanyConfig;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * Implements CompanySettingsDao on the RCompanyConfig table through Room. The company settings
 * are kept in a single row, so the reads take no key and return the first row.
 */
public final class CompanySettingsDao_Impl implements CompanySettingsDao {
  /**
   * The database that owns every transaction begun below and hands out the compiled statements
   * that the adapters and the delete reuse.
   */
  private final RoomDatabase __db;

  /**
   * Binds one config into the INSERT OR ABORT statement. With ABORT, a constraint conflict such as
   * a repeated key fails the insert instead of replacing the stored row.
   */
  private final EntityInsertionAdapter<RCompanyConfig> __insertionAdapterOfRCompanyConfig;

  /**
   * Writes every column of the row whose uid equals the config's uid; the uid is bound twice, so
   * the key itself is never changed through this path.
   */
  private final EntityDeletionOrUpdateAdapter<RCompanyConfig> __updateAdapterOfRCompanyConfig;

  /**
   * One shared compiled DELETE statement; nukeTable must pair each acquire with a release so the
   * statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public CompanySettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRCompanyConfig = new EntityInsertionAdapter<RCompanyConfig>(__db) {
      @Override
      public String createQuery() {
        // The address property is stored in the column spelled `adress`.
        return "INSERT OR ABORT INTO `RCompanyConfig` (`uid`,`company_name`,`adress`,`unp`,`phone_number`,`currency_unit`,`sms_pattern`,`sync_state`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RCompanyConfig value) {
        // Nullable strings are checked first because bindString does not accept null, so a missing
        // value is bound as SQL NULL instead.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getUnp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUnp());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getCurrencyUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrencyUnit());
        }
        if (value.getSmsPattern() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSmsPattern());
        }
        // The boolean is stored as an integer: true binds 1, false binds 0, and the reads turn any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.getSyncState() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__updateAdapterOfRCompanyConfig = new EntityDeletionOrUpdateAdapter<RCompanyConfig>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RCompanyConfig` SET `uid` = ?,`company_name` = ?,`adress` = ?,`unp` = ?,`phone_number` = ?,`currency_unit` = ?,`sms_pattern` = ?,`sync_state` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RCompanyConfig value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getUnp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUnp());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getCurrencyUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrencyUnit());
        }
        if (value.getSmsPattern() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSmsPattern());
        }
        final int _tmp;
        _tmp = value.getSyncState() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // Parameter 9 fills the WHERE clause with the same uid written to parameter 1. A config
        // whose uid is null binds NULL here, and `uid = NULL` matches no row, so update reports 0.
        if (value.getUid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUid());
        }
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RCompanyConfig";
        return _query;
      }
    };
  }

  @Override
  public long insert(final RCompanyConfig user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the SQLite rowid of the new row. If the insert aborts it throws
      // before setTransactionSuccessful, so endTransaction in finally rolls the insert back.
      long _result = __insertionAdapterOfRCompanyConfig.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final RCompanyConfig client) {
    // Returns 0 when no row has the config's uid, so callers can fall back to insert.
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row with that uid exists, 0 when none
      // does.
      _total +=__updateAdapterOfRCompanyConfig.handle(client);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public RCompanyConfig getCompanyConfig() {
    // Returns null while the table is empty.
    final String _sql = "SELECT * FROM RCompanyConfig LIMIT 1";
    // The query has no bind arguments. It comes from Room's query pool and is released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name before any row is read, so a renamed or missing
      // column throws from getColumnIndexOrThrow even when the table is empty.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "adress");
      final int _cursorIndexOfUnp = CursorUtil.getColumnIndexOrThrow(_cursor, "unp");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfCurrencyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_unit");
      final int _cursorIndexOfSmsPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_pattern");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final RCompanyConfig _result;
      // With LIMIT 1, at most one row is read; when moveToFirst finds no row, the method falls
      // through to a null result.
      if(_cursor.moveToFirst()) {
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpUnp;
        _tmpUnp = _cursor.getString(_cursorIndexOfUnp);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpCurrencyUnit;
        _tmpCurrencyUnit = _cursor.getString(_cursorIndexOfCurrencyUnit);
        final String _tmpSmsPattern;
        _tmpSmsPattern = _cursor.getString(_cursorIndexOfSmsPattern);
        // The constructor takes only the seven string columns, so sync_state has to be applied
        // afterwards through the setter.
        _result = new RCompanyConfig(_tmpUid,_tmpCompanyName,_tmpAddress,_tmpUnp,_tmpPhoneNumber,_tmpCurrencyUnit,_tmpSmsPattern);
        final boolean _tmpSyncState;
        final int _tmp;
        // A stored 1 reads back as true and 0 as false; any other nonzero value also reads as
        // true.
        _tmp = _cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = _tmp != 0;
        _result.setSyncState(_tmpSyncState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when mapping a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<RCompanyConfig> getCompanyConfigFlowable() {
    // While the table is empty the callable returns null and RxRoom emits nothing for that run.
    final String _sql = "SELECT * FROM RCompanyConfig LIMIT 1";
    // This statement is acquired once and shared by every run of the callable below, so call must
    // not release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The String array names the table to watch; an insert, update or nukeTable on RCompanyConfig
    // makes the callable run again.
    return RxRoom.createFlowable(__db, false, new String[]{"RCompanyConfig"}, new Callable<RCompanyConfig>() {
      @Override
      public RCompanyConfig call() throws Exception {
        // Each run opens a fresh cursor on the shared statement and closes only that cursor,
        // leaving the statement for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "adress");
          final int _cursorIndexOfUnp = CursorUtil.getColumnIndexOrThrow(_cursor, "unp");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfCurrencyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_unit");
          final int _cursorIndexOfSmsPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_pattern");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final RCompanyConfig _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpUnp;
            _tmpUnp = _cursor.getString(_cursorIndexOfUnp);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpCurrencyUnit;
            _tmpCurrencyUnit = _cursor.getString(_cursorIndexOfCurrencyUnit);
            final String _tmpSmsPattern;
            _tmpSmsPattern = _cursor.getString(_cursorIndexOfSmsPattern);
            _result = new RCompanyConfig(_tmpUid,_tmpCompanyName,_tmpAddress,_tmpUnp,_tmpPhoneNumber,_tmpCurrencyUnit,_tmpSmsPattern);
            final boolean _tmpSyncState;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp != 0;
            _result.setSyncState(_tmpSyncState);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release is tied to finalization of the callable, because the Flowable can run the query
        // any number of times and has no single point where it finishes.
        _statement.release();
      }
    });
  }
}
