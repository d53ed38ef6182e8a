/*
 * Maps one rentable item to the t_good table, with nullable vendor and serial codes, a status,
 * cost, a daily sum, a term unit and flags for deletion and service use. Its custom hash mixes in
 * every field except the two image uris.
 */
package com.talvofen.toolsrent.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "t_good")
data class RGood(
    @PrimaryKey var uid: String,
    @ColumnInfo(name = "vendorCode") var vendorCode: String?,
    @ColumnInfo(name = "serialNumber") var serialNumber: String?,
    @ColumnInfo(name = "name") var name: String,
    @ColumnInfo(name = "description") var description: String,
    @ColumnInfo(name = "goodStatus") var goodStatus: GoodStatus,
    @ColumnInfo(name = "cost") var cost: Double,
    @ColumnInfo(name = "sumPerDay") var sumPerDay: Double,
    @ColumnInfo(name = "creationDate") var creationDate: Long,
    @ColumnInfo(name = "deleted") var deleted: Boolean,
    @ColumnInfo(name = "imageUri") var imageUri: String,
    @ColumnInfo(name = "imageThumbUri") var imageThumbUri: String,
    @ColumnInfo(name = "asService") var asService: Boolean,
    @ColumnInfo(name = "termUnitType") var termUnitType: TermUnit
) : RBase(true) {

    // Image uris are left out; enums are hashed by their names
    override fun hashCode(): Int {
        // Starts from the uid hash and folds in each later field as result = 31 * result + h, so
        // field order changes the result: a uid hash of 1 and a vendor hash of 2 give 33.
        var result = uid.hashCode()
        // A null vendor or serial code adds 0.
        result = 31 * result + (vendorCode?.hashCode() ?: 0)
        result = 31 * result + (serialNumber?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + goodStatus.toString().hashCode()
        result = 31 * result + cost.hashCode()
        result = 31 * result + sumPerDay.hashCode()
        result = 31 * result + creationDate.hashCode()
        result = 31 * result + deleted.hashCode()
        result = 31 * result + asService.hashCode()
        result = 31 * result + termUnitType.name.hashCode()
        return result
    }
}
