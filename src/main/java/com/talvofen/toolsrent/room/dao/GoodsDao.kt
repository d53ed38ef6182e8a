/*
 * Declares Room access to the goods table, which holds both goods and services, told apart by
 * good_type (a Boolean, stored as 0 for goods and 1 for services). markDeleted soft-deletes rows,
 * and many readers filter on deleted = 0; getAllNonSync, findById, getCountForGoodStatus and the
 * period counts do not. Status and sync flag can change separately or together through
 * changeGoodStatusAndSyncStateTransaction. GoodStatus values are bound through the database's type
 * converters.
 */
package com.talvofen.toolsrent.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.RGoodInOrder

import io.reactivex.Flowable

@Dao
interface GoodsDao {
    @Insert
    fun insert(good: RGood) : Long

    @Update
    fun update(good: RGood) :Int

    @Query("UPDATE goods SET deleted = 1 WHERE uid = :goodId ")
    fun markDeleted(goodId: String): Int

    @Query("UPDATE goods SET good_status = :newStatus WHERE uid = :goodId ")
    fun changeGoodStatus(goodId: String, newStatus: GoodStatus):Int

    @Query("UPDATE goods SET sync_state = :newSyncState WHERE uid = :goodId ")
    fun changeGoodSyncState(goodId: String, newSyncState: Boolean): Int

    /**
     * Room runs this default body inside one transaction, so if the second update throws, the
     * status change is rolled back as well; the row counts of both updates are discarded.
     */
    @Transaction
    fun changeGoodStatusAndSyncStateTransaction(goodId: String, newStatus: GoodStatus, newSyncState: Boolean) {
        changeGoodStatus(goodId, newStatus)
        changeGoodSyncState(goodId, newSyncState)
    }
    /**
     * Runs the same statement as changeGoodStatus and returns the number of rows changed, which is
     * 0 for an unknown uid.
     */
    @Query("UPDATE goods SET good_status = :status WHERE uid = :goodId ")
    fun changeStatus(goodId: String, status: GoodStatus):Int

    @Delete
    fun delete(good: RGood): Int

    @Query("DELETE FROM goods WHERE uid = :delUID")
    fun delete(delUID: String):Int

    @Query("SELECT * FROM goods WHERE deleted = 0 ORDER BY uid ASC")
    fun getAll(): Flowable<List<RGood>>

    @Query("SELECT * FROM goods WHERE sync_state = 0 ORDER BY uid ASC")
    fun getAllNonSync(): List<RGood>

    /**
     * Room expands the vararg into one bound parameter per value, so calling it with no statuses
     * leaves an empty IN list that matches nothing.
     */
    @Query("SELECT * FROM goods WHERE (deleted = 0) AND (good_status IN (:args))")
    fun getAllByStatuses(vararg args: GoodStatus): Flowable<List<RGood>>

    /**
     * Counts only goods by default; pass true to count services.
     */
    @Query("SELECT count(uid) FROM goods WHERE deleted = 0 and good_type = :asService")
    fun getAllCountNotDeleted(asService: Boolean = false): Int

    @Query("SELECT * FROM goods WHERE deleted = 0 ORDER BY uid ASC")
    fun getAllGoods(): List<RGood>

    /**
     * The pattern is matched against the text and cost columns alike, and SQLite compares the cost
     * values as text, so "%50%" also finds a rent_cost of 150; only goods (good_type 0) are
     * searched.
     */
    @Query("SELECT * FROM goods WHERE ((deleted = 0) AND " +
            "( uid LIKE :str " +
            "OR good_name LIKE :str " +
            "OR partnumber LIKE :str " +
            "OR description LIKE :str " +
            "OR restore_cost LIKE :str " +
            "OR rent_cost LIKE :str  )) " +
            "AND (good_type = 0) " +
           "ORDER BY uid ASC")
    fun findGood(str: String): Flowable<List<RGood>>

    @Query("SELECT * FROM goods WHERE ((deleted = 0) AND " +
            "( uid LIKE :str " +
            "OR good_name LIKE :str " +
            "OR partnumber LIKE :str " +
            "OR description LIKE :str " +
            "OR restore_cost LIKE :str " +
            "OR rent_cost LIKE :str  )) " +
            "AND (good_status IN (:args)) " +
            "AND (good_type = :asService) " +
            "ORDER BY uid ASC")
    /**
     * Because asService comes before the vararg, a caller who keeps its default must pass the
     * statuses by name.
     */
    fun findGoodWithStatuses(str: String, asService: Boolean = false, vararg args: GoodStatus): Flowable<List<RGood>>

    @Query("SELECT * FROM goods WHERE ((deleted = 0) AND " +
            "( uid LIKE :str " +
            "OR good_name LIKE :str " +
            "OR partnumber LIKE :str " +
            "OR description LIKE :str " +
            "OR restore_cost LIKE :str " +
            "OR rent_cost LIKE :str  )) " +
            "AND (good_status IN (:args)) " +
            "ORDER BY uid ASC")
    /**
     * Same filter as findGoodWithStatuses but with no good_type condition, so goods and services
     * both come back.
     */
    fun findGoodOrServicesWithStatuses(str: String, vararg args: GoodStatus): Flowable<List<RGood>>

    @Query("SELECT * FROM goods WHERE uid = :id ORDER BY uid ASC")
    fun findById(id: String): Flowable<RGood>

    /**
     * Joins each link row of the order to its good and maps the selected columns onto RGoodInOrder
     * by name; a link whose good row is missing is dropped by the inner join.
     */
    @Query("SELECT g.uid, g.good_name, g.partnumber, g.description, g.good_status, g.restore_cost, g.rent_cost, g.good_type, gio.sumPerDay, gio.rentEnd, gio.rentDaysCount FROM  goods_in_order gio INNER join  goods g on (gio.good_uid == g.uid) Where gio.order_uid == :orderId")
    fun getGoodsInOrder(orderId: String): List<RGoodInOrder>

    @Query("Select count(*) from goods where (good_status = :status) and (good_type=:asService)")
    fun getCountForGoodStatus(status: GoodStatus, asService: Boolean = false): Int

    @Query("Select count(*) from goods where (good_status <> 'IN_STOCK') and (deleted=0) and (good_type=1)")
    fun getCountOfServices(asService: Boolean = true): Int

    @Query("DELETE FROM goods")
    fun nukeTable()

    /**
     * Inclusive bounds on creation_time, counting deleted rows as well; the overload below drops
     * the type filter and counts goods and services together.
     */
    @Query("Select count(*) from goods where (:startDate <= creation_time) and (creation_time <= :endDate ) and (good_type = :asService)")
    fun getCountCreatedForPeriodForType(startDate: Long, endDate: Long, asService: Boolean): Int

    @Query("Select count(*) from goods where (:startDate <= creation_time) and (creation_time <= :endDate )")
    fun getCountCreatedForPeriod(startDate: Long, endDate: Long): Int
}
