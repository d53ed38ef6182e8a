/*
 * Moves a good between the in-work and in-stock statuses in the local database, then can push
 * pending goods to the server. Both public methods go through one private helper, which first
 * writes the status and then starts the send, so the send sees the new row.
 */
package com.talvofen.toolsrent.room.helpers

import android.content.Context
import android.util.Log
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.GoodStatus

/**
 * Changes the status of a good in the local database
 * and optionally sends pending goods to the server.
 */
object GoodStateHelper {
    val TAG = GoodStateHelper::class.qualifiedName

    fun takeGoodToOrder(ctx: Context,
                        goodId: String,
                        syncWithRemote: Boolean) {
        Log.d(TAG, "takeGoodToOrder")
        // Both public callers pass false for the sync state, so every change is stored as
        // unsynced.
        changeStatusAndSyncWithRemote(ctx, goodId, GoodStatus.IN_WORK, false, syncWithRemote)
    }

    fun returnGoodToStock(ctx: Context,
                          goodId: String,
                          syncWithRemote: Boolean) {
        Log.d(TAG, "returnGoodToStock")
        changeStatusAndSyncWithRemote(ctx, goodId, GoodStatus.IN_STOCK, false, syncWithRemote)
    }

    /**
     * The status and sync flag are written in one DAO transaction before any network step.
     */
    private fun changeStatusAndSyncWithRemote(ctx: Context, goodId: String, goodStatus: GoodStatus, syncState: Boolean, syncWithRemoteThen: Boolean) {
        Log.d(TAG, "changeStatusAndSyncWithRemote " +
                "goodId " + goodId +
                " new goodStatus is " + goodStatus)

        DbHelper.getGoodsDao(ctx).changeGoodStatusAndSyncStateTransaction(goodId, goodStatus, syncState)
        if (syncWithRemoteThen) {
            Log.d(TAG, "changeStatusAndSyncWithRemote and syncWithRemote server...")
            // Runs only after the local write has finished.
            NetworkSyncManager.sendPendingGoods()
        }
    }
}
