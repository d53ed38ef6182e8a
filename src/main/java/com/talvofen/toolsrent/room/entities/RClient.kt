/*
 * Maps a client row. phone_number has its own index, which serves findByPhoneNumber, and a second
 * index pairs document_number with phone_number. The constructor passes true to RBase, so a newly
 * built RClient has syncState true until it is changed, and getAllNonSync returns only rows stored
 * with sync_state 0. deleted is the soft-delete flag set by ClientDao.markDeleted, and
 * clientSource is stored through the type converters.
 */
package com.talvofen.toolsrent.room.entities

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "client",
    indices = [
        Index("phone_number"),
        Index(value = ["document_number", "phone_number"])
    ]
)
data class RClient(
    @PrimaryKey @NonNull
    @ColumnInfo(name = "uid")
    var uid: String,

    @ColumnInfo(name = "document_number")
    var documentNumber: String,

    @ColumnInfo(name = "fio")
    var fio: String,

    @ColumnInfo(name = "address")
    var address: String,

    @ColumnInfo(name = "phone_number")
    var phoneNumber: String,

    @ColumnInfo(name = "description")
    var description: String,

    @ColumnInfo(name = "discount")
    var discount: Int,

    @ColumnInfo(name = "deleted") // If true - this user marked for deletion and will not show in UI
    var deleted: Boolean,

    @ColumnInfo(name = "rating")
    var rating: Int,

    @ColumnInfo(name = "numberOfOrders")
    var numberOrders: Int,

    @ColumnInfo(name = "clientSource")
    var clientSource: ClientSource,

    @ColumnInfo(name = "creationTime")
    var creationDate: Long
) : RBase(true)
