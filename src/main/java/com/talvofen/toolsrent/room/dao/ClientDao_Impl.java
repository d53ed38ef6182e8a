/*
 * Maps RClient objects to and from the thirteen columns of the RClient table. Writes go either
 * through entity adapters, which bind every column of an RClient in one fixed order, or through
 * shared prepared statements acquired before and released after a single UPDATE or DELETE. Reads
 * either run once on the calling thread and return a list or a count, or return a Flowable that
 * keeps its query statement until its callable is finalized. Flags are stored as 0 or 1, and the
 * client source goes through the converter field. Row readers build each RClient from twelve
 * values and set sync state afterwards.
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

import com.talvofen.toolsrent.room.converters.DateTypeConverter;
import com.talvofen.toolsrent.room.entities.ClientSource;
import com.talvofen.toolsrent.room.entities.RClient;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ClientDao on the RClient table through Room. Every write runs inside its own
 * transaction. Every Flowable query runs again whenever RClient is invalidated.
 */
public final class ClientDao_Impl implements ClientDao {
  /**
   * The database that owns every statement here; each write opens its transaction on it and each
   * read queries through it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all thirteen columns of an RClient for one INSERT; insert() is its only user.
   */
  private final EntityInsertionAdapter<RClient> __insertionAdapterOfRClient;

  /**
   * Client source is stored as the ordinal from clientSourceToInt and read back with
   * clientSourceFromOrdinal.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Deletes by uid alone; no other field of the RClient passed in is read.
   */
  private final EntityDeletionOrUpdateAdapter<RClient> __deletionAdapterOfRClient;

  /**
   * Rewrites every column of the row whose uid matches the RClient passed in.
   */
  private final EntityDeletionOrUpdateAdapter<RClient> __updateAdapterOfRClient;

  /**
   * Each of these four holds one reusable compiled statement. A caller acquires it, binds,
   * executes and releases it. The release sits in a finally block, so a failed execute still
   * returns the statement for reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkDeleted;

  private final SharedSQLiteStatement __preparedStmtOfChangeSyncState;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  /**
   * Only defines SQL and bindings; nothing reaches the database until a method below runs a
   * statement.
   */
  public ClientDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // insertAndReturnId acquires this adapter's statement, calls bind with the given RClient,
    // executes and releases it.
    this.__insertionAdapterOfRClient = new EntityInsertionAdapter<RClient>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an insert with an existing uid throw instead of replacing the row; callers
        // treat that failure as a duplicate client.
        return "INSERT OR ABORT INTO `RClient` (`uid`,`document_number`,`fio`,`address`,`phone_number`,`description`,`discount`,`deleted`,`rating_percent`,`number_orders`,`client_source`,`creating_date`,`sync_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list in createQuery, so a reordered column list
      // needs the same reorder here. Strings fill placeholders 1 to 6, and numbers and flags fill
      // 7 to 13. Null strings are bound with bindNull because bindString does not take null; a
      // client without an address, for example, stores NULL in address.
      @Override
      public void bind(SupportSQLiteStatement stmt, RClient value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getDocumentNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDocumentNumber());
        }
        if (value.getFio() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFio());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddress());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        // Discount, rating and order count are bound with bindLong and read back with getInt.
        stmt.bindLong(7, value.getDiscount());
        final int _tmp;
        // The flag becomes 1 for true and 0 for false, which is what the readers and the NOT
        // deleted filters expect.
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // getRating fills the rating_percent column, and the readers pass that column back into
        // the constructor's rating slot.
        stmt.bindLong(9, value.getRating());
        stmt.bindLong(10, value.getNumberOrders());
        // A stored integer must map back to the same source through clientSourceFromOrdinal, which
        // every row reader uses.
        stmt.bindLong(11, __dateTypeConverter.clientSourceToInt(value.getClientSource()));
        // Stored as a long; getCountCreatedForPeriod compares its bounds against this column.
        stmt.bindLong(12, value.getCreationDate());
        final int _tmp_1;
        // sync_state uses the same 0/1 encoding, so getAllNonSync finds a client stored with sync
        // state false.
        _tmp_1 = value.getSyncState() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
      }
    };
    // handle() returns the number of rows deleted, 0 when no row has the uid.
    this.__deletionAdapterOfRClient = new EntityDeletionOrUpdateAdapter<RClient>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RClient` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RClient value) {
        // A null uid binds NULL, and uid = NULL is never true in SQL, so nothing is deleted and 0
        // is returned.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
      }
    };
    // OR ABORT makes a constraint violation during the update throw, and SQLite undoes that
    // statement's changes.
    this.__updateAdapterOfRClient = new EntityDeletionOrUpdateAdapter<RClient>(__db) {
      @Override
      public String createQuery() {
        // The first thirteen placeholders are the new values; the fourteenth, in WHERE, selects the
        // row by its uid.
        return "UPDATE OR ABORT `RClient` SET `uid` = ?,`document_number` = ?,`fio` = ?,`address` = ?,`phone_number` = ?,`description` = ?,`discount` = ?,`deleted` = ?,`rating_percent` = ?,`number_orders` = ?,`client_source` = ?,`creating_date` = ?,`sync_state` = ? WHERE `uid` = ?";
      }

      // Parameters 1 to 13 repeat the insert binding, so the two bind methods have to change
      // together.
      @Override
      public void bind(SupportSQLiteStatement stmt, RClient value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getDocumentNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDocumentNumber());
        }
        if (value.getFio() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFio());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddress());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        stmt.bindLong(7, value.getDiscount());
        final int _tmp;
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getRating());
        stmt.bindLong(10, value.getNumberOrders());
        // The source goes through clientSourceToInt as on insert, so an updated row and an
        // inserted row store the same integer for the same source.
        stmt.bindLong(11, __dateTypeConverter.clientSourceToInt(value.getClientSource()));
        stmt.bindLong(12, value.getCreationDate());
        final int _tmp_1;
        _tmp_1 = value.getSyncState() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // The row is located by the same uid that parameter 1 writes back, so update() never
        // changes the key.
        if (value.getUid() == null) {
          // With a null uid the WHERE binds NULL, which matches no row, so the update changes
          // nothing.
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUid());
        }
      }
    };
    // Only the deleted flag changes; sync_state keeps whatever value it had.
    this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Soft delete: the row stays, and the queries that filter on "NOT deleted" skip it.
        final String _query = "UPDATE RClient SET deleted = 1 WHERE uid = ?";
        return _query;
      }
    };
    // Flips only the sync flag; every other column stays as it is.
    this.__preparedStmtOfChangeSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE RClient SET sync_state = ? WHERE uid = ?";
        return _query;
      }
    };
    // Removes the row outright, unlike markDeleted, which keeps it flagged.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RClient WHERE uid = ?";
        return _query;
      }
    };
    // No WHERE clause, so every row goes, flagged deleted or not.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RClient";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite rowid of the new row, not the string uid. If the insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the transaction back. Inside an
   * outer transaction this one nests, and the outer one decides whether the row is kept.
   */
  @Override
  public long insert(final RClient user) {
    // Fails fast when called from inside a suspending Room transaction on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRClient.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the count handle() reports, 0 when no row had the uid.
   */
  @Override
  public int delete(final RClient user) {
    __db.assertNotSuspendingTransaction();
    // _total starts at 0 and takes the count from the single handle call.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfRClient.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final RClient client) {
    // Returns the number of rows changed, 0 when no row has the client's uid, so callers can
    // fall back to insert.
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfRClient.handle(client);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows matched. A client already flagged deleted still counts as 1, since
   * the UPDATE matches it again, while an unknown or null uid gives 0.
   */
  @Override
  public int markDeleted(final String clientId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and released in finally after it ends,
    // so it goes back for reuse whether or not the update succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDeleted.acquire();
    int _argIndex = 1;
    // A null clientId binds NULL, which no uid equals, so no row changes.
    if (clientId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clientId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkDeleted.release(_stmt);
    }
  }

  /**
   * true is stored as 1 and false as 0. The new state fills placeholder 1 and the uid fills
   * placeholder 2, following their order in the SQL. For example, changeSyncState("a1", true) sets
   * sync_state to 1 on the row whose uid is "a1".
   */
  @Override
  public int changeSyncState(final String uid, final boolean newSyncState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeSyncState.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = newSyncState ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null uid binds NULL, so no row matches and 0 is returned.
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeSyncState.release(_stmt);
    }
  }

  /**
   * Returns how many rows were removed, 0 for an unknown or null uid.
   */
  @Override
  public int delete(final String delUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (delUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, delUID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * The count of removed rows from executeUpdateDelete is discarded.
   */
  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    // The table is emptied in one transaction, so if the delete throws, every row stays in place.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  /**
   * ORDER BY on the string uid compares characters, so "10" sorts before "9".
   */
  @Override
  public Flowable<List<RClient>> getAll() {
    // Returns all rows, including those flagged deleted; the list dims deleted clients.
    final String _sql = "SELECT * FROM RClient ORDER BY uid ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument runs each query without a transaction of its own.
    return RxRoom.createFlowable(__db, false, new String[]{"RClient"}, new Callable<List<RClient>>() {
      @Override
      public List<RClient> call() throws Exception {
        // The cursor is closed in finally after each run, while the statement stays bound for
        // later runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so SELECT * may return the columns
          // in any order; a missing column throws.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfDocumentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "document_number");
          final int _cursorIndexOfFio = CursorUtil.getColumnIndexOrThrow(_cursor, "fio");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_percent");
          final int _cursorIndexOfNumberOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "number_orders");
          final int _cursorIndexOfClientSource = CursorUtil.getColumnIndexOrThrow(_cursor, "client_source");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          // The list is sized from the row count; an empty table gives an empty list, not null.
          final List<RClient> _result = new ArrayList<RClient>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpDocumentNumber;
            _tmpDocumentNumber = _cursor.getString(_cursorIndexOfDocumentNumber);
            final String _tmpFio;
            _tmpFio = _cursor.getString(_cursorIndexOfFio);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpDiscount;
            _tmpDiscount = _cursor.getInt(_cursorIndexOfDiscount);
            final boolean _tmpDeleted;
            final int _tmp;
            // deleted is read as an int, and any nonzero value counts as true.
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final int _tmpRating;
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            final int _tmpNumberOrders;
            _tmpNumberOrders = _cursor.getInt(_cursorIndexOfNumberOrders);
            final ClientSource _tmpClientSource;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfClientSource);
            // The stored integer is turned back into a ClientSource by the converter used for
            // writing.
            _tmpClientSource = __dateTypeConverter.clientSourceFromOrdinal(_tmp_1);
            final long _tmpCreationDate;
            // creating_date is read as a long, matching the bindLong used on insert and update.
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final RClient _item;
            // The constructor takes twelve values, so sync state is set on the built object
            // afterwards.
            _item = new RClient(_tmpUid,_tmpDocumentNumber,_tmpFio,_tmpAddress,_tmpPhoneNumber,_tmpDescription,_tmpDiscount,_tmpDeleted,_tmpRating,_tmpNumberOrders,_tmpClientSource,_tmpCreationDate);
            final boolean _tmpSyncState;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_2 != 0;
            _item.setSyncState(_tmpSyncState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is garbage collected, since every rerun
      // of the query needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs once on the calling thread. With no filter on deleted, the result can include clients
   * that are flagged deleted but not yet synced.
   */
  @Override
  public List<RClient> getAllNonSync() {
    // sync_state 0 means the row has not been sent to the server yet.
    final String _sql = "SELECT * FROM RClient WHERE NOT sync_state";
    // The query has no placeholders, so the statement is acquired with zero arguments and needs no
    // binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs on the calling thread and blocks it until the list is built.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDocumentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "document_number");
      final int _cursorIndexOfFio = CursorUtil.getColumnIndexOrThrow(_cursor, "fio");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_percent");
      final int _cursorIndexOfNumberOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "number_orders");
      final int _cursorIndexOfClientSource = CursorUtil.getColumnIndexOrThrow(_cursor, "client_source");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final List<RClient> _result = new ArrayList<RClient>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpDocumentNumber;
        _tmpDocumentNumber = _cursor.getString(_cursorIndexOfDocumentNumber);
        final String _tmpFio;
        _tmpFio = _cursor.getString(_cursorIndexOfFio);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpDiscount;
        _tmpDiscount = _cursor.getInt(_cursorIndexOfDiscount);
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp != 0;
        final int _tmpRating;
        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
        final int _tmpNumberOrders;
        _tmpNumberOrders = _cursor.getInt(_cursorIndexOfNumberOrders);
        final ClientSource _tmpClientSource;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfClientSource);
        _tmpClientSource = __dateTypeConverter.clientSourceFromOrdinal(_tmp_1);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final RClient _item;
        _item = new RClient(_tmpUid,_tmpDocumentNumber,_tmpFio,_tmpAddress,_tmpPhoneNumber,_tmpDescription,_tmpDiscount,_tmpDeleted,_tmpRating,_tmpNumberOrders,_tmpClientSource,_tmpCreationDate);
        final boolean _tmpSyncState;
        final int _tmp_2;
        // Every row here has sync_state 0, so each item gets setSyncState(false).
        _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = _tmp_2 != 0;
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // One-shot reads release the statement as soon as the cursor closes, unlike the Flowable
      // queries.
      _statement.release();
    }
  }

  /**
   * COUNT(*) returns one row, so an empty table gives 0; the else branch also gives 0 if no row
   * comes back. Rows flagged deleted are not counted.
   */
  @Override
  public int getAllClientsCount() {
    final String _sql = "SELECT COUNT(*) FROM RClient WHERE NOT deleted";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
  public List<RClient> getAllClients() {
    // Maps rows the same way as getAll, but rows flagged deleted are left out and no order is
    // imposed. The list is read once, so later changes to RClient do not reach the caller.
    final String _sql = "SELECT * FROM RClient WHERE NOT deleted";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDocumentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "document_number");
      final int _cursorIndexOfFio = CursorUtil.getColumnIndexOrThrow(_cursor, "fio");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_percent");
      final int _cursorIndexOfNumberOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "number_orders");
      final int _cursorIndexOfClientSource = CursorUtil.getColumnIndexOrThrow(_cursor, "client_source");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final List<RClient> _result = new ArrayList<RClient>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpDocumentNumber;
        _tmpDocumentNumber = _cursor.getString(_cursorIndexOfDocumentNumber);
        final String _tmpFio;
        _tmpFio = _cursor.getString(_cursorIndexOfFio);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpDiscount;
        _tmpDiscount = _cursor.getInt(_cursorIndexOfDiscount);
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        // Always false in this method, since the query excludes flagged rows.
        _tmpDeleted = _tmp != 0;
        final int _tmpRating;
        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
        final int _tmpNumberOrders;
        _tmpNumberOrders = _cursor.getInt(_cursorIndexOfNumberOrders);
        final ClientSource _tmpClientSource;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfClientSource);
        _tmpClientSource = __dateTypeConverter.clientSourceFromOrdinal(_tmp_1);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final RClient _item;
        _item = new RClient(_tmpUid,_tmpDocumentNumber,_tmpFio,_tmpAddress,_tmpPhoneNumber,_tmpDescription,_tmpDiscount,_tmpDeleted,_tmpRating,_tmpNumberOrders,_tmpClientSource,_tmpCreationDate);
        final boolean _tmpSyncState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = _tmp_2 != 0;
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<RClient>> findClient(final String str) {
    // The same pattern is bound to all five LIKE slots. No wildcards are added here; the caller
    // passes "%str%" for a substring match.
    final String _sql = "SELECT * FROM RClient WHERE NOT deleted AND (document_number LIKE ? OR fio LIKE ? OR address LIKE ? OR phone_number LIKE ? OR description LIKE ?)";
    // Acquired with room for five arguments, one per LIKE.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null str binds NULL to every slot, and LIKE NULL is never true, so the result is an empty
    // list. SQLite's LIKE ignores case only for ASCII letters, so "%drill%" matches "Drill", but
    // letters outside ASCII must match in case.
    if (str == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, str);
    }
    _argIndex = 2;
    if (str == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, str);
    }
    _argIndex = 3;
    if (str == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, str);
    }
    _argIndex = 4;
    if (str == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, str);
    }
    _argIndex = 5;
    if (str == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, str);
    }
    // The five bindings are made once, before the Flowable is built, and every rerun of the query
    // uses them.
    return RxRoom.createFlowable(__db, false, new String[]{"RClient"}, new Callable<List<RClient>>() {
      @Override
      public List<RClient> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfDocumentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "document_number");
          final int _cursorIndexOfFio = CursorUtil.getColumnIndexOrThrow(_cursor, "fio");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_percent");
          final int _cursorIndexOfNumberOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "number_orders");
          final int _cursorIndexOfClientSource = CursorUtil.getColumnIndexOrThrow(_cursor, "client_source");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final List<RClient> _result = new ArrayList<RClient>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpDocumentNumber;
            _tmpDocumentNumber = _cursor.getString(_cursorIndexOfDocumentNumber);
            final String _tmpFio;
            _tmpFio = _cursor.getString(_cursorIndexOfFio);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpDiscount;
            _tmpDiscount = _cursor.getInt(_cursorIndexOfDiscount);
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final int _tmpRating;
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            final int _tmpNumberOrders;
            _tmpNumberOrders = _cursor.getInt(_cursorIndexOfNumberOrders);
            final ClientSource _tmpClientSource;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfClientSource);
            _tmpClientSource = __dateTypeConverter.clientSourceFromOrdinal(_tmp_1);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final RClient _item;
            _item = new RClient(_tmpUid,_tmpDocumentNumber,_tmpFio,_tmpAddress,_tmpPhoneNumber,_tmpDescription,_tmpDiscount,_tmpDeleted,_tmpRating,_tmpNumberOrders,_tmpClientSource,_tmpCreationDate);
            final boolean _tmpSyncState;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_2 != 0;
            _item.setSyncState(_tmpSyncState);
            _result.add(_item);
          }
          // Rows come back in no set order, since the query has no ORDER BY.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in getAll, the statement is released only when the callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<RClient> findById(final String id) {
    // No filter on deleted, so a soft-deleted client still loads by id. Without a matching row the
    // callable returns null and RxRoom emits nothing for that run.
    final String _sql = "SELECT * FROM RClient WHERE uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no uid, so the callable returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"RClient"}, new Callable<RClient>() {
      @Override
      public RClient call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfDocumentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "document_number");
          final int _cursorIndexOfFio = CursorUtil.getColumnIndexOrThrow(_cursor, "fio");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_percent");
          final int _cursorIndexOfNumberOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "number_orders");
          final int _cursorIndexOfClientSource = CursorUtil.getColumnIndexOrThrow(_cursor, "client_source");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final RClient _result;
          // LIMIT 1 leaves at most one row, so moveToFirst alone decides between a client and
          // null.
          if(_cursor.moveToFirst()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpDocumentNumber;
            _tmpDocumentNumber = _cursor.getString(_cursorIndexOfDocumentNumber);
            final String _tmpFio;
            _tmpFio = _cursor.getString(_cursorIndexOfFio);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpDiscount;
            _tmpDiscount = _cursor.getInt(_cursorIndexOfDiscount);
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final int _tmpRating;
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            final int _tmpNumberOrders;
            _tmpNumberOrders = _cursor.getInt(_cursorIndexOfNumberOrders);
            final ClientSource _tmpClientSource;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfClientSource);
            _tmpClientSource = __dateTypeConverter.clientSourceFromOrdinal(_tmp_1);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            _result = new RClient(_tmpUid,_tmpDocumentNumber,_tmpFio,_tmpAddress,_tmpPhoneNumber,_tmpDescription,_tmpDiscount,_tmpDeleted,_tmpRating,_tmpNumberOrders,_tmpClientSource,_tmpCreationDate);
            final boolean _tmpSyncState;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_2 != 0;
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

  /**
   * Matches the phone number exactly, with no wildcards, and skips rows flagged deleted. When
   * several clients that are not flagged deleted share the number, LIMIT 1 without ORDER BY
   * returns one of them, and which one is not fixed.
   */
  @Override
  public Flowable<RClient> findByPhoneNumber(final String pn) {
    final String _sql = "SELECT * FROM RClient WHERE NOT deleted AND phone_number = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pn binds NULL, and phone_number = NULL is never true, so no client is found, even one
    // whose phone_number column is NULL.
    if (pn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pn);
    }
    // As in findById, a missing row makes the callable return null.
    return RxRoom.createFlowable(__db, false, new String[]{"RClient"}, new Callable<RClient>() {
      @Override
      public RClient call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfDocumentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "document_number");
          final int _cursorIndexOfFio = CursorUtil.getColumnIndexOrThrow(_cursor, "fio");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_percent");
          final int _cursorIndexOfNumberOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "number_orders");
          final int _cursorIndexOfClientSource = CursorUtil.getColumnIndexOrThrow(_cursor, "client_source");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final RClient _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpDocumentNumber;
            _tmpDocumentNumber = _cursor.getString(_cursorIndexOfDocumentNumber);
            final String _tmpFio;
            _tmpFio = _cursor.getString(_cursorIndexOfFio);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpDiscount;
            _tmpDiscount = _cursor.getInt(_cursorIndexOfDiscount);
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final int _tmpRating;
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            final int _tmpNumberOrders;
            _tmpNumberOrders = _cursor.getInt(_cursorIndexOfNumberOrders);
            final ClientSource _tmpClientSource;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfClientSource);
            _tmpClientSource = __dateTypeConverter.clientSourceFromOrdinal(_tmp_1);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            _result = new RClient(_tmpUid,_tmpDocumentNumber,_tmpFio,_tmpAddress,_tmpPhoneNumber,_tmpDescription,_tmpDiscount,_tmpDeleted,_tmpRating,_tmpNumberOrders,_tmpClientSource,_tmpCreationDate);
            final boolean _tmpSyncState;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_2 != 0;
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

  /**
   * Rows flagged deleted are counted too, since there is no deleted filter. For example, with
   * bounds 100 and 200, rows created at 100, 150 and 200 are all counted.
   */
  @Override
  public int getCountCreatedForPeriod(final long startDate, final long endDate) {
    // BETWEEN includes both ends.
    final String _sql = "SELECT COUNT(*) FROM RClient WHERE creating_date BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // startDate fills the first placeholder and endDate the second; with bounds 200 and 100 the
    // BETWEEN matches nothing and the count is 0.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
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
      // Released right after the cursor closes, as in the other one-shot reads.
      _statement.release();
    }
  }
}
