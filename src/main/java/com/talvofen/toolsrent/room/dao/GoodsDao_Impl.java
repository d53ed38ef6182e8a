/*
 * Stores RGood objects as rows of the rgood table through Room and reads them back, turning
 * GoodStatus and TermUnit into integers and booleans into 0 or 1 through one shared converter
 * instance. Writes go through one of three entity adapters (insert-or-replace, delete by uid,
 * update by uid) or one of six cached single statements, and each runs inside its own transaction
 * that commits only once setTransactionSuccessful is reached. Reads either run at once and return
 * a List or a count, or return an RxJava Flowable that Room re-queries whenever the rgood table
 * changes. Every RGood reader looks up columns by name, builds the object from fourteen values and
 * then sets sync_state through a setter. A column added to the entity must therefore be handled in
 * each reader and in both full-row binders.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvofen.toolsrent.room.converters.DateTypeConverter;
import com.talvofen.toolsrent.room.entities.GoodStatus;
import com.talvofen.toolsrent.room.entities.RGood;
import com.talvofen.toolsrent.room.entities.RGoodInOrder;
import com.talvofen.toolsrent.room.entities.TermUnit;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps no data of its own beyond the database handle, the converter and the cached statements.
 * Every method works directly against the database passed to the constructor.
 */
public final class GoodsDao_Impl implements GoodsDao {
  /**
   * Database that every statement, transaction and Flowable here runs against. Its invalidation
   * tracker is what makes the Flowable queries re-run after writes to rgood.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole RGood with INSERT OR REPLACE. insert uses it and returns the rowid it reports.
   */
  private final EntityInsertionAdapter<RGood> __insertionAdapterOfRGood;

  /**
   * The only converter instance, shared by all binders and readers. It turns status and term unit
   * into integers on write and back on read, so a stored integer only means something while both
   * directions agree.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Deletes the one row matched by uid. All other fields of the RGood passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<RGood> __deletionAdapterOfRGood;

  /**
   * Rewrites every column of the row whose uid matches, uid itself included, with the same value.
   */
  private final EntityDeletionOrUpdateAdapter<RGood> __updateAdapterOfRGood;

  /**
   * Each cached statement below is compiled when it is first acquired and then reused. Every
   * acquire is paired with a release in a finally block so the next call can take the same
   * compiled statement again.
   */
  private final SharedSQLiteStatement __preparedStmtOfChangeGoodStatus;

  private final SharedSQLiteStatement __preparedStmtOfChangeGoodSyncState;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfMarkDeleted;

  /**
   * Holds the same SQL as the changeGoodStatus statement but as a separate cached object, so
   * changeStatus and changeGoodStatus never wait on one another's statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfChangeStatus;

  /**
   * Deletes every row of rgood, with no WHERE clause.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  /**
   * Only builds the adapter and statement objects. No SQL is compiled or run until a method first
   * acquires one.
   */
  public GoodsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter pairs its SQL text with a bind method that fills the 1-based placeholders from
    // an RGood.
    this.__insertionAdapterOfRGood = new EntityInsertionAdapter<RGood>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder positions that bind fills: 1 is uid and 15
        // is sync_state. If the new row conflicts with an existing unique key, SQLite removes the
        // old row and writes this one, so insert also replaces existing goods.
        return "INSERT OR REPLACE INTO `RGood` (`uid`,`vendor_code`,`serial_number`,`name`,`description`,`good_status`,`cost`,`sum_per_day`,`creating_date`,`deleted`,`imageUri`,`imageThumbUri`,`as_service`,`term_unit_type`,`sync_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RGood value) {
        // A null string is bound as SQL NULL instead of failing. The same pattern is used for
        // positions 2 to 5, 11 and 12.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getVendorCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVendorCode());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // Status is bound as the converter's integer. goodStatusFromOrdinal receives that same
        // integer when the row is read back, and the status filters in the queries below compare
        // against it.
        stmt.bindLong(6, __dateTypeConverter.goodStatusToInt(value.getGoodStatus()));
        stmt.bindDouble(7, value.getCost());
        stmt.bindDouble(8, value.getSumPerDay());
        // Creation date is stored as a plain long. getAll and the find queries sort on it in
        // descending order, and the period counts test it with BETWEEN, so every writer must use
        // the same unit.
        stmt.bindLong(9, value.getCreationDate());
        final int _tmp;
        // Booleans are stored as 1 or 0. The readers treat any nonzero value as true.
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getImageUri() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImageUri());
        }
        if (value.getImageThumbUri() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImageThumbUri());
        }
        final int _tmp_1;
        _tmp_1 = value.getAsService() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // Term unit is stored as an integer and read back with termUnitFromOrdinal; both
        // mappings must stay in step.
        stmt.bindLong(14, __dateTypeConverter.termUnitToInt(value.getTermUnitType()));
        final int _tmp_2;
        _tmp_2 = value.getSyncState() ? 1 : 0;
        // sync_state goes into column 15, but the RGood constructor does not take it when a row is
        // read. The readers restore it afterwards through setSyncState.
        stmt.bindLong(15, _tmp_2);
      }
    };
    this.__deletionAdapterOfRGood = new EntityDeletionOrUpdateAdapter<RGood>(__db) {
      @Override
      public String createQuery() {
        // Only uid identifies the row. An RGood with a null uid binds NULL, and because uid = NULL
        // is never true in SQL, nothing is deleted.
        return "DELETE FROM `RGood` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RGood value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
      }
    };
    // Shares the bind layout of the insertion adapter for positions 1 to 15 and adds the key at
    // position 16.
    this.__updateAdapterOfRGood = new EntityDeletionOrUpdateAdapter<RGood>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception, which rolls
        // back the transaction opened in update. There are sixteen placeholders: fifteen for the
        // SET list in entity order and one for the WHERE.
        return "UPDATE OR ABORT `RGood` SET `uid` = ?,`vendor_code` = ?,`serial_number` = ?,`name` = ?,`description` = ?,`good_status` = ?,`cost` = ?,`sum_per_day` = ?,`creating_date` = ?,`deleted` = ?,`imageUri` = ?,`imageThumbUri` = ?,`as_service` = ?,`term_unit_type` = ?,`sync_state` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RGood value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getVendorCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVendorCode());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        stmt.bindLong(6, __dateTypeConverter.goodStatusToInt(value.getGoodStatus()));
        stmt.bindDouble(7, value.getCost());
        stmt.bindDouble(8, value.getSumPerDay());
        stmt.bindLong(9, value.getCreationDate());
        final int _tmp;
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getImageUri() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImageUri());
        }
        if (value.getImageThumbUri() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImageThumbUri());
        }
        final int _tmp_1;
        _tmp_1 = value.getAsService() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        stmt.bindLong(14, __dateTypeConverter.termUnitToInt(value.getTermUnitType()));
        final int _tmp_2;
        _tmp_2 = value.getSyncState() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        // Position 16 is the WHERE key. It holds the same uid as position 1, so the row keeps its
        // key, and a uid that no row has updates zero rows.
        if (value.getUid() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUid());
        }
      }
    };
    this.__preparedStmtOfChangeGoodStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Used by changeGoodStatus. Status goes at position 1 and uid at position 2.
        final String _query = "UPDATE rgood SET good_status = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeGoodSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Position 1 takes the flag as 0 or 1. getAllNonSync later selects the rows where this
        // value is 0.
        final String _query = "UPDATE rgood SET sync_state = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Hard delete by uid, unlike markDeleted, which keeps the row.
        final String _query = "DELETE FROM rgood WHERE uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Soft delete: the row stays and only the flag changes. The COUNT queries below skip such
        // rows. getAll, getAllGoods, getAllNonSync, getAllByStatuses and the find queries have no
        // deleted filter, so they still return them.
        final String _query = "UPDATE rgood SET deleted = 1 WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same SQL as the changeGoodStatus statement, kept as its own cached object.
        final String _query = "UPDATE rgood SET good_status = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row. Through Room's invalidation tracker, the
        // open Flowables over rgood then re-run their queries.
        final String _query = "DELETE FROM rgood";
        return _query;
      }
    };
  }

  @Override
  public long insert(final RGood good) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    // Every synchronous method here starts with the same check except
    // changeGoodStatusAndSyncStateTransaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the row just written.
      long _result = __insertionAdapterOfRGood.insertAndReturnId(good);
      // Marking success before endTransaction is what commits the write. If the insert throws,
      // this line is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final RGood good) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the uid and returns the number of rows removed, which is 0 when no row has
      // that uid.
      _total +=__deletionAdapterOfRGood.handle(good);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final RGood good) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed. A result of 0 means no row had this uid, and in that
      // case nothing is inserted.
      _total +=__updateAdapterOfRGood.handle(good);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void changeGoodStatusAndSyncStateTransaction(final String uid, final GoodStatus goodStatus,
      final boolean syncState) {
    // The interface's default body runs between begin and end. Any writes it makes through this
    // DAO open nested transactions inside this one, so they commit together or, if any fails, all
    // roll back.
    __db.beginTransaction();
    try {
      // DefaultImpls carries the interface's default method body. Passing this instance lets that
      // body call back into the methods of this class.
      GoodsDao.DefaultImpls.changeGoodStatusAndSyncStateTransaction(GoodsDao_Impl.this, uid, goodStatus, syncState);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int changeGoodStatus(final String uid, final GoodStatus goodStatus) {
    __db.assertNotSuspendingTransaction();
    // Takes the cached compiled statement. The release in the finally block hands it back for the
    // next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeGoodStatus.acquire();
    int _argIndex = 1;
    // Arguments are bound before the transaction starts; only the execute runs inside it.
    _stmt.bindLong(_argIndex, __dateTypeConverter.goodStatusToInt(goodStatus));
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows changed. It is 0 when no row has this uid, and also for a null
      // uid, since uid = NULL matches nothing.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released on every path, failure included, so the cached statement can be reused by the
      // next call.
      __preparedStmtOfChangeGoodStatus.release(_stmt);
    }
  }

  @Override
  public int changeGoodSyncState(final String uid, final boolean syncState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeGoodSyncState.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0, matching the 0 or 1 that the entity adapters write.
    _tmp = syncState ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // Example: changeGoodSyncState("a", true) on an existing row returns 1, and that row no
      // longer appears in the next getAllNonSync result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeGoodSyncState.release(_stmt);
    }
  }

  @Override
  public int delete(final String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows removed. Unlike delete(RGood), this needs only the key string.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int markDeleted(final String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDeleted.acquire();
    int _argIndex = 1;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows with this uid. Calling it again on the same row still counts
      // that row, because SQLite counts every row the WHERE matches even when the value is already
      // 1.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkDeleted.release(_stmt);
    }
  }

  @Override
  public int changeStatus(final String uid, final GoodStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStatus.acquire();
    int _argIndex = 1;
    // Same binding as changeGoodStatus: status as the converter integer at 1 and uid at 2, so both
    // methods give the same result for the same arguments.
    _stmt.bindLong(_argIndex, __dateTypeConverter.goodStatusToInt(status));
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows whose status was set, which is 0 for an unknown or null uid.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeStatus.release(_stmt);
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // The row count from executeUpdateDelete is discarded, so callers cannot tell how many goods
      // were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public Flowable<List<RGood>> getAll() {
    // Returns rows with the highest creating_date first. There is no filter on deleted or status.
    final String _sql = "SELECT * FROM rgood ORDER BY creating_date DESC";
    // Takes no arguments. The query object lives as long as the Flowable and goes back to Room's
    // pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable when the Flowable is subscribed and again after each committed write
    // to rgood, emitting a fresh list each time. false means the query is not wrapped in a
    // transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"rgood"}, new Callable<List<RGood>>() {
      @Override
      public List<RGood> call() throws Exception {
        // false asks for the cursor as is, not copied first. The cursor is closed in finally even
        // if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so the mapping does not depend on the column order of
          // SELECT *. A missing column throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_code");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "good_status");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumbUri");
          final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
          final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "term_unit_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          // Sized to the row count so the list never has to grow while filling. An empty table
          // yields an empty list, not null.
          final List<RGood> _result = new ArrayList<RGood>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpVendorCode;
            _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final GoodStatus _tmpGoodStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGoodStatus);
            // The stored integer goes back through the same converter that bound it.
            _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp);
            final double _tmpCost;
            _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
            final double _tmpSumPerDay;
            _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            // Any nonzero value reads as true, so the 1 written by bind reads back as true.
            _tmpDeleted = _tmp_1 != 0;
            final String _tmpImageUri;
            _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            final String _tmpImageThumbUri;
            _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
            final boolean _tmpAsService;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAsService);
            _tmpAsService = _tmp_2 != 0;
            final TermUnit _tmpTermUnitType;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTermUnitType);
            _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_3);
            final RGood _item;
            // The constructor takes fourteen values in entity order; sync_state is not among them.
            _item = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
            final boolean _tmpSyncState;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_4 != 0;
            // sync_state is applied after construction through its setter.
            _item.setSyncState(_tmpSyncState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected and returns the query object to Room's pool.
      // Until then the Flowable keeps reusing the same query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<RGood> getAllGoods() {
    // Blocking, one-shot version of getAll. It has no ORDER BY, so the row order is whatever
    // SQLite returns, and it does not react to later changes.
    final String _sql = "SELECT * FROM rgood";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_code");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "good_status");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
      final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumbUri");
      final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
      final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "term_unit_type");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final List<RGood> _result = new ArrayList<RGood>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpVendorCode;
        _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final GoodStatus _tmpGoodStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGoodStatus);
        _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp);
        final double _tmpCost;
        _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
        final double _tmpSumPerDay;
        _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        final String _tmpImageUri;
        _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        final String _tmpImageThumbUri;
        _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
        final boolean _tmpAsService;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAsService);
        _tmpAsService = _tmp_2 != 0;
        final TermUnit _tmpTermUnitType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfTermUnitType);
        _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_3);
        final RGood _item;
        _item = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
        final boolean _tmpSyncState;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = _tmp_4 != 0;
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released.
      _cursor.close();
      // The query object here belongs to this call alone, so it is released at once, whereas the
      // Flowable methods release theirs in finalize.
      _statement.release();
    }
  }

  @Override
  public List<RGood> getAllNonSync() {
    // NOT sync_state keeps the rows whose flag is 0. A NULL flag gives NULL, which WHERE treats as
    // false, so such rows are left out.
    final String _sql = "SELECT * FROM rgood WHERE not sync_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_code");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "good_status");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
      final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumbUri");
      final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
      final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "term_unit_type");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final List<RGood> _result = new ArrayList<RGood>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpVendorCode;
        _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final GoodStatus _tmpGoodStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGoodStatus);
        _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp);
        final double _tmpCost;
        _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
        final double _tmpSumPerDay;
        _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        final String _tmpImageUri;
        _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        final String _tmpImageThumbUri;
        _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
        final boolean _tmpAsService;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAsService);
        _tmpAsService = _tmp_2 != 0;
        final TermUnit _tmpTermUnitType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfTermUnitType);
        _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_3);
        final RGood _item;
        _item = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
        final boolean _tmpSyncState;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = _tmp_4 != 0;
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      // Empty list when every row has a nonzero sync_state.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<RGood>> getAllByStatuses(final GoodStatus... statuses) {
    // The SQL is built on each call because the IN list needs one placeholder per status.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM rgood WHERE good_status IN (");
    final int _inputSize = statuses.length;
    // Example: two statuses give IN (?,?) and an _argCount of 2. With no statuses the text becomes
    // IN (), which SQLite evaluates as false, so the Flowable emits empty lists.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (GoodStatus _item : statuses) {
      // Each status binds as its converter integer at positions 1 to n in array order. A repeated
      // status just repeats a value in the list and does not repeat rows.
      _statement.bindLong(_argIndex, __dateTypeConverter.goodStatusToInt(_item));
      _argIndex ++;
    }
    // The bound values are fixed at this call. Later emissions re-run the query with the same
    // statuses.
    return RxRoom.createFlowable(__db, false, new String[]{"rgood"}, new Callable<List<RGood>>() {
      @Override
      public List<RGood> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_code");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "good_status");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumbUri");
          final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
          final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "term_unit_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final List<RGood> _result = new ArrayList<RGood>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpVendorCode;
            _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final GoodStatus _tmpGoodStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGoodStatus);
            _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp);
            final double _tmpCost;
            _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
            final double _tmpSumPerDay;
            _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final String _tmpImageUri;
            _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            final String _tmpImageThumbUri;
            _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
            final boolean _tmpAsService;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAsService);
            _tmpAsService = _tmp_2 != 0;
            final TermUnit _tmpTermUnitType;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTermUnitType);
            _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_3);
            final RGood _item_1;
            _item_1 = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
            final boolean _tmpSyncState;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_4 != 0;
            _item_1.setSyncState(_tmpSyncState);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<RGood>> findGood(final String query) {
    // The same pattern is tested against name, vendor_code and serial_number, so a row matches if
    // any one of them does. At most ten rows are returned, highest creating_date first. For a
    // partial match the caller must put wildcards in the pattern, such as "%saw%"; without them
    // the whole value must match, ignoring ASCII case.
    final String _sql = "SELECT * FROM rgood WHERE name LIKE ?  OR vendor_code LIKE ?  OR serial_number LIKE ? ORDER BY creating_date DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null query binds NULL to all three placeholders. LIKE NULL is never true, so nothing is
    // returned.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The three bound copies of the pattern stay fixed for the life of this Flowable.
    return RxRoom.createFlowable(__db, false, new String[]{"rgood"}, new Callable<List<RGood>>() {
      @Override
      public List<RGood> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_code");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "good_status");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumbUri");
          final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
          final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "term_unit_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final List<RGood> _result = new ArrayList<RGood>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpVendorCode;
            _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final GoodStatus _tmpGoodStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGoodStatus);
            _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp);
            final double _tmpCost;
            _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
            final double _tmpSumPerDay;
            _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final String _tmpImageUri;
            _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            final String _tmpImageThumbUri;
            _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
            final boolean _tmpAsService;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAsService);
            _tmpAsService = _tmp_2 != 0;
            final TermUnit _tmpTermUnitType;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTermUnitType);
            _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_3);
            final RGood _item;
            _item = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
            final boolean _tmpSyncState;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_4 != 0;
            _item.setSyncState(_tmpSyncState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<RGood>> findGoodWithStatuses(final String query, final boolean asService,
      final GoodStatus... statuses) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // Placeholder layout: position 1 is as_service, then one per status, then three for the
    // pattern. Example with two statuses: as_service at 1, statuses at 2 and 3, pattern at 4, 5
    // and 6, and _argCount 1 + 2 + 3 = 6.
    _stringBuilder.append(" FROM rgood WHERE as_service=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND good_status IN (");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // The parentheses keep the three LIKE tests as one OR group, so the as_service and status
    // filters apply to every match.
    _stringBuilder.append(" AND (name LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  OR vendor_code LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  OR serial_number LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append(" ORDER BY creating_date DESC LIMIT 10");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final int _tmp;
    // asService becomes 1 or 0, matching how bind stores as_service.
    _tmp = asService ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    for (GoodStatus _item : statuses) {
      _statement.bindLong(_argIndex, __dateTypeConverter.goodStatusToInt(_item));
      _argIndex ++;
    }
    // The pattern positions start right after the last status: 2 + n, 3 + n and 4 + n.
    _argIndex = 2 + _inputSize;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3 + _inputSize;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 4 + _inputSize;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Re-runs with these bound values each time rgood changes, returning at most ten rows per
    // emission.
    return RxRoom.createFlowable(__db, false, new String[]{"rgood"}, new Callable<List<RGood>>() {
      @Override
      public List<RGood> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_code");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "good_status");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumbUri");
          final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
          final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "term_unit_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final List<RGood> _result = new ArrayList<RGood>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpVendorCode;
            _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final GoodStatus _tmpGoodStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGoodStatus);
            _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp_1);
            final double _tmpCost;
            _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
            final double _tmpSumPerDay;
            _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final boolean _tmpDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_2 != 0;
            final String _tmpImageUri;
            _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            final String _tmpImageThumbUri;
            _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
            final boolean _tmpAsService;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAsService);
            _tmpAsService = _tmp_3 != 0;
            final TermUnit _tmpTermUnitType;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTermUnitType);
            _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_4);
            final RGood _item_1;
            _item_1 = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
            final boolean _tmpSyncState;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_5 != 0;
            _item_1.setSyncState(_tmpSyncState);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<RGood>> findGoodOrServicesWithStatuses(final String query,
      final GoodStatus... statuses) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // Same query as findGoodWithStatuses without the as_service test, so goods and services both
    // match.
    _stringBuilder.append(" FROM rgood WHERE good_status IN (");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND (name LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  OR vendor_code LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  OR serial_number LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append(" ORDER BY creating_date DESC LIMIT 10");
    final String _sql = _stringBuilder.toString();
    // Example with three statuses: they bind at 1 to 3, the pattern at 4, 5 and 6, and _argCount
    // is 0 + 3 + 3 = 6.
    final int _argCount = 0 + _inputSize + 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (GoodStatus _item : statuses) {
      _statement.bindLong(_argIndex, __dateTypeConverter.goodStatusToInt(_item));
      _argIndex ++;
    }
    // The first pattern position follows the statuses directly, at 1 + n, because there is no
    // leading as_service argument here.
    _argIndex = 1 + _inputSize;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2 + _inputSize;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3 + _inputSize;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"rgood"}, new Callable<List<RGood>>() {
      @Override
      public List<RGood> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_code");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "good_status");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumbUri");
          final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
          final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "term_unit_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final List<RGood> _result = new ArrayList<RGood>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpVendorCode;
            _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final GoodStatus _tmpGoodStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGoodStatus);
            _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp);
            final double _tmpCost;
            _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
            final double _tmpSumPerDay;
            _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final String _tmpImageUri;
            _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            final String _tmpImageThumbUri;
            _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
            final boolean _tmpAsService;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAsService);
            _tmpAsService = _tmp_2 != 0;
            final TermUnit _tmpTermUnitType;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTermUnitType);
            _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_3);
            final RGood _item_1;
            _item_1 = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
            final boolean _tmpSyncState;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_4 != 0;
            _item_1.setSyncState(_tmpSyncState);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<RGood> findById(final String uid) {
    // LIMIT 1 reads at most one row for the uid.
    final String _sql = "SELECT * FROM rgood WHERE uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // The callable returns an RGood or null. Room does not pass a null result on to the Flowable,
    // so a missing uid produces no emission until a row with that uid appears.
    return RxRoom.createFlowable(__db, false, new String[]{"rgood"}, new Callable<RGood>() {
      @Override
      public RGood call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_code");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "good_status");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumbUri");
          final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
          final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "term_unit_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final RGood _result;
          // Only the first row is read; when there is none the result is null.
          if(_cursor.moveToFirst()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpVendorCode;
            _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final GoodStatus _tmpGoodStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGoodStatus);
            _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp);
            final double _tmpCost;
            _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
            final double _tmpSumPerDay;
            _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final String _tmpImageUri;
            _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            final String _tmpImageThumbUri;
            _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
            final boolean _tmpAsService;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAsService);
            _tmpAsService = _tmp_2 != 0;
            final TermUnit _tmpTermUnitType;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTermUnitType);
            _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_3);
            _result = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
            final boolean _tmpSyncState;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_4 != 0;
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
        _statement.release();
      }
    });
  }

  @Override
  public List<RGoodInOrder> getGoodsInOrder(final String orderId) {
    // Joins goods with good_order_join for one order and returns RGoodInOrder values. Of the
    // joined columns, only those looked up below are read.
    final String _sql = "SELECT * FROM rgood INNER JOIN good_order_join ON rgood.uid=good_order_join.good_id WHERE good_order_join.order_id=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // as_service and sync_state are each looked up twice by the same name, so each pair resolves
      // to the same column index.
      final int _cursorIndexOfAsService = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final int _cursorIndexOfGoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "good_id");
      final int _cursorIndexOfAsService_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "as_service");
      final int _cursorIndexOfSumPerDayForGood = CursorUtil.getColumnIndexOrThrow(_cursor, "sum_per_day_for_good");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfRentEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_end");
      final int _cursorIndexOfRentDaysCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_days_count");
      final int _cursorIndexOfSyncState_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final List<RGoodInOrder> _result = new ArrayList<RGoodInOrder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final boolean _tmpAsService;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsService);
        _tmpAsService = _tmp != 0;
        final String _tmpGoodId;
        _tmpGoodId = _cursor.getString(_cursorIndexOfGoodId);
        // Reads the second as_service index and discards the value; the object is built with
        // _tmpAsService from the first lookup.
        _cursor.getInt(_cursorIndexOfAsService_1);
        final double _tmpSumPerDayForGood;
        _tmpSumPerDayForGood = _cursor.getDouble(_cursorIndexOfSumPerDayForGood);
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        final long _tmpRentEnd;
        _tmpRentEnd = _cursor.getLong(_cursorIndexOfRentEnd);
        final int _tmpRentDaysCount;
        _tmpRentDaysCount = _cursor.getInt(_cursorIndexOfRentDaysCount);
        final RGoodInOrder _item;
        // Constructor order: good id, as_service flag, daily sum for the good, order id, rent end
        // and rent day count.
        _item = new RGoodInOrder(_tmpGoodId,_tmpAsService,_tmpSumPerDayForGood,_tmpOrderId,_tmpRentEnd,_tmpRentDaysCount);
        final boolean _tmpSyncState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = _tmp_2 != 0;
        _item.setSyncState(_tmpSyncState);
        final boolean _tmpSyncState_1;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState_1);
        _tmpSyncState_1 = _tmp_3 != 0;
        // Both sync_state reads come from the same column. This later setSyncState call is the one
        // whose value the object keeps.
        _item.setSyncState(_tmpSyncState_1);
        _result.add(_item);
      }
      // Empty list when the order has no joined goods. A null orderId binds NULL and also yields
      // an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountForGoodStatus(final GoodStatus status, final boolean asService) {
    // Counts rows that are not soft-deleted and have the given status and as_service value. The
    // as_service test appears twice, and both placeholders get the same 0 or 1, so it filters the
    // same as a single test.
    final String _sql = "SELECT COUNT(*) FROM rgood WHERE NOT deleted AND  good_status = ? AND as_service = ? AND as_service = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Example: the status binds as its converter integer at 1, and asService true binds 1 at both
    // 2 and 3.
    _statement.bindLong(_argIndex, __dateTypeConverter.goodStatusToInt(status));
    _argIndex = 2;
    final int _tmp;
    _tmp = asService ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    final int _tmp_1;
    _tmp_1 = asService ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even when nothing matches, and then its value is 0. The else
      // branch also gives 0 if the cursor is empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountOfServices(final boolean asService) {
    // Counts the rows that are not soft-deleted: true counts rows whose as_service is 1, false
    // those whose as_service is 0.
    final String _sql = "SELECT COUNT(*) FROM rgood WHERE NOT deleted AND as_service = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = asService ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getAllCountNotDeleted(final boolean asService) {
    // Runs the same filter as getCountOfServices; the SQL differs only by a trailing space, so
    // both return the same count for the same flag.
    final String _sql = "SELECT COUNT(*) FROM rgood WHERE NOT deleted AND as_service = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = asService ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountCreatedForPeriod(final long startTime, final long endTime) {
    // BETWEEN includes both ends: with startTime 1000 and endTime 2000, rows created at 1000 and
    // at 2000 are both counted. If startTime is greater than endTime, nothing matches and the
    // result is 0.
    final String _sql = "SELECT COUNT(*) FROM rgood WHERE NOT deleted AND creating_date BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountCreatedForPeriodForType(final long startTime, final long endTime,
      final boolean asService) {
    // Placeholder order is as_service at 1, startTime at 2 and endTime at 3. The flag is bound
    // first even though it is the last method parameter.
    final String _sql = "SELECT COUNT(*) FROM rgood WHERE NOT deleted  AND as_service = ? AND creating_date BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp;
    _tmp = asService ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Gives 0 when no live row of that type falls in the range, with the same inclusive ends
        // as getCountCreatedForPeriod.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
