/*
 * Stores and reads rental orders and their goods in a Room SQLite database, implementing OrdersDao
 * over the ROrder, good_order_join and RGood tables. Writes go through insertion, deletion and
 * update adapters or shared prepared statements. Each write runs in its own transaction, which
 * commits only if the statement succeeds. Reads map cursor rows to ROrder by column name, turning
 * status integers back into enums through the shared DateTypeConverter and 0/1 integers into
 * booleans. Order-with-goods reads work in three stages: orders, then their join rows by order id,
 * then the goods by good id, linked through maps keyed by those ids.
 */
package com.talvofen.toolsrent.room.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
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

import com.talvofen.toolsrent.reports.SumAndCount;
import com.talvofen.toolsrent.room.converters.DateTypeConverter;
import com.talvofen.toolsrent.room.entities.AllGoodsOfOrder;
import com.talvofen.toolsrent.room.entities.GoodInRGoodInOrder;
import com.talvofen.toolsrent.room.entities.GoodStatus;
import com.talvofen.toolsrent.room.entities.OrderStatus;
import com.talvofen.toolsrent.room.entities.RGood;
import com.talvofen.toolsrent.room.entities.RGoodInOrder;
import com.talvofen.toolsrent.room.entities.ROrder;
import com.talvofen.toolsrent.room.entities.TermUnit;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Every member works against the one RoomDatabase passed to the constructor. The adapters and
 * shared statements are built once there and reused on every call, so the constructor must run
 * before any method and need not run again.
 */
public final class OrdersDao_Impl implements OrdersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RGoodInOrder> __insertionAdapterOfRGoodInOrder;

  private final EntityInsertionAdapter<ROrder> __insertionAdapterOfROrder;

  /**
   * One converter instance serves every bind and read below. It turns OrderStatus into the integer
   * stored in order_status and, on reads, turns stored integers back into OrderStatus, GoodStatus
   * and TermUnit values. Changing its mapping therefore changes how rows already on disk are read
   * back.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final EntityDeletionOrUpdateAdapter<ROrder> __deletionAdapterOfROrder;

  private final EntityDeletionOrUpdateAdapter<RGoodInOrder> __deletionAdapterOfRGoodInOrder;

  private final EntityDeletionOrUpdateAdapter<ROrder> __updateAdapterOfROrder;

  private final EntityDeletionOrUpdateAdapter<RGoodInOrder> __updateAdapterOfRGoodInOrder;

  /**
   * Each shared statement compiles its SQL once and is lent out by acquire and taken back by
   * release. The methods below release in a finally block, so the statement comes back even when
   * execution throws and the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGoodsFromOrder;

  private final SharedSQLiteStatement __preparedStmtOfChangeStatus;

  private final SharedSQLiteStatement __preparedStmtOfChangeSyncState;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public OrdersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds seven parameters in the column order written in the INSERT text, so a column added to
    // the SQL needs a matching bind at the same position. INSERT OR ABORT makes a constraint clash
    // fail the statement instead of replacing the stored row.
    this.__insertionAdapterOfRGoodInOrder = new EntityInsertionAdapter<RGoodInOrder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `good_order_join` (`good_id`,`as_service`,`sum_per_day_for_good`,`order_id`,`rent_end`,`rent_days_count`,`sync_state`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RGoodInOrder value) {
        // A null good id is bound as SQL NULL rather than as text; the same null check guards the
        // order id at parameter 4.
        if (value.getGood_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGood_id());
        }
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false. The read paths turn any non-zero
        // value back into true.
        _tmp = value.getAsService() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // The per-day sum, rent end and day count are always bound as numbers, so this adapter
        // never writes NULL into those three columns.
        stmt.bindDouble(3, value.getSumPerDayForGood());
        if (value.getOrder_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrder_id());
        }
        stmt.bindLong(5, value.getRentEnd());
        stmt.bindLong(6, value.getRentDaysCount());
        final int _tmp_1;
        _tmp_1 = value.getSyncState() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    // Binds the fifteen ROrder columns in the order listed in the INSERT, with uid first. Because
    // the deletion and update adapters match rows by uid, an insert with a uid that is already
    // stored clashes and aborts instead of overwriting that order.
    this.__insertionAdapterOfROrder = new EntityInsertionAdapter<ROrder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ROrder` (`uid`,`order_number`,`client_id`,`order_status`,`rent_start`,`description`,`total_sum`,`creating_date`,`deleted`,`final_order_rating`,`close_date`,`the_same_end_rent_time`,`clients_discount`,`discount_type`,`sync_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ROrder value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getOrderNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrderNumber());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientId());
        }
        final int _tmp;
        // order_status holds the integer from orderStatusToInt, and reads convert it back with
        // orderStatusFromOrdinal. The two converter methods must stay inverse to each other, or a
        // saved status comes back as a different one.
        _tmp = __dateTypeConverter.orderStatusToInt(value.getOrderStatus());
        stmt.bindLong(4, _tmp);
        // Dates such as rent_start and creating_date are stored as plain long numbers. The period
        // queries further down compare these numbers directly with the start and end they are
        // given, so both sides must use the same unit.
        stmt.bindLong(5, value.getRentStart());
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        // total_sum is written as a double. The revenue query later reads its sum and average back
        // as float, so very large totals lose precision there.
        stmt.bindDouble(7, value.getTotalSum());
        stmt.bindLong(8, value.getCreationDate());
        final int _tmp_1;
        _tmp_1 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Rating and close date are nullable boxed values. A null becomes SQL NULL, which the
        // readers map back to null, so an order without a rating or close date round-trips
        // unchanged.
        if (value.getRating() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRating());
        }
        if (value.getCloseDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCloseDate());
        }
        final int _tmp_2;
        _tmp_2 = value.getTheSameEndRent() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        // The client's discount and the discount type are plain integers with no NULL case, so
        // they are always stored as numbers.
        stmt.bindLong(13, value.getClientsDiscount());
        stmt.bindLong(14, value.getDiscountType());
        final int _tmp_3;
        _tmp_3 = value.getSyncState() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
      }
    };
    // Only the uid of the passed ROrder is bound, so any object carrying the right uid deletes the
    // stored row, whatever its other fields hold.
    this.__deletionAdapterOfROrder = new EntityDeletionOrUpdateAdapter<ROrder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ROrder` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ROrder value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
      }
    };
    // Join rows are matched by the pair of good id and order id. The other fields of the passed
    // object are ignored when deleting.
    this.__deletionAdapterOfRGoodInOrder = new EntityDeletionOrUpdateAdapter<RGoodInOrder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `good_order_join` WHERE `good_id` = ? AND `order_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RGoodInOrder value) {
        if (value.getGood_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGood_id());
        }
        if (value.getOrder_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrder_id());
        }
      }
    };
    // Rewrites all fifteen columns from the object and finds the row by uid. uid is bound twice,
    // as a new value at parameter 1 and as the key at parameter 16. Both come from the same
    // getter, so this update never changes an order's uid.
    this.__updateAdapterOfROrder = new EntityDeletionOrUpdateAdapter<ROrder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ROrder` SET `uid` = ?,`order_number` = ?,`client_id` = ?,`order_status` = ?,`rent_start` = ?,`description` = ?,`total_sum` = ?,`creating_date` = ?,`deleted` = ?,`final_order_rating` = ?,`close_date` = ?,`the_same_end_rent_time` = ?,`clients_discount` = ?,`discount_type` = ?,`sync_state` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ROrder value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getOrderNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrderNumber());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientId());
        }
        final int _tmp;
        _tmp = __dateTypeConverter.orderStatusToInt(value.getOrderStatus());
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getRentStart());
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        stmt.bindDouble(7, value.getTotalSum());
        stmt.bindLong(8, value.getCreationDate());
        final int _tmp_1;
        _tmp_1 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getRating() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRating());
        }
        if (value.getCloseDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCloseDate());
        }
        final int _tmp_2;
        _tmp_2 = value.getTheSameEndRent() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        stmt.bindLong(13, value.getClientsDiscount());
        stmt.bindLong(14, value.getDiscountType());
        final int _tmp_3;
        _tmp_3 = value.getSyncState() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        // Parameter 16 feeds the WHERE clause. If no stored row has this uid, nothing changes and
        // the update reports zero rows.
        if (value.getUid() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUid());
        }
      }
    };
    // Whole-row update for join rows, matched by the good id and order id that are bound again at
    // parameters 8 and 9. The key columns are rewritten with the same values they are matched by,
    // so this update cannot move a good to another order.
    this.__updateAdapterOfRGoodInOrder = new EntityDeletionOrUpdateAdapter<RGoodInOrder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `good_order_join` SET `good_id` = ?,`as_service` = ?,`sum_per_day_for_good` = ?,`order_id` = ?,`rent_end` = ?,`rent_days_count` = ?,`sync_state` = ? WHERE `good_id` = ? AND `order_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RGoodInOrder value) {
        if (value.getGood_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGood_id());
        }
        final int _tmp;
        _tmp = value.getAsService() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindDouble(3, value.getSumPerDayForGood());
        if (value.getOrder_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrder_id());
        }
        stmt.bindLong(5, value.getRentEnd());
        stmt.bindLong(6, value.getRentDaysCount());
        final int _tmp_1;
        _tmp_1 = value.getSyncState() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getGood_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGood_id());
        }
        if (value.getOrder_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrder_id());
        }
      }
    };
    // Lower-case rorder names the same table as ROrder here and in the queries below, since SQLite
    // table names are not case-sensitive.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, which matches no row, so the call deletes nothing and returns 0.
        // The order's join rows go with it through the ON DELETE CASCADE on good_order_join.
        final String _query = "DELETE FROM rorder WHERE uid=?";
        return _query;
      }
    };
    // Removes every join row of one order. The order row and the goods in RGood stay in place, and
    // a null order id matches nothing.
    this.__preparedStmtOfDeleteAllGoodsFromOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM good_order_join WHERE order_id=?";
        return _query;
      }
    };
    // Changes only order_status. sync_state and every other column keep their values, so this
    // statement alone does not mark the order for syncing.
    this.__preparedStmtOfChangeStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE rorder SET order_status = ? WHERE uid = ?";
        return _query;
      }
    };
    // Sets only the sync_state flag of one order, bound as 1 or 0 by the caller below.
    this.__preparedStmtOfChangeSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE rorder SET sync_state = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every order, including soft-deleted ones. Their good_order_join rows go with them
        // through ON DELETE CASCADE; RGood is left untouched.
        final String _query = "DELETE FROM rorder";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite row id of the new join row, as given by insertAndReturnId. If the OR ABORT
   * insert fails, the exception leaves before setTransactionSuccessful runs, and endTransaction
   * rolls the transaction back.
   */
  @Override
  public long insert(RGoodInOrder rGoodInOrder) {
    // Room check that rejects this blocking call while a suspending transaction is open on the
    // database. Each blocking method in this class starts with it; the Flowable queries do not
    // call it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRGoodInOrder.insertAndReturnId(rGoodInOrder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the new row id. An ROrder whose uid is already stored makes the insert throw, so
   * changes to an existing order go through update instead.
   */
  @Override
  public long insert(ROrder rOrder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfROrder.insertAndReturnId(rOrder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were deleted: 1 when the uid exists and 0 when it does not. handle runs
   * the adapter's DELETE inside this method's transaction.
   */
  @Override
  public int delete(ROrder rOrder) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // _total starts at 0 and adds the single result from handle, so for one entity it equals
      // that result.
      _total +=__deletionAdapterOfROrder.handle(rOrder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes one join row matched by good id and order id and returns 1 or 0. The order and the
   * good stay in their own tables.
   */
  @Override
  public int delete(RGoodInOrder rGoodInOrder) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfRGoodInOrder.handle(rGoodInOrder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, 0 when no order has this uid, so a caller can tell a
   * missing row from a done update without catching an exception.
   */
  @Override
  public int update(ROrder rOrder) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfROrder.handle(rOrder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates one join row, found by good id and order id, and returns 1 or 0.
   */
  @Override
  public int update(RGoodInOrder rGoodInOrder) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfRGoodInOrder.handle(rGoodInOrder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the order row itself by uid and returns the count from executeUpdateDelete. The read
   * queries instead hide orders by the deleted flag, which this method does not set.
   */
  @Override
  public int delete(final String orderId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts. release comes
    // after endTransaction in the finally block, so it runs even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (orderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orderId);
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
   * Returns how many join rows were removed, for example 3 for an order that held three goods, or
   * 0 for an order with none.
   */
  @Override
  public int deleteAllGoodsFromOrder(final String orderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGoodsFromOrder.acquire();
    int _argIndex = 1;
    if (orderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orderId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllGoodsFromOrder.release(_stmt);
    }
  }

  /**
   * The binds follow the SQL text: the converted status goes to the SET placeholder first and the
   * uid to the WHERE placeholder second. Returns 1 when the uid matched and 0 otherwise.
   */
  @Override
  public int changeStatus(final String uid, final OrderStatus orderStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStatus.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = __dateTypeConverter.orderStatusToInt(orderStatus);
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null uid binds NULL. uid = NULL is never true in SQL, so nothing is updated and 0 is
    // returned.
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
      __preparedStmtOfChangeStatus.release(_stmt);
    }
  }

  /**
   * Stores true as 1 and false as 0 for one order. Rows left at 0 are the ones
   * getAllWithGoodsNonSync picks up. Returns 1 if the uid matched and 0 otherwise.
   */
  @Override
  public int changeSyncState(final String uid, final boolean syncState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeSyncState.acquire();
    int _argIndex = 1;
    final int _tmp;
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
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeSyncState.release(_stmt);
    }
  }

  /**
   * Empties the whole order table inside one transaction, so on failure the rollback leaves every
   * row in place. The row count from executeUpdateDelete is discarded.
   */
  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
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

  /**
   * Emits the number of orders whose deleted flag is 0, and emits again each time the rorder table
   * changes, because RxRoom re-runs the callable whenever a listed table is invalidated.
   */
  @Override
  public Flowable<Integer> getNotDeletedRowCount() {
    final String _sql = "SELECT COUNT(*) FROM rorder WHERE NOT deleted";
    // The query object is acquired here and kept for the life of the Flowable, because every
    // re-run needs it. It goes back to Room only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction. The string array lists the tables
    // whose changes trigger a re-run, here only rorder.
    return RxRoom.createFlowable(__db, false, new String[]{"rorder"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one row, so an empty table gives 0 rather than null.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing in finalize ties the query's return to garbage collection of the callable. It
      // happens only after the Flowable and its callable are no longer reachable, not when a
      // subscriber disposes.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits non-deleted orders of one status, newest rent_start first, and re-emits whenever rorder
   * changes. Changes to goods or join rows alone do not trigger it, because only rorder is
   * observed.
   */
  @Override
  public Flowable<List<ROrder>> getAllRx(final OrderStatus orderStatus) {
    final String _sql = "SELECT * FROM rorder WHERE order_status = ? AND NOT deleted ORDER BY rent_start DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = __dateTypeConverter.orderStatusToInt(orderStatus);
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createFlowable(__db, false, new String[]{"rorder"}, new Callable<List<ROrder>>() {
      @Override
      public List<ROrder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the column order that SELECT *
          // returns does not matter. A missing column throws IllegalArgumentException instead of
          // reading the wrong field.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
          final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
          final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
          final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
          final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
          final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
          final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          // Capacity is set to the row count so the list does not grow while filling. With no
          // matching rows the result is an empty list, never null.
          final List<ROrder> _result = new ArrayList<ROrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ROrder _item;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpOrderNumber;
            _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final OrderStatus _tmpOrderStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOrderStatus);
            // orderStatusFromOrdinal turns the stored integer back into an OrderStatus, the
            // inverse of the conversion used on writes.
            _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp);
            final long _tmpRentStart;
            _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final double _tmpTotalSum;
            _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            // Any non-zero value reads as true, so a stored 2 would also count as deleted.
            _tmpDeleted = _tmp_1 != 0;
            final Integer _tmpRating;
            // isNull is checked before reading, because getInt on a NULL column returns 0 and
            // would lose the difference between no rating and a rating of 0. The close date below
            // is handled the same way.
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            }
            final Long _tmpCloseDate;
            if (_cursor.isNull(_cursorIndexOfCloseDate)) {
              _tmpCloseDate = null;
            } else {
              _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
            }
            final boolean _tmpTheSameEndRent;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
            _tmpTheSameEndRent = _tmp_2 != 0;
            final int _tmpClientsDiscount;
            _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
            final int _tmpDiscountType;
            _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
            // The ROrder constructor takes fourteen values and not sync_state, so the flag is
            // applied by setter right after it. Without that setter call, sync_state would keep
            // whatever value ROrder starts with.
            _item = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
            final boolean _tmpSyncState;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_3 != 0;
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

  /**
   * Blocking version of the non-deleted order list, ordered by rent_start descending. It reads
   * once and returns, so later table changes are not reported.
   */
  @Override
  public List<ROrder> getAll() {
    final String _sql = "SELECT * FROM rorder WHERE NOT deleted ORDER BY rent_start DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // DBUtil.query goes through RoomDatabase, which refuses queries on the main thread unless the
    // database was built to allow them.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
      final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
      final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
      final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
      final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final List<ROrder> _result = new ArrayList<ROrder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ROrder _item;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
        final String _tmpClientId;
        _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
        final OrderStatus _tmpOrderStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOrderStatus);
        _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp);
        final long _tmpRentStart;
        _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final double _tmpTotalSum;
        _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
        final long _tmpCreationDate;
        _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        final Integer _tmpRating;
        if (_cursor.isNull(_cursorIndexOfRating)) {
          _tmpRating = null;
        } else {
          _tmpRating = _cursor.getInt(_cursorIndexOfRating);
        }
        final Long _tmpCloseDate;
        if (_cursor.isNull(_cursorIndexOfCloseDate)) {
          _tmpCloseDate = null;
        } else {
          _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
        }
        final boolean _tmpTheSameEndRent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
        _tmpTheSameEndRent = _tmp_2 != 0;
        final int _tmpClientsDiscount;
        _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
        final int _tmpDiscountType;
        _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
        _item = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
        final boolean _tmpSyncState;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = _tmp_3 != 0;
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      // This method acquired the query only for this single read, so it closes the cursor and
      // releases the query itself; the Flowable versions defer the release to finalize.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits orders of one status, newest creating_date first, each paired with its goods. It
   * observes RGood, good_order_join and rorder, so a change to a good or to an order's goods also
   * yields a fresh list.
   */
  @Override
  public Flowable<List<AllGoodsOfOrder>> getAllWithGoodsRx(final OrderStatus orderStatus) {
    final String _sql = "SELECT * FROM rorder WHERE order_status = ? AND NOT deleted ORDER BY creating_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = __dateTypeConverter.orderStatusToInt(orderStatus);
    _statement.bindLong(_argIndex, _tmp);
    // All three tables are observed because the result draws on all three. inTransaction is false,
    // so the order, join and goods queries of one run are not wrapped in a single transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"RGood","good_order_join","rorder"}, new Callable<List<AllGoodsOfOrder>>() {
      @Override
      public List<AllGoodsOfOrder> call() throws Exception {
        // The true argument lets DBUtil copy the result into memory when it is large. That matters
        // because this cursor is walked twice: once to gather keys and once to build results.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
          final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
          final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
          final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
          final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
          final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
          final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          // Maps each order uid to a list that starts empty and is filled by the relation fetch.
          // The lists placed in the results are these same instances.
          final ArrayMap<String, ArrayList<GoodInRGoodInOrder>> _collectionGoods = new ArrayMap<String, ArrayList<GoodInRGoodInOrder>>();
          // First pass: one empty list per distinct non-null uid. Repeated uids reuse the same
          // list, so rows for orders a, b, a leave the map with two keys.
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            if (!_cursor.isNull(_cursorIndexOfUid)) {
              _tmpKey = _cursor.getString(_cursorIndexOfUid);
              ArrayList<GoodInRGoodInOrder> _tmpGoodsCollection = _collectionGoods.get(_tmpKey);
              if (_tmpGoodsCollection == null) {
                _tmpGoodsCollection = new ArrayList<GoodInRGoodInOrder>();
                _collectionGoods.put(_tmpKey, _tmpGoodsCollection);
              }
            }
          }
          // Rewinds to before the first row, so the second pass can start with moveToNext after
          // the relation fetch.
          _cursor.moveToPosition(-1);
          // Fills each list in the map with the join rows whose order_id matches that key, each
          // carrying its nested goods.
          __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(_collectionGoods);
          final List<AllGoodsOfOrder> _result = new ArrayList<AllGoodsOfOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AllGoodsOfOrder _item;
            final ROrder _tmpOrder;
            // An order object is built unless every column of the row is NULL, in which case the
            // item holds a null order. A row with a uid always takes the building branch.
            if (! (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfOrderNumber) && _cursor.isNull(_cursorIndexOfClientId) && _cursor.isNull(_cursorIndexOfOrderStatus) && _cursor.isNull(_cursorIndexOfRentStart) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTotalSum) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfCloseDate) && _cursor.isNull(_cursorIndexOfTheSameEndRent) && _cursor.isNull(_cursorIndexOfClientsDiscount) && _cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfSyncState))) {
              final String _tmpUid;
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
              final String _tmpOrderNumber;
              _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
              final String _tmpClientId;
              _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
              final OrderStatus _tmpOrderStatus;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfOrderStatus);
              _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp_1);
              final long _tmpRentStart;
              _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final double _tmpTotalSum;
              _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
              final long _tmpCreationDate;
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
              final boolean _tmpDeleted;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_2 != 0;
              final Integer _tmpRating;
              if (_cursor.isNull(_cursorIndexOfRating)) {
                _tmpRating = null;
              } else {
                _tmpRating = _cursor.getInt(_cursorIndexOfRating);
              }
              final Long _tmpCloseDate;
              if (_cursor.isNull(_cursorIndexOfCloseDate)) {
                _tmpCloseDate = null;
              } else {
                _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
              }
              final boolean _tmpTheSameEndRent;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
              _tmpTheSameEndRent = _tmp_3 != 0;
              final int _tmpClientsDiscount;
              _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
              final int _tmpDiscountType;
              _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
              _tmpOrder = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
              final boolean _tmpSyncState;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
              _tmpSyncState = _tmp_4 != 0;
              _tmpOrder.setSyncState(_tmpSyncState);
            }  else  {
              _tmpOrder = null;
            }
            final ArrayList<GoodInRGoodInOrder> _tmpInnerGoods;
            if (!_cursor.isNull(_cursorIndexOfUid)) {
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfUid);
              _tmpInnerGoods = _collectionGoods.get(_tmpKey_1);
            } else {
              _tmpInnerGoods = null;
            }
            // An order with no join rows still gets an empty list, not null, because every
            // non-null uid received a list in the first pass. The new list here only serves a row
            // with a null uid.
            final ArrayList<GoodInRGoodInOrder> _tmpGoodsInOrder = _tmpInnerGoods == null ? new ArrayList<GoodInRGoodInOrder>() : _tmpInnerGoods;
            _item = new AllGoodsOfOrder();
            _item.setOrder(_tmpOrder);
            _item.setGoodsInRGoodInOrder(_tmpGoodsInOrder);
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

  /**
   * Same as getAllWithGoodsRx but sorted by close_date descending. SQLite treats NULL as the
   * smallest value, so orders with no close date come last in this descending order.
   */
  @Override
  public Flowable<List<AllGoodsOfOrder>> getAllWithGoodsRxCloseDateOrder(
      final OrderStatus orderStatus) {
    final String _sql = "SELECT * FROM rorder WHERE order_status = ? AND NOT deleted ORDER BY close_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = __dateTypeConverter.orderStatusToInt(orderStatus);
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createFlowable(__db, false, new String[]{"RGood","good_order_join","rorder"}, new Callable<List<AllGoodsOfOrder>>() {
      @Override
      public List<AllGoodsOfOrder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
          final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
          final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
          final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
          final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
          final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
          final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final ArrayMap<String, ArrayList<GoodInRGoodInOrder>> _collectionGoods = new ArrayMap<String, ArrayList<GoodInRGoodInOrder>>();
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            if (!_cursor.isNull(_cursorIndexOfUid)) {
              _tmpKey = _cursor.getString(_cursorIndexOfUid);
              ArrayList<GoodInRGoodInOrder> _tmpGoodsCollection = _collectionGoods.get(_tmpKey);
              if (_tmpGoodsCollection == null) {
                _tmpGoodsCollection = new ArrayList<GoodInRGoodInOrder>();
                _collectionGoods.put(_tmpKey, _tmpGoodsCollection);
              }
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(_collectionGoods);
          final List<AllGoodsOfOrder> _result = new ArrayList<AllGoodsOfOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AllGoodsOfOrder _item;
            final ROrder _tmpOrder;
            if (! (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfOrderNumber) && _cursor.isNull(_cursorIndexOfClientId) && _cursor.isNull(_cursorIndexOfOrderStatus) && _cursor.isNull(_cursorIndexOfRentStart) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTotalSum) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfCloseDate) && _cursor.isNull(_cursorIndexOfTheSameEndRent) && _cursor.isNull(_cursorIndexOfClientsDiscount) && _cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfSyncState))) {
              final String _tmpUid;
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
              final String _tmpOrderNumber;
              _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
              final String _tmpClientId;
              _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
              final OrderStatus _tmpOrderStatus;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfOrderStatus);
              _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp_1);
              final long _tmpRentStart;
              _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final double _tmpTotalSum;
              _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
              final long _tmpCreationDate;
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
              final boolean _tmpDeleted;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_2 != 0;
              final Integer _tmpRating;
              if (_cursor.isNull(_cursorIndexOfRating)) {
                _tmpRating = null;
              } else {
                _tmpRating = _cursor.getInt(_cursorIndexOfRating);
              }
              final Long _tmpCloseDate;
              if (_cursor.isNull(_cursorIndexOfCloseDate)) {
                _tmpCloseDate = null;
              } else {
                _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
              }
              final boolean _tmpTheSameEndRent;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
              _tmpTheSameEndRent = _tmp_3 != 0;
              final int _tmpClientsDiscount;
              _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
              final int _tmpDiscountType;
              _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
              _tmpOrder = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
              final boolean _tmpSyncState;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
              _tmpSyncState = _tmp_4 != 0;
              _tmpOrder.setSyncState(_tmpSyncState);
            }  else  {
              _tmpOrder = null;
            }
            final ArrayList<GoodInRGoodInOrder> _tmpInnerGoods;
            if (!_cursor.isNull(_cursorIndexOfUid)) {
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfUid);
              _tmpInnerGoods = _collectionGoods.get(_tmpKey_1);
            } else {
              _tmpInnerGoods = null;
            }
            final ArrayList<GoodInRGoodInOrder> _tmpGoodsInOrder = _tmpInnerGoods == null ? new ArrayList<GoodInRGoodInOrder>() : _tmpInnerGoods;
            _item = new AllGoodsOfOrder();
            _item.setOrder(_tmpOrder);
            _item.setGoodsInRGoodInOrder(_tmpGoodsInOrder);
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

  /**
   * Blocking, one-time read of all non-deleted orders with their goods, newest creating_date
   * first, across every status. The order, join and goods queries run one after another on the
   * calling thread.
   */
  @Override
  public List<AllGoodsOfOrder> getAllWithGoods() {
    final String _sql = "SELECT * FROM rorder WHERE NOT deleted ORDER BY creating_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
      final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
      final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
      final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
      final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final ArrayMap<String, ArrayList<GoodInRGoodInOrder>> _collectionGoods = new ArrayMap<String, ArrayList<GoodInRGoodInOrder>>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (!_cursor.isNull(_cursorIndexOfUid)) {
          _tmpKey = _cursor.getString(_cursorIndexOfUid);
          ArrayList<GoodInRGoodInOrder> _tmpGoodsCollection = _collectionGoods.get(_tmpKey);
          if (_tmpGoodsCollection == null) {
            _tmpGoodsCollection = new ArrayList<GoodInRGoodInOrder>();
            _collectionGoods.put(_tmpKey, _tmpGoodsCollection);
          }
        }
      }
      _cursor.moveToPosition(-1);
      __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(_collectionGoods);
      final List<AllGoodsOfOrder> _result = new ArrayList<AllGoodsOfOrder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AllGoodsOfOrder _item;
        final ROrder _tmpOrder;
        if (! (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfOrderNumber) && _cursor.isNull(_cursorIndexOfClientId) && _cursor.isNull(_cursorIndexOfOrderStatus) && _cursor.isNull(_cursorIndexOfRentStart) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTotalSum) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfCloseDate) && _cursor.isNull(_cursorIndexOfTheSameEndRent) && _cursor.isNull(_cursorIndexOfClientsDiscount) && _cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfSyncState))) {
          final String _tmpUid;
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
          final String _tmpOrderNumber;
          _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
          final String _tmpClientId;
          _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
          final OrderStatus _tmpOrderStatus;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOrderStatus);
          _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp);
          final long _tmpRentStart;
          _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final double _tmpTotalSum;
          _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
          final long _tmpCreationDate;
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
          final boolean _tmpDeleted;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmp_1 != 0;
          final Integer _tmpRating;
          if (_cursor.isNull(_cursorIndexOfRating)) {
            _tmpRating = null;
          } else {
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
          }
          final Long _tmpCloseDate;
          if (_cursor.isNull(_cursorIndexOfCloseDate)) {
            _tmpCloseDate = null;
          } else {
            _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
          }
          final boolean _tmpTheSameEndRent;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
          _tmpTheSameEndRent = _tmp_2 != 0;
          final int _tmpClientsDiscount;
          _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
          final int _tmpDiscountType;
          _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
          _tmpOrder = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
          final boolean _tmpSyncState;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
          _tmpSyncState = _tmp_3 != 0;
          _tmpOrder.setSyncState(_tmpSyncState);
        }  else  {
          _tmpOrder = null;
        }
        final ArrayList<GoodInRGoodInOrder> _tmpInnerGoods;
        if (!_cursor.isNull(_cursorIndexOfUid)) {
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_cursorIndexOfUid);
          _tmpInnerGoods = _collectionGoods.get(_tmpKey_1);
        } else {
          _tmpInnerGoods = null;
        }
        final ArrayList<GoodInRGoodInOrder> _tmpGoodsInOrder = _tmpInnerGoods == null ? new ArrayList<GoodInRGoodInOrder>() : _tmpInnerGoods;
        _item = new AllGoodsOfOrder();
        _item.setOrder(_tmpOrder);
        _item.setGoodsInRGoodInOrder(_tmpGoodsInOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Searches non-deleted orders of one status whose order_number matches a LIKE pattern, newest
   * rent_start first, with at most 10 results. The query text is bound as given, so a substring
   * match needs % wildcards from the caller, and % or _ inside the text also act as wildcards.
   */
  @Override
  public Flowable<List<AllGoodsOfOrder>> findOrder(final String query, final OrderStatus orderStatus) {
    // SQLite's LIKE ignores case for ASCII letters by default, so a pattern in lower case also
    // matches upper-case order numbers.
    final String _sql = "SELECT * FROM rorder WHERE order_number LIKE ? AND order_status = ? AND NOT deleted ORDER BY rent_start DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null query binds NULL, and LIKE NULL is never true, so the search yields an empty list.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = __dateTypeConverter.orderStatusToInt(orderStatus);
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createFlowable(__db, false, new String[]{"RGood","good_order_join","rorder"}, new Callable<List<AllGoodsOfOrder>>() {
      @Override
      public List<AllGoodsOfOrder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
          final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
          final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
          final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
          final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
          final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
          final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final ArrayMap<String, ArrayList<GoodInRGoodInOrder>> _collectionGoods = new ArrayMap<String, ArrayList<GoodInRGoodInOrder>>();
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            if (!_cursor.isNull(_cursorIndexOfUid)) {
              _tmpKey = _cursor.getString(_cursorIndexOfUid);
              ArrayList<GoodInRGoodInOrder> _tmpGoodsCollection = _collectionGoods.get(_tmpKey);
              if (_tmpGoodsCollection == null) {
                _tmpGoodsCollection = new ArrayList<GoodInRGoodInOrder>();
                _collectionGoods.put(_tmpKey, _tmpGoodsCollection);
              }
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(_collectionGoods);
          final List<AllGoodsOfOrder> _result = new ArrayList<AllGoodsOfOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AllGoodsOfOrder _item;
            final ROrder _tmpOrder;
            if (! (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfOrderNumber) && _cursor.isNull(_cursorIndexOfClientId) && _cursor.isNull(_cursorIndexOfOrderStatus) && _cursor.isNull(_cursorIndexOfRentStart) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTotalSum) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfCloseDate) && _cursor.isNull(_cursorIndexOfTheSameEndRent) && _cursor.isNull(_cursorIndexOfClientsDiscount) && _cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfSyncState))) {
              final String _tmpUid;
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
              final String _tmpOrderNumber;
              _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
              final String _tmpClientId;
              _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
              final OrderStatus _tmpOrderStatus;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfOrderStatus);
              _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp_1);
              final long _tmpRentStart;
              _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final double _tmpTotalSum;
              _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
              final long _tmpCreationDate;
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
              final boolean _tmpDeleted;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_2 != 0;
              final Integer _tmpRating;
              if (_cursor.isNull(_cursorIndexOfRating)) {
                _tmpRating = null;
              } else {
                _tmpRating = _cursor.getInt(_cursorIndexOfRating);
              }
              final Long _tmpCloseDate;
              if (_cursor.isNull(_cursorIndexOfCloseDate)) {
                _tmpCloseDate = null;
              } else {
                _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
              }
              final boolean _tmpTheSameEndRent;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
              _tmpTheSameEndRent = _tmp_3 != 0;
              final int _tmpClientsDiscount;
              _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
              final int _tmpDiscountType;
              _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
              _tmpOrder = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
              final boolean _tmpSyncState;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
              _tmpSyncState = _tmp_4 != 0;
              _tmpOrder.setSyncState(_tmpSyncState);
            }  else  {
              _tmpOrder = null;
            }
            final ArrayList<GoodInRGoodInOrder> _tmpInnerGoods;
            if (!_cursor.isNull(_cursorIndexOfUid)) {
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfUid);
              _tmpInnerGoods = _collectionGoods.get(_tmpKey_1);
            } else {
              _tmpInnerGoods = null;
            }
            final ArrayList<GoodInRGoodInOrder> _tmpGoodsInOrder = _tmpInnerGoods == null ? new ArrayList<GoodInRGoodInOrder>() : _tmpInnerGoods;
            _item = new AllGoodsOfOrder();
            _item.setOrder(_tmpOrder);
            _item.setGoodsInRGoodInOrder(_tmpGoodsInOrder);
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

  /**
   * Watches one non-deleted order by uid. When no row matches, the callable returns null, which is
   * not emitted, since RxJava streams carry no null items. A soft-deleted order therefore looks
   * the same as a missing one.
   */
  @Override
  public Flowable<ROrder> findById(final String uid) {
    final String _sql = "SELECT * FROM rorder WHERE uid = ? AND NOT deleted LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"rorder"}, new Callable<ROrder>() {
      @Override
      public ROrder call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
          final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
          final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
          final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
          final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
          final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
          final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final ROrder _result;
          // Only the first row is read. LIMIT 1 already caps the result at one row.
          if(_cursor.moveToFirst()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpOrderNumber;
            _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final OrderStatus _tmpOrderStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOrderStatus);
            _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp);
            final long _tmpRentStart;
            _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final double _tmpTotalSum;
            _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
            final long _tmpCreationDate;
            _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final Integer _tmpRating;
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            }
            final Long _tmpCloseDate;
            if (_cursor.isNull(_cursorIndexOfCloseDate)) {
              _tmpCloseDate = null;
            } else {
              _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
            }
            final boolean _tmpTheSameEndRent;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
            _tmpTheSameEndRent = _tmp_2 != 0;
            final int _tmpClientsDiscount;
            _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
            final int _tmpDiscountType;
            _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
            _result = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
            final boolean _tmpSyncState;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
            _tmpSyncState = _tmp_3 != 0;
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
   * Single-order version of the goods read. The full two-pass relation logic runs on a cursor with
   * at most one row, and the result is null, and so not emitted, when the order is missing or
   * soft-deleted.
   */
  @Override
  public Flowable<AllGoodsOfOrder> findByIdWithGoods(final String uid) {
    final String _sql = "SELECT * FROM rorder WHERE uid = ? AND NOT deleted LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"RGood","good_order_join","rorder"}, new Callable<AllGoodsOfOrder>() {
      @Override
      public AllGoodsOfOrder call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
          final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
          final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
          final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
          final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
          final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
          final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final ArrayMap<String, ArrayList<GoodInRGoodInOrder>> _collectionGoods = new ArrayMap<String, ArrayList<GoodInRGoodInOrder>>();
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            if (!_cursor.isNull(_cursorIndexOfUid)) {
              _tmpKey = _cursor.getString(_cursorIndexOfUid);
              ArrayList<GoodInRGoodInOrder> _tmpGoodsCollection = _collectionGoods.get(_tmpKey);
              if (_tmpGoodsCollection == null) {
                _tmpGoodsCollection = new ArrayList<GoodInRGoodInOrder>();
                _collectionGoods.put(_tmpKey, _tmpGoodsCollection);
              }
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(_collectionGoods);
          final AllGoodsOfOrder _result;
          // moveToFirst takes the place of the building loop, because at most one row comes back.
          if(_cursor.moveToFirst()) {
            final ROrder _tmpOrder;
            if (! (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfOrderNumber) && _cursor.isNull(_cursorIndexOfClientId) && _cursor.isNull(_cursorIndexOfOrderStatus) && _cursor.isNull(_cursorIndexOfRentStart) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTotalSum) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfCloseDate) && _cursor.isNull(_cursorIndexOfTheSameEndRent) && _cursor.isNull(_cursorIndexOfClientsDiscount) && _cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfSyncState))) {
              final String _tmpUid;
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
              final String _tmpOrderNumber;
              _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
              final String _tmpClientId;
              _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
              final OrderStatus _tmpOrderStatus;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfOrderStatus);
              _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp);
              final long _tmpRentStart;
              _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final double _tmpTotalSum;
              _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
              final long _tmpCreationDate;
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
              final boolean _tmpDeleted;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_1 != 0;
              final Integer _tmpRating;
              if (_cursor.isNull(_cursorIndexOfRating)) {
                _tmpRating = null;
              } else {
                _tmpRating = _cursor.getInt(_cursorIndexOfRating);
              }
              final Long _tmpCloseDate;
              if (_cursor.isNull(_cursorIndexOfCloseDate)) {
                _tmpCloseDate = null;
              } else {
                _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
              }
              final boolean _tmpTheSameEndRent;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
              _tmpTheSameEndRent = _tmp_2 != 0;
              final int _tmpClientsDiscount;
              _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
              final int _tmpDiscountType;
              _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
              _tmpOrder = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
              final boolean _tmpSyncState;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
              _tmpSyncState = _tmp_3 != 0;
              _tmpOrder.setSyncState(_tmpSyncState);
            }  else  {
              _tmpOrder = null;
            }
            final ArrayList<GoodInRGoodInOrder> _tmpInnerGoods;
            if (!_cursor.isNull(_cursorIndexOfUid)) {
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfUid);
              _tmpInnerGoods = _collectionGoods.get(_tmpKey_1);
            } else {
              _tmpInnerGoods = null;
            }
            final ArrayList<GoodInRGoodInOrder> _tmpGoodsInOrder = _tmpInnerGoods == null ? new ArrayList<GoodInRGoodInOrder>() : _tmpInnerGoods;
            _result = new AllGoodsOfOrder();
            _result.setOrder(_tmpOrder);
            _result.setGoodsInRGoodInOrder(_tmpGoodsInOrder);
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
   * Returns every order whose sync_state is 0, with its goods, newest rent_start first. Unlike the
   * other reads it has no deleted filter, so soft-deleted orders that still await sync are
   * included.
   */
  @Override
  public List<AllGoodsOfOrder> getAllWithGoodsNonSync() {
    // not sync_state is true for 0 and false for any non-zero value, matching how the flag is
    // written as 1 or 0.
    final String _sql = "SELECT * FROM rorder WHERE not sync_state ORDER BY rent_start DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
      final int _cursorIndexOfRentStart = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_start");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTotalSum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sum");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creating_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "final_order_rating");
      final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "close_date");
      final int _cursorIndexOfTheSameEndRent = CursorUtil.getColumnIndexOrThrow(_cursor, "the_same_end_rent_time");
      final int _cursorIndexOfClientsDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "clients_discount");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final ArrayMap<String, ArrayList<GoodInRGoodInOrder>> _collectionGoods = new ArrayMap<String, ArrayList<GoodInRGoodInOrder>>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (!_cursor.isNull(_cursorIndexOfUid)) {
          _tmpKey = _cursor.getString(_cursorIndexOfUid);
          ArrayList<GoodInRGoodInOrder> _tmpGoodsCollection = _collectionGoods.get(_tmpKey);
          if (_tmpGoodsCollection == null) {
            _tmpGoodsCollection = new ArrayList<GoodInRGoodInOrder>();
            _collectionGoods.put(_tmpKey, _tmpGoodsCollection);
          }
        }
      }
      _cursor.moveToPosition(-1);
      __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(_collectionGoods);
      final List<AllGoodsOfOrder> _result = new ArrayList<AllGoodsOfOrder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AllGoodsOfOrder _item;
        final ROrder _tmpOrder;
        if (! (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfOrderNumber) && _cursor.isNull(_cursorIndexOfClientId) && _cursor.isNull(_cursorIndexOfOrderStatus) && _cursor.isNull(_cursorIndexOfRentStart) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTotalSum) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfCloseDate) && _cursor.isNull(_cursorIndexOfTheSameEndRent) && _cursor.isNull(_cursorIndexOfClientsDiscount) && _cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfSyncState))) {
          final String _tmpUid;
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
          final String _tmpOrderNumber;
          _tmpOrderNumber = _cursor.getString(_cursorIndexOfOrderNumber);
          final String _tmpClientId;
          _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
          final OrderStatus _tmpOrderStatus;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOrderStatus);
          _tmpOrderStatus = __dateTypeConverter.orderStatusFromOrdinal(_tmp);
          final long _tmpRentStart;
          _tmpRentStart = _cursor.getLong(_cursorIndexOfRentStart);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final double _tmpTotalSum;
          _tmpTotalSum = _cursor.getDouble(_cursorIndexOfTotalSum);
          final long _tmpCreationDate;
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
          final boolean _tmpDeleted;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
          _tmpDeleted = _tmp_1 != 0;
          final Integer _tmpRating;
          if (_cursor.isNull(_cursorIndexOfRating)) {
            _tmpRating = null;
          } else {
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
          }
          final Long _tmpCloseDate;
          if (_cursor.isNull(_cursorIndexOfCloseDate)) {
            _tmpCloseDate = null;
          } else {
            _tmpCloseDate = _cursor.getLong(_cursorIndexOfCloseDate);
          }
          final boolean _tmpTheSameEndRent;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfTheSameEndRent);
          _tmpTheSameEndRent = _tmp_2 != 0;
          final int _tmpClientsDiscount;
          _tmpClientsDiscount = _cursor.getInt(_cursorIndexOfClientsDiscount);
          final int _tmpDiscountType;
          _tmpDiscountType = _cursor.getInt(_cursorIndexOfDiscountType);
          _tmpOrder = new ROrder(_tmpUid,_tmpOrderNumber,_tmpClientId,_tmpOrderStatus,_tmpRentStart,_tmpDescription,_tmpTotalSum,_tmpCreationDate,_tmpDeleted,_tmpRating,_tmpCloseDate,_tmpTheSameEndRent,_tmpClientsDiscount,_tmpDiscountType);
          final boolean _tmpSyncState;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
          _tmpSyncState = _tmp_3 != 0;
          _tmpOrder.setSyncState(_tmpSyncState);
        }  else  {
          _tmpOrder = null;
        }
        final ArrayList<GoodInRGoodInOrder> _tmpInnerGoods;
        if (!_cursor.isNull(_cursorIndexOfUid)) {
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_cursorIndexOfUid);
          _tmpInnerGoods = _collectionGoods.get(_tmpKey_1);
        } else {
          _tmpInnerGoods = null;
        }
        final ArrayList<GoodInRGoodInOrder> _tmpGoodsInOrder = _tmpInnerGoods == null ? new ArrayList<GoodInRGoodInOrder>() : _tmpInnerGoods;
        _item = new AllGoodsOfOrder();
        _item.setOrder(_tmpOrder);
        _item.setGoodsInRGoodInOrder(_tmpGoodsInOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts non-deleted orders with one status. The status goes through the same converter used on
   * writes, so the count matches rows saved through insert, update and changeStatus.
   */
  @Override
  public int getCountForOrderStatus(final OrderStatus orderStatus) {
    final String _sql = "SELECT COUNT(*) FROM rorder WHERE NOT deleted AND  order_status = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = __dateTypeConverter.orderStatusToInt(orderStatus);
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch returns 0, which COUNT would also give on an empty table.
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

  /**
   * Counts non-deleted orders whose creating_date lies in the range from start to end. BETWEEN
   * includes both ends, so with start 100 and end 200 an order created at 200 is counted. If start
   * is greater than end, nothing matches and the count is 0.
   */
  @Override
  public int getCountForCreatedOrderForPeriodAll(final long start, final long end) {
    final String _sql = "SELECT COUNT(*) FROM rorder WHERE NOT deleted AND creating_date BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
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

  /**
   * Same inclusive range check on close_date. An order with a NULL close date never satisfies
   * BETWEEN, so orders not yet closed are not counted.
   */
  @Override
  public int getCountForClosedOrderForPeriodAll(final long start, final long end) {
    final String _sql = "SELECT COUNT(*) FROM rorder WHERE NOT deleted AND close_date BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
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

  /**
   * Sums and averages total_sum over non-deleted orders created in the inclusive range. For two
   * orders of 100 and 300, the query gives total 400 and average 200, built as new
   * SumAndCount(200, 400) with the average passed first.
   */
  @Override
  public SumAndCount getRevenueForOrderForPeriodAll(final long start, final long end) {
    // The aliases total and average must match the names looked up below, or getColumnIndexOrThrow
    // fails.
    final String _sql = "SELECT SUM(total_sum) as total, AVG(total_sum) as average FROM rorder WHERE NOT deleted AND creating_date BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "average");
      final SumAndCount _result;
      // An aggregate query always returns one row. On an empty range SUM and AVG are NULL, and
      // getFloat reads NULL as 0, so the result is a SumAndCount of zeros rather than null.
      if(_cursor.moveToFirst()) {
        final float _tmpTotal;
        _tmpTotal = _cursor.getFloat(_cursorIndexOfTotal);
        final float _tmpAverage;
        _tmpAverage = _cursor.getFloat(_cursorIndexOfAverage);
        _result = new SumAndCount(_tmpAverage,_tmpTotal);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills lists keyed by good uid with the matching RGood rows. It reads RGood with no deleted
   * filter, so goods marked deleted are still attached to the join rows that name them.
   */
  private void __fetchRelationshipRGoodAscomTalvofenToolsrentRoomEntitiesRGood(
      ArrayMap<String, ArrayList<RGood>> _map) {
    // An empty key set returns at once, so no query with an empty IN list is ever built.
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Keys are copied in chunks of at most MAX_BIND_PARAMETER_CNT, and each chunk goes through a
      // recursive call. With a limit of 999, 2100 keys run as 999, then 999, then the leftover
      // 102. The chunk maps hold the same list objects as _map, so results land in the caller's
      // lists.
      ArrayMap<String, ArrayList<RGood>> _tmpInnerMap = new ArrayMap<String, ArrayList<RGood>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // keyAt and valueAt walk the ArrayMap by index, carrying each key together with its
        // existing list into the chunk.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipRGoodAscomTalvofenToolsrentRoomEntitiesRGood(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<RGood>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // The last, partial chunk is fetched after the loop. Without this step the 102 leftover keys
      // in the example would get no goods.
      if (_tmpIndex > 0) {
        __fetchRelationshipRGoodAscomTalvofenToolsrentRoomEntitiesRGood(_tmpInnerMap);
      }
      return;
    }
    // Builds SELECT ... WHERE uid IN (?,?,...) with one placeholder per key. appendPlaceholders
    // writes the comma-separated question marks, for example three for three keys.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `uid`,`vendor_code`,`serial_number`,`name`,`description`,`good_status`,`cost`,`sum_per_day`,`creating_date`,`deleted`,`imageUri`,`imageThumbUri`,`as_service`,`term_unit_type`,`sync_state` FROM `RGood` WHERE `uid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the key set's iteration order, starting at parameter 1. For IN the order
    // does not matter, only that every placeholder gets a value.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the key column is absent, the method returns and every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "uid");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Field columns use getColumnIndex, which gives -1 when a column is absent. Each read below
      // then falls back to null, 0.0, 0 or false instead of throwing.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
      final int _cursorIndexOfVendorCode = CursorUtil.getColumnIndex(_cursor, "vendor_code");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndex(_cursor, "serial_number");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
      final int _cursorIndexOfGoodStatus = CursorUtil.getColumnIndex(_cursor, "good_status");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndex(_cursor, "cost");
      final int _cursorIndexOfSumPerDay = CursorUtil.getColumnIndex(_cursor, "sum_per_day");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndex(_cursor, "creating_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(_cursor, "deleted");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndex(_cursor, "imageUri");
      final int _cursorIndexOfImageThumbUri = CursorUtil.getColumnIndex(_cursor, "imageThumbUri");
      final int _cursorIndexOfAsService = CursorUtil.getColumnIndex(_cursor, "as_service");
      final int _cursorIndexOfTermUnitType = CursorUtil.getColumnIndex(_cursor, "term_unit_type");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndex(_cursor, "sync_state");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // Each good is added to the list of its own uid. A uid that has no list in the map is
          // skipped.
          final ArrayList<RGood> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final String _tmpUid;
            if (_cursorIndexOfUid == -1) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpVendorCode;
            if (_cursorIndexOfVendorCode == -1) {
              _tmpVendorCode = null;
            } else {
              _tmpVendorCode = _cursor.getString(_cursorIndexOfVendorCode);
            }
            final String _tmpSerialNumber;
            if (_cursorIndexOfSerialNumber == -1) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final String _tmpName;
            if (_cursorIndexOfName == -1) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursorIndexOfDescription == -1) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final GoodStatus _tmpGoodStatus;
            if (_cursorIndexOfGoodStatus == -1) {
              _tmpGoodStatus = null;
            } else {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfGoodStatus);
              // goodStatusFromOrdinal turns the stored integer back into a GoodStatus, and
              // termUnitFromOrdinal below does the same for the term unit.
              _tmpGoodStatus = __dateTypeConverter.goodStatusFromOrdinal(_tmp);
            }
            final double _tmpCost;
            if (_cursorIndexOfCost == -1) {
              _tmpCost = 0.0;
            } else {
              _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
            }
            final double _tmpSumPerDay;
            if (_cursorIndexOfSumPerDay == -1) {
              _tmpSumPerDay = 0.0;
            } else {
              _tmpSumPerDay = _cursor.getDouble(_cursorIndexOfSumPerDay);
            }
            final long _tmpCreationDate;
            if (_cursorIndexOfCreationDate == -1) {
              _tmpCreationDate = 0;
            } else {
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            if (_cursorIndexOfDeleted == -1) {
              _tmp_1 = 0;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            }
            _tmpDeleted = _tmp_1 != 0;
            final String _tmpImageUri;
            if (_cursorIndexOfImageUri == -1) {
              _tmpImageUri = null;
            } else {
              _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            }
            final String _tmpImageThumbUri;
            if (_cursorIndexOfImageThumbUri == -1) {
              _tmpImageThumbUri = null;
            } else {
              _tmpImageThumbUri = _cursor.getString(_cursorIndexOfImageThumbUri);
            }
            final boolean _tmpAsService;
            final int _tmp_2;
            if (_cursorIndexOfAsService == -1) {
              _tmp_2 = 0;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfAsService);
            }
            _tmpAsService = _tmp_2 != 0;
            final TermUnit _tmpTermUnitType;
            if (_cursorIndexOfTermUnitType == -1) {
              _tmpTermUnitType = null;
            } else {
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfTermUnitType);
              _tmpTermUnitType = __dateTypeConverter.termUnitFromOrdinal(_tmp_3);
            }
            final RGood _item_1;
            // RGood takes fourteen values. sync_state is set afterwards, and only when its column
            // exists; otherwise the value RGood starts with is kept.
            _item_1 = new RGood(_tmpUid,_tmpVendorCode,_tmpSerialNumber,_tmpName,_tmpDescription,_tmpGoodStatus,_tmpCost,_tmpSumPerDay,_tmpCreationDate,_tmpDeleted,_tmpImageUri,_tmpImageThumbUri,_tmpAsService,_tmpTermUnitType);
            if (_cursorIndexOfSyncState != -1) {
              final boolean _tmpSyncState;
              _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState) != 0;
              _item_1.setSyncState(_tmpSyncState);
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills lists keyed by order uid with GoodInRGoodInOrder items, each pairing one join row with
   * the goods its good_id points to. It makes its own two passes over the join cursor: gather good
   * ids, fetch those goods, then build the items.
   */
  private void __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(
      ArrayMap<String, ArrayList<GoodInRGoodInOrder>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<GoodInRGoodInOrder>> _tmpInnerMap = new ArrayMap<String, ArrayList<GoodInRGoodInOrder>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<GoodInRGoodInOrder>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipgoodOrderJoinAscomTalvofenToolsrentRoomEntitiesGoodInRGoodInOrder(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Join rows are selected by order_id, so each order key picks up every good attached to it. No
    // ORDER BY is given, so the goods appear in whatever order SQLite returns them.
    _stringBuilder.append("SELECT `good_id`,`as_service`,`sum_per_day_for_good`,`order_id`,`rent_end`,`rent_days_count`,`sync_state` FROM `good_order_join` WHERE `order_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // true again allows a copied cursor, since this cursor is walked twice around the nested goods
    // fetch.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "order_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfGoodId = CursorUtil.getColumnIndex(_cursor, "good_id");
      final int _cursorIndexOfAsService = CursorUtil.getColumnIndex(_cursor, "as_service");
      final int _cursorIndexOfSumPerDayForGood = CursorUtil.getColumnIndex(_cursor, "sum_per_day_for_good");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndex(_cursor, "order_id");
      final int _cursorIndexOfRentEnd = CursorUtil.getColumnIndex(_cursor, "rent_end");
      final int _cursorIndexOfRentDaysCount = CursorUtil.getColumnIndex(_cursor, "rent_days_count");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndex(_cursor, "sync_state");
      // Maps each good uid to its RGood list. Join rows that name the same good, even in different
      // orders, receive the same list instance, so changing one item's goods list changes it for
      // all of them.
      final ArrayMap<String, ArrayList<RGood>> _collectionGoods = new ArrayMap<String, ArrayList<RGood>>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (!_cursor.isNull(_cursorIndexOfGoodId)) {
          _tmpKey = _cursor.getString(_cursorIndexOfGoodId);
          ArrayList<RGood> _tmpGoodsCollection = _collectionGoods.get(_tmpKey);
          if (_tmpGoodsCollection == null) {
            _tmpGoodsCollection = new ArrayList<RGood>();
            _collectionGoods.put(_tmpKey, _tmpGoodsCollection);
          }
        }
      }
      // Rewinds so the building pass sees every join row again after the goods are fetched.
      _cursor.moveToPosition(-1);
      // Fetches the goods for all gathered good ids in one query, or in chunks when there are
      // many.
      __fetchRelationshipRGoodAscomTalvofenToolsrentRoomEntitiesRGood(_collectionGoods);
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_itemKeyIndex);
          // The join row goes only to the list of its own order_id. With orders a and b requested,
          // a row for a lands only in the list for a.
          final ArrayList<GoodInRGoodInOrder> _tmpRelation = _map.get(_tmpKey_1);
          if (_tmpRelation != null) {
            final RGoodInOrder _tmpGio;
            // A join row whose every column is NULL or absent yields a null gio. Otherwise each
            // absent column falls back to null, false or 0.
            if ((_cursorIndexOfGoodId == -1 || _cursor.isNull(_cursorIndexOfGoodId)) && (_cursorIndexOfAsService == -1 || _cursor.isNull(_cursorIndexOfAsService)) && (_cursorIndexOfSumPerDayForGood == -1 || _cursor.isNull(_cursorIndexOfSumPerDayForGood)) && (_cursorIndexOfOrderId == -1 || _cursor.isNull(_cursorIndexOfOrderId)) && (_cursorIndexOfRentEnd == -1 || _cursor.isNull(_cursorIndexOfRentEnd)) && (_cursorIndexOfRentDaysCount == -1 || _cursor.isNull(_cursorIndexOfRentDaysCount)) && (_cursorIndexOfSyncState == -1 || _cursor.isNull(_cursorIndexOfSyncState))) {
              _tmpGio = null;
            } else {
              final String _tmpGood_id;
              if (_cursorIndexOfGoodId == -1) {
                _tmpGood_id = null;
              } else {
                _tmpGood_id = _cursor.getString(_cursorIndexOfGoodId);
              }
              final boolean _tmpAsService;
              final int _tmp;
              if (_cursorIndexOfAsService == -1) {
                _tmp = 0;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfAsService);
              }
              _tmpAsService = _tmp != 0;
              final double _tmpSumPerDayForGood;
              if (_cursorIndexOfSumPerDayForGood == -1) {
                _tmpSumPerDayForGood = 0.0;
              } else {
                _tmpSumPerDayForGood = _cursor.getDouble(_cursorIndexOfSumPerDayForGood);
              }
              final String _tmpOrder_id;
              if (_cursorIndexOfOrderId == -1) {
                _tmpOrder_id = null;
              } else {
                _tmpOrder_id = _cursor.getString(_cursorIndexOfOrderId);
              }
              final long _tmpRentEnd;
              if (_cursorIndexOfRentEnd == -1) {
                _tmpRentEnd = 0;
              } else {
                _tmpRentEnd = _cursor.getLong(_cursorIndexOfRentEnd);
              }
              final int _tmpRentDaysCount;
              if (_cursorIndexOfRentDaysCount == -1) {
                _tmpRentDaysCount = 0;
              } else {
                _tmpRentDaysCount = _cursor.getInt(_cursorIndexOfRentDaysCount);
              }
              // RGoodInOrder takes six values. sync_state, when its column exists, is set
              // afterwards.
              _tmpGio = new RGoodInOrder(_tmpGood_id,_tmpAsService,_tmpSumPerDayForGood,_tmpOrder_id,_tmpRentEnd,_tmpRentDaysCount);
              if (_cursorIndexOfSyncState != -1) {
                final boolean _tmpSyncState;
                _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState) != 0;
                _tmpGio.setSyncState(_tmpSyncState);
              }
            }
            final ArrayList<RGood> _tmpInnerGoods;
            // The goods list is looked up by this row's good_id. A NULL good_id gets a new empty
            // list. A good_id with no RGood row gets the empty list made in the first pass. Either
            // way, a join row whose good is gone carries no goods.
            if (!_cursor.isNull(_cursorIndexOfGoodId)) {
              final String _tmpKey_2;
              _tmpKey_2 = _cursor.getString(_cursorIndexOfGoodId);
              _tmpInnerGoods = _collectionGoods.get(_tmpKey_2);
            } else {
              _tmpInnerGoods = null;
            }
            final ArrayList<RGood> _tmpListGoods = _tmpInnerGoods == null ? new ArrayList<RGood>() : _tmpInnerGoods;
            final GoodInRGoodInOrder _item_1;
            _item_1 = new GoodInRGoodInOrder();
            _item_1.setGio(_tmpGio);
            _item_1.setGoods(_tmpListGoods);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
