/*
 * Links one good to one order in t_good_in_order, storing the daily sum charged, the service flag,
 * the rent end time and the day count. Deleting the good or the order removes its link rows by
 * cascade.
 */
package com.talvofen.toolsrent.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key and the unique index both allow only one row per good and order pair.
 */
@Entity(tableName = "t_good_in_order",
    primaryKeys = ["good_id", "order_id"],
    foreignKeys = [ForeignKey(entity = RGood::class,
        parentColumns = ["uid"],
        childColumns = ["good_id"],
        onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = ROrder::class,
            parentColumns = ["uid"],
            childColumns = ["order_id"],
            onDelete = ForeignKey.CASCADE)
    ],
    indices = arrayOf(Index("good_id", "order_id", unique = true)))
data class RGoodInOrder(
    @ColumnInfo(name = "good_id") var good_id: String,
    @ColumnInfo(name = "asService") var asService: Boolean,
    @ColumnInfo(name = "sumPerDayForGood") var sumPerDayForGood: Double,
    @ColumnInfo(name = "order_id") var order_id: String,
    @ColumnInfo(name = "rentEnd") var rentEnd: Long,
    @ColumnInfo(name = "rentDaysCount") var rentDaysCount : Int
) : RBase(false) {

    // Prints only the two ids, e.g. "good_id : g1 , order_id o1".
    override fun toString(): String {
        return "good_id : " + good_id + " , order_id " + order_id

    }
}
