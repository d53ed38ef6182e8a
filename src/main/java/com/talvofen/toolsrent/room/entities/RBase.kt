package com.talvofen.toolsrent.room.entities

import androidx.room.ColumnInfo

/**
 * Each entity passes its starting flag here; getAllNonSync queries pick up rows where it is false.
 */
open class RBase(syncState: Boolean) {

    @ColumnInfo(name = "sync_state")
    var syncState = syncState    // False means it is not synced

}
