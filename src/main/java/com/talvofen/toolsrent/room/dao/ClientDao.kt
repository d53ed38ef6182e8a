/*
 * Declares Room access to the client table, and Room generates the implementation. A client can be
 * removed two ways: markDeleted sets the deleted flag, which getAllClients, getAllClientsCount,
 * findClient and findByPhoneNumber filter out, while both delete methods remove the row itself.
 * changeSyncState and getAllNonSync work on sync_state, where 0 means the row is not synced. The
 * Flowable readers emit again whenever the table changes, and the other methods run synchronously.
 */
package com.talvofen.toolsrent.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.talvofen.toolsrent.room.entities.RClient

import io.reactivex.Flowable

@Dao
interface ClientDao {

    @Insert
    fun insert(user: RClient): Long

    @Update
    fun update(client: RClient): Int

    /**
     * Soft delete: the row stays, so getAll and getAllNonSync still return it.
     */
    @Query("UPDATE client SET deleted = 1 WHERE uid = :clientId ")
    fun markDeleted(clientId: String): Int

    @Query("UPDATE client SET sync_state = :newSyncState WHERE uid = :uid ")
    fun changeSyncState(uid: String, newSyncState: Boolean): Int

    @Delete
    fun delete(user: RClient):Int

    @Query("DELETE FROM client WHERE uid = :delUID")
    fun delete(delUID: String):Int

    @Query("SELECT * FROM client ORDER BY uid ASC")
    fun getAll(): Flowable<List<RClient>>

    @Query("SELECT * FROM client WHERE sync_state = 0 ORDER BY uid ASC")
    fun getAllNonSync(): List<RClient>

    @Query("SELECT count(uid) FROM client WHERE deleted = 0")
    fun getAllClientsCount(): Int

    @Query("SELECT * FROM client WHERE deleted = 0 ORDER BY uid ASC")
    fun getAllClients(): List<RClient>

    /**
     * The same :str is tested against all five columns, and the caller supplies any % wildcards;
     * for example, "%ann%" matches an fio of "Joanna".
     */
    @Query("SELECT * FROM client WHERE ((deleted = 0) AND " +
            "(document_number LIKE :str " +
            "OR fio LIKE :str " +
            "OR address LIKE :str " +
            "OR phone_number LIKE :str " +
            "OR description LIKE :str) )" )
    fun findClient(str: String): Flowable<List<RClient>>

    @Query("SELECT * FROM client WHERE uid = :id ORDER BY uid ASC")
    fun findById(id: String): Flowable<RClient>

    /**
     * When no undeleted row matches, Room emits nothing; when several match, the first in uid
     * order is emitted.
     */
    @Query("SELECT * FROM client WHERE deleted=0 AND  phone_number = :pn ORDER BY uid ASC")
    fun findByPhoneNumber(pn: String): Flowable<RClient>

    /**
     * Both bounds are inclusive, so startDate 100 and endDate 200 count rows created at 100 and at
     * 200; deleted clients are counted too.
     */
    @Query("Select count(*) from client where (:startDate <= creationTime) and (creationTime <= :endDate)")
    fun getCountCreatedForPeriod(startDate: Long, endDate: Long): Int

    @Query("DELETE FROM client")
    fun nukeTable()
}
