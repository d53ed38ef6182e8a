/*
 * Declares Room access to the orders table and to its goods_in_order link rows, which are
 * inserted, updated and deleted through this same interface. Readers return either plain ROrder
 * rows or AllGoodsOfOrder, for which Room loads each order's link rows and their goods in further
 * queries. The methods marked @Transaction run those follow-up reads in one transaction. Status
 * and sync flag are updated in place, and the period queries supply counts and revenue totals.
 */
package com.talvofen.toolsrent.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talvofen.toolsrent.reports.SumAndCount
import com.talvofen.toolsrent.room.entities.AllGoodsOfOrder
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RGoodInOrder
import com.talvofen.toolsrent.room.entities.ROrder

import io.reactivex.Flowable

@Dao
interface OrdersDao {
    @Insert()
    fun insert(order: ROrder) : Long

    @Update()
    fun update(order: ROrder) : Int

    /**
     * Updates only the order's status; the linked goods keep their own status, which GoodsDao
     * changes separately.
     */
    @Query("UPDATE orders SET order_status = :status WHERE uid = :orderId ")
    fun changeStatus(orderId: String, status: OrderStatus):Int

    @Query("UPDATE orders SET sync_state = :newSyncState WHERE uid = :uid ")
    fun changeSyncState(uid: String, newSyncState: Boolean): Int

    @Delete
    fun delete(order: ROrder):Int

    @Query("DELETE FROM orders WHERE uid = :delUID")
    fun delete(delUID: String):Int

    @Query("SELECT * FROM orders ORDER BY uid ASC")
    fun getAll(): List<ROrder>

    /**
     * Room first selects the orders, then queries goods_in_order and goods to fill the relations,
     * and the transaction keeps all of these reads on one snapshot.
     */
    @Transaction
    @Query("SELECT * FROM orders ORDER BY uid ASC")
    fun getAllWithGoods(): List<AllGoodsOfOrder>

    @Transaction
    @Query("SELECT * FROM orders WHERE sync_state = 0 Order BY uid ASC")
    fun getAllWithGoodsNonSync(): List<AllGoodsOfOrder>

    @Query("SELECT * FROM orders where order_status = :orderStatus ORDER BY uid ASC")
    fun getAllRx(orderStatus: OrderStatus): Flowable<List<ROrder>>

    /**
     * The caller supplies any wildcards, so "%12%" matches an order_number of "A-123"; only orders
     * in the given status are returned.
     */
    @Query("SELECT * FROM orders where order_number LIKE :str AND order_status = :orderStatus ORDER BY uid ASC")
    fun findOrder(str: String, orderStatus: OrderStatus): Flowable<List<AllGoodsOfOrder>>

    @Transaction
    @Query("SELECT * FROM orders where order_status = :orderStatus ORDER BY uid ASC")
    fun getAllWithGoodsRx(orderStatus: OrderStatus): Flowable<List<AllGoodsOfOrder>>

    /**
     * Sorted newest close_date first, unlike the other readers, which sort by uid.
     */
    @Transaction
    @Query("SELECT * FROM orders where order_status = :orderStatus ORDER BY close_date DESC")
    fun getAllWithGoodsRxCloseDateOrder(orderStatus: OrderStatus): Flowable<List<AllGoodsOfOrder>>

    /**
     * Removes every link row of the order and returns how many went; the goods rows and the order
     * itself stay.
     */
    @Query("DELETE FROM goods_in_order WHERE order_uid = :orderUid")
    fun deleteAllGoodsFromOrder(orderUid: String) : Int

    @Delete()
    fun delete(gio: RGoodInOrder) :Int

    @Insert()
    fun insert(gio: RGoodInOrder): Long

    @Update()
    fun update(gio: RGoodInOrder): Int

    /**
     * Deletes every order but runs no statement against goods_in_order.
     */
    @Query("DELETE FROM orders")
    fun nukeTable()

    @Transaction
    @Query("SELECT * FROM orders where uid = :id ORDER BY uid ASC")
    fun findByIdWithGoods(id: String): Flowable<AllGoodsOfOrder>

    @Query("SELECT * FROM orders where uid = :id ORDER BY uid ASC")
    fun findById(id: String): Flowable<ROrder>

    @Query("Select count(*) from orders where (:startDate <= creation_date) and (creation_date <= :endDate )")
    fun getCountForCreatedOrderForPeriodAll(startDate: Long, endDate: Long): Int

    /**
     * order_status holds the enum ordinal; 1 is CLOSED.
     */
    @Query("Select count(*) from orders where (:startDate <= close_date) and (close_date <= :endDate) and order_status=1")
    fun getCountForClosedOrderForPeriodAll(startDate: Long, endDate: Long): Int

    /**
     * Totals all orders closed in the inclusive range, whatever their status; over an empty range
     * SQLite's SUM gives NULL while count gives 0.
     */
    @Query("Select SUM(amount) as sum, count(*) as count from orders where (:startDate <= close_date) and (close_date <= :endDate )")
    fun getRevenueForOrderForPeriodAll(startDate: Long, endDate: Long): SumAndCount

    @Query("SELECT count(*) FROM orders WHERE order_status = :orderStatus")
    fun getCountForOrderStatus(orderStatus: OrderStatus): Int

    /**
     * Emits the total again after each change to orders; nothing is filtered, so orders of every
     * status are counted.
     */
    @Query("SELECT count(*) FROM orders")
    fun getNotDeletedRowCount(): Flowable<Int>
}
